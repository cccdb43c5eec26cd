// Stand-in for the ad network's SDK (com.facebook.ads), as an ad service is not rebuilt here: why an ad failed.
package com.facebook.ads;

public class AdError {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
