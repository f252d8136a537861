/*
 * Lets a player host override only the events it cares about, from lifecycle and ads to progress,
 * controls and errors. The Int and Long onProgress overloads are separate, so overriding one does
 * not receive calls made to the other.
 */
package com.jalnovan.kscore.ksplayer.helpers

import android.os.Bundle

/** The player's events to its host; every member has an empty default. */
interface PlayerCallback {
    fun onInitialized() {}
    fun onPauseForAds() {}
    fun onResumeAfterAds() {}
    fun onReset() {}
    fun onPlayerReady() {}
    fun onContentPlayingChanged(isPlaying: Boolean) {}
    fun onPlayerFinish(nextEpisodeExists: Boolean) {}
    fun onStopWatchingTime() {}
    fun showLoader() {}
    fun onProgress(progress: Int) {}
    fun onProgress(progress: Long) {}
    fun onPlayerClick(data: Bundle) {}
    fun onControlsVisibilityChange(visibility: Int) {}
    fun onError(messageType: Int, showMessage: Boolean) {}
    fun onCancel() {}
    fun onPosterLoaded() {}
    fun onCreditTime() {}
}
