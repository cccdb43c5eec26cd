// Stand-in for the ad network's SDK (com.facebook.ads), which the registries do not serve: an ad.
package com.facebook.ads;

public interface Ad {
}
