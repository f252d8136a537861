// Stand-in for the IMA SDK (not served here): where an ad sits in its ad break.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
    int getPodIndex();

    int getAdPosition();

    int getTotalAds();

    double getTimeOffset();
}
