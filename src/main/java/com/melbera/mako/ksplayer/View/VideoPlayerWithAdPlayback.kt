/*
 * Hosts the content player and an optional ad player in one view, decides which of them a play
 * command goes to, and passes player and ad events on to an outer PlayerCallback. prepare stores
 * the callback and the first-play report values, shows a poster or loader, and hands the item to
 * the content player. That player reports back through the overrides here: onInitialized may swap
 * in an item-specific layout and creates the AdPlayer unless the policy is NO_ADS, and the first
 * onPlayerReady either requests ads or starts content. The ad callbacks then pause and resume
 * content around each ad pod. The adPlayer state, the first-play values and the showEndView flag
 * are shared between these steps.
 */
package com.melbera.mako.ksplayer.View

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.melbera.mako.ksplayer.AdPlayer
import com.melbera.mako.ksplayer.KsPlayer
import com.melbera.mako.ksplayer.R
import com.melbera.mako.ksplayer.Model.KsPlayItem
import com.melbera.mako.ksplayer.Model.epg.EpgItem
import com.melbera.mako.ksplayer.helpers.ActionReport
import com.melbera.mako.ksplayer.helpers.AdPlayerCallback
import com.melbera.mako.ksplayer.helpers.AdPlayerState
import com.melbera.mako.ksplayer.helpers.ItemType
import com.melbera.mako.ksplayer.helpers.KsPlayerState
import com.melbera.mako.ksplayer.helpers.PlayerCallback
import com.melbera.mako.ksplayer.helpers.PlayerCastState
import com.melbera.mako.ksplayer.helpers.ReasonReport
import com.melbera.mako.ksplayer.helpers.Utils
import com.melbera.mako.ksplayer.helpers.VideoAdsPolicy
import com.melbera.mako.ksplayer.helpers.managers.CastManager
import com.melbera.mako.ksplayer.helpers.managers.KsPlayerManager
import com.melbera.mako.ksplayer.helpers.managers.PlayerReportsManager

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The view is the callback for both players, so every content and ad event arrives at an override
 * below before anything is forwarded outward.
 */
class VideoPlayerWithAdPlayback : FrameLayout, PlayerCallback, AdPlayerCallback {

    /**
     * Starts as the default progress bar and becomes the custom loader once initLoader finds a
     * configured custom loader resource.
     */
    private var loader: View? = null
    internal val ksPlayer: KsPlayer
    /**
     * Non-null only after onInitialized with an ads policy other than NO_ADS, and set back to null
     * when onAdFailed asks to kill it; while it is null, playInternally always goes to content.
     */
    internal var adPlayer: AdPlayer? = null
    /**
     * Set in prepare; until then every forwarded event is dropped by the safe calls.
     */
    private var playerCallback: PlayerCallback? = null
    /**
     * Set only when the custom loader is used, so starting or stopping it does nothing with the
     * default loader.
     */
    private var loaderAnimation: AnimationDrawable? = null

    /**
     * Captured in prepare and read once the first ready or preroll pause is reported, so the first
     * report carries the caller's action and reason.
     */
    private var firstPlayAction: ActionReport = ActionReport.none
    private var firstPlayReason: ReasonReport = ReasonReport.none

    /**
     * These lookups run on first access, which is after the constructor has inflated the layout
     * into this view.
     */
    private val customLoader: View by lazy { findViewById(R.id.customLoader) }
    private val castCaption: TextView by lazy { findViewById(R.id.castCaption) }
    private val defaultLoader: ProgressBar by lazy { findViewById(R.id.defaultLoader) }
    private val imageOverlay: ImageView by lazy { findViewById(R.id.imageOverlay) }
    internal val ksPlayerView: KsPlayerView? by lazy { findViewById(R.id.playerView) }
    internal val adUI: FrameLayout? by lazy { findViewById(R.id.adUI) }
    /**
     * Lets the credit-time event fire once each time progress crosses the credit point; onProgress
     * sets it back to true while progress is below that point.
     */
    internal var showEndView = true
    /**
     * Debug log view that setTerminal fills and shows when terminal logging is enabled in the
     * player config.
     */
    val terminal: TextView? by lazy { findViewById(R.id.terminal) }

    /**
     * The layout is inflated before KsPlayer is created, so the lazy views exist when the player
     * starts calling back; passing overlays as false hides caption, poster and loader at once.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        overlays: Boolean = true
    ) : super(context, attrs, defStyleAttr) {
        Log.d("videocheck", "KsRootView init")
        this.id = R.id.videoPlayerWithAdPlayback
        inflate(context, R.layout.video_player_with_ad_playback, this)
        if (!overlays) {
            hideOverlays()
        }
        // The content player gets this view as its callback, which is how its events reach the
        // overrides below.
        ksPlayer = KsPlayer(context, this)
        loader = defaultLoader
    }

    /**
     * Matches by view id, so any view carrying the custom loader id counts.
     */
    fun View.isCustomLoader(): Boolean = this.id == R.id.customLoader

    override fun onCreditTime() {
        super<PlayerCallback>.onCreditTime()
    }

    override fun onPosterLoaded() {
        super<PlayerCallback>.onPosterLoaded()
    }

    fun isPlaying() = ((adPlayer?.isPlaying() ?: false) || ksPlayer.isPlaying())
    /**
     * Any state other than UNSET counts as an ad, including READY, LOADING and PAUSE, so reports
     * and plays are routed to the ad side as soon as an ad is pending.
     */
    fun isAd() = if (adPlayer != null) adPlayer!!.state != AdPlayerState.UNSET else false

    /**
     * Returns an already URL-encoded "&user_group=" fragment for getCustParams to append; the
     * group value itself is inserted unencoded, and a blank group gives an empty string.
     */
    private fun getUserGroup() =
        if (ksPlayer.getKsPlayItem().getUserPlayer().getUserGroup().isNotBlank())
            "%26user_group%3D${ksPlayer.getKsPlayItem().getUserPlayer().getUserGroup()}"
        else ""

    /**
     * Only the two single-kind policies add an encoded type fragment; every other policy adds
     * nothing.
     */
    private fun getType(): String {
        return when (ksPlayer.getAdsPolicy()) {
            VideoAdsPolicy.JUST_PREROLLS -> "%26type%3DJUST_PREROLLS"
            VideoAdsPolicy.JUST_MIDROLLS -> "%26type%3DJUST_MIDROLLS"
            else -> ""
        }
    }

    /**
     * Any exception here is caught and ignored, so a failure before the last step leaves the
     * content player unprepared without notice.
     */
    internal fun prepare(
        ksPlayItem: KsPlayItem,
        actionReport: ActionReport = ActionReport.none,
        reasonReport: ReasonReport = ReasonReport.none,
        playerCallback: PlayerCallback
    ) {
        Log.d("videocheck", "KsRootView prepare")
        try {
            this.playerCallback = playerCallback
            firstPlayAction = actionReport
            firstPlayReason = reasonReport

            // A String image is loaded as a URL, a Drawable is used directly and an Int is read as
            // a drawable resource id; each of these paths also shows the loader. Another type
            // shows the loader only when the item allows overlays, and no image at all always
            // shows it.
            if (ksPlayItem.image != null) {
                when (ksPlayItem.image) {
                    is String -> setImageOverlay(ksPlayItem.image as String)
                    is Drawable -> setImageOverlay(ksPlayItem.image as Drawable)
                    is Int -> {
                        val drawableFromResId =
                            ResourcesCompat.getDrawable(resources, ksPlayItem.image as Int, null)
                        // If the resource id cannot be resolved, the non-null assertion throws
                        // into the outer catch and ksPlayer.prepare is skipped.
                        setImageOverlay(drawableFromResId!!)
                    }

                    else -> if (ksPlayItem.overlays) initLoader()
                }
            } else initLoader()

            ksPlayer.prepare(ksPlayItem)
        } catch (_: Exception) {
        }
    }

    /**
     * A non-zero custom loader resource replaces the default loader; its background must be an
     * AnimationDrawable, otherwise the cast throws, the catch swallows it and no loader is made
     * visible. A width or height of 0 keeps the size from the layout. The animation is not started
     * here; showLoader starts it.
     */
    private fun initLoader() {
        try {
            if (KsPlayerManager.getData().customLoader.resId != 0) {
                customLoader.setBackgroundResource(KsPlayerManager.getData().customLoader.resId)
                loaderAnimation = customLoader.background as AnimationDrawable

                val width = KsPlayerManager.getData().customLoader.width
                if (width != 0) customLoader.layoutParams.width = width
                val height = KsPlayerManager.getData().customLoader.height
                if (height != 0) customLoader.layoutParams.height = height

                loader = customLoader
                defaultLoader.visibility = GONE
                defaultLoader.progressBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            }
            loader?.visibility = VISIBLE
        } catch (_: Exception) {
        }
    }

    /**
     * A report is written when at least one of action or reason is set, going to the ad report
     * while isAd is true and to the content report otherwise; playInternally then picks the
     * player.
     */
    fun play(
        actionReport: ActionReport = ActionReport.none,
        reasonReport: ReasonReport = ReasonReport.none
    ) {
        if (actionReport != ActionReport.none || reasonReport != ReasonReport.none) {
            if (isAd()) PlayerReportsManager.setAdActionAndReason(
                actionReport, reasonReport, true
            )
            else PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport)
        }
        Log.d("adEventLog", "play. ad state = ${adPlayer?.state}")
        Log.d("adState", "play. ad state = ${adPlayer?.state}")
        playInternally()
    }

    /**
     * Unlike play, a report is written only when both action and reason are set. Both players are
     * paused, because only one of them is expected to be active.
     */
    fun pause(
        actionReport: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport
    ) {
        if (actionReport != ActionReport.none && reasonReport != ReasonReport.none) {
            if (isAd()) PlayerReportsManager.setAdActionAndReason(
                actionReport, reasonReport, true
            )
            else PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport, true)
        }
        adPlayer?.pause()
        ksPlayer.pause()
    }

    /**
     * The report is always written. The poster is shown before stopping; when immediately is
     * false, the stop is posted to this view's message queue and runs after the current work on
     * the main thread.
     */
    fun stop(
        immediately: Boolean = false,
        actionReport: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport
    ) {
        if (isAd()) PlayerReportsManager.setAdActionAndReason(
            actionReport, reasonReport, true
        )
        else PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport, true)
        imageOverlay.visibility = VISIBLE
        if (immediately) {
            ksPlayer.stop()
            adPlayer?.killadsManager()
        } else {
            post {
                ksPlayer.stop()
                adPlayer?.killadsManager()
            }
        }
    }

    /**
     * Watching live is reported as live_rt and any other choice as startover, before the content
     * player switches programme.
     */
    fun swapEpg(epgItem: EpgItem, watchLive: Boolean) {
        PlayerReportsManager.setPlayActionAndReason(
            if (watchLive) ActionReport.live_rt else ActionReport.startover
        )
        ksPlayer.swapEpg(epgItem, watchLive)
    }

    /**
     * Routes a play request by ad state: READY starts the ad break, PAUSE resumes the ad, PLAY and
     * LOADING do nothing so content cannot start over a running or pending ad, and a null adPlayer
     * or any other state plays content.
     */
    private fun playInternally() {
        Log.d("adEventLog", "playInternally adPlayer state = ${adPlayer?.state}")

        when (adPlayer?.state) {
            AdPlayerState.READY -> {
                adPlayer?.playAdBreak()
            }

            AdPlayerState.PAUSE -> {
                adPlayer?.resume()
            }

            AdPlayerState.PLAY -> {}
            AdPlayerState.LOADING -> {}
            else -> {
                Log.d("adEventLog", "playInternally play()")
                ksPlayer.ksPlay()
            }
        }
    }

    private fun ksUseController(
        useController: Boolean,
        useDoubleTap: Boolean = false
    ) {
        ksPlayerView?.setUseController(useController)
        setUseDoubleTap(useDoubleTap)
    }

    /**
     * Glide loads the image asynchronously and hands the drawable to the overload below; if that
     * throws, only the loader is shown.
     */
    private fun setImageOverlay(url: String) {
        Glide.with(this)
            .load(url)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    try {
                        setImageOverlay(resource)
                    } catch (e: Exception) {
                        initLoader()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Shows the poster and loader together, then tells the outer callback 500 ms later, posted to
     * the main looper, that the poster is loaded.
     */
    private fun setImageOverlay(drawable: Drawable) {
        imageOverlay.setImageDrawable(drawable)
        imageOverlay.visibility = VISIBLE
        initLoader()
        Handler(Looper.getMainLooper()).postDelayed({
            playerCallback?.onPosterLoaded()
        }, 500)
    }

    /**
     * While casting (a cast state other than null or none), caption, poster and loader stay as
     * they are, so the poster remains the background for remote playback.
     */
    private fun hideOverlays() {
        val castState = (CastManager.getSharedInstance(context) as CastManager).castState.value
        if (castState == null || castState == PlayerCastState.none) {
            castCaption.visibility = GONE
            imageOverlay.visibility = GONE
            loader?.visibility = View.GONE
            loaderAnimation?.stop()
        }
    }

    /**
     * The jump length comes from the current play item, so this must run after the item has been
     * prepared.
     */
    private fun setUseDoubleTap(useDoubleTap: Boolean) {
        if (useDoubleTap) initDoubleTap(ksPlayer.getKsPlayItem().getJumpValueInSeconds())
        else disableDoubleTap()
    }

    /**
     * Both tap areas get the same jump length, backward on rewind and forward on fast-forward; the
     * default of 0 seconds would make a double tap seek nowhere.
     */
    private fun initDoubleTap(secondsToJump: Int = 0) {
        val doubleTap = findViewById<Group>(R.id.doubleTap)
        val rew: View = findViewById(R.id.doubleTap_rew)
        attachViewToDoubleTapListener(rew, secondsToJump)
        val ffwd: View = findViewById(R.id.doublTap_ffwd)
        attachViewToDoubleTapListener(ffwd, secondsToJump)

        // The double-tap areas are shown only while the controller is hidden
        findViewById<StyledPlayerControlView>(com.google.android.exoplayer2.R.id.exo_controller)?.addVisibilityListener {
            doubleTap.visibility = if (it != View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * The touch listener returns the detector's result, so onDown returning true is needed for the
     * view to receive the rest of the gesture and for double taps to be detected.
     */
    private fun attachViewToDoubleTapListener(view: View, secondsToJump: Int) {
        val detector1 =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // The seek state is set before the jump; the view is matched by a fresh id lookup,
                // so the fast-forward area jumps by +secondsToJump and the rewind area by
                // -secondsToJump.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    ksPlayer.setKsPlayerState(KsPlayerState.CONTENT_SEEK)
                    if (view == findViewById<View>(R.id.doublTap_ffwd)) {
                        ksPlayer.jump(secondsToJump)
                    }
                    if (view == findViewById<View>(R.id.doubleTap_rew)) {
                        ksPlayer.jump(-secondsToJump)
                    }
                    return true
                }

                // A confirmed single tap on a tap area brings the controller up, since the areas
                // are visible only while it is hidden.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    ksPlayerView?.showController()
                    return super.onSingleTapConfirmed(e)
                }

                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            })
        view.setOnTouchListener { _, event -> detector1.onTouchEvent(event) }
    }

    private fun disableDoubleTap() {
        findViewById<Group?>(R.id.doubleTap)?.visibility = View.GONE
    }

    /**
     * Fills the configured ad tag template: %IU% takes the "iu" value from the category JSON,
     * %URL% the URL-encoded direct link, %VID% the video id and %CUST_PARAMS% the string built by
     * getCustParams.
     */
    private fun getAdTag(): String {
        val origAdTag =
            KsPlayerManager.getPlayerConfig().getParams().getDfpAdTag().replace(
                "%IU%", Utils.getJsonStringValue(
                    ksPlayer.getPlaylist().getMakoCatDFP(),
                    "iu"
                )
            )
        val url = URLEncoder.encode(ksPlayer.getPlaylist().getVideoDetails().getDirectLink(), "UTF-8")
        val adTag = origAdTag.replace("%URL%", url)
            .replace("%VID%", ksPlayer.getPlaylist().getVideoDetails().getVid())
            .replace("%CUST_PARAMS%", getCustParams(ksPlayer.getPlaylist().getCustParams()))
        // Reads the value after "slotname=" up to the next "&" for the debug log; for example
        // "a&slotname=x&b" gives "x", and a tag without "slotname=" yields the whole tag.
        val iu = adTag.substringAfter("slotname=").substringBefore("&")
        Log.d("terminal", "getAdTag: $iu")
        setTerminal("iu = $iu")
        Log.d("adTagFull", adTag)
        return adTag
    }

    /**
     * Placeholders are filled first, so the punctuation rewrite below also changes the inserted
     * values. With ':' and '=' turned into %3D, ',' and '&' into %26, and quotes and braces
     * removed, {"a":"1","b":"2"} becomes a%3D1%26b%3D2. The inserted %3D and %26 contain none of
     * the replaced characters, so they are not rewritten again. IS_PAYING_USER is "0" only for
     * product id 0, and the random number keeps its fraction, for example "123456.789".
     */
    @Throws(UnsupportedEncodingException::class)
    private fun getCustParams(custParams: String): String {
        val encoded = custParams
            .replace("%DEVICE_ID%", KsPlayerManager.getData().deviceId)
            .replace("%APP_ID%", KsPlayerManager.getData().appId)
            .replace("%DEVICE_TYPE%", KsPlayerManager.getData().deviceModel)
            .replace("%ADVERTISER_ID%", KsPlayerManager.getData().advertisingId)
            .replace("%GUID%", ksPlayer.getKsPlayItem().getVideoVcmId())
            .replace("%PRODUCT_BUNDLE_ID%", ksPlayer.getKsPlayItem().getUserPlayer().getStoreProductID())
            .replace(
                "%IS_PAYING_USER%", if (ksPlayer.getKsPlayItem().getUserPlayer().getProductID() == 0) "0" else "1"
            )
            .replace("%IS_PAID_CONTENT%", "")
            .replace("%HOUSE_NUMBERS%", "")
            .replace("%VERSION%", KsPlayerManager.getData().appVersion)
            .replace("%LANGUAGE%", Locale.getDefault().language)
            .replace("%CARRIER%", KsPlayerManager.getData().carrier)
            .replace("%LOCALE%", URLEncoder.encode(Locale.getDefault().displayName, "UTF-8"))
            .replace("%PUSH_TRIGGER%", "")
            .replace("%DEVICE_MODEL%", KsPlayerManager.getData().deviceModel)
            .replace("%OS_TYPE%", "Android")
            .replace("%OS_VERSION%", KsPlayerManager.getData().osVersion)
            .replace("%PUSH_TAGS%", "")
            .replace("%LOCATION_SUB_CAMPAIGN%", "")
            .replace("%VIDEO_FROM_TIME%", "")
            .replace("%RANDOM_NUMBER%", (Math.random() * 1_000_000).toString())

            //DFP Custom Params Format
            .replace(":", "%3D")
            .replace(",", "%26")
            .replace("=", "%3D")
            .replace("&", "%26")

            //Strip JSON syntax characters
            .replace("\"", "")
            .replace("{", "")
            .replace("}", "")
        // The type and user-group fragments are appended after the rewrite because they are
        // already encoded.
        return "$encoded${getType()}${getUserGroup()}"
    }

    /**
     * Called by the content player once it is initialized; it picks a layout per item type from
     * the configured map, creates the ad player, wires both players into the player view and opens
     * a report session.
     */
    override fun onInitialized() {
        Log.d("videocheck", "KsRootView onInitialized. itemType = ${ksPlayer.getKsPlayItem().getItemType()}")
        val resource = KsPlayerManager.getData().getLayouts()[ksPlayer.getKsPlayItem().getItemType()]
        // A missing resource becomes id 0, getString throws, and the log shows "null".
        Log.d("videocheck", "KsRootView onInitialized. resource = ${try {context.resources.getString(resource ?: 0)} catch (e: Exception) { "null" }}")
        val playerView = resource?.let {
            try {
                val ksPlayerLayout = FrameLayout.inflate(context, it, null)
                // The safe cast gives null when the layout root is not a KsPlayerView, and the
                // built-in player view is then kept.
                ksPlayerLayout as? KsPlayerView
            } catch (e: Exception) {
                Log.d("videocheck", "failed to inflate = ${e.message}")
                null
            }
        }
        // Replaces the first child of the root container with the inflated player view and
        // constrains it to full width at a 16:9 ratio.
        if (playerView != null) {
            (getChildAt(0) as ViewGroup).removeViewAt(0)
            (getChildAt(0) as ViewGroup).addView(playerView, 0)

            ((getChildAt(0) as ViewGroup).getChildAt(0)).layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    dimensionRatio = "16:9"
                }
        }

        // The ad player gets the ad UI container, the live flag and this view as its callback.
        if (ksPlayer.getAdsPolicy() != VideoAdsPolicy.NO_ADS) {
            adPlayer = AdPlayer(
                context,
                adUI,
                ksPlayer.isLive(),
                this
            )
            if (KsPlayerManager.getPlayerConfig().getParams().getTerminalLog()) {
                val terminal = inflate(context, R.layout.terminal, this)
                if (terminal is TextView) {
                }
            }
        }

        // The controller is used only for non-teaser items that enable it, and double tap only
        // when the item also asks for it; teasers and other items get neither.
        ksPlayerView?.apply {
            this.ksPlayer = this@VideoPlayerWithAdPlayback.ksPlayer
            this.adPlayer = this@VideoPlayerWithAdPlayback.adPlayer
            defaultArtwork = null
            onInitialized()
            if (this.ksPlayer!!.getKsPlayItem().getItemType() != ItemType.TEASER && this.ksPlayer!!.getKsPlayItem().getUseController()) {
                ksUseController(
                    this.ksPlayer!!.getKsPlayItem().getUseController(), this.ksPlayer!!.getKsPlayItem().getDoubleTap()
                )
            } else ksUseController(false)
        }

        // The session is opened with the current ad player, which is null under NO_ADS.
        PlayerReportsManager.newSession(ksPlayer, adPlayer)

        playerCallback?.onInitialized()
        Log.d("videocheck", "KsRootView last row of onInitialized. itemType = ${ksPlayer.getKsPlayItem().getItemType()}")
    }

    override fun onPauseForAds() {
        playerCallback?.onPauseForAds()
    }

    override fun onResumeAfterAds() {
        playerCallback?.onResumeAfterAds()
    }

    /**
     * All children, the inflated layout included, are removed before the outer callback hears of
     * the reset.
     */
    override fun onReset() {
        Log.d("videocheck", "KsRootView onReset")
        this.removeAllViews()
        playerCallback?.onReset()
    }

    /**
     * On the first ready with ads enabled and a fresh ad player (no ads manager, state UNSET), ads
     * are requested and the method returns early: overlays stay and the outer onPlayerReady waits
     * for onAdBreakReady with a preroll or onContentResumeRequested with no pod. Later readies
     * hide overlays and go through playInternally, which can resume a ready or paused ad.
     */
    override fun onPlayerReady() {
        Log.d("videocheck", "VideoPlayerWithAdPlayback onPlayerReady")
        Log.d(
            "adEventLog",
            "VideoPlayerWithAdPlayback onPlayerReady. isFirstReady = ${ksPlayer.isFirstReady()} | adsPolicy = ${ksPlayer}.adsPolicy"
        )

        if (ksPlayer.isFirstReady()) {
            ksPlayerView?.onPlayerReady()

            if (ksPlayer.getAdsPolicy() !== VideoAdsPolicy.NO_ADS) {
                if (adPlayer != null && adPlayer?.adsManager == null && adPlayer?.state == AdPlayerState.UNSET) {
                    setTerminal("video url = ${ksPlayer.getPlaylist().getSelectedMedia().getUrl()}")
                    setTerminal("ad policy = ${ksPlayer}.adsPolicy")
                    adPlayer?.requestAds(getAdTag(), ksPlayer)
                    return
                }
            }
            hideOverlays()

            // The first action is the caller's one if set; otherwise a VOD item with a positive
            // seek point is reported as ContinueWatch, and in every other case nothing is reported
            // unless a first reason was given.
            val actionReport =
                if (firstPlayAction != ActionReport.none) firstPlayAction
                else if (ksPlayer.getKsPlayItem().getItemType() == ItemType.VOD && ksPlayer.getKsPlayItem().getSeekTo() > 0) ActionReport.ContinueWatch
                else ActionReport.none
            if (actionReport != ActionReport.none || firstPlayReason != ReasonReport.none) {
                PlayerReportsManager.setPlayActionAndReason(actionReport, firstPlayReason)
            }
            // Content starts only when the item wants to play on ready and no ad is pending.
            if (ksPlayer.getKsPlayItem().getPlayWhenReady() && !isAd()) {
                Log.d("adEventLog", "onPlayerReady play() 1")
                playInternally()
            }
            playerCallback?.onPlayerReady()
        } else {
            hideOverlays()
            Log.d("adEventLog", "onPlayerReady play() 2")
            playInternally()
        }
    }

    override fun onContentPlayingChanged(isPlaying: Boolean) {
        playerCallback?.onContentPlayingChanged(isPlaying)
        ksPlayerView?.onContentPlayingChanged(isPlaying)
    }

    /**
     * Teasers are never reported; for other items, completion is reported with the autoNextEpisode
     * reason when a next episode follows and with no reason otherwise.
     */
    override fun onPlayerFinish(nextEpisodeExists: Boolean) {
        if (ksPlayer.getKsPlayItem().getItemType() != ItemType.TEASER) {
            if (nextEpisodeExists) PlayerReportsManager.setPlayActionAndReason(
                ActionReport.complete, ReasonReport.autoNextEpisode, true
            )
            else PlayerReportsManager.setPlayActionAndReason(
                ActionReport.complete, null, true
            )
        }
        playerCallback?.onPlayerFinish(nextEpisodeExists)
    }

    override fun onStopWatchingTime() {
        PlayerReportsManager.setPlayActionAndReason(
            ActionReport.pause, ReasonReport.userIdle, true
        )
        playerCallback?.onStopWatchingTime()
    }

    /**
     * The loader is not shown during skip forward or backward actions, so short seeks do not flash
     * it; while casting, caption and poster are shown even in that case.
     */
    override fun showLoader() {
        super<PlayerCallback>.showLoader()
        if (!(PlayerReportsManager.getAction() == ActionReport.SkipForward ||
                PlayerReportsManager.getAction() == ActionReport.SkipBackward)
        ) {
            loaderAnimation?.start()
            loader?.visibility = View.VISIBLE
            playerCallback?.showLoader()
        }

        val castState = (CastManager.getSharedInstance(context) as CastManager).castState.value
        if (castState != null && castState != PlayerCastState.none) {
            castCaption.visibility = VISIBLE
            imageOverlay.visibility = VISIBLE
        }
    }

    /**
     * Credit time is checked only when the playlist has a next episode; a missing player view
     * gives -1, which never fires. With credit time 1200: progress 1199 sets showEndView to true,
     * 1200 fires once and clears it, 1201 fires nothing.
     */
    override fun onProgress(progress: Int) {
        super<PlayerCallback>.onProgress(progress)
        ksPlayerView?.onProgress(progress)
        playerCallback?.onProgress(progress)
        if (ksPlayer.getPlaylist().getNextEpisode().isNotEmpty()) {
            val creditTime = ksPlayerView?.getCreditTime() ?: -1
            if (creditTime >= 0 && creditTime <= progress) {
                if (showEndView) {
                    showEndView = false
                    ksPlayerView?.onCreditTime()
                    playerCallback?.onCreditTime()
                }
            } else {
                showEndView = true
            }
        } else {
            showEndView = true
        }

        //Start-over content reached its end
        if (isPlaying() && !isAd() && ksPlayer.getKsPlayItem().getItemType() == ItemType.START_OVER &&
            ksPlayer.getKsContentPosition() > 0 && ksPlayer.getKsContentPosition() >= ksPlayer.getKsContentDuration()
        ) {
            ksPlayer.stop()
            onPlayerFinish(false)
        }
    }

    override fun onPlayerClick(data: Bundle) {
        playerCallback?.onPlayerClick(data)
    }

    override fun onControlsVisibilityChange(visibility: Int) {
        playerCallback?.onControlsVisibilityChange(visibility)
    }

    override fun onError(messageType: Int, showMessage: Boolean) {
        playerCallback?.onError(messageType, showMessage)
    }

    /**
     * The stop is posted rather than immediate, reported with the back reason, and the outer
     * callback also gets a click carrying the "closeBtn" key.
     */
    override fun onCancel() {
        stop(reasonReport = ReasonReport.back)
        playerCallback?.onCancel()
        playerCallback?.onPlayerClick(bundleOf("closeBtn" to ""))
    }

    /**
     * Dropping the ad player makes isAd false, so the resume with no pod below plays content,
     * hides overlays and sends the onPlayerReady that was held back.
     */
    override fun onAdFailed(reason: String, killAdPlayerAndResumeContent: Boolean) {
        setTerminal("AD_BREAK_FETCH_ERROR - $reason")
        if (killAdPlayerAndResumeContent) {
            adPlayer = null
            onContentResumeRequested(podIndex = AdPlayer.PodIndex.none)
        }
    }

    /**
     * The loader is shown only when neither player is playing.
     */
    override fun onAdBuffering() {
        if (!isPlaying()) showLoader()
        setTerminal("AD_BUFFERING")
    }

    override fun onAdLoaded() {
        setTerminal("AD_LOADED")
    }

    /**
     * A preroll starts only when the item plays on ready, and the outer onPlayerReady held back by
     * onPlayerReady is sent here; a midroll starts at once whatever that setting is; a postroll
     * does nothing.
     */
    override fun onAdBreakReady(podIndex: Int) {
        setTerminal("AD_BREAK_READY. pod Index = $podIndex")
        when (podIndex) {
            AdPlayer.PodIndex.preroll -> {
                if (ksPlayer.getKsPlayItem().getPlayWhenReady() && isAd()) {
                    Log.d("adEventLog", "onAdBreakReady play()")
                    playInternally()
                }
                playerCallback?.onPlayerReady()
            }
            in AdPlayer.PodIndex.midroll -> {
                adPlayer?.playAdBreak()
            }
            AdPlayer.PodIndex.postroll -> {
            }
        }
    }

    override fun onAdStarted() {
        setTerminal("AD_STARTED")
        hideOverlays()
        // The ad start report is written 100 ms after the overlays are hidden.
        postDelayed({
            PlayerReportsManager.setAdActionAndReason(ActionReport.adStart, null, true)
        }, 100)
    }

    /**
     * The first progress after a loader was shown hides it and stops its animation.
     */
    override fun onAdProgress() {
        if (loader?.visibility == VISIBLE) {
            loader?.visibility = View.GONE
            loaderAnimation?.stop()
        }
    }

    override fun onAdPaused() {
        setTerminal("AD_PAUSED")
    }

    override fun onAdResumed() {
        loader?.visibility = View.GONE
        loaderAnimation?.stop()
        setTerminal("AD_RESUMED")
    }

    override fun onSkipButton() {
        setTerminal("SKIPPABLE_STATE_CHANGED")
    }

    override fun onSkipped() {
        setTerminal("AD_SKIPPED")
        PlayerReportsManager.setAdActionAndReason(ActionReport.adSkip, ReasonReport.user, true)
    }

    override fun onAdCompleted() {
        setTerminal("AD_COMPLETED")
        PlayerReportsManager.setAdActionAndReason(ActionReport.complete, null, true)
    }

    /**
     * A preroll pause is reported with the caller's first reason, or with preroll when none was
     * given; a midroll with midroll; any other pod writes no report and opens no pod session.
     * ContinueWatch applies only when the reason is preroll, so a caller-supplied first reason
     * rules it out.
     */
    override fun onContentPauseRequested(podIndex: Int) {
        setTerminal("CONTENT_PAUSE_REQUESTED")
        val reason: ReasonReport? = when (podIndex) {
            AdPlayer.PodIndex.preroll -> if (firstPlayReason != ReasonReport.none) firstPlayReason else ReasonReport.preroll
            in AdPlayer.PodIndex.midroll -> ReasonReport.midroll
            else -> null
        }
        if (reason != null) {
            PlayerReportsManager.createPodSessionId()
            val actionReport =
                if (podIndex == AdPlayer.PodIndex.preroll && firstPlayAction != ActionReport.none) firstPlayAction
                else if (reason == ReasonReport.preroll && ksPlayer.getKsPlayItem().getItemType() == ItemType.VOD && ksPlayer.getKsPlayItem().getSeekTo() > 0) ActionReport.ContinueWatch
                else ActionReport.pause
            PlayerReportsManager.setPlayActionAndReason(actionReport, reason, true)
        }
        // The controller and its visibility listener are removed and the view is switched to the
        // ad player after content is paused for the pod.
        ksPlayerView?.removeVisibilityListener()
        ksPlayerView?.setUseController(false)
        ksPlayer.pauseForAds()
        ksPlayerView?.setAdPlayer()
        onPauseForAds()
    }

    /**
     * Reverses onContentPauseRequested: the view goes back to the content player and the pod
     * session is reset. No pod (from onAdFailed) behaves like a first ready, a preroll resumes
     * content and shows the controller about a second later, a midroll just resumes, and a
     * postroll does nothing; the controller is then enabled again and given focus.
     */
    override fun onContentResumeRequested(podIndex: Int) {
        Log.d("adEventLog", "onContentResumeRequested. podIndex: $podIndex. content position in minutes: ${(ksPlayer.getContentPosition() / 1000) / 60} and isPlay = ${isPlaying()} and isAd = ${isAd()}")
        setTerminal("CONTENT_RESUME_REQUESTED")
        ksPlayerView?.setKsPlayer()
        PlayerReportsManager.resetPodSessionId()
        when (podIndex) {
            AdPlayer.PodIndex.none -> {
                hideOverlays()
                if (ksPlayer.getKsPlayItem().getPlayWhenReady()) {
                    playInternally()
                }
                playerCallback?.onPlayerReady()
            }
            AdPlayer.PodIndex.preroll -> {
                PlayerReportsManager.setPlayActionAndReason(
                    ActionReport.resume, ReasonReport.preroll
                )
                ksPlayer.resumeAfterAds()
                postDelayed({
                    //Show the controller shortly after the preroll completed
                    if (ksPlayerView?.isControllerFullyVisible == false) {
                        ksPlayerView?.showController()
                    }
                }, 1000)
                // Overlays are hidden here only if content is already ready; otherwise a later
                // onPlayerReady hides them.
                if (ksPlayer.getPlaybackState() == Player.STATE_READY) {
                    hideOverlays()
                }
            }
            in AdPlayer.PodIndex.midroll -> {
                PlayerReportsManager.setPlayActionAndReason(
                    ActionReport.resume, ReasonReport.midroll
                )
                ksPlayer.resumeAfterAds()
            }
            AdPlayer.PodIndex.postroll -> {
            }
        }
        ksPlayerView?.setUseController(true)
        ksPlayerView?.setVisibilityListener()
        ksPlayerView?.findViewById<StyledPlayerControlView>(com.google.android.exoplayer2.R.id.exo_controller)?.requestFocus()
        onResumeAfterAds()
    }

    override fun allAdsCompleted() {
        setTerminal("ALL_ADS_COMPLETED")
    }

    override fun onAdCanceled() {
        onCancel()
    }

    /**
     * Does nothing while terminal logging is disabled except hide a visible terminal. When
     * enabled, each event is prefixed with the time and put on top, so the newest line comes
     * first, for example "12:00:01.250: AD_LOADED" above earlier lines; the text is never trimmed.
     */
    fun setTerminal(adEvent: String) {
        val enabled = KsPlayerManager.getPlayerConfig().getParams().getTerminalLog()
        if (enabled) {
            if (terminal != null && terminal?.visibility != VISIBLE) {
                terminal?.visibility = VISIBLE
                findViewById<View>(R.id.terminalArrow).visibility = VISIBLE
            }
            val formatter = SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT)
            val date = Date()
            val time = formatter.format(date)
            val text = "$time: $adEvent\n${terminal?.text ?: ""}"
            terminal?.text = text
        } else if (terminal?.visibility == VISIBLE) {
            terminal?.visibility = GONE
            findViewById<View>(R.id.terminalArrow).visibility = GONE
        }
    }
}
