// Stand-in for the IMA SDK (not served here): an ad as the app's reports read it; never handed out, as no ad is ever served.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    String getAdId();

    String getCreativeId();

    AdPodInfo getAdPodInfo();
}
