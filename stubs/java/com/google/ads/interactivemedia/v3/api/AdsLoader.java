// Stand-in for the IMA SDK (not served here): every ad request answers, on the main looper, with a LOAD error VAST_EMPTY_RESPONSE (no ad).
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    AdsLoader() {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        synchronized (this) {
            loadedListeners.add(listener);
        }
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        synchronized (this) {
            loadedListeners.remove(listener);
        }
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        synchronized (this) {
            errorListeners.add(listener);
        }
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        synchronized (this) {
            errorListeners.remove(listener);
        }
    }

    /** No ad is ever served: the error listeners registered when the answer arrives hear of an empty response. */
    public void requestAds(AdsRequest request) {
        // The request is never read and nothing is fetched; the IMA SDK fetches the request's ad
        // tag and answers with ads or an error.
        mainHandler.post(() -> {
            if (released) return;
            AdErrorEvent event = new AdErrorEvent(new AdError(
                    AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "no ad"));
            List<AdErrorEvent.AdErrorListener> listeners;
            synchronized (this) {
                // A copy, since a listener may remove itself (or release the loader) while handling it.
                listeners = new ArrayList<>(errorListeners);
            }
            for (AdErrorEvent.AdErrorListener listener : listeners) {
                listener.onAdError(event);
            }
        });
    }

    /** Answers not yet delivered are dropped. */
    public void release() {
        released = true;
    }
}
