/*
 * Plays IMA ads in a dedicated ExoPlayer and turns ad SDK events into AdPlayerState changes and
 * AdPlayerCallback calls for the host. The class is the SDK's VideoAdPlayer, so the SDK drives
 * loadAd, playAd, pauseAd and stopAd, while ExoPlayer state changes flow back through the
 * Player.Listener overrides. A typical pass is requestAds, then onAdsManagerLoaded initialising
 * the manager, then AD_BREAK_READY reporting the pod index, then the host calling playAdBreak,
 * which lets the SDK load and play each ad. While an ad plays, a timer pushes progress to the SDK
 * every 250 ms on the main thread, and canResumeContent decides whether CONTENT_RESUME_REQUESTED
 * reaches the host. endSession releases the ExoPlayer, the ads manager and the ads loader.
 */
package com.melbera.mako.ksplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.melbera.mako.ksplayer.helpers.ActionReport
import com.melbera.mako.ksplayer.helpers.AdPlayerCallback
import com.melbera.mako.ksplayer.helpers.AdPlayerState
import com.melbera.mako.ksplayer.helpers.Platform
import com.melbera.mako.ksplayer.helpers.ReasonReport
import com.melbera.mako.ksplayer.helpers.Utils
import com.melbera.mako.ksplayer.helpers.managers.KsPlayerManager
import com.melbera.mako.ksplayer.helpers.managers.PlayerReportsManager

import java.util.Timer
import java.util.TimerTask

/**
 * adUiContainer receives the SDK's ad UI and the click, play/pause and cancel views added in init;
 * when it is null, none of those views are attached. isLive makes the content progress reported to
 * the SDK stay at 0.
 */
class AdPlayer(
    context: Context,
    val adUiContainer: ViewGroup? = null,
    var isLive: Boolean = false,
    var adPlayerCallback: AdPlayerCallback? = null
): AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, VideoAdPlayer,
    Player.Listener {

    /**
     * Values for podIndex. none (-2) means no break has reported an index yet, preroll is 0,
     * postroll is -1, and any index from 1 to 32767 counts as a midroll.
     */
    object PodIndex {
        val none = -2
        val preroll= 0
        val midroll = 1 .. Short.MAX_VALUE.toInt()
        val postroll = -1
    }

    /**
     * Gates CONTENT_RESUME_REQUESTED. It is set by CONTENT_PAUSE_REQUESTED, pauseAd, stopAd,
     * AD_BREAK_FETCH_ERROR, endSession and a resume request with no ad. It is cleared on
     * AD_BREAK_READY and after a resume has been passed on.
     */
    private var canResumeContent = false
    var clickView: Button? = null
    /**
     * Placeholder until loadAd stores the media info from the SDK; any SDK callback fired before
     * that receives this placeholder.
     */
    private var adMediaInfo: AdMediaInfo = AdMediaInfo("")
    var adsManager: AdsManager? = null
    /**
     * Set to the current ad's URL in loadAd and cleared on every CONTENT_RESUME_REQUESTED.
     */
    var playUrl: String = ""
    /**
     * Stays at PodIndex.none until an AD_BREAK_READY event carries a pod index, and then keeps the
     * last index it was given.
     */
    private var podIndex: Int = PodIndex.none
    var playPauseIcon: ImageView? = null
    var cancelButton: Button? = null
    /**
     * Set by requestAds (LOADING), AD_BREAK_READY (READY), start (PLAY), pauseAd (PAUSE),
     * stopPlayback (STOP) and completion or resume events (UNSET). The click handlers only toggle
     * playback in PLAY or PAUSE.
     */
    var state: AdPlayerState = AdPlayerState.UNSET

    /**
     * Only setMobileControls creates the handler and the auto-hide runnable. On TV both stay null,
     * which is why every post is guarded.
     */
    var controlsHandler: Handler? = null
    var controlsOutRunnable: Runnable? = null

    private val adsDisplayContainer: AdDisplayContainer
    private val sdkFactory: ImaSdkFactory = ImaSdkFactory.getInstance()
    private val adsLoader: AdsLoader
    /**
     * Non-null only while progress tracking runs, so it also serves as the "already tracking"
     * flag.
     */
    private var timer: Timer? = null
    val player: ExoPlayer
    /**
     * Filled by the SDK through addCallback; every playback event is fanned out to all entries.
     */
    private val playerCallbacks: MutableList<VideoAdPlayerCallback> = mutableListOf()
    var playPauseClickView: Button? = null

    /**
     * With isAutoPlayAdBreaks off, a ready break waits for playAdBreak to call adsManager.start().
     * The UI language depends on the platform.
     */
    private val settings: ImaSdkSettings = sdkFactory.createImaSdkSettings().apply {
        language = if (KsPlayerManager.data.platform == Platform.TV) "he" else "en"
        isAutoPlayAdBreaks = false
    }
    
    init {

        // The TV player enables decoder fallback and prefers extension renderers; both branches
        // otherwise attach this listener and the same audio attributes.
        this.player = if (KsPlayerManager.data.platform == Platform.TV) {
            ExoPlayer.Builder(context).setRenderersFactory(DefaultRenderersFactory(context).setEnableDecoderFallback(true).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER))
                .build().apply {

                    // Registering this instance is what routes onPlaybackStateChanged,
                    // onIsPlayingChanged and onPlayerError back here.
                    addListener(this@AdPlayer)

                    // The true flag makes ExoPlayer handle audio focus itself for the ad.
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE).build(),
                        true
                    )
                }
        } else {
            ExoPlayer.Builder(context).build().apply {

                addListener(this@AdPlayer)

                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE).build(),
                    true
                )
            }
        }

        // Passing this as the VideoAdPlayer is what makes the SDK call loadAd, playAd, pauseAd and
        // the other overrides below.
        adsDisplayContainer = ImaSdkFactory.createAdDisplayContainer(adUiContainer, this)
        adsLoader = sdkFactory.createAdsLoader(context, settings, adsDisplayContainer)
        adsLoader.addAdsLoadedListener(this)
        adsLoader.addAdErrorListener(this)


        /******** set controls depending on platform**/
        if (KsPlayerManager.data.platform == Platform.TV) setTvControls(context)	else setMobileControls(context)
    }

    /**
     * Moves state to LOADING and asks the loader for ads. The result arrives in
     * onAdsManagerLoaded, or in onAdError on failure.
     */
    fun requestAds(adTagUrl: String, contentPlayer: KsPlayer) {
        Log.d("adEventLog", "requestAds adTagUrl = $adTagUrl")
        state = AdPlayerState.LOADING
        Log.d("adState", "requestAds. adState = $state")
        val adsRequest = sdkFactory.createAdsRequest()
        // The request is flagged as not auto-playing, which matches the disabled auto-play of ad
        // breaks in settings.
        adsRequest.setAdWillAutoPlay(false)
        adsRequest.adTagUrl = adTagUrl
        // live content reports no progress to the ads SDK
        adsRequest.setContentProgressProvider {
            // The SDK polls this provider to schedule breaks. For live content the position is
            // pinned at 0, while the duration is still read from contentPlayer.
            val position = if (isLive) 0L else {
                val watchingTime = contentPlayer.watchingTimeMillis
                Log.d("adEventLog", "content progress: ${contentPlayer.watchingTimeMillis}")
                watchingTime
            }
            VideoProgressUpdate(position, contentPlayer.contentDuration)
        }
        adsLoader.requestAds(adsRequest)
    }

    /**
     * Does nothing when no manager is loaded, which covers calls before onAdsManagerLoaded and
     * calls after killadsManager.
     */
    fun playAdBreak() {
        Log.d("adEventLog", "playAdBreak. is manager null? = ${adsManager == null}")
        adsManager?.start()
    }

    /**
     * Returns early if a timer already exists, so repeated calls never stack timers.
     */
    private fun startAdProgressTracking() {
        if (timer != null) return
        timer = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                // The timer runs on a background thread, so each tick is posted to the main looper
                // before it reads the ExoPlayer position through adProgress.
                Handler(Looper.getMainLooper()).post {
                    Log.d("adTimeLog", "${player.contentPosition} of ${player.contentDuration}")
                    playerCallbacks.forEach {
                        it.onAdProgress(adMediaInfo, adProgress)
                    }
                }
            }
        }
        // First tick after 250 ms, then one every 250 ms until stopAdProgressTracking cancels the
        // timer.
        timer!!.schedule(timerTask, 250, 250)
    }

    private fun stopAdProgressTracking() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Relays the end of content to every SDK callback registered through addCallback.
     */
    fun contentComplete() {
        playerCallbacks.forEach {
            it.onContentComplete()
        }
    }

    /**
     * Stopping before starting cancels any existing timer so that it restarts cleanly, and also
     * covers the resume-after-pause path.
     */
    fun start() {
        state = AdPlayerState.PLAY
        Log.d("adState", "start. adState = $state")
        stopAdProgressTracking()
        startAdProgressTracking()
        player.play()
        Log.d("adEventLog", "**** start playing ad ****")
    }

    /**
     * Routes through pauseAd, so a host-initiated pause gets the same state change, timer stop and
     * SDK notification as one requested by the SDK.
     */
    fun pause() {
        pauseAd(adMediaInfo)
    }

    /**
     * start resumes playback and tracking first; the SDK callbacks are then told the current ad
     * resumed.
     */
    fun resume() {
        start()
        playerCallbacks.forEach {
            it.onResume(adMediaInfo)
        }
    }

    /**
     * Keeps UNSET when no ad is active, so stopping never turns an idle player into STOP.
     */
    fun stopPlayback() {
        if (state != AdPlayerState.UNSET) state = AdPlayerState.STOP
        Log.d("adState", "stopPlayback. adState = $state")
        stopAdProgressTracking()
        player.stop()
    }

    /**
     * Called from onPlaybackStateChanged when ExoPlayer reaches STATE_ENDED. It resets state and
     * sends onEnded to the SDK.
     */
    fun adCompleted() {
        Log.d("adEventLog", "ad completed")
        state = AdPlayerState.UNSET
        Log.d("adState", "ad completed. adState = $state")
        playerCallbacks.forEach {
            it.onEnded(adMediaInfo)
        }
    }

    /**
     * Stops and releases the player before tearing down the SDK objects and hiding the UI. It runs
     * on ALL_ADS_COMPLETED and on an empty VAST load error. Afterwards the player and ads loader
     * are released.
     */
    fun endSession() {
        stopPlayback()
        player.release()
        Log.d("adEventLog", "endSession")
        state = AdPlayerState.UNSET
        Log.d("adState", "endSession. adState = $state")
        adUiContainer?.visibility = View.GONE
        killadsManager()
        canResumeContent = true
        adsLoader.removeAdsLoadedListener(this)
        adsLoader.removeAdErrorListener(this)
        adsLoader.release()
    }

    /**
     * The listener is removed before destroy, so a destroyed manager sends no more events to
     * onAdEvent. It is also called before a newly loaded manager is adopted.
     */
    fun killadsManager() {
        adsManager?.removeAdEventListener(this)
        adsManager?.destroy()
        adsManager = null
    }


    /**************** set the controls per platform ****************/
    fun setTvControls(context: Context) {
        // click view, handle pause, show/hide controllerView
        clickView = Button(context).apply {
            // The id lets other code find this view in the container.
            id = R.id.adClickView
            // The view is made 110% of the screen size and centred, so it overflows the screen on
            // every side; a 1920x1080 screen gives 2112x1188.
            layoutParams = FrameLayout.LayoutParams((Utils.getScreenWidth(context) * 1.1).toInt(), (Utils.getScreenHeight(context) * 1.1).toInt()).apply {
                gravity = Gravity.CENTER
            }
            background = null
            setOnClickListener {
                // Playback only toggles in PLAY or PAUSE. On TV, playPauseIcon is null unless
                // assigned from outside, so the visibility line does nothing by default.
                if (playPauseIcon?.visibility != View.VISIBLE) playPauseIcon?.visibility = View.VISIBLE
                if (state == AdPlayerState.PLAY || state == AdPlayerState.PAUSE)
                    if (player.isPlaying == true) {
                        PlayerReportsManager.setAdActionAndReason(ActionReport.pause, ReasonReport.user, isVmap = true)
                        pause()
                    } else {
                        PlayerReportsManager.setAdActionAndReason(ActionReport.resume, ReasonReport.user, isVmap = true)
                        resume()
                    }
            }
        }

        adUiContainer?.addView(clickView)
    }

    fun setMobileControls(context: Context) {
        // click view, handle pause, show/hide controllerView
        clickView = Button(context).apply {
            id = R.id.adClickView
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                // The top 200 px and bottom 175 px of the container stay outside the click view,
                // so taps there are not captured by it.
                setMargins(0, 200, 0, 175)
                gravity = Gravity.BOTTOM
            }
            background = null
            setOnClickListener {
                // Disabled until the fade it starts finishes; onAnimationEnd in fadeIn and fadeOut
                // re-enables it, which swallows taps during the 300 ms animation.
                isEnabled = false
                //remove handler
                if (controlsOutRunnable != null && controlsHandler != null) controlsHandler?.removeCallbacks(controlsOutRunnable!!)
                // An alpha of 0 means the controls are hidden. Showing them while an ad plays
                // schedules an auto-hide after 3 seconds; while paused they stay up.
                if (playPauseIcon?.alpha == 0.0f) {
                    playPauseIcon?.let { fadeIn(it) }
                    if (isPlaying()) {
                        if (controlsOutRunnable != null && controlsHandler != null) controlsHandler?.postDelayed(controlsOutRunnable!!, 3000)
                    }
                } else playPauseIcon?.let { fadeOut(it) }

                // The cancel button toggles on its own alpha, independently of the play/pause
                // icon.
                if (cancelButton?.alpha == 0.0f) cancelButton?.let { fadeIn(it) } else cancelButton?.let { fadeOut(it) }
            }
        }
        
        adUiContainer?.let {
            Log.d("layoutParams", it.layoutParams.javaClass.toString())
            it.layoutParams.let { layoutParams ->
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    // Only ConstraintLayout parameters have their margins cleared; any other
                    // layout parameter type is left as it is.
                    layoutParams.setMargins(0, 0, 0, 0)
                }
            }
            it.addView(clickView)
        }

        // play pause icon
        playPauseIcon = ImageView(context).apply {
            id = R.id.playPauseIcon
            alpha = 0.0f
            // The icon is 48 and its padding is 7, each scaled by Utils.getDp(context) and
            // truncated to whole pixels.
            layoutParams = FrameLayout.LayoutParams((48 * Utils.getDp(context)).toInt(), (48 * Utils.getDp(context)).toInt()).apply {
                gravity = Gravity.CENTER
            }
            setPadding((7 * Utils.getDp(context)).toInt(), (7 * Utils.getDp(context)).toInt(), (7 * Utils.getDp(context)).toInt(), (7 * Utils.getDp(context)).toInt())
        }
        adUiContainer?.addView(playPauseIcon)

        // Hidden until fadeIn ends, so this tap target exists only while the play/pause icon is
        // shown.
        playPauseClickView = Button(context).apply {
            visibility = View.GONE
            background = null
            layoutParams = FrameLayout.LayoutParams((70 * Utils.getDp(context)).toInt(), (70 * Utils.getDp(context)).toInt()).apply {
                gravity = Gravity.CENTER
            }
            setOnClickListener {
                //remove handler
                if (controlsOutRunnable != null && controlsHandler != null) controlsHandler?.removeCallbacks(controlsOutRunnable!!)
                // Outside PLAY or PAUSE a tap only re-arms the auto-hide. Pausing leaves the
                // controls visible, while resuming re-arms the 3-second hide.
                if (state == AdPlayerState.PLAY || state == AdPlayerState.PAUSE)
                    if (player.isPlaying) {
                        PlayerReportsManager.setAdActionAndReason(ActionReport.pause, ReasonReport.user, isVmap = true)
                        pause()
                    } else {
                        resume()
                        if (controlsOutRunnable != null && controlsHandler != null) controlsHandler?.postDelayed(controlsOutRunnable!!, 3000)
                    }
                else if (controlsOutRunnable != null && controlsHandler != null) controlsHandler?.postDelayed(controlsOutRunnable!!, 3000)
            }
        }
        playPauseClickView?.bringToFront()

        adUiContainer?.addView(playPauseClickView)

        //cancel button
        cancelButton = Button(context).apply {
            id = R.id.cancelButton
            alpha = 0.0f
            // The non-null assertion throws if the cancel drawable cannot be loaded.
            background = ResourcesCompat.getDrawable(this.resources, R.drawable.cancel, null)!!
            layoutParams = FrameLayout.LayoutParams((32 * Utils.getDp(context)).toInt(), (32 * Utils.getDp(context)).toInt()).apply {
                gravity = Gravity.TOP or Gravity.LEFT
                // These margins are raw pixels, unlike the sizes above, which are scaled by
                // Utils.getDp.
                topMargin = 25
                leftMargin = 25
            }
            setPadding(paddingLeft, (7 * Utils.getDp(context)).toInt(), paddingRight, (7 * Utils.getDp(context)).toInt())
            setOnClickListener {
                // Only notifies the host; stopping or skipping the ad is left to the callback.
                adPlayerCallback?.onAdCanceled()
            }
        }

        adUiContainer?.addView(cancelButton)

        controlsHandler = Handler(Looper.getMainLooper())

        // Shared by every auto-hide post, so removeCallbacks with this same instance cancels a
        // pending hide.
        controlsOutRunnable = Runnable {
            playPauseIcon?.let { fadeOut(it) }
            cancelButton?.let { fadeOut(it) }
        }
    }

    /**
     * The view's alpha is set to 0 only when the animation ends, because the tap handlers read
     * alpha to decide whether controls are showing. The play/pause tap target is hidden as soon as
     * the fade starts.
     */
    private fun fadeOut(view: View) {
        val fadeOut = AlphaAnimation(1.0f, 0.0f)
        fadeOut.interpolator = AccelerateDecelerateInterpolator()
        fadeOut.duration = 300
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                playPauseClickView?.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation?) {
                view.alpha = 0.0f
                clickView?.isEnabled = true
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        view.startAnimation(fadeOut)
    }

    /**
     * At the end of the fade the alpha is set to 1, the click view is re-enabled and the
     * play/pause tap target becomes visible.
     */
    private fun fadeIn(view: View) {
        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        fadeIn.interpolator = AccelerateDecelerateInterpolator()
        fadeIn.duration = 300
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                view.alpha = 1.0f
                clickView?.isEnabled = true
                playPauseClickView?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        view.startAnimation(fadeIn)
    }

    /**
     * The previous manager is destroyed first, so only one manager ever reports to onAdEvent. The
     * new one is initialised with the skip button set to take focus when it appears.
     */
    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        val adsRenderingSettings = sdkFactory.createAdsRenderingSettings()
        Log.d("adEventLog", "onAdsManagerLoaded")
        killadsManager()
        adsManager = adsManagerLoadedEvent.adsManager
        adsManager?.addAdEventListener(this)
        adsRenderingSettings.setFocusSkipButtonWhenAvailable(true)
        adsManager?.init(adsRenderingSettings)
    }

    /*****************************************/
    /**********AdEventListener method**********/
    /*****************************************/
    override fun onAdEvent(adEvent: AdEvent) {

        // AD_PROGRESS is left out of this log because it arrives with every progress update.
        if (adEvent.type != AdEvent.AdEventType.AD_PROGRESS) Log.d("adEventLog", "${adEvent.type.name} adPodInfo = ${adEvent.ad?.adPodInfo} ad = ${adEvent.ad} canResumeContent = $canResumeContent")

        when (adEvent.type) {

            /********* LOAD EVENT *********/
            AdEvent.AdEventType.LOADED -> {
                adPlayerCallback?.onAdLoaded()
            }

            /********* AD BREAK READY *********/

            AdEvent.AdEventType.AD_BREAK_READY -> {
                state = AdPlayerState.READY
                Log.d("adState", "AD_BREAK_READY. adState = $state")

                // Cleared so that a resume request for an ad in this break is only passed on after
                // a pause request or a stop arms the flag again.
                canResumeContent = false
                if (adEvent.ad?.adPodInfo?.podIndex != null) podIndex = adEvent.ad.adPodInfo.podIndex

                // This passes the stored podIndex, which the line above updates when the SDK supplies one.
                adPlayerCallback?.onAdBreakReady(podIndex)
            }

            /********* MAIN EVENTS *********/

            AdEvent.AdEventType.STARTED -> {
                // The click view is shown and focused so that taps, or a key press on TV, reach it
                // as soon as the ad starts.
                clickView?.visibility = View.VISIBLE
                clickView?.requestFocus()

                adPlayerCallback?.onAdStarted()
            }

            AdEvent.AdEventType.PAUSED -> {
                adPlayerCallback?.onAdPaused()
            }

            AdEvent.AdEventType.RESUMED -> {

                // When the click view is hidden, focus goes to the container's last-added child
                // instead.
                if (clickView?.visibility == View.VISIBLE) clickView?.requestFocus()
                else if ((adUiContainer?.childCount ?: 0) > 0) adUiContainer?.getChildAt(adUiContainer.childCount - 1)?.requestFocus()

                adPlayerCallback?.onAdResumed()
            }

            AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED -> {
                // On TV the full-screen click view is hidden once the skip state changes, leaving
                // the container's other children to take input.
                if (KsPlayerManager.data.platform == Platform.TV) clickView?.visibility = View.GONE
                adPlayerCallback?.onSkipButton()
            }

            AdEvent.AdEventType.SKIPPED -> {
                state = AdPlayerState.UNSET
                adPlayerCallback?.onSkipped()
            }

            AdEvent.AdEventType.COMPLETED -> {
                state = AdPlayerState.UNSET
                adPlayerCallback?.onAdCompleted()
            }

            /********* LOG *********/

            AdEvent.AdEventType.LOG -> {

                // get error data from logListener
                val adLoadData = adEvent.adData
                // errorCode is parsed with toInt, so a non-numeric code throws; -1 is used only
                // when the key is missing.
                val adLoadError = adLoadData?.get("errorMessage")

                if (adLoadData != null && adLoadError != null && adLoadError.isNotBlank()) {
                    Log.d("checkAdError", "onAdEvent LOG: ")
                    // The false flag, unlike the true sent for empty VAST responses in onAdError,
                    // reports a failure that does not end the session here.
                    adPlayerCallback?.onAdFailed(adLoadData["errorMessage"] ?: "unknown", false)
                    PlayerReportsManager.setAdError(adLoadData["errorCode"]?.toString()?.toInt()?: -1, adLoadData["errorMessage"] ?: "unknown", isVmap = true)
                }
            }

            /********* REQUEST/RESPONSE *********/

            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                // Arms canResumeContent so the matching CONTENT_RESUME_REQUESTED will reach the
                // host, and shows the ad UI before the host pauses content.
                canResumeContent = true
                adUiContainer?.visibility = View.VISIBLE
                clickView?.visibility = View.VISIBLE

                adPlayerCallback?.onContentPauseRequested(podIndex)
            }

            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {

                // A resume request without an ad is always passed on.
                if (adEvent.ad == null) canResumeContent = true

                // When the gate is closed, the request is dropped and the UI and state are left as
                // they are; only playUrl is cleared.
                if (canResumeContent) {
                    clickView?.visibility = View.GONE
                    adUiContainer?.visibility = View.GONE
                    canResumeContent = false
                    state = AdPlayerState.UNSET
                    Log.d("adState", "CONTENT_RESUME_REQUESTED. adState = $state")

                    adPlayerCallback?.onContentResumeRequested(podIndex)
                }

                playUrl = ""
            }

            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> {
                // Arms the resume gate so the resume request that follows a failed break fetch
                // still reaches the host.
                canResumeContent = true
                Log.d("checkAdError", "onAdEvent AD_BREAK_FETCH_ERROR: ")
                Log.d("adState", "AD_BREAK_FETCH_ERROR. adState = $state")
            }

            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                // The host is told first; endSession then releases the player, the manager and the
                // loader.
                adPlayerCallback?.allAdsCompleted()
                endSession()
            }

            AdEvent.AdEventType.AD_BUFFERING -> {
                adPlayerCallback?.onAdBuffering()
            }

            AdEvent.AdEventType.AD_PROGRESS -> {
                adPlayerCallback?.onAdProgress()
            }

            else -> {}
        }
    }






    /***************************************/
    /**********AdErrorListener methods**********/
    /***************************************/
    override fun onAdError(adErrorEvent: AdErrorEvent) {
        Log.d("checkAdError", "onAdError: ")

        Log.d("adEventLog", "onAdError message:" + adErrorEvent.error.message + " type:" + adErrorEvent.error.errorType + " codeName:" + adErrorEvent.error.errorCode.name + " codeNumber:" + adErrorEvent.error.errorCode.errorNumber + " errorCodeNumber:" + adErrorEvent.error.errorCodeNumber)
        // Every SDK error is reported and passed to the SDK callbacks, but only a LOAD error with
        // VAST_EMPTY_RESPONSE ends the session. The host hears of that case after teardown.
        PlayerReportsManager.setAdError(adErrorEvent.error.errorCodeNumber, adErrorEvent.error.message ?: "unknown", isVmap = true)
        playerCallbacks.forEach {
            it.onError(adMediaInfo)
        }
        if (adErrorEvent.error.errorType == AdError.AdErrorType.LOAD && adErrorEvent.error.errorCode == AdError.AdErrorCode.VAST_EMPTY_RESPONSE) {
            endSession()
            adPlayerCallback?.onAdFailed(adErrorEvent.error.message ?: "", true)
        }
    }

    /*****************************************/
    /**********AdPlayer interface methods**********/
    /*****************************************/
    override fun getAdProgress(): VideoProgressUpdate {
        // Read from the ad ExoPlayer. ExoPlayer reports C.TIME_UNSET as the duration until the
        // media duration is known.
        return VideoProgressUpdate(player.contentPosition, player.contentDuration)
    }

    /**
     * Prepares the media with playWhenReady off, so nothing plays until playAd calls start. The
     * URL is kept in both adMediaInfo and playUrl.
     */
    override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo?) {
        Log.d("adEventLog", "loadAd. url = ${adMediaInfo.url}")
        this.adMediaInfo = adMediaInfo
        playUrl = adMediaInfo.url
        val mediaItem = MediaItem.fromUri(adMediaInfo.url)

        player.setMediaItem(mediaItem)
        player.playWhenReady = false
        player.prepare()

        playerCallbacks.forEach {
            it.onLoaded(adMediaInfo)
        }
    }

    override fun playAd(adMediaInfo: AdMediaInfo) {
        Log.d("adEventLog", "playAd")
        start()
        playerCallbacks.forEach {
            it.onPlay(adMediaInfo)
        }
    }

    /**
     * state becomes PAUSE unless it is UNSET, the resume gate opens and tracking stops. The SDK is
     * notified before the player actually pauses.
     */
    override fun pauseAd(adMediaInfo: AdMediaInfo) {
        Log.d("adEventLog", "pauseAd")
        if (state != AdPlayerState.UNSET) state = AdPlayerState.PAUSE
        Log.d("adState", "pauseAd. adState = $state")
        canResumeContent = true
        stopAdProgressTracking()
        playerCallbacks.forEach {
            it.onPause(adMediaInfo)
        }
        player.pause()
    }

    /**
     * Opens the resume gate before stopping, so the SDK's next resume request reaches the host.
     */
    override fun stopAd(adMediaInfo: AdMediaInfo) {
        Log.d("adEventLog", "stopAd")
        canResumeContent = true
        stopPlayback()
    }

    /**
     * Only logs; the player and SDK objects are freed in endSession.
     */
    override fun release() {
        Log.d("adEventLog", "release")
    }

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        playerCallbacks.add(videoAdPlayerCallback)
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        playerCallbacks.remove(videoAdPlayerCallback)
    }

    override fun getVolume(): Int {
        return 0
    }

    /***************************************/
    /**********Player.Listener methods**********/
    /***************************************/
    override fun onPlaybackStateChanged(state: Int) {
        // The parameter is ExoPlayer's playback state code and shadows the property, so this.state
        // is the AdPlayerState; the logs print the integer code.
        super.onPlaybackStateChanged(state)
        Log.d("playCheck", "ad player onPlaybackStateChanged $state")
        when (state) {
            Player.STATE_BUFFERING -> {
                Log.d("adEventLog", "ad buffering")
                // Each buffering phase sets LOADING; onIsPlayingChanged moves it back to PLAY once
                // playback actually starts.
                this.state = AdPlayerState.LOADING
                Log.d("adState", "ad buffering. adState = $state")
                playerCallbacks.forEach {
                    it.onBuffering(adMediaInfo)
                }
            }

            Player.STATE_ENDED -> {
                adCompleted()
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        // Only LOADING is promoted to PLAY, so a PAUSE or STOP is never overwritten here; the icon
        // always follows isPlaying.
        if (isPlaying && state == AdPlayerState.LOADING)
            state = AdPlayerState.PLAY
        playPauseIcon?.setImageResource(if (isPlaying) R.drawable.pause else R.drawable.play)
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        Log.d("adEventLog", "**** ad player error ****")
        Log.d("adEventLog", "onPlayerError: error message = ${error.message} | error errorCodeName = ${error.errorCodeName} | error errorCode = ${error.errorCode}")
        // The error's code name is used as the report message when the exception has no message.
        PlayerReportsManager.setAdError(error.errorCode, error.message ?: error.errorCodeName, isVmap = true)
        playerCallbacks.forEach {
            it.onError(adMediaInfo)
        }
    }

    /**
     * Reads ExoPlayer directly rather than state, so it is false during buffering even while state
     * is PLAY.
     */
    fun isPlaying(): Boolean = player.isPlaying
}
