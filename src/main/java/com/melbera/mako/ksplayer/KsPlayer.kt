/*
 * Wraps an ExoPlayer with playlist, token and DVR handling, and reports to a PlayerCallback.
 * prepare hands the item to KsPlayerHelper, playItem fetches a token for protected content,
 * initializePlayer configures audio, looping and the listener, and createMediaAndPlay/play build
 * the source and prepare it. As its own Player.Listener, the class retries a rejected token once,
 * fails over to the next media on other errors, and starts or stops a one-second ticker as
 * playback toggles. The ticker drives progress, watching time and periodic reports. Positions are
 * converted between player-relative and UTC milliseconds using the HLS playlist start time.
 */
package com.melbera.mako.ksplayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.util.Util
import com.melbera.mako.ksplayer.Model.KsPlayItem
import com.melbera.mako.ksplayer.Model.epg.EpgItem
import com.melbera.mako.ksplayer.Model.playList.Media
import com.melbera.mako.ksplayer.helpers.ActionReport
import com.melbera.mako.ksplayer.helpers.ItemType
import com.melbera.mako.ksplayer.helpers.KsPlayerHelper
import com.melbera.mako.ksplayer.helpers.KsPlayerState
import com.melbera.mako.ksplayer.helpers.MessageType
import com.melbera.mako.ksplayer.helpers.OnPreparedListener
import com.melbera.mako.ksplayer.helpers.Platform
import com.melbera.mako.ksplayer.helpers.PlayerCallback
import com.melbera.mako.ksplayer.helpers.Utils
import com.melbera.mako.ksplayer.helpers.VideoAdsPolicy
import com.melbera.mako.ksplayer.helpers.managers.KsPlayerManager
import com.melbera.mako.ksplayer.helpers.managers.PlayerReportsManager

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

/**
 * playerCallback may be null at any time; every call goes through ?. and reset sets it to null
 * after calling onReset.
 */
class KsPlayer(
    private val context: Context,
    var playerCallback: PlayerCallback?
): Player.Listener{
    /**
     * The TV build enables decoder fallback and prefers extension renderers over built-in ones.
     * Because the player is built at construction, KsPlayerManager.getData() must already be
     * populated when a KsPlayer is created.
     */
    val player: ExoPlayer = if(KsPlayerManager.getData().platform== Platform.TV) {
        ExoPlayer.Builder(context).setRenderersFactory(
            DefaultRenderersFactory(context).setEnableDecoderFallback(true).setExtensionRendererMode(
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
            )
        ).build()
    }else ExoPlayer.Builder(context).build()
    /**
     * The helper owns the playlist, EPG and current KsPlayItem, so ksPlayItem reads and writes
     * always go through it.
     */
    private val helper: KsPlayerHelper by lazy { KsPlayerHelper() }
    /**
     * Kilobits per second, refreshed on each ticker tick from the video format bitrate divided by
     * 1000; 0 when there is no video format.
     */
    var bitRate: Int = 0
    /**
     * Set to true only when buffering starts while the ticker thread is alive; nothing in this
     * class clears it.
     */
    var buffering: Boolean = false
    /**
     * shouldStop compares this timestamp with the current time, so callers must refresh it on user
     * input or non-VOD playback is stopped after the configured idle time.
     */
    var lastKeyStroke: Long = System.currentTimeMillis()
    /**
     * Mirrors playWhenReady through onPlayWhenReadyChanged and is also set by the ad pause/resume
     * methods; CONTENT_RESUMING suppresses onInitialized.
     */
    var ksPlayerState: KsPlayerState = KsPlayerState.UNSET
    /**
     * Ticks since the last report; reset to 0 after a report and when the ticker stops, and forced
     * to 1 by setSpeed when non-zero.
     */
    var threadCounter: Int = 0
    private var updateUiThread: Thread? = null
    /**
     * Used only by ksRelease to run the release sequence on the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Still true while onPlayerReady runs for the first STATE_READY, then cleared.
     */
    var isFirstReady = true
    /**
     * Grows by the tick interval on each tick, so it counts ticks rather than wall time; reset
     * does not clear it.
     */
    var watchingTimeMillis: Long = 0
    /**
     * Never cleared, including by reset, so onInitialized fires at most once per KsPlayer
     * instance.
     */
    var didInitialized: Boolean = false
    /**
     * Both the ticker sleep and the amount added to watchingTimeMillis per tick.
     */
    private val THREAD_SLEEP_TIME_IN_MILLIS = 1 * 1000L

    /**
     * Loop condition of the ticker thread; set true before the thread starts and false in
     * stopThreadUpdating.
     */
    private var canUpdateUiThread = false
    /**
     * Blocks a second report while threadCounter still sits on a multiple of the report frame;
     * re-armed on any tick where it does not.
     */
    private var canReport = true
    /**
     * Counts token refreshes after a 403; zeroed on STATE_READY, so each successful start allows
     * one refresh again.
     */
    private var tokenRetries = 0
    fun getPlaylist() = helper.playlist
    fun getEpg() = helper.epg

    var ksPlayItem: KsPlayItem
        get() = helper.ksPlayItem
        set(value) { helper.ksPlayItem = value }
    val isPlaying get() = player.isPlaying

    /**
     * HLS media playlist end time converted from microseconds to milliseconds; 0 for non-HLS
     * streams or when there is no media playlist.
     */
    val dvrEndTimeUTC: Long
        get() = if (player.currentManifest is HlsManifest) {
            (player.currentManifest as? HlsManifest)?.mediaPlaylist?.endTimeUs?.div(1000) ?: 0
        } else {
            0
        }
    /**
     * Base for every UTC conversion in this class; 0 for non-HLS, so UTC and player positions then
     * coincide.
     */
    val dvrStartTimeUTC: Long
        get() = if (player.currentManifest is HlsManifest) {
            (player.currentManifest as? HlsManifest)?.mediaPlaylist?.startTimeUs?.div(1000) ?: 0
        } else {
            0
        }
    /**
     * Example: window start 1,000,000 ms and player position 30,000 ms give 1,030,000. Stored into
     * seekTo before stop, retry and failover so playback can resume there.
     */
    val positionUTC: Long get() = player.contentPosition + dvrStartTimeUTC
    /**
     * Position measured from clipIn. Example: window start 1,000,000, clipIn 1,010,000 and player
     * position 25,000 give 25,000 - 10,000 = 15,000 ms into the clip.
     */
    val ksContentPosition: Long get() = player.contentPosition - (ksPlayItem.clipIn - dvrStartTimeUTC)
    val ksContentPositionInSeconds: Long get() = ksContentPosition / 1000
    val contentDurationInSec: Long get() = player.contentDuration / 1000
    /**
     * VOD uses the whole player duration. Other types use clipOut - clipIn when it is positive,
     * otherwise the player duration. Example: clipIn 1,000,000 and clipOut 4,600,000 give
     * 3,600,000 ms.
     */
    val ksContentDuration: Int get() =
        if (ksPlayItem.itemType == ItemType.VOD) {
            (player.contentDuration)
        } else {
            val clip: Long = if ((ksPlayItem.clipOut - ksPlayItem.clipIn).toInt() > 0) {
                ksPlayItem.clipOut - ksPlayItem.clipIn
            }else{
                player.contentDuration
            }
            clip
        }.toInt()

    /**
     * True when the player reports a dynamic or live window, when the playlist is live, or for the
     * START_OVER, EPG, EPG_LIVE and LIVE item types, whatever the stream itself reports.
     */
    val isLive get() = player.isCurrentMediaItemDynamic ||
            player.isCurrentMediaItemLive ||
            getPlaylist().isLive ||
            ksPlayItem.itemType == ItemType.START_OVER ||
            ksPlayItem.itemType == ItemType.EPG ||
            ksPlayItem.itemType == ItemType.EPG_LIVE ||
            ksPlayItem.itemType == ItemType.LIVE

    val contentPosition get() = player.contentPosition
    val contentDuration get() = player.contentDuration
    val playbackState get() = player.playbackState
    val currentLiveOffset get() = player.currentLiveOffset
    val volume get() = player.volume
    val speed get() = player.playbackParameters.speed


    /**
     * Recomputed by the helper on each access.
     */
    val adsPolicy: VideoAdsPolicy
        get() = helper.getAdsPolicy()

    //#region Manage player
    init {

        // Installs a process-wide default cookie handler that accepts only cookies from the
        // original server. Every new KsPlayer replaces the previous one.
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        CookieHandler.setDefault(cookieManager)
    }

    /**
     * The item is stored before the helper loads data. On success, an empty playlist means
     * ksPlayItem.url is played directly; otherwise a media entry is chosen and passed to playItem.
     * Helper errors are forwarded unchanged.
     */
    fun prepare(ksPlayItem: KsPlayItem){
        Log.d("videocheck","KsPlayer prepare")
        this.ksPlayItem = ksPlayItem
        helper.prepare(context, this.ksPlayItem, object : OnPreparedListener {
            override fun onPrepared() {
                Log.d("videocheck","KsPlayer onPrepared")
                if (helper.playlist.isEmpty()) {
                    Log.d("investigateTCL", "onPrepared: initializePlayer")
                    initializePlayer()
                } else {

                    Log.d("investigateTCL", "KsPlayer: onPrepared playItem")
                    val media = helper.playlist.selectMedia(ksPlayItem.isCleanMedia)
                    playItem(media, ksPlayItem.mute, ksPlayItem.isLoop)
                }
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                playerCallback?.onError(messageType, showMessage)
            }

        })
    }

    /**
     * For protected content, the token is fetched for this media and the item's VCM id before
     * initializePlayer runs, and this path does not assign ksPlayItem.url itself. Token errors
     * pass the inverse of isCleanMedia as showMessage, so clean-media failures are reported
     * silently.
     */
    internal fun playItem(media: Media, mute: Boolean, isLoop: Boolean) {
        Log.d("videocheck","KsPlayer playItem")
        Utils.log(message = "playItem")
        if (helper.playlist.videoDetails.extraParams.protectedContent) {
            helper.fetchToken(context, media, ksPlayItem.videoVcmId, object : OnPreparedListener {
                override fun onPrepared() {
                    Log.d("investigateTCL", "playItem: initializePlayer 1")
                    initializePlayer()
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    playerCallback?.onError(messageType, !ksPlayItem.isCleanMedia)
                }
            })
        } else {
            ksPlayItem.url = media.url
            Log.d("investigateTCL", "playItem: initializePlayer 2")
            initializePlayer()
        }
    }

    internal fun initializePlayer() {
        Log.d("videocheck","KsPlayer initializePlayer")
        Utils.log(message = "prepare")
        // The callback is skipped when resuming and after the first call; didInitialized is set
        // either way.
        if(ksPlayerState != KsPlayerState.CONTENT_RESUMING && !didInitialized) playerCallback?.onInitialized()
        didInitialized = true
        Log.d("videocheck","KsPlayer after onInitialized")

        // Passing true lets ExoPlayer handle audio focus, and muted items skip it so they do not
        // take focus from other audio.
        if(!ksPlayItem.mute) player.setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE).build(),
            true
        ) else Unit
        player.volume = if(ksPlayItem.mute) 0f else 1f


        player.repeatMode = if(ksPlayItem.isLoop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        // Removing before adding keeps exactly one listener registration when this runs again on
        // retry or failover.
        player.removeListener(this as Player.Listener)
        player.addListener(this)
        // For SSAI media, the device id and player session id are appended with '&', so the URL is
        // expected to already carry a query string.
        if (getPlaylist().isNotEmpty() && getPlaylist().selectedMedia.ssai) ksPlayItem.url =
            ksPlayItem.url + "&_uid=" + KsPlayerManager.getData().deviceId + "&_playerSessionId=" + PlayerReportsManager.playerSessionId
        Log.d("fullUrl", ksPlayItem.url)
        createMediaAndPlay()
    }

    /**
     * START_OVER items are first built with the default factory and prepared through the helper,
     * and play runs only after the helper reports success. Other types go straight to play.
     */
    private fun createMediaAndPlay() {
        val mediaItem: MediaItem = MediaItem.fromUri(ksPlayItem.url)
        if (ksPlayItem.itemType == ItemType.START_OVER) {
            val mediaSourceFactory = DefaultMediaSourceFactory(context)
            val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
            helper.prepareMediaSource(mediaSource, object : OnPreparedListener {
                override fun onError(messageType: Int, showMessage: Boolean) {
                    playerCallback?.onError(messageType, showMessage)
                }

                override fun onPrepared() {
                    Log.d("videocheck","KsPlayer mediaSource prepared")
                    play(mediaItem)
                }

            })
        } else {
            play(mediaItem)
        }
    }

    private fun play(mediaItem: MediaItem) {
        Log.d("videocheck","KsPlayer play")
        Utils.log(message = "startPlayer")
        // The content type is inferred from the URL alone. HLS gets an HlsMediaSource with
        // chunkless preparation, which can prepare from playlist data without loading segments.
        // Everything else uses setMediaItem.
        val type = Util.inferContentType(Uri.parse(ksPlayItem.url))
        if (type == C.TYPE_HLS) {
            Log.d("videocheck","KsPlayer hls play")
            val mediaSource: MediaSource = HlsMediaSource.Factory(DefaultDataSource.Factory(context))
                .setAllowChunklessPreparation(true).createMediaSource(mediaItem)
            player.setMediaSource(mediaSource)
        } else {
            player.setMediaItem(mediaItem)
        }
        // Only prepares; playWhenReady is left as it is, so whether playback starts depends on
        // earlier play/pause calls.
        player.prepare()
    }

    /**
     * The EPG bounds and type are written into the item first so the seek and later position math
     * use the new clip.
     */
    fun swapEpg(epgItem: EpgItem, watchLive: Boolean) {
        ksPlayItem.clipIn = epgItem.startTime
        ksPlayItem.clipOut = epgItem.endTime
        ksPlayItem.itemType = if (epgItem.isLive) ItemType.EPG_LIVE else ItemType.EPG

        ksSeekTo(
            if (watchLive) C.TIME_UNSET
            else {
                // A saved positive seekTo wins over the programme start; both are UTC values above
                // the window start, so ksSeekTo shifts them.
                if (ksPlayItem.seekTo > 0) ksPlayItem.seekTo else epgItem.startTime
            }
        )
    }
    //#endregion

    //#region Handle errors
    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        Utils.log(message = "onPlayerError error message = ${error.message} | error errorCodeName = ${error.errorCodeName} | error errorCode = ${error.errorCode}")
        if (error.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED){}
        else{
            // A 403 response means the token was rejected: refresh it once, otherwise report a geo-location error
            if (error.cause?.message?.contains("403") == true) {
                    // On a successful refresh, the retry is counted and the current UTC position
                    // is saved so onTimelineChanged can seek back after the source is rebuilt from
                    // the current URL.
                    if(tokenRetries < 1 && helper.playlist.videoDetails.extraParams.protectedContent){
                        Log.d("investigateTCL", "retry token call")
                        helper.fetchToken(context, getPlaylist().selectedMedia, ksPlayItem.videoVcmId, object : OnPreparedListener {
                            override fun onPrepared() {
                                Log.d("investigateTCL", "token ready")
                                ++tokenRetries
                                ksPlayItem.seekTo = positionUTC
                                createMediaAndPlay()
                            }
                            override fun onError(messageType: Int, showMessage: Boolean) {
                                playerCallback?.onError(messageType, !ksPlayItem.isCleanMedia)
                            }
                        })
                    }else{
                        playerCallback?.onError(
                            messageType = MessageType.GEO_LOCATION_ERROR,
                            showMessage = if (this.ksPlayItem.itemType == ItemType.TEASER) false else true
                        )
                    }
            } else {
                    // Other errors fail over to the next media at the saved position. If nextMedia
                    // returns an empty entry, nothing is played and no callback is made.
                    if (getPlaylist().hasNext){
                        ksPlayItem.seekTo = positionUTC
                        val media = helper.playlist.nextMedia()
                        if (media.isNotEmpty()) {
                            Log.d("investigateTCL", "KsPlayer: onPlayerError playItem")
                            playItem(media, ksPlayItem.mute, ksPlayItem.isLoop)
                        }
                    } else playerCallback?.onError(
                        messageType = MessageType.PLAYER_NETWORK_ERROR,
                        showMessage = if (this.ksPlayItem.itemType == ItemType.TEASER) false else true
                    )
            }

        }
    }
    //#endregion

    //#region Analytics Listener
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        super.onTimelineChanged(timeline, reason)

        // After a new source replaces the playlist, a saved positive seekTo is restored for item
        // types other than LIVE, EPG_LIVE and EPG, which are positioned by swapEpg or the live
        // edge.
        if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED && (
                ksPlayItem.itemType != ItemType.LIVE &&
                ksPlayItem.itemType != ItemType.EPG_LIVE &&
                ksPlayItem.itemType != ItemType.EPG &&
                !timeline.isEmpty && ksPlayItem.seekTo > 0)) {
            ksSeekTo(ksPlayItem.seekTo)
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        super.onPlaybackStateChanged(state)
        com.google.android.exoplayer2.util.Log.d("playCheck","player onPlaybackStateChanged $state")
        com.google.android.exoplayer2.util.Log.d("isPlaying","onPlaybackStateChanged state = $state and isPlaying = ${player.isPlaying}")
        when (state) {
            Player.STATE_BUFFERING -> {
                if (updateUiThread != null && updateUiThread?.isAlive == true) buffering = true
                // The loader is requested only for items with overlays enabled.
                if (ksPlayItem.overlays) playerCallback?.showLoader()
            }
            Player.STATE_READY -> {
                tokenRetries = 0
                // Credits time is set once, while it is still 0. Example: 3,600 s content with
                // creditTimeFromEnd 120 gives 3,480.
                if(getPlaylist().creditsTime == 0.0f) getPlaylist().creditsTime = contentDurationInSec - KsPlayerManager.getPlayerConfig().params.creditTimeFromEnd
                playerCallback?.onPlayerReady()
                isFirstReady = false
            }
            Player.STATE_ENDED -> {
                // true is passed only for VOD items whose playlist has a next episode.
                playerCallback?.onPlayerFinish(getPlaylist().nextEpisode.isNotEmpty() && ksPlayItem.itemType == ItemType.VOD)
            }
        }
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        when (reason) {
            Player.DISCONTINUITY_REASON_SEEK -> {
                com.google.android.exoplayer2.util.Log.d("KsLifecycle", "onSeekProcessed")
            }
            else -> {}
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        com.google.android.exoplayer2.util.Log.d("isPlaying","onPlayWhenReadyChanged playWhenReady = $playWhenReady and reason = $reason")
        // This overwrites any state set by pauseForAds or resumeAfterAds whenever playWhenReady
        // changes.
        ksPlayerState =  when (playWhenReady) {
            true -> KsPlayerState.CONTENT_PLAYING
            else -> KsPlayerState.CONTENT_STOP
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        com.google.android.exoplayer2.util.Log.d("isPlaying","onIsPlayingChanged isPlaying = $isPlaying")
        playerCallback?.onContentPlayingChanged(isPlaying)
        // The ticker stops when playback stops and for non-dynamic teasers; otherwise it starts,
        // which is a no-op while a ticker thread already exists.
        if ((ksPlayItem.itemType == ItemType.TEASER && !player.isCurrentMediaItemDynamic) || !isPlaying) stopThreadUpdating()
        else startThreadUpdating()
    }

    fun ksPlay() {
        com.google.android.exoplayer2.util.Log.d("adEventLog","ksPlay playbackState = ${player.playbackState}")
        // IDLE, for example after ksStop, needs prepare before play; ENDED is left untouched.
        when(player.playbackState){
            Player.STATE_IDLE -> {
                player.prepare()
                player.play()
            }
            Player.STATE_BUFFERING,
            Player.STATE_READY -> player.play()
        }
    }
    //#endregion

    //#region Controller Listener
    fun ksStop() {
        Utils.log(message = "stop")
        player.stop()
        // ExoPlayer keeps the position after stop, so the UTC position saved here can be used when
        // the item is played again.
        ksPlayItem.seekTo = positionUTC
    }
    fun pause() { player.pause() }
    fun stop() { player.stop() }
    /**
     * Only VOD and START_OVER react; live types keep running under the ad. A paused item is muted,
     * which also sets ksPlayItem.mute, and its ticker is stopped.
     */
    fun pauseForAds() {
        Utils.log(message = "pauseForAds. itemType == ${ksPlayItem.itemType}")
        ksPlayerState = KsPlayerState.CONTENT_STOP
        if (ksPlayItem.itemType == ItemType.VOD || ksPlayItem.itemType == ItemType.START_OVER){
            if (player.isPlaying) player.pause() else {
                mute()
                stopThreadUpdating()
            }
        }
    }

    /**
     * LIVE items are unmuted and their ticker restarted. Every type then regains audio focus and
     * full volume. IDLE is only prepared, READY is played, and BUFFERING and ENDED are left to
     * continue.
     */
    fun resumeAfterAds() {
        Log.d("investigateTCL", "KsPlayer resumeAfterAds playbackState = ${player.playbackState} | playbackSuppressionReason = ${player.playbackSuppressionReason} | playWhenReady = ${player.playWhenReady} | isPlaying = ${player.isPlaying} | isLoading = ${player.isLoading}")
        Utils.log(message = "resumeAfterAds")
        ksPlayerState = KsPlayerState.CONTENT_PLAYING
        if (ksPlayItem.itemType == ItemType.LIVE) {
            unMute()
            startThreadUpdating()
        }
        player.setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE).build(),
            true
        )
        player.volume = 1f

        when(player.playbackState){
            Player.STATE_IDLE -> {
                player.prepare()
            }
            Player.STATE_READY -> player.play()
        }
    }

    fun ksRelease() {
        // Everything is posted to the main looper, so it runs after this call returns. The order
        // stops the ticker, stops playback while saving the position, releases the player, then
        // reset drops the callback. The released player is a val, so the instance cannot play
        // again.
        handler.post {
            Log.d("videocheck","KsPlayer ksRelease")
            Utils.log(message = "release")
            stopThreadUpdating()
            ksStop()
            player.release()
            reset()
        }
    }

    /**
     * The stored flag makes a later initializePlayer keep the volume at 0 and skip the audio-focus
     * request.
     */
    fun mute() {
        Utils.log(message = "mute")
        ksPlayItem.mute = true
        player.volume = 0f
    }

    fun unMute() {
        Utils.log(message = "unMute")
        player.setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE).build(),
            true
        )
        ksPlayItem.mute = false
        player.volume = 1f
    }

    // UTC positions and positions past the DVR window start are shifted to be relative to that start
    fun ksSeekTo(position: Long, utc: Boolean = false) {
        when {
            // Example with window start 1,000,000: position 1,030,000 seeks to 30,000, while
            // position 30,000 is taken as player-relative and passed unchanged.
            utc || position > dvrStartTimeUTC -> player.seekTo(position - dvrStartTimeUTC)
            else -> player.seekTo(position)
        }
    }

    /**
     * The target is a UTC time built from the whole-second clip position. Example: clipIn
     * 1,010,000, window start 1,000,000, clip position 15 s and seconds 10 give 1,035,000, which
     * seeks the player to 35,000.
     */
    fun jump(seconds: Int = 0) = ksSeekTo(ksPlayItem.clipIn + (ksContentPositionInSeconds + seconds)*1000, true)

    fun setSpeed(speed: Float) {
        // Nothing happens when the speed is unchanged. A change sends a content report and
        // restarts a running count at 1, so the next periodic report is a full frame later.
        val isSpeedChanged = player.playbackParameters.speed != speed
        com.google.android.exoplayer2.util.Log.d("checkSpeed","is speed change = $isSpeedChanged")
        if (isSpeedChanged){
            player.setPlaybackParameters(PlaybackParameters(speed))
            PlayerReportsManager.reportContent()
            when {
                threadCounter != 0 -> threadCounter = 1
                else -> Unit
            }
        }
    }

    /**
     * Clears the item, state, counter and helper, but does not stop the ticker or release the
     * player. didInitialized, tokenRetries and watchingTimeMillis keep their values.
     */
    fun reset() {
        com.google.android.exoplayer2.util.Log.d("analytics_reports","ksPlayer reset()")
        Log.d("videocheck","KsPlayer reset and playercallback = null")
        ksPlayItem = KsPlayItem()
        ksPlayerState = KsPlayerState.UNSET
        threadCounter = 0
        helper.reset()
        playerCallback?.onReset()
        playerCallback = null
    }


    private fun startThreadUpdating() {
        com.google.android.exoplayer2.util.Log.d("analytics_reports","ksPlayer startThreadUpdating called")
        // A second start while a thread exists does nothing, so at most one ticker runs.
        if (updateUiThread == null) {
            canUpdateUiThread = true
            // Runs off the main thread and only posts onThread to the main looper once per second,
            // so all player access stays on the main thread; the loop ends when canUpdateUiThread
            // is cleared or the sleep is interrupted.
            updateUiThread = Thread {
                while (canUpdateUiThread) {
                    try {
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            onThread()
                        }
                        Thread.sleep(THREAD_SLEEP_TIME_IN_MILLIS)
                    } catch (e: InterruptedException) {
                        break
                    } catch (e: Exception) {
                        Utils.log(message = "video thread error")
                    }
                }
            }
            updateUiThread?.start()
        }
    }

    private fun onThread() {
        // For live and teaser items, idle time past the configured limit stops the ticker and
        // notifies the callback instead of reporting progress.
        if (shouldStop()){
            stopThreadUpdating()
            playerCallback?.onStopWatchingTime()
        } else {
            bitRate = (player.videoFormat?.bitrate ?: 0) / 1000
            watchingTimeMillis += THREAD_SLEEP_TIME_IN_MILLIS
            // Progress is the clip-relative position in milliseconds.
            playerCallback?.onProgress(ksContentPosition.toInt())

            when{
                // Example with reportTimeFrame 30: a fresh ticker reports on its first tick,
                // resets the count to 0, increments it to 1, and reports again about 30 ticks
                // later. A paused or backgrounded tick does not reset the count, so the next
                // chance comes at the next multiple.
                threadCounter % KsPlayerManager.getPlayerConfig().params.reportTimeFrame == 0L -> {
                    if (player.isPlaying) {
                        if (canReport){
                            if (KsPlayerManager.isAppOnBackGround){
                                PlayerReportsManager.setPlayError(PlayerReportsManager.ERROR_CODE_PLAY_IN_BG, "report is send on thread but app is on BG", true)
                            }
                            else {
                                com.google.android.exoplayer2.util.Log.d("analytics_reports","ksPlayer onThread threadCounter")

                                // Skip actions are reported through the ad action path; every
                                // other action sends a content report.
                                when (PlayerReportsManager.action) {
                                    ActionReport.SkipForward,
                                    ActionReport.SkipBackward -> PlayerReportsManager.setAdActionAndReason()
                                    else -> PlayerReportsManager.reportContent()
                                }

                                canReport = false
                                threadCounter = 0
                            }
                        }
                    }
                }
                else -> canReport = true
            }

            threadCounter++
            com.google.android.exoplayer2.util.Log.d("analytics_reports","ksPlayer onThread() progress = $threadCounter")
        }
    }
    /**
     * The interrupt breaks the worker out of its sleep, and the zeroed count makes the next start
     * report on its first tick.
     */
    fun stopThreadUpdating() {
        com.google.android.exoplayer2.util.Log.d("analytics_reports","ksPlayer stopThreadUpdating()")
        canUpdateUiThread = false
        updateUiThread?.interrupt()
        updateUiThread = null
        threadCounter = 0
    }

    private fun shouldStop(): Boolean {
        // Whole seconds since the last key stroke.
        val lastStroke = (System.currentTimeMillis() - lastKeyStroke)/1000
        com.google.android.exoplayer2.util.Log.d("shouldStop","lastStroke = $lastStroke")
        return when{
            ksPlayItem.itemType == ItemType.VOD -> false
            // The teaser limit is compared as seconds, while the player limit is divided by 1000
            // first, so it is read as milliseconds; VOD never stops.
            ksPlayItem.itemType == ItemType.TEASER -> KsPlayerManager.getPlayerConfig().params.stopWatchingTime.teaser <= lastStroke
            else -> KsPlayerManager.getPlayerConfig().params.stopWatchingTime.player/1000 <= lastStroke
        }
    }
    //#endregion Controller Listener
}
