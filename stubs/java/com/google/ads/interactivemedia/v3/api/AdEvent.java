// Stand-in for the IMA SDK (not served here): an ad event; none is ever raised, as no ad is ever served.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {
    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType {
        AD_BREAK_FETCH_ERROR,
        AD_BREAK_READY,
        AD_BUFFERING,
        AD_PROGRESS,
        ALL_ADS_COMPLETED,
        COMPLETED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        LOADED,
        LOG,
        PAUSED,
        RESUMED,
        SKIPPABLE_STATE_CHANGED,
        SKIPPED,
        STARTED
    }

    AdEventType getType();

    Ad getAd();

    Map<String, String> getAdData();
}
