// Stand-in for the IMA SDK (not served here): plays a loaded ad schedule; never handed out, as no ad is ever served.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void init(AdsRenderingSettings settings);

    void start();

    void destroy();

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    Ad getCurrentAd();
}
