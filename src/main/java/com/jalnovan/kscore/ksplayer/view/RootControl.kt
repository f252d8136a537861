/*
 * Wraps one VideoPlayerWithAdPlayback child in a FrameLayout and presents it as a single player
 * control. Almost every property and action forwards to that child or to its ksPlayer, so this
 * class keeps no playback state of its own. playerExists and playerReady reach the player through
 * ksPlayerView with safe calls, while the other getters read ksPlayer directly. Controls are shown
 * or hidden through ksPlayerView's useController flag. cast shows the loader, then sends the
 * current item, position and playlist to the shared CastManager.
 */
package com.jalnovan.kscore.ksplayer.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.Player

import com.jalnovan.kscore.R
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.KsPlayerState
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.epg.Epg
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem
import com.jalnovan.kscore.ksplayer.model.playList.Playlist

class RootControl : FrameLayout {
    /**
     * The only child view. It is created in the main constructor, and every forwarded call goes to
     * it.
     */
    private val videoPlayerWithAdPlayback: VideoPlayerWithAdPlayback

    /**
     * Delegates with no attributes and defStyleAttr 0, so overlays takes its default of true.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, overlays: Boolean = true) : super(context, attrs, defStyleAttr) {
        id = R.id.root_control
        videoPlayerWithAdPlayback = VideoPlayerWithAdPlayback(context, overlays=overlays)
        addView(videoPlayerWithAdPlayback)
    }

    internal fun prepare(ksPlayItem: KsPlayItem, playerCallback: PlayerCallback) {
        Log.d("videocheck", "KsRootView prepare")
        videoPlayerWithAdPlayback.prepare(ksPlayItem, playerCallback)
    }

    /**
     * Uses safe calls through ksPlayerView, so it returns true when either the view or its player
     * is missing instead of throwing.
     */
    fun getPlayerIsNull(): Boolean = videoPlayerWithAdPlayback.ksPlayerView?.ksPlayer == null
    val playerExists: Boolean get() = !getPlayerIsNull()

    // 3 is the player's ready state
    val playerReady: Boolean get() = (videoPlayerWithAdPlayback.ksPlayerView?.ksPlayer?.playbackState == Player.STATE_READY)


    /**
     * Each getter below reads ksPlayer at call time, so its value follows whatever the player
     * currently holds.
     */
    val contentPosition: Long get() = videoPlayerWithAdPlayback.ksPlayer.contentPosition
    val positionUTC: Long get() = videoPlayerWithAdPlayback.ksPlayer.positionUTC
    val ksContentPosition: Long get() = videoPlayerWithAdPlayback.ksPlayer.ksContentPosition
    val ksContentPositionInSeconds: Long get() = videoPlayerWithAdPlayback.ksPlayer.ksContentPositionInSeconds
    val ksContentDuration: Int get() = videoPlayerWithAdPlayback.ksPlayer.ksContentDuration
    val contentDuration: Long get() = videoPlayerWithAdPlayback.ksPlayer.contentDuration
    val dvrStartTimeUTC: Long get() = videoPlayerWithAdPlayback.ksPlayer.dvrStartTimeUTC
    val dvrEndTimeUTC: Long get() = videoPlayerWithAdPlayback.ksPlayer.dvrEndTimeUTC

    /**
     * Reads and writes go straight to ksPlayer, and this class keeps no copy of the value.
     */
    var lastKeyStroke: Long
        get() = videoPlayerWithAdPlayback.ksPlayer.lastKeyStroke
        set(value) {
            videoPlayerWithAdPlayback.ksPlayer.lastKeyStroke = value
        }

    val playbackState: Int get() = videoPlayerWithAdPlayback.ksPlayer.playbackState

    val ksPlayerState: KsPlayerState get() = videoPlayerWithAdPlayback.ksPlayer.ksPlayerState
    /**
     * Counts as loading both when the loader view is null and when it is visible.
     */
    fun isLoading(): Boolean = videoPlayerWithAdPlayback.loader == null || videoPlayerWithAdPlayback.loader?.visibility == View.VISIBLE
    fun isPlaying(): Boolean = videoPlayerWithAdPlayback.isPlaying()
    fun isAd(): Boolean = videoPlayerWithAdPlayback.isAd()
    val adUI: FrameLayout? get() = videoPlayerWithAdPlayback.adUI
    fun isLive(): Boolean = videoPlayerWithAdPlayback.ksPlayer.isLive()
    val playlist: Playlist get() = videoPlayerWithAdPlayback.ksPlayer.playlist
    val epg: Epg get() = videoPlayerWithAdPlayback.ksPlayer.epg
    val ksPlayItem: KsPlayItem get() = videoPlayerWithAdPlayback.ksPlayer.ksPlayItem
    fun getVolume(): Float = videoPlayerWithAdPlayback.ksPlayer.volume
    fun isPauseAdOnScreen(): Boolean = videoPlayerWithAdPlayback.isPauseAdOnScreen

    /**
     * play and report default both reports to none. pause and stop default the action to pause but
     * require a reason.
     */
    fun play(actionReport: ActionReport = ActionReport.none, reasonReport: ReasonReport = ReasonReport.none) {
        videoPlayerWithAdPlayback.play(actionReport, reasonReport)
    }

    fun pause(actionReport: ActionReport = ActionReport.pause, reasonReport: ReasonReport) {
        videoPlayerWithAdPlayback.pause(actionReport, reasonReport)
    }

    fun stop(actionReport: ActionReport = ActionReport.pause, reasonReport: ReasonReport) {
        videoPlayerWithAdPlayback.stop(actionReport, reasonReport)
    }

    fun resumePauseAd() {
        videoPlayerWithAdPlayback.resumePauseAd()
    }

    fun report(actionReport: ActionReport = ActionReport.none, reasonReport: ReasonReport = ReasonReport.none) {
        videoPlayerWithAdPlayback.report(actionReport, reasonReport)
    }
    fun jump(seconds: Int = 0) { videoPlayerWithAdPlayback.ksPlayer.jump(seconds) }
    /**
     * utc defaults to false and is forwarded unchanged with the position.
     */
    fun ksSeekTo(position: Long, utc: Boolean = false) { videoPlayerWithAdPlayback.ksPlayer.ksSeekTo(position, utc) }
    fun setSpeed(speed: Float) { videoPlayerWithAdPlayback.ksPlayer.setSpeed(speed) }
    fun swapEpg(epgItem: EpgItem, watchLive: Boolean) {
        videoPlayerWithAdPlayback.swapEpg(epgItem, watchLive)
    }
    /**
     * Only a volume of exactly 0 counts as muted. A volume of 0.0 unmutes, while 0.3 or 1.0 mutes.
     */
    fun toggleMute() {
        val currentVolume = videoPlayerWithAdPlayback.ksPlayer.volume
        if (currentVolume == 0F)
            unMute()
        else
            mute()
    }
    fun mute() {
        videoPlayerWithAdPlayback.ksPlayer.mute()
    }
    fun unMute() {
        videoPlayerWithAdPlayback.ksPlayer.unMute()
    }

    /**
     * Turns the controller off before showing the loader. The controls stay off until
     * enableControls turns them on again.
     */
    fun showLoader() {
        videoPlayerWithAdPlayback.ksPlayerView?.useController = false
        videoPlayerWithAdPlayback.showLoader()
    }

    fun disableControls() {
        videoPlayerWithAdPlayback.ksPlayerView?.useController = false
    }

    /**
     * useController is set to true first, so the showController call below works on an enabled
     * controller.
     */
    fun enableControls() {
        videoPlayerWithAdPlayback.ksPlayerView?.useController = true
        videoPlayerWithAdPlayback.ksPlayerView?.showController()
    }

    /**
     * Calls showLoader first, which also disables the controls. It then passes the item,
     * ksContentPosition and playlist to CastManager.
     */
    fun cast(fromContent: Boolean) {
        showLoader()
        CastManager.getSharedInstance(context).cast(
                ksPlayItem.apply {
                    if (fromContent)
                        this.url = ""},
                ksContentPosition,
                playlist
        )
    }
}
