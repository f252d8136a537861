/*
 * Player view that shows either the content player or the ad player on one surface, and forwards
 * controller visibility changes to the content player's callback. Subclasses read position,
 * duration and state through protected getters that fall back to 0, false or null when no player
 * is set. They drive playback through helpers that first record an action and reason with the
 * reports manager, then call the player. Credit time is computed when the player reports ready,
 * and fullyWatched compares it with the position.
 */
package com.melbera.mako.ksplayer.View

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.melbera.mako.ksplayer.AdPlayer
import com.melbera.mako.ksplayer.KsPlayer
import com.melbera.mako.ksplayer.Model.epg.EpgItem
import com.melbera.mako.ksplayer.R
import com.melbera.mako.ksplayer.helpers.ActionReport
import com.melbera.mako.ksplayer.helpers.ItemType
import com.melbera.mako.ksplayer.helpers.ReasonReport
import com.melbera.mako.ksplayer.helpers.ThumbnailManagerCallbacks
import com.melbera.mako.ksplayer.helpers.managers.KsPlayerManager
import com.melbera.mako.ksplayer.helpers.managers.PlayerReportsManager
import com.melbera.mako.ksplayer.helpers.managers.ThumbnailManager

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
open class KsPlayerView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : StyledPlayerView(context, attrs, defStyleAttr), ThumbnailManagerCallbacks, StyledPlayerView.ControllerVisibilityListener {

  /**
   * Assigned from outside this class; setAdPlayer puts its player on this view.
   */
  internal var adPlayer: AdPlayer? = null

  /**
   * Assigning also attaches the new player's underlying Player to the view, or detaches it when
   * null.
   */
  internal var ksPlayer: KsPlayer?  = null
    set(value) {
      field = value
      setPlayer(value?.player)
    }

  /**
   * Raised by onLazyInitCounter, reset to 0 by clearSeek, and sent with each thumbnail request.
   */
  var lazyInitCounter = 0
    private set
  /**
   * Built on first use with this view as its callback receiver.
   */
  private val thumbnailManager : ThumbnailManager by lazy { ThumbnailManager(context, this) }
  /**
   * Resolved on first access and cached afterwards.
   */
  val controlsContainer : StyledPlayerControlView by lazy {
    findViewById<StyledPlayerControlView>(com.google.android.exoplayer2.R.id.exo_controller)
  }

  /**
   * Credit time in milliseconds, or -1 when none applies; after init only calculateCreditTime
   * writes it.
   */
  var creditTime: Int = -1
    get() {
      return field
    }
    private set

  /**
   * Empty hooks for subclasses; onKsDuration is called from onPlayerReady.
   */
  open fun onCreditTime() {}
  open fun onKsDuration(maxProgress: Int) {}
  open fun onProgress(progress: Int) {}
  open fun onContentPlayingChanged(isPlaying: Boolean) {}
  open fun onInitialized() {}


  protected val playerIsNull get() = ksPlayer == null
  protected val playerIsNotNull get() = !playerIsNull
  /**
   * With no player, these getters return 0, false, TIME_UNSET or null, so a real zero looks the
   * same as no player.
   */
  protected val contentPosition get() = ksPlayer?.contentPosition ?: 0L
  protected val positionUTC get() = ksPlayer?.positionUTC ?: 0L
  protected val ksContentPosition get() = ksPlayer?.ksContentPosition ?: 0L
  protected val ksContentPositionInSeconds get() = ksPlayer?.ksContentPositionInSeconds ?: 0L
  protected val ksContentDuration get() = ksPlayer?.ksContentDuration ?: 0
  protected val contentDuration get() = ksPlayer?.contentDuration ?: 0L
  protected val dvrStartTimeUTC get() = ksPlayer?.dvrStartTimeUTC ?: 0L
  protected val dvrEndTimeUTC get() = ksPlayer?.dvrEndTimeUTC ?: 0L
  protected val lastKeyStroke get() = ksPlayer?.lastKeyStroke ?: 0L
  fun setLastKeyStroke(value: Long) { ksPlayer?.lastKeyStroke = value }
  protected val playbackState get() = ksPlayer?.playbackState
  protected val ksPlayerState get() = ksPlayer?.ksPlayerState
  protected val isPlaying get() = ksPlayer?.isPlaying
  protected val currentLiveOffset get() = ksPlayer?.currentLiveOffset ?: C.TIME_UNSET
  protected val isLive get() = ksPlayer?.isLive ?: false
  protected val playlist get() = ksPlayer?.playlist
  protected val epg get() = ksPlayer?.epg
  val ksPlayItem get() = ksPlayer?.ksPlayItem
  protected val playerCallback get() = ksPlayer?.playerCallback

  init {
    id = R.id.playerView
    keepScreenOn = true
    // A fully transparent shutter leaves the area behind the video visible before the first frame.
    setShutterBackgroundColor(Color.parseColor("#00000000"))
    useController = false

    setVisibilityListener()

    creditTime = -1
  }

  // Watched once playback reached the credits or the content ended
  val fullyWatched: Boolean get() {
    // An unset content player never counts as watched.
    if (!playerIsNotNull) return false
    val playerPosition = contentPosition
    // Example: with creditTime 1,200,000 and position 1,250,000 this is true; with creditTime -1
    // only the ended state counts.
    return (creditTime>0 && creditTime<=playerPosition) || (playbackState == Player.STATE_ENDED)
  }

  /**
   * FUNCTIONS
   */
  internal fun setKsPlayer() {
    // Puts the content player back on the view after setAdPlayer has shown the ad player.
    setPlayer(ksPlayer?.player)
  }

  internal fun setAdPlayer() {
    // Ad volume comes from the live or VOD ad rules, depending on the content player's live flag;
    // a missing content player counts as VOD.
    adPlayer?.player?.volume = if (ksPlayer?.isLive == true) KsPlayerManager.playerConfig.adRules.live.volume
    else KsPlayerManager.playerConfig.adRules.vod.volume
    setPlayer(adPlayer?.player)
    Log.d("adEventLog", "**** adPlayer was set ****")
  }


  protected fun play(reasonReport:ReasonReport = ReasonReport.user) {
    // Resume is recorded before the player is told to play, with user as the default reason.
    PlayerReportsManager.setPlayActionAndReason(ActionReport.resume, reasonReport)
    ksPlayer?.ksPlay()
  }

  protected fun pause(actionReport: ActionReport = ActionReport.pause, reasonReport:ReasonReport) {
    // Only pause and stop pass the extra true flag to the reports manager.
    PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport, true)
    ksPlayer?.pause()
  }

  protected fun stop(action: ActionReport = ActionReport.pause, reasonReport:ReasonReport) {
    PlayerReportsManager.setPlayActionAndReason(action, reasonReport, true)
    ksPlayer?.ksStop()
  }

  protected fun jump(
    seconds: Int = 0,
    actionReport: ActionReport = ActionReport.resume,
    reasonReport: ReasonReport = ReasonReport.dvr
  ) {
    // Passing none for both action and reason skips the report, but the jump still happens.
    if (actionReport != ActionReport.none || reasonReport != ReasonReport.none)
      PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport)
    ksPlayer?.jump(seconds)
  }

  protected fun ksSeekTo(
    position: Long,
    utc: Boolean = false,
    actionReport: ActionReport = ActionReport.resume,
    reasonReport: ReasonReport = ReasonReport.dvr
  ) {
    if (actionReport != ActionReport.none || reasonReport != ReasonReport.none)
      PlayerReportsManager.setPlayActionAndReason(actionReport, reasonReport)
    ksPlayer?.ksSeekTo(position, utc)
  }

  protected fun setSpeed(speed: Float) {
    ksPlayer?.setSpeed(speed)
  }

  protected fun swapEpg(epgItem: EpgItem, watchLive: Boolean) {
    // Watching live reports live_rt, otherwise startover; no reason is passed.
    PlayerReportsManager.setPlayActionAndReason(if (watchLive) ActionReport.live_rt else ActionReport.startover)
    ksPlayer?.swapEpg(epgItem, watchLive)
  }

  protected fun getScrubberPosition(timeBar: View, position:Long, duration:Long): Float {
    // Position as a fraction of duration, multiplied by the time bar's width minus its padding.
    // Example: position 30, duration 120, width 500, padding 10 on each side gives 0.25 * 480 =
    // 120. A zero duration yields Infinity or NaN.
    var scrubberPositionOnScreen = (position) / duration.toFloat()
    scrubberPositionOnScreen *= (timeBar.right - timeBar.left - timeBar.paddingLeft - timeBar.paddingRight)
    Log.d("scrubberPosition", "scrubberPositionOnScreen = $scrubberPositionOnScreen")
    return scrubberPositionOnScreen
  }

  protected fun getProgressBarScrubberPosition(progressBar: ProgressBar, seek: Int = 0): Float{
    // Seek steps are added to the current progress, so the scrubber can show a position before it
    // is applied.
    return getScrubberPosition(progressBar,
      seek.toLong() + progressBar.getProgress().toLong(), progressBar.getMax().toLong())
  }

  /**
   * Always returns null, whichever player is attached; this class reaches its players through
   * ksPlayer and adPlayer.
   */
  override fun getPlayer(): Player? {
    return null
  }

  protected fun toggleMute() {
    // Only a volume of exactly 0 counts as muted. A null player gives null here, so mute is
    // chosen, and it then does nothing.
    if (ksPlayer?.volume == 0f) unMute() else mute()
  }

  protected fun mute() {
    ksPlayer?.mute()
  }

  protected fun unMute() {
    ksPlayer?.unMute()
  }

  protected fun initThumbnail() {
    thumbnailManager.init(ksPlayer)
  }

  fun getThumbnail(position : Long, isFfw: Boolean) {
    thumbnailManager.getThumbnail(position, isFfw, lazyInitCounter)
  }

  /**
   * Called by ThumbnailManager through ThumbnailManagerCallbacks.
   */
  override fun onLazyInitCounter() { lazyInitCounter++ }
  protected open fun clearSeek() {
    lazyInitCounter = 0
  }

  protected open fun onAppEnteredBackground() {
    // The end view is flagged only when this view's direct parent is a VideoPlayerWithAdPlayback.
    val playback = parent as? VideoPlayerWithAdPlayback
    playback?.let {
      it.showEndView = true
    }
  }

  open fun onPlayerReady() {
    // Credit time is set first, so an override of onKsDuration can already read creditTime.
    calculateCreditTime()
    onKsDuration(ksPlayer?.ksContentDuration ?: 0)
  }

  private fun calculateCreditTime() {
    // Only VOD items get a real duration, the content length minus the credits seconds in
    // milliseconds; other types use -1, so creditTime stays -1.
    val playerDuration = if (ksPlayItem?.itemType == ItemType.VOD) contentDuration - (playlist?.creditsTime ?: 0).toLong() * 1000 else -1L
    // Example: 1,800,000 ms content with 60 s credits gives 1,740,000; if that is at least
    // autoNextEpisodeDur, creditTime becomes 60,000, otherwise -1.
    creditTime = if (playerDuration > 0 && playerDuration >= KsPlayerManager.playerConfig.params.autoNextEpisodeDur)
      (playlist!!.creditsTime * 1000).toInt() else -1
  }

  fun setVisibilityListener() {
    setControllerVisibilityListener(this)
  }

  fun removeVisibilityListener() {
    // Replaces this view with an empty listener, so visibility changes stop reaching
    // playerCallback.
    setControllerVisibilityListener(ControllerVisibilityListener{} as ControllerVisibilityListener?)
  }

  override fun onVisibilityChanged(visibility: Int) {
    // Dropped when there is no player or callback.
    playerCallback?.onControlsVisibilityChange(visibility)
  }

  fun cancel() {
    playerCallback?.onCancel()
  }

}
