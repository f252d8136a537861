// Stand-in for the IMA SDK (not served here): hands over an AdsManager; never raised, as no ad is ever served.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
