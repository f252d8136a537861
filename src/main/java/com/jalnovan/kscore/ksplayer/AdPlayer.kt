/*
 * Plays ads from the IMA SDK through its own ExoPlayer and draws the touch or remote controls over
 * the ad container. requestAds sends an ads request. onAdsManagerLoaded stores the AdsManager,
 * AD_BREAK_READY reports the break to adPlayerCallback, and playAdBreak starts it. From then on
 * the SDK drives loadAd, playAd, pauseAd and stopAd, because this class implements VideoAdPlayer.
 * SDK events and ExoPlayer events both update the shared state field and the canResumeContent
 * flag, and these two decide whether clicks act and whether a content-resume request is passed on.
 * Progress goes back to the SDK every 250 ms from a Timer, and endSession releases the player and
 * the loader, after which the instance cannot play again.
 */
package com.jalnovan.kscore.ksplayer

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
import androidx.core.view.setPadding
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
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
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.jalnovan.kscore.R
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.AdPlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.AdPlayerState
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerReportsManager
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * Acts as the SDK's VideoAdPlayer and listens to both the SDK (ad events, errors, loaded managers)
 * and its own ExoPlayer. Constructing it builds the player, the loader and the on-screen controls,
 * and adds views to adUiContainer straight away.
 */
class AdPlayer(
    context: Context,
    val adUiContainer: ViewGroup,
    var isLive: Boolean = false,
    var adPlayerCallback: AdPlayerCallback? = null
) : AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, VideoAdPlayer, Player.Listener {

    /**
     * creative_url and pod_id default to the outer player's playUrl and pod_id at the moment an
     * instance is made, so later changes to those fields don't alter an instance that already
     * exists.
     */
    inner class AdPlayerReportParams (
        val ksContentPositionInSeconds: Long,
        val creative_url: String = playUrl,
        val pod_id: String = this@AdPlayer.pod_id,
    )

    /**
     * URL of the ad media last given to loadAd; it is cleared to empty on
     * CONTENT_RESUME_REQUESTED, so it stays empty between breaks.
     */
    var playUrl: String
    /**
     * Gets a fresh random UUID on each CONTENT_PAUSE_REQUESTED, so every ad break shown has its
     * own id.
     */
    var pod_id: String
    /**
     * Pod index values as AdPodInfo reports them: 0 is a preroll, -1 a postroll and a positive
     * value a midroll, while none (-2) means no break has been reported yet. For example, a pod at
     * index 3 falls in midroll's range.
     */
    object PodIndex {
        val preroll = 0
        val midroll = 1..32767
        val postroll = -1
        val none = -2
    }

    /**
     * Last pod index from AD_BREAK_READY, passed to the pause, resume and ready callbacks; it
     * keeps the previous break's value until the next AD_BREAK_READY replaces it.
     */
    private var podIndex = PodIndex.none

    private val sdkFactory: ImaSdkFactory
    /**
     * Replaced on each onAdsManagerLoaded and set to null by killadsManager; while it is null,
     * playAdBreak does nothing.
     */
    var adsManager: AdsManager? = null
    private val settings: ImaSdkSettings
    private val adsDisplayContainer: AdDisplayContainer
    private val adsLoader: AdsLoader
    /**
     * Holds the SDK callbacks added through addCallback; each load, play, pause, progress, end and
     * error notice goes to every entry in list order.
     */
    private val playerCallbacks: MutableList<VideoAdPlayer.VideoAdPlayerCallback> = ArrayList()

    /**
     * Non-null only while progress ticks are scheduled; startAdProgressTracking checks it so a
     * second timer is never started.
     */
    private var timer: Timer? = null
    /**
     * Media the SDK last passed to loadAd; the starting empty value is what callbacks receive if
     * an error or buffering notice comes before any load.
     */
    private var adMediaInfo: AdMediaInfo
    /**
     * Gate for CONTENT_RESUME_REQUESTED. It is set when a break starts, fails to fetch, or is
     * paused or stopped. It is cleared at AD_BREAK_READY and again after a resume has been passed
     * on. A resume request tied to an ad is forwarded only while it is set.
     */
    private var canResumeContent = false
    val player: ExoPlayer

    val isPlaying: Boolean
        get() = player.isPlaying

    var clickView: Button? = null
    var playPauseClickView: Button? = null
    var playPauseIcon: ImageView? = null
    var cancelButton: Button? = null
    var controlsHandler: Handler? = null
    var controlsOutRunnable: Runnable? = null
    /**
     * Ad lifecycle: LOADING after requestAds or while buffering, READY on AD_BREAK_READY, PLAY
     * from start, PAUSE from pauseAd and STOP from stopPlayback. It returns to UNSET when an ad
     * completes, is skipped or resumes content, or when the session ends. Clicks toggle playback
     * only in PLAY or PAUSE.
     */
    var state = AdPlayerState.UNSET

    init {
        // Decoder fallback lets playback try another decoder if the first one fails to initialise,
        // and extension renderers are preferred over the platform ones; only the TV player uses
        // this factory.
        val renderFactory = DefaultRenderersFactory(context).apply {
            setEnableDecoderFallback(true)
            setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        }

        // Both branches build the player, register this class as its listener and handle audio
        // focus (the true flag) for movie media; they differ only in the renderers factory.
        player =
            if (KsPlayerManager.data.platform == Platform.TV)
                ExoPlayer.Builder(context).setRenderersFactory(renderFactory).build().also {
                    it.addListener(this)
                    it.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(C.USAGE_MEDIA)
                            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                            .build(), true
                    )
                }
            else
                ExoPlayer.Builder(context).build().also {
                    it.addListener(this)
                    it.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(C.USAGE_MEDIA)
                            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                            .build(), true
                    )
                }

        sdkFactory = ImaSdkFactory.getInstance()

        // With auto-play of ad breaks turned off, the SDK stops at AD_BREAK_READY and waits until
        // playAdBreak calls start on the manager.
        settings = sdkFactory.createImaSdkSettings().apply {
            language = if (KsPlayerManager.data.platform == Platform.TV) "he" else "en"
            setAutoPlayAdBreaks(false)
        }

        // The SDK renders its ad UI into adUiContainer and drives playback through this object as
        // the VideoAdPlayer.
        adsDisplayContainer = ImaSdkFactory.createAdDisplayContainer(adUiContainer, this)
        adsLoader = sdkFactory.createAdsLoader(context, settings, adsDisplayContainer)
        adMediaInfo = AdMediaInfo("")
        playUrl = ""
        pod_id = ""
        // Both listeners are removed again in endSession before the loader is released.
        adsLoader.addAdsLoadedListener(this)
        adsLoader.addAdErrorListener(this)

        // Controls are built once, here. TV gets a single full-screen focusable button. Mobile
        // gets a tap area, a play/pause icon with its own tap target, and a cancel button.
        if (KsPlayerManager.data.platform == Platform.TV)
            setTvControls(context)
        else
            setMobileControls(context)
    }

    /**
     * Request ads from ima listener.
     * @param adTagUrl The url with ads request parameters
     * @param contentPlayer The player who is playing the content stream.
     */
    fun requestAds(adTagUrl: String, contentPlayer: KsPlayer) {
        Log.d("checkThreadError", "AdPlayer requestAds: thread = ${Thread.currentThread().name}")
        Log.d("adEventLog", "requestAds adTagUrl = $adTagUrl")
        // LOADING makes click handlers ignore taps until playback begins and sets PLAY.
        state = AdPlayerState.LOADING
        Log.d("adState", "requestAds. adState = $state")
        val request = sdkFactory.createAdsRequest().apply {
            setAdWillAutoPlay(false)
            setAdTagUrl(adTagUrl)

            // The SDK polls this provider for content progress. For live content the position is
            // always 0 ms, so a live stream 5 minutes in still reports position 0 together with
            // the content duration.
            setContentProgressProvider(ContentProgressProvider {
                var contentPosition: Long = 0
                if (!isLive) {
                    contentPosition = contentPlayer.watchingTimeMillis
                    Log.d(
                        "adEventLog",
                        "content progress: " + contentPlayer.watchingTimeMillis
                    )
                }
                VideoProgressUpdate(contentPosition, contentPlayer.contentDuration)
            })
        }
        // The result arrives later in onAdsManagerLoaded, or in onAdError if the request fails.
        adsLoader.requestAds(request)
    }

    /**
     * Plays the video ad if ready , else doesnt do anything
     */
    fun playAdBreak() {
        Log.d("adEventLog", "playAdBreak. is manager null? = ${adsManager == null}")
        // Does nothing until onAdsManagerLoaded has stored a manager, or after killadsManager has
        // cleared it.
        adsManager?.start()
    }

    /**
     * Starts tracking ad progress.
     */
    private fun startAdProgressTracking() {
        // This guard keeps one timer alive at a time; start() cancels the old timer first, so a
        // resumed ad gets a fresh one.
        if (timer != null) return
        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so reading the player and calling back
                // is posted to the main looper, the thread the player is used from.
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    Log.d("adTimeLog", "${player.contentPosition} of ${player.contentDuration}")
                    for (callback in playerCallbacks) {
                        callback.onAdProgress(adMediaInfo, getAdProgress())
                    }
                }
            }
        }
        // First tick after 250 ms, then one every 250 ms, which is four progress updates per
        // second of playback.
        timer?.schedule(task, 250, 250)
    }

    /**
     * Stops tracking ad progress.
     */
    private fun stopAdProgressTracking() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared to let the next
            // start build a new one.
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Send content complete event.
     * Should be called at the end of the video.
     */
    fun contentComplete() {
        // Tells every SDK callback that the content has finished; the caller decides when to call
        // it.
        for (callback in playerCallbacks) {
            callback.onContentComplete()
        }
    }

    /**
     * Start the ad playback
     */
    fun start() {
        // Called by playAd and resume. PLAY is set before play(), so the click handlers accept
        // input at once.
        state = AdPlayerState.PLAY
        Log.d("adState", "start. adState = $state")
        // Stopping before starting restarts the progress timer even when one is already running.
        stopAdProgressTracking()
        startAdProgressTracking()
        player.play()
        Log.d("adEventLog", "**** start playing ad ****")
    }

    /**
     * Used if you need to pause the ad presentation for external interruption
     */
    fun pause() {
        // Goes through pauseAd, so an outside pause updates state, canResumeContent, the timer and
        // the SDK callbacks the same way an SDK-requested pause does.
        pauseAd(adMediaInfo)
    }


    /**
     * Used if you need to resume the ad presentation from an external interruption
     */
    fun resume() {
        // Restarts playback, then sends onResume, so the SDK sees a resume rather than a fresh
        // play.
        start()
        for (callback in playerCallbacks) {
            callback.onResume(adMediaInfo)
        }
    }

    /**
     * Used to stop the ad set and playback
     */
    fun stopPlayback() {
        // STOP replaces only an active state; a player already UNSET, for example after a
        // completed ad, stays UNSET.
        if (state != AdPlayerState.UNSET)
            state = AdPlayerState.STOP

        Log.d("adState", "stopPlayback. adState = $state")
        stopAdProgressTracking()
        player.stop()
    }

    /**
     * Marks the ad as completed and notifies the callbacks
     */
    fun adCompleted() {
        Log.d("adEventLog", "ad completed")
        state = AdPlayerState.UNSET
        Log.d("adState", "ad completed. adState = $state")
        for (callback in playerCallbacks) {
            callback.onEnded(adMediaInfo)
        }
    }

    /**
     * Final cleanup of all ad handling objects and removal of all listeners
     */
    fun endSession() {
        // Order matters: playback and the timer stop before the player is released, and state ends
        // as UNSET even though stopPlayback set STOP. Afterwards both the player and the loader
        // are released, so this instance cannot load or play further ads.
        stopPlayback()
        player.release()
        Log.d("adEventLog", "endSession")
        state = AdPlayerState.UNSET
        Log.d("adState", "endSession. adState = $state")
        adUiContainer.visibility = View.GONE
        killadsManager()
        canResumeContent = true // enable resuming content post ad playback
        adsLoader.removeAdsLoadedListener(this)
        adsLoader.removeAdErrorListener(this)
        adsLoader.release()
    }

    /**
     * Clears ad manager objects.
     */
    fun killadsManager() {
        // The listener is removed before destroy, so no events from the old manager reach
        // onAdEvent.
        adsManager?.removeAdEventListener(this)
        adsManager?.destroy()
        adsManager = null
    }


    /**
     * set controls for TV
     * @param context The context.
     */
    fun setTvControls(context: Context) {

        // Transparent button sized 1.1 times the screen in each direction and centred, so it
        // covers the whole ad area and can hold remote focus; STARTED and RESUMED request focus on
        // it.
        clickView = Button(context).apply {
            id = R.id.adClickView
            layoutParams = FrameLayout.LayoutParams(
                (Utils.getScreenWidth(context) * 1.1).toInt(),
                (Utils.getScreenHeight(context) * 1.1).toInt()
            ).apply {
                gravity = Gravity.CENTER
            }
            background = null

            setOnClickListener {
                // Shows the icon only if one exists; this method does not create one.
                if (playPauseIcon?.visibility != View.VISIBLE)
                    playPauseIcon?.visibility = View.VISIBLE

                // Playback is toggled only during PLAY or PAUSE; in LOADING, READY, STOP or UNSET
                // the click does nothing more than the icon step above. The user action is
                // reported before the player call.
                if (state == AdPlayerState.PLAY || state == AdPlayerState.PAUSE) {
                    if (player.isPlaying) {
                        adPlayerCallback?.onAdPauseClicked()
                        PlayerReportsManager.setAdActionAndReason(
                            ActionReport.pause,
                            ReasonReport.user, true
                        )
                        pause()
                    } else {
                        adPlayerCallback?.onAdPlayClicked()
                        PlayerReportsManager.setAdActionAndReason(
                            ActionReport.resume,
                            ReasonReport.user, true
                        )
                        resume()
                    }
                }
            }
        }
        adUiContainer.addView(clickView)
    }

    /**
     * set controls for mobile
     * @param context The context.
     */
    fun setMobileControls(context: Context) {
        // Full-size tap area with a 200 px top margin and a 175 px bottom margin, so those strips
        // of the container are not covered by it.
        clickView = Button(context).apply {
            id = R.id.adClickView
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = 200
                bottomMargin = 175
                gravity = Gravity.BOTTOM
            }
            background = null

            setOnClickListener {
                // Stays disabled until the fade it starts has ended, since both fade listeners
                // enable it again; this stops rapid taps from stacking animations.
                isEnabled = false
                // Any pending auto-hide is dropped here; it is posted again below only when the
                // controls are shown during playback.
                controlsOutRunnable?.let { controlsHandler?.removeCallbacks(it) }
                // alpha serves as the shown/hidden flag. It reads 0 only after a fade-out has
                // finished, because AlphaAnimation does not change the property itself and the
                // listeners write the final value.
                if (playPauseIcon?.alpha == 0f) {
                    playPauseIcon?.let { fadeIn(it) }
                    if (isPlaying) {
                        // The 3000 ms auto-hide is posted only while playing, so a paused ad keeps
                        // its controls on screen.
                        controlsOutRunnable?.let { controlsHandler?.postDelayed(it, 3000) }
                    }
                } else {
                    playPauseIcon?.let { fadeOut(it) }
                }

                // The cancel button toggles on its own alpha, the same way the icon does.
                if (cancelButton?.alpha == 0f) {
                    cancelButton?.let { fadeIn(it) }
                } else {
                    cancelButton?.let { fadeOut(it) }
                }

            }
        }

        Log.d("layoutParams", adUiContainer.layoutParams.javaClass.toString())
        (adUiContainer.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Removes any margins the container has inside a ConstraintLayout parent; containers
            // under other parent types keep their margins.
            setMargins(0, 0, 0, 0)
        }

        adUiContainer.addView(clickView)

        // The icon is 48 dp square with 7 dp padding and starts fully transparent;
        // onIsPlayingChanged sets its image.
        playPauseIcon = ImageView(context).apply {
            id = R.id.playPauseIcon
            alpha = 0f
            layoutParams = FrameLayout.LayoutParams(
                (48 * Utils.getDp(context)).toInt(),
                (48 * Utils.getDp(context)).toInt()
            ).apply {
                gravity = Gravity.CENTER
            }
            val padding = (7 * Utils.getDp(context)).toInt()
            setPadding(padding)
        }
        adUiContainer.addView(playPauseIcon)

        // 70 dp tap target centred over the 48 dp icon. It stays GONE until a fade-in ends and
        // goes GONE as a fade-out starts, so it takes taps only while the controls are shown.
        playPauseClickView = Button(context).apply {
            visibility = View.GONE
            background = null

            layoutParams = FrameLayout.LayoutParams(
                (70 * Utils.getDp(context)).toInt(),
                (70 * Utils.getDp(context)).toInt()
            ).apply {
                gravity = Gravity.CENTER
            }

            setOnClickListener {
                // Dropping the auto-hide here keeps the controls visible after a pause; playing
                // again posts the 3000 ms hide once more.
                controlsOutRunnable?.let { controlsHandler?.removeCallbacks(it) }
                // Outside PLAY or PAUSE, a tap only restarts the hide timer.
                if (state == AdPlayerState.PLAY || state == AdPlayerState.PAUSE) {
                    if (player.isPlaying == true) {
                        adPlayerCallback?.onAdPauseClicked()
                        PlayerReportsManager.setAdActionAndReason(
                            ActionReport.pause,
                            ReasonReport.user, true
                        )
                        pause()
                    } else {
                        // resume sets PLAY, restarts the progress ticks and notifies the SDK
                        // before the app callback runs.
                        resume()
                        adPlayerCallback?.onAdPlayClicked()
                        controlsOutRunnable?.let { controlsHandler?.postDelayed(it, 3000) }
                    }
                } else controlsOutRunnable?.let { controlsHandler?.postDelayed(it, 3000) }
            }
        }
        playPauseClickView?.bringToFront()
        adUiContainer.addView(playPauseClickView)

        // 32 dp button pinned top-left, with layout direction forced to LTR so start stays on the
        // left in RTL locales, and 16 dp from the top. It is hidden by alpha like the icon, and a
        // tap only forwards to onAdCanceled.
        cancelButton = Button(context).apply {
            id = R.id.cancelButton
            alpha = 0f
            background =
                ResourcesCompat.getDrawable(this.resources, R.drawable.cancel, null)!!
            layoutParams = FrameLayout.LayoutParams(
                (32 * Utils.getDp(context)).toInt(),
                (32 * Utils.getDp(context)).toInt()
            ).apply {
                layoutDirection = View.LAYOUT_DIRECTION_LTR
                gravity = Gravity.TOP or Gravity.START
                topMargin = (16 * Utils.getDp(context)).toInt()
            }

            setOnClickListener {
                adPlayerCallback?.onAdCanceled()
            }
        }
        adUiContainer.addView(cancelButton)

        // Handler on the main looper, so the delayed hide runs on the UI thread.
        controlsHandler = Handler(Looper.getMainLooper())

        // Shared auto-hide that fades out both the icon and the cancel button; it is posted with a
        // 3000 ms delay and removed on every tap.
        controlsOutRunnable = Runnable {
            playPauseIcon?.let { fadeOut(it) }
            cancelButton?.let { fadeOut(it) }
        }
    }

    /**
     * 300 ms fade from opaque to clear. The play/pause tap target is hidden as soon as it starts;
     * at the end alpha is set to 0 and the click view is enabled again.
     */
    private fun fadeOut(view: View) {
        val fadeOut = AlphaAnimation(1.0f, 0.0f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
        }
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                playPauseClickView?.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {
                view.alpha = 0.0f // Ensure the view is fully invisible
                clickView?.isEnabled = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        view.startAnimation(fadeOut)
    }

    /**
     * Mirror of fadeOut. Only when the 300 ms fade-in ends does the play/pause tap target appear,
     * alpha become 1 and the click view become enabled.
     */
    private fun fadeIn(view: View) {
        val fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
        }
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                view.alpha = 1.0f // Ensure the view is fully visible
                clickView?.isEnabled = true
                playPauseClickView?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        view.startAnimation(fadeIn)
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        Log.d(
            "adEventLog", "onAdsManagerLoaded"
        )

        // Any earlier manager is destroyed first; this also leaves the field null, so the new
        // manager is always taken.
        killadsManager()

        if (adsManager == null) {
            adsManager = adsManagerLoadedEvent.adsManager
            adsManager?.addAdEventListener(this)
            val adsRenderingSettings = sdkFactory.createAdsRenderingSettings()
            // Moves focus to the skip button once it appears, for remote navigation.
            adsRenderingSettings.setFocusSkipButtonWhenAvailable(true) // focus after skip button is available
            // init prepares the ads; with auto-play off, the manager then reports AD_BREAK_READY
            // and waits for playAdBreak.
            adsManager?.init(adsRenderingSettings)

        }
    }

    override fun onAdEvent(adEvent: AdEvent) {
        Log.d("checkThreadError", "AdPlayer onAdEvent: thread = ${Thread.currentThread().name}")
        // Progress events come many times per second, so they are left out of the log.
        if ((adEvent.type != AdEvent.AdEventType.AD_PROGRESS)) {
            Log.d(
                "adEventLog",
                adEvent.type.name + " adPodInfo = " + adEvent.ad?.adPodInfo + " ad = " + adEvent.ad + " canResumeContent = " + canResumeContent
            )
        }

        when (adEvent.type) {
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                // New pod id for each break. The app receives the index stored at AD_BREAK_READY
                // through onContentPauseRequested.
                pod_id = UUID.randomUUID().toString()
                adUiContainer.visibility = View.VISIBLE
                clickView?.visibility = View.VISIBLE
                // Lets the matching CONTENT_RESUME_REQUESTED go through.
                canResumeContent = true
                adPlayerCallback?.onContentPauseRequested(podIndex)
            }
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> {
                canResumeContent = true
                Log.d("checkAdError", "onAdEvent AD_BREAK_FETCH_ERROR: ")
                Log.d("adState", "AD_BREAK_FETCH_ERROR. adState = $state")
            }
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                // A resume request with no ad attached always gets through. One tied to an ad is
                // forwarded only while canResumeContent is set, and clearing the flag afterwards
                // drops a repeated request. playUrl is cleared in both cases.
                if (adEvent.ad == null) canResumeContent = true
                if (canResumeContent) {
                    clickView?.visibility = View.GONE
                    adUiContainer.visibility = View.GONE
                    canResumeContent = false
                    state = AdPlayerState.UNSET
                    Log.d("adState", "CONTENT_RESUME_REQUESTED. adState = $state")
                    adPlayerCallback?.onContentResumeRequested(podIndex)
                }
                playUrl = ""
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
               // The app is told first and the session is torn down afterwards, so the callback
               // runs while the player still exists.
               adPlayerCallback?.allAdsCompleted()
               endSession()
            }
            AdEvent.AdEventType.LOADED -> adPlayerCallback?.onAdLoaded()
            AdEvent.AdEventType.STARTED -> {
                clickView?.visibility = View.VISIBLE
                // Focus on the click view lets remote keys toggle playback on TV.
                clickView?.requestFocus()
                adPlayerCallback?.onAdStarted()

            }
            AdEvent.AdEventType.PAUSED -> adPlayerCallback?.onAdPaused()
            AdEvent.AdEventType.RESUMED -> {
                // If the click view is hidden, for example on TV after skippability changed, focus
                // goes to the newest child of the container instead, so the remote still has a
                // target.
                if (clickView != null && clickView?.visibility == View.VISIBLE) {
                    clickView?.requestFocus()
                } else {
                    // Focus on the last child of adUiContainer if clickView is not visible
                    if (adUiContainer.childCount > 0) {
                        val lastChild = adUiContainer.getChildAt(adUiContainer.childCount - 1)
                        lastChild?.requestFocus()
                    }
                }
                adPlayerCallback?.onAdResumed()
            }
            AdEvent.AdEventType.COMPLETED -> {
                // COMPLETED and SKIPPED both return to UNSET, which makes later clicks do nothing
                // until a new ad plays.
                state = AdPlayerState.UNSET
                adPlayerCallback?.onAdCompleted()
            }
            AdEvent.AdEventType.SKIPPED -> {
                state = AdPlayerState.UNSET
                adPlayerCallback?.onSkipped()
            }
            AdEvent.AdEventType.AD_PROGRESS -> {
                adPlayerCallback?.onAdProgress()
            }
            AdEvent.AdEventType.AD_BUFFERING -> adPlayerCallback?.onAdBuffering()
            AdEvent.AdEventType.AD_BREAK_READY -> {
                // The break is loaded but waits for playAdBreak. Clearing canResumeContent drops
                // any ad-tied resume request that arrives before CONTENT_PAUSE_REQUESTED sets it
                // again.
                state = AdPlayerState.READY
                Log.d("adState", "AD_BREAK_READY. adState = $state")
                canResumeContent = false
                // The pod index is replaced only when the event carries one; otherwise the
                // previous value stays, for example none (-2) before any break.
                adEvent.ad?.adPodInfo?.podIndex?.let { podIndex = adEvent.ad.adPodInfo.podIndex }
                adPlayerCallback?.onAdBreakReady(podIndex)
            }
            AdEvent.AdEventType.LOG -> {
                // A LOG event counts as a failure only if it carries a non-blank errorMessage. The
                // code is converted through its string form, and a missing errorCode becomes -1.
                adEvent.adData["errorMessage"]?.let {
                    if (!it.isBlank()) {
                        Log.d("checkAdError", "onAdEvent LOG: ")

                        adPlayerCallback.let { adPlayerCallback ->
                            adPlayerCallback?.onAdFailed(
                                adEvent.adData["errorMessage"] ?: "unknown",
                                (adEvent.adData["errorCode"] ?: -1).toString().toInt(),
                                false
                            )
                        }
                        // Reported separately, with forceReport, after the app callback.
                        PlayerReportsManager.setAdError(
                            errorCode = (adEvent.adData["errorCode"] ?: -1)
                                .toString().toInt(),
                            errorReason = adEvent.adData["errorMessage"] ?: "unknown",
                            forceReport = true
                        )
                    }
                }
            }
            AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED -> {
                // On TV the full-screen click view is hidden once skippability changes, so it no
                // longer lies over the ad UI.
                if(KsPlayerManager.data.platform == com.jalnovan.kscore.helpers.Platform.TV){
                    clickView?.visibility = View.GONE
                }
                adPlayerCallback?.onSkipButton()
            }
            else -> {}
        }
    }

    /**
     * Every SDK error is reported and sent to all SDK callbacks with the current media; how the
     * app is told depends on the error.
     */
    override fun onAdError(adErrorEvent: AdErrorEvent) {
        Log.d("checkThreadError","onAdError: thread = ${Thread.currentThread().name}")
        Log.d(
            "adEventLog",
            "onAdError message:${adErrorEvent.error.message} type:${adErrorEvent.error.errorType} codeName:${adErrorEvent.error.errorCode.name} codeNumber:${adErrorEvent.error.errorCode.errorNumber} errorCodeNumber:${adErrorEvent.error.errorCodeNumber}"
        )

        PlayerReportsManager.setAdError(
            errorCode = adErrorEvent.error.errorCodeNumber,
            errorReason = adErrorEvent.error.message ?: "unknown",
            forceReport = true
        )
        for (callback in playerCallbacks) {
            callback.onError(adMediaInfo)
        }
        // Only a LOAD error with an empty VAST response or a load timeout ends the session and
        // passes true as the last onAdFailed argument. Every other error passes false and leaves
        // the session open. A LOAD timeout, for example, releases the player and the loader before
        // the app hears of it.
        if (adErrorEvent.error.errorType == AdError.AdErrorType.LOAD)
            if (adErrorEvent.error.errorCode == AdError.AdErrorCode.VAST_EMPTY_RESPONSE ||
                adErrorEvent.error.errorCode == AdError.AdErrorCode.VAST_LOAD_TIMEOUT
            ) {
                endSession()
                adPlayerCallback?.let {
                    it.onAdFailed(
                        adErrorEvent.error.message ?: "unknown",
                        adErrorEvent.error.errorCodeNumber,
                        true
                    )
                }

            } else {
                adPlayerCallback?.let {
                    it.onAdFailed(
                        adErrorEvent.error.message ?: "unknown",
                        adErrorEvent.error.errorCodeNumber,
                        false
                    )
                }
            }
        else adPlayerCallback?.let {
            it.onAdFailed(
                adErrorEvent.error.message ?: "unknown",
                adErrorEvent.error.errorCodeNumber,
                false
            )
        }
    }

    /**
     * Position and duration come from the current item of the ad player, which is the ad, not the
     * content; the SDK polls this, and the timer also pushes it every 250 ms.
     */
    override fun getAdProgress(): VideoProgressUpdate {
        return VideoProgressUpdate(
            player.contentPosition,
            player.contentDuration
        )
    }


    /**
     * Prepares without playing: playWhenReady is false, so the media can buffer while playback
     * waits for playAd.
     */
    override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
        Log.d("adEventLog", "loadAd. url = ${adMediaInfo.url}")
        this.adMediaInfo = adMediaInfo
        playUrl = adMediaInfo.url

        val mediaItem = MediaItem.fromUri(adMediaInfo.url)
        player.setMediaItem(mediaItem)
        player.playWhenReady = false
        player.prepare()
        for (callback in playerCallbacks)
            callback.onLoaded(adMediaInfo)
    }

    /**
     * start() sets PLAY, restarts the progress ticks and plays; the SDK is then told through
     * onPlay.
     */
    override fun playAd(adMediaInfo: AdMediaInfo) {
        Log.d("adEventLog", "playAd")
        start()
        for (callback in playerCallbacks)
            callback.onPlay(adMediaInfo)
    }

    override fun pauseAd(adMediaInfo: AdMediaInfo) {
        Log.d("adEventLog", "pauseAd")
        // Same rule as stopPlayback: PAUSE replaces only an active state.
        if (state != AdPlayerState.UNSET)
            state = AdPlayerState.PAUSE

        Log.d("adState", "pauseAd. adState = $state")
        // Setting the flag lets a following CONTENT_RESUME_REQUESTED reach the app, even in the
        // middle of a break.
        canResumeContent = true
        stopAdProgressTracking()
        for (callback in playerCallbacks)
            callback.onPause(adMediaInfo)
        player.pause()
    }

    override fun stopAd(adMediaInfo: AdMediaInfo) {
        Log.d("adEventLog", "stopAd")
        // Lets the resume request that follows a stop be forwarded.
        canResumeContent = true
        stopPlayback()
    }

    override fun getVolume(): Int {

        return 0
    }

    override fun release() {
        Log.d("adEventLog", "release")
    }

    /**
     * Duplicates are not filtered, so a callback added twice is notified twice; removeCallback
     * removes one occurrence.
     */
    override fun addCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        playerCallbacks.add(videoAdPlayerCallback)
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        playerCallbacks.remove(videoAdPlayerCallback)
    }

    /**
     * The parameter shadows the state field, so the field is written through this.state.
     */
    override fun onPlaybackStateChanged(state: Int) {
        super.onPlaybackStateChanged(state)
        Log.d("playCheck", "ad player onPlaybackStateChanged $state")
        when (state) {
            Player.STATE_BUFFERING -> {
                Log.d("adEventLog", "ad buffering")
                // Buffering sets LOADING, which also blocks the play/pause clicks until playback
                // resumes and PLAY is set again.
                this.state = AdPlayerState.LOADING
                Log.d("adState", "ad buffering. adState = $state")
                for (callback in playerCallbacks)
                    callback.onBuffering(adMediaInfo)
            }

            // Reaching the end of the ad media marks it complete and sends onEnded to the SDK
            // callbacks.
            Player.STATE_ENDED -> adCompleted()
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        // Only LOADING moves to PLAY here, so state returns to PLAY once playback runs after
        // buffering, while PAUSE and STOP are left as they are.
        if (isPlaying && state == AdPlayerState.LOADING)
            state = AdPlayerState.PLAY
        // The icon shows pause while playing and play otherwise; when no icon exists the call is
        // skipped.
        playPauseIcon?.setImageResource(
            if (isPlaying) R.drawable.pause else R.drawable.play
        )
    }

    /**
     * Playback errors go to the app, to reports with forceReport, and to the SDK callbacks; state
     * and the timer are not changed here.
     */
    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        Log.d("adEventLog", "**** ad player error ****")
        Log.d(
            "adEventLog",
            "onPlayerError: error message = ${error.message} | " +
                    "error errorCodeName = ${error.errorCodeName} | " +
                    "error errorCode = ${error.errorCode}"
        )
        // When the error has no message, its code name is used instead, so the reason text is
        // never null.
        adPlayerCallback.let { adPlayerCallback ->
            adPlayerCallback?.onAdFailed(
                error.message ?: error.errorCodeName,
                error.errorCode,
                false
            )
        }
        PlayerReportsManager.setAdError(
            errorCode = error.errorCode,
            errorReason = error.message ?: error.errorCodeName,
            forceReport = true
        )
        for (callback in playerCallbacks)
            callback.onError(adMediaInfo)
    }

}
