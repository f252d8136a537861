/*
 * A media3 PlayerView subclass that shows either the content player held in a KsPlayer or the
 * player of an AdPlayer, and forwards playback commands to KsPlayer. Each command first records an
 * action and reason in PlayerReportsManager, and some also send a report through the player's
 * reports repository. A ThumbnailManager calls back into the view to count lazy loads, and that
 * count is passed to each thumbnail request. Once the player is ready, the view computes a credit
 * threshold, which fullyWatched compares with the content position. Controller visibility changes
 * are forwarded to the player callback, and an optional countdown timer hides the controller when
 * it finishes.
 */
package com.jalnovan.kscore.ksplayer.view

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import com.jalnovan.kscore.R
import com.jalnovan.kscore.ksplayer.AdPlayer
import com.jalnovan.kscore.ksplayer.KsPlayer
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.ThumbnailManagerCallbacks
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerReportsManager
import com.jalnovan.kscore.ksplayer.helpers.managers.ThumbnailManager
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem

open class KsPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr), ThumbnailManagerCallbacks,
    PlayerView.ControllerVisibilityListener {

    /**
     * Raised only by the ThumbnailManager callback onLazyInitCounter, passed to every getThumbnail
     * call, and set back to 0 by clearSeek.
     */
    var lazyInitCounter = 0
        private set

    /**
     * Created on first use, with this view as its callback receiver.
     */
    private val thumbnailManager by lazy { ThumbnailManager(context, this) }

    /**
     * Assigning a KsPlayer also attaches its inner player to the view, and assigning null detaches
     * it.
     */
    internal var ksPlayer: KsPlayer? = null
        set(value) {
            field = value
            player = value?.player
        }

    internal var adPlayer: AdPlayer? = null
    var countDownTimer: CountDownTimer? = null


    /**
     * Looked up on first access, and throws if the inflated layout has no exo_controller view.
     */
    val controlsContainer: PlayerControlView by lazy {
        findViewById<PlayerControlView>(
            androidx.media3.ui.R.id.exo_controller
        )!!
    }

    /**
     * Content position, in the same unit as contentPosition, after which the item counts as
     * watched; -1 turns that check off.
     */
    private var creditTime: Int = -1

    /**
     * The view hides the built-in controller and keeps the screen on, then registers itself to
     * hear controller visibility changes.
     */
    init {
        id = R.id.playerView
        keepScreenOn = true
        this.useController = false

        setVisibilityListener()
    }

    /**
     * True once a positive creditTime has been reached or playback has ended. For example, with
     * creditTime 3300000, a position of 3300000 or more counts, while creditTime -1 never matches
     * the range 1..position.
     */
    val fullyWatched: Boolean
        get() = playerIsNotNull &&
            (creditTime.toLong() in 1..contentPosition || playbackState == Player.STATE_ENDED)

    /**
     * Each getter below returns a neutral default (0, false, null or C.TIME_UNSET) while no
     * KsPlayer is set.
     */
    protected val playerIsNull get() = ksPlayer == null
    protected val playerIsNotNull get() = !playerIsNull

    protected val contentPosition get() = ksPlayer?.contentPosition ?: 0L
    protected val positionUTC get() = ksPlayer?.positionUTC ?: 0L
    protected val ksContentPosition get() = ksPlayer?.ksContentPosition ?: 0L
    protected val ksContentPositionInSeconds get() = ksPlayer?.ksContentPositionInSeconds ?: 0L
    protected val ksContentDuration get() = ksPlayer?.ksContentDuration ?: 0
    protected val contentDuration get() = ksPlayer?.contentDuration ?: 0L
    protected val dvrStartTimeUTC get() = ksPlayer?.dvrStartTimeUTC ?: 0L
    protected val dvrEndTimeUTC get() = ksPlayer?.dvrEndTimeUTC ?: 0L

    protected val lastKeyStroke get() = ksPlayer?.lastKeyStroke ?: 0L

    fun setLastKeyStroke(value: Long) {
        ksPlayer?.lastKeyStroke = value
    }


    protected val playbackState get() = ksPlayer?.playbackState
    protected val ksPlayerState get() = ksPlayer?.ksPlayerState
    protected val isPlaying get() = ksPlayer?.isPlaying() ?: false
    protected val currentLiveOffset get() = ksPlayer?.currentLiveOffset ?: C.TIME_UNSET
    protected val isLive get() = ksPlayer?.isLive() ?: false
    protected val hasProgramDateTime get() = ksPlayer?.hasProgramDateTime ?: false
    protected val playlist get() = ksPlayer?.playlist
    protected val epg get() = ksPlayer?.epg
    val ksPlayItem get() = ksPlayer?.ksPlayItem
    protected val playerCallback get() = ksPlayer?.playerCallback
    protected val adsPolicy get() = ksPlayer?.adsPolicy


    /**
     * Points the view back at the content player, for example after setAdPlayer has replaced it
     * with the ad player.
     */
    internal fun setKsPlayer() {
        this.player = ksPlayer?.player
    }

    internal fun setAdPlayer() {

        // The ad volume comes from the live or VOD ad rules, depending on whether the content is
        // live, and is applied before the ad player is shown.
        adPlayer?.player?.apply {
            volume = if (ksPlayer?.isLive() == true) {
                KsPlayerManager.playerConfig.adRules.live.volume
            } else {
                KsPlayerManager.playerConfig.adRules.vod.volume
            }
        }
        this.player = adPlayer?.player

        Log.d("adEventLog", "**** adPlayer was set ****")
    }

    /**
     * Starts or resumes playback and reports the action.
     */
    protected fun play(reasonReport: ReasonReport = ReasonReport.user) {
        PlayerReportsManager.setPlayActionAndReason(ActionReport.resume, reasonReport)

        // Only a DVR-back resume sends a report at once; every other reason is only recorded in
        // the manager.
        if (reasonReport == ReasonReport.dvrBack)
            ksPlayer?.let {
                it.reportsRepository.reportPlay(
                    it.context, it.PlayerReportParams(), it.playlist, it.ksPlayItem,
                    ActionReport.resume, reasonReport
                )
            }

        ksPlayer?.ksPlay()
    }

    /**
     * Pauses playback and reports the action.
     */
    protected fun pause(
        actionReport: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport
    ) {
        // Unlike play, pause always sends a report before pausing the player.
        PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport,true)
        ksPlayer?.apply {
            reportsRepository.reportPlay(
                context, PlayerReportParams(), playlist, ksPlayItem,
                actionReport, reasonReport
            )
            pause()
        }
    }

    /**
     * Stops playback and reports the action.
     */
    protected fun stop(
        action: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport
    ) {
        // Records and reports the action before ksStop runs, so the report still carries the
        // current playlist and item.
        PlayerReportsManager.setPlayActionAndReason(action, reasonReport,true)
        ksPlayer?.apply {
            reportsRepository.reportPlay(
                context, PlayerReportParams(), playlist, ksPlayItem,
                action, reasonReport
            )
            ksStop()
        }
    }

    /**
     * Jumps by the given number of seconds, reported as a skip forward when positive
     * and a skip backward when negative.
     */
    protected fun jump(
        seconds: Int = 0,
        actionReport: ActionReport = if (seconds == 0) ActionReport.none
        else if (seconds >= 0 && seconds <= Int.MAX_VALUE) ActionReport.SkipForward
        else ActionReport.SkipBackward,
        reasonReport: ReasonReport = ReasonReport.user
    ) {
        // The default action follows the sign of seconds: 10 gives SkipForward, -10 gives
        // SkipBackward, and 0 gives none, in which case no jump happens.
        if (actionReport != ActionReport.none || reasonReport != ReasonReport.none) {
            PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport)
            if (actionReport != ActionReport.resume)
                ksPlayer?.let {
                    // The reported position is the target in thousandths of a second: at 120 s, a
                    // jump of 10 reports 130000.
                    it.reportsRepository.reportPlay(
                        context,
                        it.PlayerReportParams((it.ksContentPositionInSeconds + seconds) * 1000),
                        it.playlist, it.ksPlayItem, actionReport, reasonReport
                    )
                }
        }
        if (seconds != 0) ksPlayer?.jump(seconds)
    }

    /**
     * Seeks to the given position, read as UTC time when [utc] is true.
     */
    protected fun ksSeekTo(
        position: Long, utc: Boolean = false,
        actionReport: ActionReport = ActionReport.resume,
        reasonReport: ReasonReport = ReasonReport.dvr
    ) {
        // With the default resume action, only the manager state is set and no report is sent.
        if (actionReport != ActionReport.none || reasonReport != ReasonReport.none) {
            PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport)
            if (actionReport != ActionReport.resume)
                ksPlayer?.let {
                    it.reportsRepository.reportPlay(
                        it.context, it.PlayerReportParams(position), it.playlist, it.ksPlayItem,
                        actionReport, reasonReport
                    )
                }
        }
        ksPlayer?.ksSeekTo(position, utc)
    }

    protected fun setSpeed(speed: Float) {
        ksPlayer?.setSpeed(speed)
    }

    protected fun swapEpg(epgItem: EpgItem, watchLive: Boolean) {
        // The same action is recorded and reported: live_rt when going live, startover otherwise.
        PlayerReportsManager.setPlayActionAndReason(if (watchLive) ActionReport.live_rt else ActionReport.startover)
        ksPlayer?.apply {
            reportsRepository.reportPlay(
                context, PlayerReportParams(), playlist, ksPlayItem,
                if (watchLive) ActionReport.live_rt else ActionReport.startover
            )
            swapEpg(epgItem, watchLive)
        }
    }

    /**
     * Returns the scrubber's pixel offset as the fraction of the duration times the bar width
     * without its horizontal padding. For example, position 30, duration 120 and a 420 px bar with
     * 10 px padding on each side give 0.25 × 400 = 100. Because the division is done in floats, a
     * zero duration gives Infinity or NaN instead of throwing.
     */
    protected fun getScrubberPosition(timeBar: View, position: Long, duration: Long) =
        (position.toFloat() / duration)
            .times((timeBar.right - timeBar.left - timeBar.paddingLeft - timeBar.paddingRight))
            .apply { Log.d("scrubberPosition", "scrubberPositionOnScreen = $this") }


    /**
     * Uses the bar's progress plus seek as the position and its max as the duration, so seek
     * previews an offset that has not been applied yet.
     */
    protected fun getProgressBarScrubberPosition(
        progressBar: ProgressBar,
        seek: Int = 0
    ): Float =
        getScrubberPosition(progressBar, progressBar.progress + seek.toLong(), progressBar.max.toLong())

    protected fun toggleMute() {
        // Only a volume of exactly 0 unmutes; with no player, the null volume leads to mute(),
        // which then does nothing.
        if (ksPlayer?.volume == 0f) unMute() else mute()
    }

    protected fun mute() {
        ksPlayer?.mute()
    }

    protected fun unMute() {
        ksPlayer?.unMute()
    }

    open fun onProgress(progress: Int) {}
    open fun onProgress(progress: Long) {}
    open fun onContentPlayingChanged(isPlaying: Boolean) {}

    protected fun initThumbnail() {
        thumbnailManager.init(ksPlayer)
    }

    fun getThumbnail(position: Long, isFfw: Boolean) {
        thumbnailManager.getThumbnail(position, isFfw, lazyInitCounter)
    }

    /**
     * Final so that subclasses cannot change how thumbnail loads are counted.
     */
    final override fun onLazyInitCounter() {
        lazyInitCounter++
    }

    protected open fun clearSeek() {
        lazyInitCounter = 0
    }

    /**
     * Has an effect only when the parent is a VideoPlayerWithAdPlayback.
     */
    protected open fun onAppEnteredBackground() {
        (parent as? VideoPlayerWithAdPlayback)?.showEndView = true
    }

    open fun onInitialized() {
        initThumbnail()
    }

    open fun onPlayerReady() {
        // Credit time is computed before onKsDuration, so subclass code in that hook reads the new
        // value.
        calculateCreditTime()
        onKsDuration(ksPlayer?.ksContentDuration ?: 0)
    }

    private fun calculateCreditTime() {
        // For VOD, the content duration minus creditsTime × 1000; any other item type gives -1,
        // which leaves creditTime at -1.
        val duration = when (ksPlayItem?.itemType) {
            ItemType.VOD -> contentDuration - (playlist?.creditsTime ?: 0f) * 1000
            else -> -1
        }
        // The threshold is kept only when that remaining duration is positive and at least
        // autoNextEpisodeDur. For example, duration 3600000 with creditsTime 3300 leaves 300000
        // and gives creditTime 3300000.
        creditTime = if (duration.toLong() > 0 && duration.toLong() >= KsPlayerManager.playerConfig.params.autoNextEpisodeDur) (playlist!!.creditsTime * 1000).toInt() else -1
    }

    open fun onKsDuration(maxProgress: Int) {}

    open fun onCreditTime() {}

    fun setVisibilityListener() {
        setControllerVisibilityListener(this)
    }

    fun removeVisibilityListener(){
        // Puts an empty listener in place, so visibility changes stop updating lastKeyStroke and
        // stop reaching the player callback.
        setControllerVisibilityListener(PlayerView.ControllerVisibilityListener {  })
    }
    override fun onVisibilityChanged(visibility: Int) {
        // Treats each controller show or hide as user activity by stamping the current time.
        setLastKeyStroke(System.currentTimeMillis())
        playerCallback?.onControlsVisibilityChange(visibility)
    }

    fun getCreditTime(): Int {
        return creditTime
    }

    /**
     * Hands cancellation to the player callback; does nothing when no player is set.
     */
    fun cancel() {
        playerCallback?.onCancel()
    }

    /**
     * Can be called when no timer exists, because the cancel call is null-safe.
     */
    fun stopAdPauseTimer() {
        // Stop the timer if it's running
        countDownTimer?.cancel()
        countDownTimer = null
        println("Timer stopped.")
    }

    fun startTimer(duration: Long) {
        // Create a new CountDownTimer instance
        countDownTimer = object : CountDownTimer(duration, 3000) {
            override fun onTick(millisUntilFinished: Long) {
                // Print the remaining time
                println("Seconds remaining: ${millisUntilFinished / 1000}")
            }

            // When the countdown ends, the timer is cleared, the controller is switched off and
            // the KsPlayer is notified.
            override fun onFinish() {
                println("Timer finished.")
                // Reset after timer finishes
                countDownTimer = null
                useController = false
                ksPlayer?.onTimerFinished()

            }
        }
        countDownTimer?.start()

    }

    /**
     * The shutter shown behind the video is set to fully transparent before the parent view
     * handles attachment.
     */
    override fun onAttachedToWindow() {
        // Explicitly set the shutter color to transparent
        setShutterBackgroundColor(Color.parseColor("#00000000"))

        super.onAttachedToWindow()
    }

    // The attached player is not exposed through this view
    override fun getPlayer(): Player? = null

}
