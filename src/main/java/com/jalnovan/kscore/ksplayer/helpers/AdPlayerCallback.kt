/*
 * Callback contract through which an ad player reports ad loading, playback, skip and failure
 * events, plus per-pod content pause and resume requests, to the hosting player.
 */
package com.jalnovan.kscore.ksplayer.helpers

interface AdPlayerCallback {
    fun onAdBreakReady(podIndex: Int)
    fun onAdBuffering()
    fun onAdCanceled()
    fun onAdCompleted()
    fun onAdLoaded()
    fun onAdFailed(errorMessage: String, errorCode: Int, killAdPlayerAndResumeContent: Boolean)
    fun onAdPauseClicked()
    fun onAdPlayClicked()
    fun onAdProgress()
    fun allAdsCompleted()
    fun onSkipButton()
    fun onSkipped()
    fun onAdStarted()
    fun onAdResumed()
    fun onAdPaused()
    fun onContentPauseRequested(podIndex: Int)
    fun onContentResumeRequested(podIndex: Int)
}
