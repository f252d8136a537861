/*
 * Hosts a single VideoPlayerWithAdPlayback, created once at construction and added as the only
 * child, and forwards playback commands and queries to it. Lifecycle and ad calls (prepare, play,
 * pause, stop, isPlaying, isAd, swapEpg) go to the child itself. Position, duration, volume, seek
 * and metadata calls go through the child's getKsPlayer(). getPlayerIsNull and getPlayerExists let
 * callers check whether a player is there before using the forwarding methods.
 */
package com.melbera.mako.ksplayer.View

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

import com.melbera.mako.ksplayer.Model.KsPlayItem
import com.melbera.mako.ksplayer.Model.epg.Epg
import com.melbera.mako.ksplayer.Model.epg.EpgItem
import com.melbera.mako.ksplayer.Model.playList.Playlist
import com.melbera.mako.ksplayer.R
import com.melbera.mako.ksplayer.helpers.ActionReport
import com.melbera.mako.ksplayer.helpers.KsPlayerState
import com.melbera.mako.ksplayer.helpers.PlayerCallback
import com.melbera.mako.ksplayer.helpers.ReasonReport
import com.melbera.mako.ksplayer.helpers.managers.CastManager

class RootControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    overlays: Boolean = true
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Any caller can read this, but only code in the same module can set it.
     */
    var isAppOnBackground = false
        internal set

    /**
     * The child gets null attrs and style 0, so XML attributes on this view are not passed to it;
     * only the overlays flag is.
     */
    private val videoPlayerWithAdPlayback = VideoPlayerWithAdPlayback(
        context,
        null,
        0,
        overlays
    )

    init {
        // Every instance gets this same fixed id, so lookups by R.id.root_control find a
        // RootControl whatever the layout declared.
        id = R.id.root_control
        addView(videoPlayerWithAdPlayback)
    }

    /**
     * playerCallback has no default and comes after defaulted parameters, so a caller that leaves
     * out the reports must pass it by name.
     */
    internal fun prepare(
        ksPlayItem: KsPlayItem,
        actionReport: ActionReport = ActionReport.none,
        reasonReport: ReasonReport = ReasonReport.none,
        playerCallback: PlayerCallback
    ) {
        Log.d("videocheck", "KsRootView prepare")
        videoPlayerWithAdPlayback.prepare(
            ksPlayItem,
            actionReport,
            reasonReport,
            playerCallback
        )
    }

    /**
     * A missing player view and a view without a player both return true, because the safe call
     * turns a null view into a null player.
     */
    fun getPlayerIsNull(): Boolean {
        val videoPlayerView = videoPlayerWithAdPlayback.getKsPlayerView()
        return videoPlayerView?.getKsPlayer() == null
    }

    fun getPlayerExists(): Boolean = !getPlayerIsNull()

    /**
     * This and the following getters call getKsPlayer() with no null check, so callers can check
     * getPlayerExists() first.
     */
    fun getContentPosition(): Long =
        videoPlayerWithAdPlayback.getKsPlayer().getContentPosition()

    fun getPositionUTC(): Long =
        videoPlayerWithAdPlayback.getKsPlayer().getPositionUTC()

    fun getKsContentPosition(): Long =
        videoPlayerWithAdPlayback.getKsPlayer().getKsContentPosition()

    fun getKsContentPositionInSeconds(): Long =
        videoPlayerWithAdPlayback.getKsPlayer().getKsContentPositionInSeconds()

    fun getKsContentDuration(): Int =
        videoPlayerWithAdPlayback.getKsPlayer().getKsContentDuration()

    fun getContentDuration(): Long =
        videoPlayerWithAdPlayback.getKsPlayer().getContentDuration()

    fun getDvrStartTimeUTC(): Long =
        videoPlayerWithAdPlayback.getKsPlayer().getDvrStartTimeUTC()

    fun getDvrEndTimeUTC(): Long =
        videoPlayerWithAdPlayback.getKsPlayer().getDvrEndTimeUTC()

    fun getLastKeyStroke(): Long =
        videoPlayerWithAdPlayback.getKsPlayer().getLastKeyStroke()

    fun setLastKeyStroke(value: Long) {
        videoPlayerWithAdPlayback.getKsPlayer().setLastKeyStroke(value)
    }

    fun getPlaybackState(): Int =
        videoPlayerWithAdPlayback.getKsPlayer().getPlaybackState()

    fun getKsPlayerState(): KsPlayerState =
        videoPlayerWithAdPlayback.getKsPlayer().getKsPlayerState()

    fun isPlaying(): Boolean =
        videoPlayerWithAdPlayback.isPlaying()

    fun isAd(): Boolean =
        videoPlayerWithAdPlayback.isAd()

    fun getAdUI(): FrameLayout? = videoPlayerWithAdPlayback.getAdUI()

    fun isLive(): Boolean = videoPlayerWithAdPlayback.getKsPlayer().isLive()

    fun getPlaylist(): Playlist = videoPlayerWithAdPlayback.getKsPlayer().getPlaylist()

    fun getEpg(): Epg = videoPlayerWithAdPlayback.getKsPlayer().getEpg()

    fun getKsPlayItem(): KsPlayItem = videoPlayerWithAdPlayback.getKsPlayer().getKsPlayItem()

    fun getVolume() : Float =  videoPlayerWithAdPlayback.getKsPlayer().getVolume()

    fun play(
        actionReport: ActionReport = ActionReport.none,
        reasonReport: ReasonReport = ReasonReport.none
    ) {
        videoPlayerWithAdPlayback.play(actionReport, reasonReport)
    }

    /**
     * Only actionReport has a default (pause); reasonReport must always be supplied.
     */
    fun pause(
        actionReport: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport
    ) {
        videoPlayerWithAdPlayback.pause(actionReport, reasonReport)
    }

    /**
     * stop also defaults actionReport to ActionReport.pause and passes immediately through
     * unchanged, false unless set.
     */
    fun stop(
        immediately: Boolean = false,
        actionReport: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport
    ) {
        videoPlayerWithAdPlayback.stop(immediately, actionReport, reasonReport)
    }

    fun jump(
        seconds: Int = 0
    ) {
        videoPlayerWithAdPlayback.getKsPlayer().jump(seconds)
    }


    fun ksSeekTo(
        position: Long,
        utc: Boolean = false
    ) {
        videoPlayerWithAdPlayback.getKsPlayer().ksSeekTo(position, utc)
    }

    fun setSpeed(speed: Float) {
        videoPlayerWithAdPlayback.getKsPlayer().setSpeed(speed)
    }

    fun swapEpg(epgItem: EpgItem, watchLive: Boolean) {
        videoPlayerWithAdPlayback.swapEpg(epgItem, watchLive)
    }

    fun toggleMute(){
        // Only a volume of exactly 0f counts as muted; any other level, such as 0.3f, leads to
        // mute().
        if(videoPlayerWithAdPlayback.getKsPlayer().getVolume() == 0f){
            unMute()
        } else {
            mute()
        }
    }

    fun mute() {
        videoPlayerWithAdPlayback.getKsPlayer().mute()
    }

    fun unMute() {
        videoPlayerWithAdPlayback.getKsPlayer().unMute()
    }

    fun showLoader() {
        // The controller is turned off on the player view, if there is one, before the loader
        // appears.
        videoPlayerWithAdPlayback.getKsPlayerView()?.setUseController(false)
        videoPlayerWithAdPlayback.showLoader()
    }

    /**
     * Shows the loader, then hands CastManager the current play item, the current ks content
     * position and the playlist.
     */
    fun cast(fromContent: Boolean) {
        showLoader()
        CastManager.getSharedInstance(context).cast(
            getKsPlayItem().apply {
                // When fromContent is true, apply sets url to an empty string on the item returned
                // by getKsPlayItem() itself before it is handed over.
                if(fromContent){
                    url = ""
                }
            },
            getKsContentPosition(),
            getPlaylist()
        )
    }
}
