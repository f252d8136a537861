// Stand-in for the IMA SDK (not served here): how loaded ads would be shown; it only keeps what it is given.
package com.google.ads.interactivemedia.v3.api;

public final class AdsRenderingSettings {
    private boolean focusSkipButtonWhenAvailable;

    AdsRenderingSettings() {
    }

    public void setFocusSkipButtonWhenAvailable(boolean focusSkipButtonWhenAvailable) {
        this.focusSkipButtonWhenAvailable = focusSkipButtonWhenAvailable;
    }
}
