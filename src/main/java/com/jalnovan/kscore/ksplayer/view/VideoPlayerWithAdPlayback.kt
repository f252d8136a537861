/*
 * Hosts the content player view, the ad container and the overlay UI (poster, loader, darkening
 * layer, cast caption, pause-ad panel, event terminal), and sits between the host screen and
 * KsPlayer and AdPlayer. It receives KsPlayer's player and timer callbacks and AdPlayer's ad
 * callbacks, sends action and reason reports through PlayerReportsManager and the reports
 * repository, and forwards selected events to the PlayerCallback given in prepare. The expected
 * order is construct, prepare, then onInitialized (which may swap in an item-specific player
 * layout and creates the AdPlayer), then onPlayerReady (which requests ads or starts content),
 * then the content pause and resume callbacks around each ad break. playInternally chooses between
 * starting an ad break, resuming an ad or playing content from the AdPlayer state, so play() does
 * not start content while an ad is loading or playing.
 */
package com.jalnovan.kscore.ksplayer.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.media3.common.Player
import androidx.media3.ui.PlayerControlView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalnovan.kscore.R
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.AdPlayer
import com.jalnovan.kscore.ksplayer.AdPlayer.PodIndex
import com.jalnovan.kscore.ksplayer.KsPlayer
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.AdPlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.AdPlayerState
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.KsPlayerState
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.PlayerCastState
import com.jalnovan.kscore.ksplayer.helpers.PlayerHttpResponseCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.ReportListener
import com.jalnovan.kscore.ksplayer.helpers.TimerCallback
import com.jalnovan.kscore.ksplayer.helpers.VideoAdsPolicy
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerNetworkManager
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerReportsManager
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem
import com.jalnovan.kscore.user.UserManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * This View holds the [KsPlayerView] as well as the ad UI. It tracks the progress and executes the
 * calls to the [AdPlayer]
 *
 * ● Root View should invoke [prepare] instead of [KsPlayer]'s prepare
 *
 * ● Root View should invoke [play], [pause] and [stop] instead of [KsPlayer]'s equivalents.
 *
 * ● Root View should provide [PlayerCallback] ONLY to get minimal Callbacks! It SHOULD NOT control the player after prepare - use the API provided.
 * */
class VideoPlayerWithAdPlayback @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    overlays: Boolean = true
) :
    FrameLayout(context, attrs, defStyleAttr), PlayerCallback, AdPlayerCallback, TimerCallback {
    /**
     * Pause-ad panel, asserted non-null on first access, unlike the nullable views below;
     * isPauseAdOnScreen, onTimerFinished and resumePauseAd all depend on it.
     */
    private val pauseAd: ConstraintLayout
            by lazy { findViewById<ConstraintLayout>(R.id.pauseAd)!! }
    private val showButton: Button?
            by lazy { findViewById(R.id.show_button) }
    private val pauseAdImage: ImageView?
            by lazy { findViewById(R.id.pauseAdImage) }
    private val title: TextView?
            by lazy { findViewById(R.id.title) }
    private val subtitle: TextView?
            by lazy { findViewById(R.id.subtitle) }
    private val castCaption: TextView?
            by lazy { findViewById(R.id.castCaption) }
    /**
     * Shown with a fade by initLoader and showLoader, and hidden again by hideOverlays,
     * onAdProgress and onAdResumed.
     */
    internal val loader: ProgressBar?
            by lazy { findViewById(R.id.loader) }
    private val imageOverlay: ImageView?
            by lazy { findViewById(R.id.imageOverlay) }
    private val darken: View?
            by lazy { findViewById(R.id.darken) }
    /**
     * Event log view that setTerminal prepends timestamped lines to; present only when
     * onInitialized inflated the terminal layout, otherwise null and every update to it does
     * nothing.
     */
    val terminal: TextView?
            by lazy { findViewById(R.id.terminal) }
    var imageUrl: String? = null
    /**
     * Looked up by id on the first access and cached by lazy, so that first view is the one used
     * for the rest of this object's life.
     */
    internal val ksPlayerView: KsPlayerView?
            by lazy { findViewById(R.id.playerView) }
    internal val adUI: FrameLayout?
            by lazy { findViewById(R.id.adUI) }

    /**
     * One-shot listener: after the poster's next layout pass it unregisters itself and tells the
     * host the poster is loaded. setImageOverlay registers it again for each new drawable.
     */
    private val imageOverLayObserver = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            Log.d("checkPoster", "setImageOverlay: onDraw ")
            imageOverlay?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            playerCallback?.onPosterLoaded()
        }

    }
    /**
     * Assigned in prepare; until then every forwarded callback is skipped by the safe calls.
     */
    private var playerCallback: PlayerCallback? = null
    /**
     * Created in onInitialized only when the ads policy is not NO_ADS, and cleared in onAdFailed
     * when asked to drop ads. While null, isAd is false and playInternally always plays content.
     */
    internal var adPlayer: AdPlayer? = null
    /**
     * Latch for the credit-time callbacks: cleared when they fire, set again once progress is
     * outside the credit range or no next episode exists, so they fire once per entry into that
     * range.
     */
    internal var showEndView = true
    /**
     * Assigned in init with this view passed as both its player callback and its timer callback.
     */
    internal val ksPlayer: KsPlayer

    val isPauseAdOnScreen get() = pauseAd.isVisible

    /**
     * True when either the ad or the content is playing.
     */
    fun isPlaying() = adPlayer?.isPlaying == true || ksPlayer.isPlaying()

    /**
     * Ad mode means an AdPlayer exists and its state is anything other than UNSET, so LOADING,
     * READY and PAUSE count as ad mode as well as PLAY.
     */
    fun isAd() = adPlayer != null && adPlayer!!.state != AdPlayerState.UNSET

    /**
     * The layout is inflated before KsPlayer is created so the lazy view lookups find their views,
     * and hideOverlays runs last because it reads ksPlayer.ksPlayItem.
     */
    init {
        Log.d("videocheck", "KsRootView init")
        id = R.id.videoPlayerWithAdPlayback
        inflate(context, R.layout.video_player_with_ad_playback, this)
        ksPlayer = KsPlayer(context, this, this)
        if (!overlays) {
            Log.d("checkJump", "init: overlays disbled in KsItem - hideOverlays")
            hideOverlays()
        }
    }

    /**
     * Picks the poster source from the runtime type of the item image: a String is loaded as a URL
     * with Glide, a Drawable is used directly, an Int is treated as a drawable resource id. Any
     * other type shows only the loader, and only when the item's overlays flag is set; a null
     * image shows the loader. The item is then handed to ksPlayer.prepare, whose later callbacks
     * arrive here as onInitialized and onPlayerReady.
     */
    internal fun prepare(ksPlayItem: KsPlayItem, playerCallback: PlayerCallback) {
        Log.d("videocheck", "KsRootView prepare")
        try {
            this.playerCallback = playerCallback
            ksPlayItem.image?.let {
                when (it) {
                    is String -> setImageOverlay(it)
                    is Drawable -> setImageOverlay(it)
                    is Int -> try {
                        // If the resource id cannot be resolved the exception is caught here, so
                        // in that case neither a poster nor the loader is shown.
                        setImageOverlay(
                            ResourcesCompat.getDrawable(
                                resources,
                                it,
                                null
                            )!!
                        )
                    } catch (ex: Exception) {
                    }

                    else -> {
                        if (ksPlayItem.overlays)
                            initLoader()
                    }
                }
            } ?: run {
                initLoader()
            }
            // Any exception thrown in this block, including here, is caught and ignored by the
            // outer catch.
            ksPlayer.prepare(ksPlayItem)
        } catch (ex: Exception) {
        }
    }

    /**
     * Applies the configured custom loader only when its resId is positive; a width or height of 0
     * keeps the layout's own size for that dimension. The loader then fades in over 300 ms.
     */
    private fun initLoader() {
        try {
            if (KsPlayerManager.data.customLoader.resId > 0) {
                loader?.apply {
                    if (KsPlayerManager.data.customLoader.width != 0) layoutParams.width =
                        KsPlayerManager.data.customLoader.width
                    if (KsPlayerManager.data.customLoader.height != 0) layoutParams.height =
                        KsPlayerManager.data.customLoader.height
                    indeterminateDrawable =
                        ResourcesCompat.getDrawable(
                            resources,
                            KsPlayerManager.data.customLoader.resId,
                            null
                        )
                }
            }
        } catch (ex: Exception) {
        }
        // Alpha is reset before the view is made visible so the fade always starts from
        // transparent, even when the loader was already on screen.
        loader?.alpha = 0f;
        loader?.visibility = VISIBLE
        loader?.animate()?.alpha(1f)?.setDuration(300)?.start()
    }

    /**
     * Reports only when an action or a reason is given; the default none/none pair, as used by
     * resumePauseAd, skips reporting entirely. In ad mode the report is made against the current
     * ad; otherwise the play action is stored and reported. Playback itself always goes through
     * playInternally.
     */
    fun play(
        actionReport: ActionReport = ActionReport.none,
        reasonReport: ReasonReport = ReasonReport.none
    ) {
        if (actionReport != ActionReport.none || reasonReport != ReasonReport.none) {
            if (isAd()) {
                PlayerReportsManager.setAdActionAndReason(actionReport, reasonReport, true)
                adPlayer?.let { adPlayer ->
                    adPlayer.adsManager?.currentAd?.also { ad ->
                        ksPlayer.reportsRepository.reportAd(
                            context,
                            ad,
                            ksPlayer.ksPlayItem,
                            adPlayer.AdPlayerReportParams(ksPlayer.ksContentPositionInSeconds),
                            actionReport,
                            reasonReport
                        )
                    }
                }
            } else {
                PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport)
                // A resume action is only stored in PlayerReportsManager and is not sent through
                // reportPlay.
                if (actionReport != ActionReport.resume) {
                    ksPlayer.reportsRepository.reportPlay(
                        ksPlayer.context,
                        ksPlayer.PlayerReportParams(),
                        ksPlayer.playlist,
                        ksPlayer.ksPlayItem,
                        actionReport,
                        reasonReport
                    )
                }
            }
        }
        Log.d("adEventLog", "play. ad state = ${adPlayer?.state}")
        Log.d("adState", "play. ad state = ${adPlayer?.state}")
        playInternally()
    }

    /**
     * If either the action or the reason is none the players are paused at once with no report. In
     * ad mode a report is made only while the ad is actually playing. For content the pause runs
     * in reportPlay's completion lambda, so the content keeps playing until the repository invokes
     * it; reportListener.onFinish always comes after the pause.
     */
    fun pause(
        actionReport: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport,
        reportListener: ReportListener? = null
    ) {
        Log.d(
            "checkKillReport",
            "VideoPlayerWithAdPlayback pause: START | thread = ${Thread.currentThread()}"
        )

        if (actionReport == ActionReport.none || reasonReport == ReasonReport.none) {
            pauseAndCallback(this, reportListener)
        } else {
            if (isAd()) {
                PlayerReportsManager.setAdActionAndReason(actionReport, reasonReport, true)
                adPlayer?.let { adPlayer ->
                    adPlayer.adsManager?.currentAd?.also { ad ->
                        if (adPlayer.isPlaying) {
                            ksPlayer.reportsRepository.reportAd(
                                context,
                                ad,
                                ksPlayer.ksPlayItem,
                                adPlayer.AdPlayerReportParams(ksPlayer.ksContentPositionInSeconds),
                                actionReport,
                                reasonReport
                            )
                        }
                    }
                    // Runs whether or not a current ad was found, but only inside the adPlayer let
                    // block.
                    pauseAndCallback(this, reportListener)
                }
            } else {
                PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport, true)
                ksPlayer.reportsRepository.reportPlay(
                    ksPlayer.context,
                    ksPlayer.PlayerReportParams(),
                    ksPlayer.playlist,
                    ksPlayer.ksPlayItem,
                    actionReport,
                    reasonReport
                ) {
                    // Passed as reportPlay's trailing lambda, so the timing of the pause depends
                    // on when the repository calls it.
                    pauseAndCallback(this, reportListener)
                }
            }
        }
    }

    companion object {
        /**
         * Pauses the ad player and then the content player, whichever is active, and notifies the
         * listener last so it sees both paused. It takes the view explicitly because it lives in
         * the companion object.
         */
        private fun pauseAndCallback(
            videoPlayerWithAdPlayback: VideoPlayerWithAdPlayback,
            reportListener: ReportListener?
        ) {
            videoPlayerWithAdPlayback.adPlayer?.pause()
            videoPlayerWithAdPlayback.ksPlayer.pause()
            reportListener?.onFinish()
        }
    }

    /**
     * Reports in the same way as pause, with no listener and without waiting on the report. It
     * then makes the poster view visible again, stops content, stops ad playback and calls
     * killadsManager.
     */
    fun stop(
        actionReport: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport
    ) {
        if (isAd()) {
            PlayerReportsManager.setAdActionAndReason(actionReport, reasonReport, true)
            adPlayer?.let { adPlayer ->
                adPlayer.adsManager?.currentAd?.also { ad ->
                    if (adPlayer.isPlaying) {
                        ksPlayer.reportsRepository.reportAd(
                            context,
                            ad,
                            ksPlayer.ksPlayItem,
                            adPlayer.AdPlayerReportParams(ksPlayer.ksContentPositionInSeconds),
                            actionReport,
                            reasonReport
                        )
                    }
                }
            }
        } else {
            PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport, true)
            ksPlayer.reportsRepository.reportPlay(
                ksPlayer.context,
                ksPlayer.PlayerReportParams(),
                ksPlayer.playlist,
                ksPlayer.ksPlayItem,
                actionReport,
                reasonReport
            )
        }

        // The poster view keeps whichever drawable setImageOverlay last set on it.
        imageOverlay?.visibility = View.VISIBLE
        ksPlayer.stop()
        adPlayer?.stopPlayback()
        adPlayer?.killadsManager()
    }

    /**
     * The report is built from the player state before swapEpg runs, so it describes the position
     * being left. watchLive true reports live_rt and false reports startover, and the same action
     * is stored first.
     */
    fun swapEpg(epgItem: EpgItem, watchLive: Boolean) {
        PlayerReportsManager.setPlayActionAndReason(if (watchLive) ActionReport.live_rt else ActionReport.startover)
        ksPlayer.reportsRepository.reportPlay(
            ksPlayer.context,
            ksPlayer.PlayerReportParams(),
            ksPlayer.playlist,
            ksPlayer.ksPlayItem,
            if (watchLive) ActionReport.live_rt else ActionReport.startover
        )
        ksPlayer.swapEpg(epgItem, watchLive)
    }

    /**
     * Public passthrough to reportPlay; with the defaults it sends a none/none report.
     */
    fun report(
        actionReport: ActionReport = ActionReport.none,
        reasonReport: ReasonReport = ReasonReport.none
    ) {
        ksPlayer.reportsRepository.reportPlay(
            ksPlayer.context,
            ksPlayer.PlayerReportParams(),
            ksPlayer.playlist,
            ksPlayer.ksPlayItem,
            actionReport,
            reasonReport
        )
    }
    /**
     * Ad state decides what play means: LOADING and PLAY do nothing, READY starts the loaded
     * break, PAUSE resumes the ad, and UNSET or a null adPlayer plays content. For example, once a
     * preroll is loaded and in READY, play() starts the break instead of the content.
     */
    private fun playInternally() {
        Log.d("adEventLog", "playInternally adPlayer state = ${adPlayer?.state}")
        when (adPlayer?.state) {
            AdPlayerState.LOADING, AdPlayerState.PLAY -> {
            }

            AdPlayerState.READY -> {
                adPlayer?.playAdBreak()
            }

            AdPlayerState.PAUSE -> {
                adPlayer?.resume()
            }

            else -> {
                Log.d("adEventLog", "playInternally play()")
                ksPlayer.ksPlay()
            }
        }
    }

    /**
     * useDoubleTap defaults to false, so a call that passes only the controller flag also hides
     * the double-tap group.
     */
    private fun ksUseController(useController: Boolean, useDoubleTap: Boolean = false) {
        ksPlayerView?.useController = useController
        setUseDoubleTap(useDoubleTap)
    }

    /**
     * The Glide request is tied to this view. On success the drawable overload is used; if that
     * throws, only the loader is shown.
     */
    private fun setImageOverlay(url: String) {
        Glide.with(
            this
        )
            .load(url)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    try {
                        setImageOverlay(resource)
                    } catch (ex: Exception) {
                        initLoader()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })
    }

    /**
     * The observer is removed before it is added so it is registered at most once, however often a
     * poster is set. onPosterLoaded then fires after the next layout pass, and the loader is shown
     * over the poster.
     */
    private fun setImageOverlay(drawable: Drawable) {
        Log.d("checkPoster", "setImageOverlay: setImageDrawable ")
        imageOverlay?.setImageDrawable(drawable)
        imageOverlay?.visibility = VISIBLE
        imageOverlay?.viewTreeObserver?.removeOnGlobalLayoutListener(imageOverLayObserver)
        imageOverlay?.viewTreeObserver?.addOnGlobalLayoutListener(imageOverLayObserver)
        initLoader()
    }

    /**
     * Returns early, leaving the overlays in place, only when the item is neither TEASER nor
     * UNDEFINE and a cast state other than none is set; a null cast value counts as none. In every
     * other case the darkening layer, cast caption, poster and loader are hidden. The pause-ad
     * panel and the terminal are not touched.
     */
    private fun hideOverlays() {
        if (ksPlayer.ksPlayItem.itemType != ItemType.TEASER &&
            ksPlayer.ksPlayItem.itemType != ItemType.UNDEFINE &&
            (CastManager.getSharedInstance(context).castState.value
                ?: PlayerCastState.none) != PlayerCastState.none
        ) {
            return
        }
        darken?.visibility = View.GONE
        castCaption?.visibility = View.GONE
        imageOverlay?.visibility = View.GONE
        loader?.visibility = View.GONE
    }

    /**
     * When enabled, the jump size comes from the item's JumpValueInSeconds.
     */
    private fun setUseDoubleTap(useDoubleTap: Boolean) {
        if (useDoubleTap)
            initDoubleTap(ksPlayer.ksPlayItem.JumpValueInSeconds)
        else disableDoubleTap()
    }

    /**
     * The double-tap group and both tap zones are asserted non-null, so the layout must contain
     * them. The group is shown only while the player controller is hidden and is hidden while the
     * controller is visible. A jump of 0, the default, moves nothing.
     */
    private fun initDoubleTap(secondsToJump: Int = 0) {
        val group = findViewById<Group>(R.id.doubleTap)!!
        findViewById<View>(R.id.doubleTap_rew)!!.attachViewToDoubleTapListener(secondsToJump)
        findViewById<View>(R.id.doublTap_ffwd)!!.attachViewToDoubleTapListener(secondsToJump)
        // If the layout has no controller, nothing ever toggles the group's visibility.
        findViewById<PlayerControlView>(androidx.media3.ui.R.id.exo_controller)?.addVisibilityListener { visibility ->
            group.visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /**
     * Each zone gets its own GestureDetector. A double tap first sets the player state to
     * CONTENT_SEEK, then compares this view against the two zone ids to pick the direction: with
     * 10 seconds, the forward zone calls jump(10) and the rewind zone jump(-10). A confirmed
     * single tap shows the controller.
     */
    private fun View.attachViewToDoubleTapListener(secondsToJump: Int) {
        GestureDetector(
            this@VideoPlayerWithAdPlayback.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    ksPlayer.ksPlayerState = KsPlayerState.CONTENT_SEEK
                    if (this@attachViewToDoubleTapListener == this@VideoPlayerWithAdPlayback.findViewById<View>(R.id.doublTap_ffwd)) {
                        ksPlayer.jump(secondsToJump)
                    }
                    if (this@attachViewToDoubleTapListener == this@VideoPlayerWithAdPlayback.findViewById<View>(R.id.doubleTap_rew)) {
                        ksPlayer.jump(-secondsToJump)
                    }
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    ksPlayerView?.showController()
                    return super.onSingleTapConfirmed(e)
                }

                // Returning true from onDown makes the detector receive the rest of the gesture;
                // returning false would drop the later events, and double taps would never be
                // detected.
                override fun onDown(event: MotionEvent): Boolean {
                    return true
                }
            }).let {
            this.setOnTouchListener { _, event ->
                it.onTouchEvent(event)
            }
        }
    }

    /**
     * Only hides the group; the touch listeners set in attachViewToDoubleTapListener stay
     * attached.
     */
    private fun disableDoubleTap() {
        findViewById<Group>(R.id.doubleTap)?.visibility = View.GONE
    }

    /**
     * Builds the ad request URL from the configured dfpAdTag template. It substitutes the iu value
     * from the playlist's makoCatDFP JSON, the encoded direct link, vid, vidId and the expanded
     * custom params. String.replace changes every occurrence and leaves a template without a
     * placeholder unchanged. The slotname value is cut out for the terminal: a tag containing
     * "slotname=/a/b&x=1" shows "iu = /a/b". Without "slotname=", substringAfter returns the whole
     * string, so the text up to the first & is shown.
     */
    private fun getAdTag(): String {
        Log.d("checkThreadError", "VideoPlayerWithAdPlayback getAdTag: thread = ${Thread.currentThread().name}")
        return KsPlayerManager.playerConfig.params.dfpAdTag
            .replace(
                "%IU%",
                Utils.getJsonStringValue(ksPlayer.playlist.makoCatDFP, "iu")
            ).replace("%URL%",
                Utils.encodeOnce(ksPlayer.playlist.videoDetails.directLink)
            ).replace(
                "%VID%",
                ksPlayer.playlist.videoDetails.vid
            ).replace(
                "%VID_ID%",
                ksPlayer.playlist.videoDetails.vidId
            ).replace("%CUST_PARAMS%", getCustParams(ksPlayer.playlist.custParams)).also {
                val iu = it.substringAfter("slotname=").substringBefore("&")
                Log.d("terminal","getAdTag: $iu")
                setTerminal("iu = $iu")
                Log.d("adTagFull", it)
            }
    }

    /**
     * Already URL-encoded "&user_group=<group>" suffix appended to the custom params; empty when
     * the user group is blank.
     */
    private val userGroup: String
        get() = if (UserManager.userGroup.isNotBlank())
            "%26user_group%3D${UserManager.userGroup}" else ""

    /**
     * Encoded type suffix for the two single-kind ad policies; every other policy adds nothing.
     */
    private val type: String
        get() = when (ksPlayer.adsPolicy) {
            VideoAdsPolicy.JUST_PREROLLS -> "%26type%3DJUST_PREROLLS"
            VideoAdsPolicy.JUST_MIDROLLS -> "%26type%3DJUST_MIDROLLS"
            else -> ""
        }

    /**
     * Fills the placeholders first and only then rewrites the separators, so substituted values
     * are rewritten too: any ':', ',', '=', '&', quote or brace inside them is changed as well.
     * Worked case: {"a":"1","b":"x"} becomes a%3D1%26b%3Dx, then the type and user-group suffixes
     * are appended. The ':' is replaced before '=' and '&', and "%3D" contains neither, so it is
     * not encoded twice. The random number is a Double string such as 123456.789.
     */
    private fun getCustParams(custParams: String) =
        custParams.replace("%DEVICE_ID%", KsPlayerManager.data.deviceId)
            .replace("%APP_ID%", KsPlayerManager.data.appId)
            .replace("%DEVICE_TYPE%", KsPlayerManager.data.deviceModel)
            .replace("%ADVERTISER_ID%", KsPlayerManager.data.advertisingId)
            .replace("%GUID%", ksPlayer.ksPlayItem.videoVcmId)
            .replace("%PRODUCT_BUNDLE_ID%", UserManager.getStoreProductIdOrNull() ?: "")
            .replace(
                "%IS_PAYING_USER%",
                if (UserManager.getProductIdOrNull()?.toString().isNullOrBlank()) "0" else "1"
            )
            .replace("%IS_PAID_CONTENT%", "")
            .replace("%HOUSE_NUMBERS%", "")
            .replace("%VERSION%", KsPlayerManager.data.appVersion)
            .replace("%LANGUAGE%", Locale.getDefault().language)
            .replace("%CARRIER%", KsPlayerManager.data.carrier)
            .replace("%LOCALE%", Utils.encodeOnce(Locale.getDefault().displayName))
            .replace("%PUSH_TRIGGER%", "")
            .replace("%DEVICE_MODEL%", KsPlayerManager.data.deviceModel)
            .replace("%OS_TYPE%", "Android")
            .replace("%OS_VERSION%", KsPlayerManager.data.osVersion)
            .replace("%PUSH_TAGS%", "")
            .replace("%LOCATION_SUB_CAMPAIGN%", "")
            .replace("%VIDEO_FROM_TIME%", "")
            .replace("%RANDOM_NUMBER%", (Math.random() * 1000000).toString())
            // Turn the JSON-like params into an encoded key=value list
            .replace(":", "%3D")
            .replace(",", "%26")
            .replace("=", "%3D")
            .replace("&", "%26")
            .replace("\"", "")
            .replace("{", "")
            .replace("}", "") + type + userGroup


    /**
     * Looks up a layout for the item type and, if it inflates to a KsPlayerView, swaps it in for
     * the default player view. Unless the policy is NO_ADS it then creates the AdPlayer in the ad
     * container and optionally adds the terminal. Next it wires both players into the player view
     * and sets the controller mode. Finally it opens a reporting session and notifies the host.
     */
    override fun onInitialized() {
        Log.d("videocheck", "KsRootView onInitialized. itemType = ${ksPlayer.ksPlayItem.itemType}")

        val playerId = KsPlayerManager.data.layouts[ksPlayer.ksPlayItem.itemType]
        val resource = try {
            // The resource string is used only for the log line; any failure, including a missing
            // id, becomes the text "null".
            context.resources.getString(playerId ?: 0)
        } catch (ex: Exception) {
            "null"
        }
        Log.d("videocheck", "KsRootView onInitialized. resource = $resource")
        playerId?.also { layoutId ->
            try {
                // Inflated with no parent and safely cast, so a layout whose root is not a
                // KsPlayerView, or one that fails to inflate, leaves the default player view in
                // place.
                inflate(context, layoutId, null) as? KsPlayerView
            } catch (ex: Exception) {
                Log.d("videocheck", "failed to inflate = ${ex.message}")
                ex.printStackTrace()
                null
            }?.let { playerView ->
                // Replace the default player view with the layout configured for this item type
                val constraint = getChildAt(0) as ViewGroup
                // Requires the first child of this FrameLayout to be a ViewGroup that holds the
                // player view at index 0; the new view takes the same index.
                constraint.removeViewAt(0)
                constraint.addView(playerView, 0)
                constraint.getChildAt(0).layoutParams =
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
            }
        }

        if (ksPlayer.adsPolicy != VideoAdsPolicy.NO_ADS) {
            adUI?.apply {
                // Built in the ad container with the content's live flag. If the ad container is
                // missing, adPlayer stays null and content plays without ads.
                adPlayer = AdPlayer(
                    this@VideoPlayerWithAdPlayback.context,
                    this,
                    ksPlayer.isLive(),
                    adPlayerCallback = this@VideoPlayerWithAdPlayback
                )
            }
            if (KsPlayerManager.playerConfig.params.terminalLog) {
                // The terminal is only added in this ads branch; with NO_ADS, setTerminal finds no
                // terminal and its updates do nothing.
                inflate(getContext(), R.layout.terminal, this)
            }
        }
        ksPlayerView?.apply {
            this.ksPlayer = this@VideoPlayerWithAdPlayback.ksPlayer
            // May be null here when the policy is NO_ADS or the ad container was missing.
            this.adPlayer = this@VideoPlayerWithAdPlayback.adPlayer
            defaultArtwork = null
            onInitialized()
            // The controller is enabled only for non-teaser items with useController set, and then
            // double tap follows the item's doubleTap flag; otherwise both are turned off.
            if (this.ksPlayer!!.ksPlayItem.itemType != ItemType.TEASER && this.ksPlayer!!.ksPlayItem.useController) ksUseController(
                this.ksPlayer!!.ksPlayItem.useController,
                this.ksPlayer!!.ksPlayItem.doubleTap
            )
            else ksUseController(false)
        }
        // Runs after the AdPlayer is created so the session gets the ad player, or null when there
        // is none.
        PlayerReportsManager.newSession(ksPlayer, adPlayer)
        playerCallback?.onInitialized()
        Log.d(
            "videocheck",
            "KsRootView last row of onInitialized. itemType = ${ksPlayer.ksPlayItem.itemType}"
        )
    }

    override fun onPauseForAds() {
        playerCallback?.onPauseForAds()
    }

    override fun onResumeAfterAds() {
        playerCallback?.onResumeAfterAds()
    }

    /**
     * Removes every child, including the inflated layout and terminal; the lazily cached view
     * fields keep pointing at the removed views.
     */
    override fun onReset() {
        Log.d("videocheck", "KsRootView onReset")
        removeAllViews()
        playerCallback?.onReset()
    }

    /**
     * On the first ready, when ads are allowed and no ad request has started, ads are requested
     * and the host's onPlayerReady is held back until onAdBreakReady for the preroll or
     * onContentResumeRequested with PodIndex.none. Without ads, the overlays are hidden, content
     * autoplays if playWhenReady and not in ad mode, and the host is notified. Every later ready
     * hides the overlays and calls playInternally without checking playWhenReady.
     */
    override fun onPlayerReady() {
        Log.d("videocheck", "VideoPlayerWithAdPlayback onPlayerReady")
        Log.d(
            "adEventLog",
            "VideoPlayerWithAdPlayback onPlayerReady. isFirstReady = ${ksPlayer.isFirstReady} | adsPolicy = ${ksPlayer.adsPolicy.name}"
        )
        if (ksPlayer.isFirstReady) {
            ksPlayerView?.onPlayerReady()
            // Initiate Ad Playback only if permitted
            if (ksPlayer.adsPolicy != VideoAdsPolicy.NO_ADS &&
                adPlayer?.adsManager == null && adPlayer?.state == AdPlayerState.UNSET
            ) {
                try {
                    // Exceptions from reading the playlist are ignored here so the ad request
                    // below still goes out.
                    setTerminal("video url = ${if (ksPlayer.playlist.hasMedia) ksPlayer.playlist.selectedMedia.url else ""}")
                    setTerminal("ad policy = ${ksPlayer.adsPolicy}")
                } catch (ex: Exception) {
                }
                adPlayer?.requestAds(getAdTag(), ksPlayer)
            } else {
                Log.d("checkJump", "onPlayerReady: no ads - hideOverlays")
                hideOverlays()
                if (ksPlayer.ksPlayItem.playWhenReady && !isAd()) {
                    Log.d("adEventLog", "onPlayerReady play() 1")
                    playInternally()
                }
                playerCallback?.onPlayerReady()
            }
        } else {
            Log.d("checkJump", "onPlayerReady: after seek - hideOverlays")
            hideOverlays()
            Log.d("adEventLog", "onPlayerReady play() 2")
            playInternally()
        }
    }

    /**
     * The host is told before the player view.
     */
    override fun onContentPlayingChanged(isPlaying: Boolean) {
        playerCallback?.onContentPlayingChanged(isPlaying)
        ksPlayerView?.onContentPlayingChanged(isPlaying)
    }

    /**
     * Teasers are never reported. Other items report complete, with the autoNextEpisode reason
     * when a next episode exists and with no reason otherwise. The host is notified in every case.
     */
    override fun onPlayerFinish(nextEpisodeExists: Boolean) {
        if (ksPlayer.ksPlayItem.itemType != ItemType.TEASER) {
            if (nextEpisodeExists) {
                PlayerReportsManager.setPlayActionAndReason(
                    ActionReport.complete,
                    ReasonReport.autoNextEpisode,
                    true
                )
                ksPlayer.reportsRepository.reportPlay(
                    ksPlayer.context,
                    ksPlayer.PlayerReportParams(),
                    ksPlayer.playlist,
                    ksPlayer.ksPlayItem,
                    ActionReport.complete,
                    ReasonReport.autoNextEpisode
                )
            } else {
                PlayerReportsManager.setPlayActionAndReason(ActionReport.complete, ReasonReport.none, true)
                ksPlayer.reportsRepository.reportPlay(
                    ksPlayer.context,
                    ksPlayer.PlayerReportParams(),
                    ksPlayer.playlist,
                    ksPlayer.ksPlayItem,
                    ActionReport.complete
                )
            }
        }
        playerCallback?.onPlayerFinish(nextEpisodeExists)
    }

    /**
     * An idle timeout is recorded and reported as a user-idle pause; this method does not pause
     * either player itself.
     */
    override fun onStopWatchingTime() {
        PlayerReportsManager.setPlayActionAndReason(ActionReport.pause, ReasonReport.userIdle, true)
        ksPlayer.reportsRepository.reportPlay(
            ksPlayer.context,
            ksPlayer.PlayerReportParams(),
            ksPlayer.playlist,
            ksPlayer.ksPlayItem,
            ActionReport.pause,
            ReasonReport.userIdle
        )
        playerCallback?.onStopWatchingTime()
    }

    /**
     * The loader is not shown while the stored action is SkipForward or SkipBackward, and the host
     * is then not told either. While casting a regular item (same condition as in hideOverlays)
     * the caption and poster are shown.
     */
    override fun showLoader() {
        super.showLoader()
        if (PlayerReportsManager.action != ActionReport.SkipForward
            && PlayerReportsManager.action != ActionReport.SkipBackward
        ) {
            loader?.visibility = View.VISIBLE
            playerCallback?.showLoader()
        }
        if (ksPlayer.ksPlayItem.itemType != ItemType.TEASER
            && ksPlayer.ksPlayItem.itemType != ItemType.UNDEFINE
            && (CastManager.getSharedInstance(context).castState.value
                ?: PlayerCastState.none) != PlayerCastState.none
        ) {
            castCaption?.visibility = View.VISIBLE
            imageOverlay?.visibility = View.VISIBLE
        }
    }

    /**
     * Credit check example, with creditAt and progress in the same units: credit at 1200, progress
     * 1199 is outside 0..1200, so the latch is set; at 1200 both credit callbacks fire once and
     * the latch clears; 1201 fires nothing; seeking back to 1000 sets the latch again. A creditAt
     * of -1 (no view, or -1 returned) is never in range. START_OVER items are then stopped and
     * finished once the content position is positive and has reached the duration, checked only
     * while content, not an ad, is playing.
     */
    override fun onProgress(progress: Int) {
        super.onProgress(progress)
        ksPlayerView?.onProgress(progress)
        playerCallback?.onProgress(progress)
        if (ksPlayer.playlist.nextEpisode.isNotEmpty) {
            val creditAt = ksPlayerView?.getCreditTime() ?: -1
            if (creditAt in 0..progress) {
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
        if (isPlaying() && !isAd()) {
            if (ksPlayer.ksPlayItem.itemType == ItemType.START_OVER) {
                if (ksPlayer.ksContentPosition > 0 && ksPlayer.ksContentPosition >= ksPlayer.ksContentDuration) {
                    ksPlayer.stop()
                    // Always finishes with no next episode, whatever the playlist holds.
                    onPlayerFinish(false)
                }
            }
        }
    }

    /**
     * The Long overload only forwards; the credit and start-over checks run only in the Int
     * overload.
     */
    override fun onProgress(progress: Long) {
        super.onProgress(progress)
        ksPlayerView?.onProgress(progress)
        playerCallback?.onProgress(progress)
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
     * Stops with the back reason and the default pause action, then notifies the host twice: as a
     * cancel, and as a player click whose bundle holds the key closeBtn with an empty value.
     */
    override fun onCancel() {
        stop(reasonReport = ReasonReport.back)
        playerCallback?.onCancel()
        playerCallback?.onPlayerClick(bundleOf("closeBtn" to ""))
    }

    /**
     * The error is reported against the current ad, if there is one. When asked to kill the ad
     * player, the ad player is dropped and the no-ad start path runs: overlays hidden, content
     * played if playWhenReady, and the host told the player is ready.
     */
    override fun onAdFailed(
        errorMessage: String,
        errorCode: Int,
        killAdPlayerAndResumeContent: Boolean
    ) {
        adPlayer?.let { adPlayer ->
            adPlayer.adsManager?.currentAd?.also { ad ->
                ksPlayer.reportsRepository.reportAd(
                    context,
                    ad,
                    ksPlayer.ksPlayItem,
                    adPlayerReportParams = adPlayer.AdPlayerReportParams(ksPlayer.ksContentPositionInSeconds),
                    errorMessage = errorMessage,
                    errorCode = errorCode
                )
            }
        }
        setTerminal("AD_BREAK_FETCH_ERROR - $errorMessage")
        if (killAdPlayerAndResumeContent) {
            // Must be null before the resume call so isAd is false and playInternally plays
            // content instead of reading an ad state.
            adPlayer = null
            onContentResumeRequested(PodIndex.none)
        }
    }

    /**
     * The loader appears only when nothing is playing; showLoader also passes it on to the host.
     */
    override fun onAdBuffering() {
        if (!isPlaying())
            showLoader()
        setTerminal("AD_BUFFERING")
    }

    override fun onAdLoaded() {
        setTerminal("AD_LOADED")
    }

    /**
     * For a preroll, autoplay goes through playInternally, which picks the action from the ad
     * state, and the host's held-back onPlayerReady is sent. A midroll break starts at once
     * without checking playWhenReady. A postroll does nothing here.
     */
    override fun onAdBreakReady(podIndex: Int) {
        setTerminal("AD_BREAK_READY. pod Index = $podIndex")
        if (podIndex == PodIndex.preroll) {
            if (ksPlayer.ksPlayItem.playWhenReady && isAd()) {
                Log.d("adEventLog", "onAdBreakReady play()")
                playInternally()
            }
            playerCallback?.onPlayerReady()
        } else if (podIndex in PodIndex.midroll) {
            adPlayer?.playAdBreak()
        } else if (podIndex == PodIndex.postroll) {
            return
        }
    }

    /**
     * Overlays are hidden at once. The adStart report runs 100 ms later and reads the current ad
     * at that moment; nothing is reported if the ad player or current ad is gone by then.
     */
    override fun onAdStarted() {
        setTerminal("AD_STARTED")
        Log.d("checkJump", "onAdStarted: podIndex = none - hideOverlays")
        hideOverlays()
        postDelayed({
            PlayerReportsManager.setAdActionAndReason(ActionReport.adStart, ReasonReport.none, true)
            adPlayer?.let { adPlayer ->
                adPlayer.adsManager?.currentAd?.also { ad ->
                    ksPlayer.reportsRepository.reportAd(
                        context,
                        ad,
                        ksPlayer.ksPlayItem,
                        adPlayer.AdPlayerReportParams(ksPlayer.ksContentPositionInSeconds),
                        ActionReport.adStart
                    )
                }
            }
        }, 100)
    }

    /**
     * Ad progress means frames are playing, so a loader still showing from buffering is hidden.
     */
    override fun onAdProgress() {
        loader?.apply {
            if (visibility == VISIBLE)
                loader?.visibility = View.GONE
        }
    }

    /**
     * User clicks on the ad's own controls are reported with the user reason but, unlike play and
     * pause, leave the stored PlayerReportsManager state unchanged.
     */
    override fun onAdPlayClicked() {
        adPlayer?.let { adPlayer ->
            adPlayer.adsManager?.currentAd?.also { ad ->
                ksPlayer.reportsRepository.reportAd(
                    context,
                    ad,
                    ksPlayer.ksPlayItem,
                    adPlayer.AdPlayerReportParams(ksPlayer.ksContentPositionInSeconds),
                    ActionReport.resume,
                    ReasonReport.user
                )
            }
        }
    }

    override fun onAdPauseClicked() {
        adPlayer?.let { adPlayer ->
            adPlayer.adsManager?.currentAd?.also { ad ->
                ksPlayer.reportsRepository.reportAd(
                    context,
                    ad,
                    ksPlayer.ksPlayItem,
                    adPlayer.AdPlayerReportParams(ksPlayer.ksContentPositionInSeconds),
                    ActionReport.pause,
                    ReasonReport.user
                )
            }
        }
    }

    override fun onAdPaused() {
        setTerminal("AD_PAUSED")
    }

    override fun onAdResumed() {
        loader?.visibility = GONE
        setTerminal("AD_RESUMED")
    }

    override fun onSkipButton() {
        setTerminal("SKIPPABLE_STATE_CHANGED")
    }

    /**
     * Records and reports a user skip against the current ad.
     */
    override fun onSkipped() {
        setTerminal("AD_SKIPPED")
        PlayerReportsManager.setAdActionAndReason(ActionReport.adSkip, ReasonReport.user, true)
        adPlayer?.let { adPlayer ->
            adPlayer.adsManager?.currentAd?.also { ad ->
                ksPlayer.reportsRepository.reportAd(
                    context,
                    ad,
                    ksPlayer.ksPlayItem,
                    adPlayer.AdPlayerReportParams(ksPlayer.ksContentPositionInSeconds),
                    ActionReport.adSkip,
                    ReasonReport.user
                )
            }
        }
    }

    /**
     * Records and reports completion of the current ad.
     */
    override fun onAdCompleted() {
        setTerminal("AD_COMPLETED")
        PlayerReportsManager.setAdActionAndReason(ActionReport.complete, ReasonReport.none, true)
        adPlayer?.let { adPlayer ->
            adPlayer.adsManager?.currentAd?.also { ad ->
                ksPlayer.reportsRepository.reportAd(
                    context,
                    ad,
                    ksPlayer.ksPlayItem,
                    adPlayer.AdPlayerReportParams(ksPlayer.ksContentPositionInSeconds),
                    ActionReport.complete
                )
            }
        }
    }

    /**
     * Picks the report reason from the pod: a preroll reports preroll, or no reason when the VOD
     * resumes from a saved position (seekTo > 0); a midroll reports midroll; any other pod reports
     * nothing. Example: a VOD with seekTo 300 gets ContinueWatch with no reason for its preroll. A
     * pod session id is created only when a report is made. The content is then handed over to the
     * ad: controller off, content paused and the view switched to the ad player.
     */
    override fun onContentPauseRequested(podIndex: Int) {
        setTerminal("CONTENT_PAUSE_REQUESTED")
        val isShouldContinueWatch =
            ksPlayer.ksPlayItem.itemType == ItemType.VOD && ksPlayer.ksPlayItem.seekTo > 0

        val reasonReport = when {
            podIndex == PodIndex.preroll ->
                if (isShouldContinueWatch) ReasonReport.none else ReasonReport.preroll

            podIndex in PodIndex.midroll -> ReasonReport.midroll
            else -> null
        }
        reasonReport?.let { reason ->
            PlayerReportsManager.createPodSessionId()
            val actionReport =
                if (podIndex == PodIndex.preroll && isShouldContinueWatch) ActionReport.ContinueWatch
                else ActionReport.pause
            PlayerReportsManager.setPlayActionAndReason(actionReport, reason, true)
            ksPlayer.reportsRepository.reportPlay(
                ksPlayer.context,
                ksPlayer.PlayerReportParams(),
                ksPlayer.playlist,
                ksPlayer.ksPlayItem,
                actionReport,
                reason
            )
        }
        // The visibility listener is removed before the controller is turned off and is restored
        // in onContentResumeRequested.
        ksPlayerView?.removeVisibilityListener()
        ksPlayerView?.useController = false
        ksPlayer.pauseForAds()
        ksPlayerView?.setAdPlayer()
        onPauseForAds()
    }

    /**
     * Switches the view back to the content player and clears the pod session, then branches on
     * the pod. PodIndex.none behaves like a start without ads. After a preroll, content resumes,
     * the controller is shown after 1 s if not fully visible, and overlays are hidden now only if
     * the player is already READY; otherwise the next onPlayerReady hides them. After a midroll,
     * content just resumes. Every path then restores the controller setting, the visibility
     * listener and focus, and notifies the host.
     */
    override fun onContentResumeRequested(podIndex: Int) {
        Log.d(
            "adEventLog",
            "onContentResumeRequested. podIndex: $podIndex. content position in minutes: ${ksPlayer.contentPosition / 1000 / 60} and isPlay = ${isPlaying()} and isAd = ${isAd()}"
        )
        setTerminal("CONTENT_RESUME_REQUESTED")
        ksPlayerView?.setKsPlayer()
        PlayerReportsManager.resetPodSessionId()
        if (podIndex == PodIndex.none) {
            Log.d("checkJump", "onContentResumeRequested: podIndex = none - hideOverlays")
            hideOverlays()
            if (ksPlayer.ksPlayItem.playWhenReady) {
                playInternally()
            }
            playerCallback?.onPlayerReady()
        } else if (podIndex == PodIndex.preroll) {
            // The resume is only stored here; no reportPlay call follows it.
            PlayerReportsManager.setPlayActionAndReason(ActionReport.resume, ReasonReport.preroll)
            ksPlayer.resumeAfterAds()
            postDelayed({
                if (ksPlayerView?.isControllerFullyVisible == false) {
                    ksPlayerView?.showController()
                }
            }, 1000)
            Log.d(
                "checkJump",
                "onAdStarted: podIndex = preroll + playbackState = READY - hideOverlays"
            )
            if (ksPlayer.playbackState == Player.STATE_READY)
                hideOverlays()
        } else if (podIndex in PodIndex.midroll) {
            PlayerReportsManager.setPlayActionAndReason(ActionReport.resume, ReasonReport.midroll)
            ksPlayer.resumeAfterAds()
        } else if (podIndex == PodIndex.postroll) {

        }
        ksPlayerView?.useController = ksPlayer.ksPlayItem.useController
        ksPlayerView?.setVisibilityListener()
        ksPlayerView?.findViewById<PlayerControlView>(androidx.media3.ui.R.id.exo_controller)
            ?.requestFocus()
        onResumeAfterAds()
    }

    override fun allAdsCompleted() {
        setTerminal("ALL_ADS_COMPLETED")
    }


    /**
     * An ad cancel takes the full cancel path: playback stops and the host is sent close events.
     */
    override fun onAdCanceled() {
        onCancel()
    }

    /**
     * Newest entries come first: each call prepends a line such as "12:03:05.042: AD_LOADED". When
     * terminal logging is off, a visible terminal is hidden. The terminal arrow is asserted
     * non-null whenever its visibility changes, so it must exist whenever the terminal does.
     */
    fun setTerminal(adEvent: String) {
        Log.d("terminal log::::", "setTerminal:${KsPlayerManager.playerConfig.params.terminalLog} ")
        if (KsPlayerManager.playerConfig.params.terminalLog) {
            if (terminal?.isVisible == false) {
                terminal?.visibility = VISIBLE
                findViewById<View>(R.id.terminalArrow)!!.visibility = VISIBLE
            }
            val date = Date()
            val currentTime =
                SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(date) + ": " + adEvent + "\n"
            terminal?.text = currentTime + (terminal?.text ?: "")
        } else {
            if (terminal?.isVisible == true) {
                terminal?.visibility = GONE
                findViewById<View>(R.id.terminalArrow)!!.visibility = GONE
            }
        }

    }

    /**
     * The darkening layer fades in over 300 ms each time the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        darken?.alpha = 0f
        darken?.visibility = VISIBLE
        darken?.animate()?.alpha(1f)?.setDuration(300)?.start()
    }

    /**
     * Removes the poster observer from this view's tree observer before the detach completes.
     */
    override fun onDetachedFromWindow() {
        viewTreeObserver?.removeOnGlobalLayoutListener(imageOverLayObserver)
        super.onDetachedFromWindow()
    }

    /**
     * Requests a pause ad from the configured pauseAdUrl template, filled with the iu value and
     * the custom params; a null template becomes an empty URL. On a JSON response the controller
     * is turned off and the panel is filled and faded in. The subtitle is shown only for non-live
     * content when it is non-empty and differs from the title. The image comes from the "image"
     * field and an impression request is sent to the "imp_url" field with no callback.
     */
    override fun onTimerFinished(title: String, subTitle: String, iu: String) {

        val url = KsPlayerManager.playerConfig.params.pauseAdUrl.orEmpty().replace(
            "%IU%", Utils.getJsonStringValue(ksPlayer.playlist.makoCatDFP, "iu")
        ).replace(
            "%CUST_PARAMS%",
            getCustParams(ksPlayer.playlist.custParams)
        )
        PlayerNetworkManager.get(url, context, object : PlayerHttpResponseCallback {
            override fun onSuccess() {
                super.onSuccess()
                // This no-argument success only restores the item's controller setting and does
                // not show the panel.
                ksPlayerView?.useController = ksPlayer.ksPlayItem.useController
            }

            override fun onSuccess(string: String) {
                super.onSuccess(string)
            }

            override fun onSuccess(response: JSONObject) {
                super.onSuccess(response)
                setTerminal("pauseAd:  $response")
                ksPlayerView?.useController = false
                pauseAd.visibility = View.VISIBLE
                if (!ksPlayer.isLive() && subTitle.isNotEmpty() && subTitle != title) {
                    subtitle?.text = subTitle
                    subtitle?.visibility = View.VISIBLE
                } else {
                    subtitle?.visibility = View.GONE
                }

                this@VideoPlayerWithAdPlayback.title?.text = title
                Glide.with(context).load(
                    Utils.getJsonStringValue(
                        response, "image"
                    )
                ).into(pauseAdImage!!)
                fadeIn(pauseAd)
                showButton?.setOnClickListener {
                    resumePauseAd()
                }
                // Focus moves to the button 200 ms after the panel is shown.
                this@VideoPlayerWithAdPlayback.postDelayed({
                    showButton?.requestFocus()
                }, 200)
                PlayerNetworkManager.get(
                    Utils.getJsonStringValue(
                        response, "imp_url"
                    ), context, null
                )
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                super.onError(messageType, showMessage)
            }
        })
    }

    /**
     * Hides the panel and calls play() with no report, which goes straight to playInternally. The
     * controller is then forced on whatever the item's useController says, double tap is turned
     * off, and the controller is shown.
     */
    fun resumePauseAd() {

        fadeOut(pauseAd)
        Log.d("showButton", "onTimerFinished: ")
        pauseAd.visibility = View.GONE
        play()
        ksUseController(true, false)
        ksPlayerView?.showController()
    }

    /**
     * Runs a 1 s alpha animation from 0 to 1. At its start the pause-ad panel gets a black
     * background, whichever view is passed, and the view becomes visible at property alpha 0.3; at
     * its end the alpha is set to 1.
     */
    private fun fadeIn(view: View) {
        val fadeImage = AlphaAnimation(0f, 1f)
        fadeImage.interpolator = AccelerateDecelerateInterpolator()
        fadeImage.duration = 1000
        fadeImage.fillBefore = true
        fadeImage.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                pauseAd.setBackgroundColor(Color.BLACK)
                view.visibility = View.VISIBLE
                view.alpha = 0.3f
            }

            override fun onAnimationEnd(p0: Animation?) {
                view.alpha = 1f
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        view.startAnimation(fadeImage)
    }

    /**
     * The view is set to GONE as soon as the animation starts, and resumePauseAd also sets it to
     * GONE right after this call.
     */
    private fun fadeOut(view: View) {
        val fadeImage = AlphaAnimation(1f, 0f)
        fadeImage.interpolator = AccelerateDecelerateInterpolator()
        fadeImage.duration = 1000
        fadeImage.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                view.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        view.startAnimation(fadeImage)
    }

}
