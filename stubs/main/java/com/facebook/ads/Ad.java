// Stand-in for the ad network's SDK (com.facebook.ads), as an ad service is not rebuilt here: an ad.
package com.facebook.ads;

public interface Ad {
}
