// Stand-in for the IMA SDK (not served here): the view and player ads would be shown in; it only holds them.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public final class AdDisplayContainer {
    private final ViewGroup adContainer;
    private final VideoAdPlayer player;

    AdDisplayContainer(ViewGroup adContainer, VideoAdPlayer player) {
        this.adContainer = adContainer;
        this.player = player;
    }
}
