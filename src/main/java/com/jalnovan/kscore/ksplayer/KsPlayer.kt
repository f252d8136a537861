/*
 * Wraps a Media3 ExoPlayer to load, play and track one KsPlayItem. prepare hands the item to the
 * helper, whose callback either initializes directly or plays the selected playlist media,
 * fetching a token first when content is protected; initializePlayer then configures audio and
 * listener, and createMediaAndPlay/play build the source. The class is its own player listener:
 * errors lead to a token retry or a fallback to the next media, READY aligns EPG clip bounds, and
 * isPlaying starts or stops two one-second tickers. Positions move between player-relative offsets
 * and UTC using the HLS media playlist start as dvrStartTimeUTC. The thread ticker sends periodic
 * content reports paced by threadCounter, the coroutine ticker sends progress and per-second
 * reports, and both stop after a configured idle time since lastKeyStroke.
 */
package com.jalnovan.kscore.ksplayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.controller.KsApplication
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.KsPlayerHelper
import com.jalnovan.kscore.ksplayer.helpers.KsPlayerState
import com.jalnovan.kscore.ksplayer.helpers.OnPreparedListener
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.TimerCallback
import com.jalnovan.kscore.ksplayer.helpers.VideoAdsPolicy
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerNetworkManager
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerReportsManager
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerReportsRepository
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.epg.Epg
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem
import com.jalnovan.kscore.ksplayer.model.playList.Media
import com.jalnovan.kscore.ksplayer.model.playList.Playlist

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * The instance registers itself as the player's listener in initializePlayer. playerCallback
 * receives UI events and is set to null by reset, after which every callback call is skipped by
 * the safe calls.
 */
class KsPlayer constructor(
    val context: Context,
    var playerCallback: PlayerCallback?,
    var timerCallback: TimerCallback?,
) : Player.Listener {

    /**
     * Installs a process-wide default CookieHandler that accepts cookies only from the original
     * server. Each new KsPlayer replaces the previous handler. HttpURLConnection-based requests in
     * the process consult this handler.
     */
    init {
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        CookieHandler.setDefault(cookieManager)
    }

    /**
     * On TV, decoder fallback lets the player try another decoder when the first one fails to
     * initialize, and extension renderers are placed ahead of platform ones. Other platforms use
     * the builder defaults.
     */
    val player: ExoPlayer = if (KsPlayerManager.data.platform == Platform.TV) {
        ExoPlayer.Builder(context).setRenderersFactory(
            DefaultRenderersFactory(context).setEnableDecoderFallback(true)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        ).build()
    } else {
        ExoPlayer.Builder(context).build()
    }

    /**
     * epg, playlist, ksPlayItem and adsPolicy all read through the helper, so they reflect
     * whatever the helper holds at call time, including after prepare or reset.
     */
    private val helper by lazy { KsPlayerHelper() }
    val epg: Epg get() = helper.epg
    val reportsRepository = PlayerReportsRepository()
    val playlist: Playlist get() = helper.playlist
    var ksPlayItem: KsPlayItem
        get() = helper.ksPlayItem
        set(value) {
            helper.ksPlayItem = value
        }
    val adsPolicy: VideoAdsPolicy get() = helper.getAdsPolicy()

    /**
     * Evaluated on each call, so the answer can change when the current media item or the item
     * type changes. It is true when the player reports a dynamic or live window, when the playlist
     * is flagged live, or when the item type is START_OVER, EPG, EPG_LIVE or LIVE.
     */
    fun isLive(): Boolean {
        return player.isCurrentMediaItemDynamic || player.isCurrentMediaItemLive || playlist.isLive || ksPlayItem.itemType == ItemType.START_OVER || ksPlayItem.itemType == ItemType.EPG || ksPlayItem.itemType == ItemType.EPG_LIVE || ksPlayItem.itemType == ItemType.LIVE
    }

    /**
     * Gives the position relative to the clip start when clipIn lies inside the DVR window. For
     * example, with dvrStartTimeUTC 1,000,000, clipIn 1,600,000 and player position 900,000, the
     * result is 900,000 - 600,000 = 300,000 ms. When clipIn is at or before the window start,
     * there is no shift. The result is negative when the player sits before the clip start.
     */
    val ksContentPosition: Long
        get() {
            return player.contentPosition - if (ksPlayItem.clipIn > dvrStartTimeUTC) ksPlayItem.clipIn - dvrStartTimeUTC else 0
        }

    /**
     * Integer division truncates, so 2,999 ms gives 2.
     */
    val ksContentPositionInSeconds: Long
        get() {
            return ksContentPosition / 1000
        }

    val contentPosition: Long
        get() {
            return player.contentPosition
        }

    val contentDuration: Long
        get() {
            return player.contentDuration
        }
    /**
     * When the duration is unknown, Media3 returns C.TIME_UNSET, a large negative value, and this
     * result stays negative.
     */
    val contentDurationInSec: Long
        get() {
            return player.contentDuration / 1000
        }

    val playbackState: Int
        get() {
            return player.playbackState
        }
    val currentLiveOffset: Long get() = player.currentLiveOffset
    val volume: Float get() = player.volume
    val speed: Float get() = player.playbackParameters.speed

    /**
     * Start of the HLS media playlist converted from microseconds to milliseconds; the apply block
     * returns from the getter as soon as a media playlist exists. Without an HLS manifest it is 0,
     * so all offset arithmetic that uses it becomes a no-op.
     */
    val dvrStartTimeUTC: Long
        get() {
            val hlsManifest = player.currentManifest as? HlsManifest
            hlsManifest?.mediaPlaylist?.apply {
                return this.startTimeUs / 1000
            }
            return 0
        }

    /**
     * Playlist end in milliseconds, or 0 without an HLS manifest. The conversions below treat 0 as
     * unknown only in convertSeekPositionToPositionTime.
     */
    val dvrEndTimeUTC: Long
        get() {
            val hlsManifest = player.currentManifest as? HlsManifest
            hlsManifest?.mediaPlaylist?.apply {
                return this.endTimeUs / 1000
            }
            return 0
        }

    /**
     * Decides on the first READY whether the EPG can be aligned to the window, and whether report
     * timestamps use positionUTC or the wall clock.
     */
    val hasProgramDateTime: Boolean
        get() {
            val hlsManifest = player.currentManifest as? HlsManifest
            hlsManifest?.mediaPlaylist?.apply {
                return this.hasProgramDateTime
            }
            return false
        }

    /**
     * For example, with a window start of 1,000,000 and a position of 900,000, this gives
     * 1,900,000. For non-HLS media it equals contentPosition.
     */
    val positionUTC: Long get() = player.contentPosition + dvrStartTimeUTC

    /**
     * VOD always uses the player duration. Other types use the clip length when it is positive:
     * clipIn 1,600,000 and clipOut 3,400,000 give 1,800,000. Otherwise they fall back to the
     * player duration. All results are narrowed to Int.
     */
    val ksContentDuration: Int
        get() {
            return if (ksPlayItem.itemType == ItemType.VOD) player.contentDuration.toInt() else if (((ksPlayItem.clipOut - ksPlayItem.clipIn).toInt()) > 0) (ksPlayItem.clipOut - ksPlayItem.clipIn).toInt() else player.contentDuration.toInt()
        }

    /**
     * Kilobits per second, refreshed each thread tick from the current video format; 0 when no
     * format is known.
     */
    var bitRate: Int = 0

    /**
     * The thread and its loop flag are set together in startThreadUpdating and cleared together in
     * stopThreadUpdating.
     */
    private var updateUiThread: Thread? = null
    private var canUpdateUiThread: Boolean = false
    /**
     * Incremented on every thread tick and set to 0 after a report, on stop and on reset. A report
     * fires when the counter is a multiple of reportTimeFrame.
     */
    var threadCounter = 0
    /**
     * Holds the coroutine ticker started by startDomoThreadUpdating.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)
    var job: Job? = null
    /**
     * Grows by 1000 on every thread tick and is not reset in this class.
     */
    var watchingTimeMillis: Long = 0L
    /**
     * Advanced by the coroutine ticker and passed to each onPlayerThread report.
     */
    var domoWatchingTimeMillis: Long = 0L
    /**
     * Starts at construction time. Both stop checks measure idle seconds from it, so callers
     * update it on user input to keep the tickers alive.
     */
    var lastKeyStroke: Long = System.currentTimeMillis()
    /**
     * Written by onPlayWhenReadyChanged, pauseForAds, resumeAfterAds and reset. initializePlayer
     * skips onInitialized while the state is CONTENT_RESUMING.
     */
    var ksPlayerState: KsPlayerState = KsPlayerState.UNSET
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Lets the EPG setup in the READY handler run only on the first READY of this instance.
     */
    var isFirstReady = true
    /**
     * Ensures onInitialized fires at most once per instance, even when initializePlayer runs again
     * after a fallback.
     */
    var didInitialized = false
    /**
     * Period of both tickers and the amount each watching-time counter advances per tick.
     */
    private val THREAD_SLEEP_TIME_IN_MILLIS: Long = 1 * 1000

    /**
     * The helper finishes preparation asynchronously. With an empty playlist, the player starts on
     * ksPlayItem.url as it is; otherwise the media chosen with the clean-media flag goes through
     * playItem. Helper errors reach playerCallback with the helper's own showMessage.
     */
    fun prepare(ksPlayItem: KsPlayItem) {
        Log.d("videocheck", "KsPlayer prepare")
        this.ksPlayItem = ksPlayItem
        helper.prepare(context, this.ksPlayItem, object : OnPreparedListener {
            override fun onPrepared() {
                Log.d("videocheck", "KsPlayer onPrepared")
                if (helper.playlist.isEmpty) {
                    Log.d("investigateTCL", "onPrepared: initializePlayer")
                    initializePlayer()
                } else {
                    Log.d("investigateTCL", "KsPlayer: onPrepared playItem")
                    playItem(
                        helper.playlist.selectMedia(ksPlayItem.isCleanMedia),
                        ksPlayItem.mute,
                        ksPlayItem.isLoop
                    )
                }
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                playerCallback?.onError(messageType, showMessage)
            }
        })
    }

    /**
     * Protected content waits for a token before initializing, and token errors show a message
     * unless the item is clean media. Unprotected media copies its url into ksPlayItem first,
     * because initializePlayer and play read the url from there.
     */
    internal fun playItem(
        media: Media,
        mute: Boolean,
        isLoop: Boolean
    ) {
        Log.d("videocheck", "KsPlayer playItem")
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

    /**
     * Audio attributes are set with audio-focus handling only when unmuted, so a muted item does
     * not request focus. Removing the listener and then adding it leaves a single registration
     * when this runs again for a retry or a fallback.
     */
    internal fun initializePlayer() {
        Log.d("videocheck", "KsPlayer initializePlayer")
        Utils.log(message = "prepare")
        if (ksPlayerState != KsPlayerState.CONTENT_RESUMING && didInitialized.not()) {
            playerCallback?.onInitialized()
        }
        didInitialized = true
        Log.d("videocheck", "KsPlayer after onInitialized")
        if (!ksPlayItem.mute) {
            player.setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .build(), true
            )
        }
        player.volume = if (ksPlayItem.mute) 0f else 1f
        player.repeatMode =
            if (ksPlayItem.isLoop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        player.removeListener(this)
        player.addListener(this)
        // The SSAI parameters start with "&", so the url is expected to already carry a query
        // string.
        if(playlist.isNotEmpty && playlist.selectedMedia.ssai){
            ksPlayItem.url += "&_uid=${KsPlayerManager.data.deviceId}&_playerSessionId=${PlayerReportsManager.playerSessionId}"
        }
        val fullUrl = ksPlayItem.url
        Log.d("fullUrl", fullUrl)
        createMediaAndPlay()
    }

    /**
     * For START_OVER, the helper must finish preparing a source built from the item before
     * playback; play then builds its own source from the same MediaItem. Other types play
     * immediately.
     */
    private fun createMediaAndPlay() {
        val mediaItem = MediaItem.fromUri(ksPlayItem.url)
        if (ksPlayItem.itemType == ItemType.START_OVER){
            val mediaSource = DefaultMediaSourceFactory(context).createMediaSource(mediaItem)
            helper.prepareMediaSource(mediaSource, object : OnPreparedListener{
                override fun onPrepared() {
                    Log.d("videocheck", "KsPlayer mediaSource prepared")
                    play(mediaItem)
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    playerCallback?.onError(messageType, showMessage)
                }
            })
        } else {
            play(mediaItem)
        }
    }

    /**
     * The content type is inferred from the URL. HLS gets an explicit source with chunkless
     * preparation, which prepares from playlist information without first loading segments.
     * Setting the source replaces the current item, and prepare starts loading; playWhenReady is
     * left unchanged here.
     */
    private fun play(mediaItem: MediaItem) {
        Log.d("videocheck", "KsPlayer play")
        Utils.log(message = "startPlayer")
        val type = Util.inferContentType(Uri.parse(ksPlayItem.url))
        if (type == C.TYPE_HLS) {
            Log.d("videocheck", "KsPlayer hls play")
            val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(context)
            val hlsMediaSource: HlsMediaSource =
                HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem)
            player.setMediaSource(hlsMediaSource)
        } else {
            player.setMediaItem(mediaItem)
        }
        player.prepare()
    }

    /**
     * Moves the clip bounds to the chosen programme. Watching live passes C.TIME_UNSET, which is
     * not above the window start, so it reaches player.seekTo unchanged, and Media3 seeks to the
     * default position. Otherwise a saved seekTo or the programme start is used; for example, a
     * start of 1,600,000 with a window start of 1,000,000 seeks to 600,000.
     */
    fun swapEpg(
        epgItem: EpgItem,
        watchLive: Boolean
    ) {
        ksPlayItem.clipIn = epgItem.startTime
        ksPlayItem.clipOut = epgItem.endTime
        ksPlayItem.itemType = if (epgItem.isLive()) ItemType.EPG_LIVE else ItemType.EPG
        ksSeekTo(
            if (watchLive) {
                C.TIME_UNSET
            } else {
                if (ksPlayItem.seekTo > 0) {
                    ksPlayItem.seekTo
                } else {
                    epgItem.startTime
                }
            }
        )
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        Utils.log(
            message = "onPlayerError error message = "
                    + error.message + " | error errorCodeName = "
                    + error.errorCodeName + " | error errorCode = "
                    + error.errorCode
        )
        // Errors with code 4003 are ignored entirely: there is no retry, fallback or callback.
        if (error.errorCode != 4003) {
            // A "403" in the cause message is treated as a location block. Protected content gets
            // one token refetch; after it, the UTC position is saved and the source is rebuilt,
            // and onTimelineChanged seeks back. Without a retry left, a geo error is sent, with a
            // message unless the item is a teaser.
            val geoBlock = (error.cause?.message?.contains("403") == true)
            if (geoBlock) {
                if (tokenRetries < 1 && helper.playlist.videoDetails.extraParams.protectedContent) {
                    Log.d("investigateTCL", "retry token call")
                    helper.fetchToken(
                        context,
                        playlist.selectedMedia,
                        ksPlayItem.videoVcmId,
                        object : OnPreparedListener {
                            override fun onPrepared() {
                                Log.d("investigateTCL", "token ready")
                                tokenRetries += 1
                                ksPlayItem.seekTo = positionUTC
                                createMediaAndPlay()
                            }

                            override fun onError(messageType: Int, showMessage: Boolean) {
                                playerCallback?.onError(messageType, !ksPlayItem.isCleanMedia)
                            }
                        })
                } else {
                    playerCallback?.onError(
                        MessageType.GEO_LOCATION_ERROR,
                        if (ksPlayItem.itemType != ItemType.TEASER) {
                            true
                        } else {
                            false
                        }
                    )
                }
            } else {
                // Other errors fall back to the next playlist media at the saved UTC position and
                // report a fallback. If the next media is empty, nothing further happens. With no
                // next media, a network error is sent instead.
                if (playlist.hasNext) {
                    ksPlayItem.seekTo = positionUTC
                    val media = helper.playlist.nextMedia()
                    if (media.isNotEmpty) {
                        Log.d("investigateTCL", "KsPlayer: onPlayerError playItem")
                        reportsRepository.reportPlay(
                            context,
                            PlayerReportParams(),
                            playlist,
                            ksPlayItem,
                            ActionReport.fallback
                        )
                        playItem(media, ksPlayItem.mute, ksPlayItem.isLoop)
                    }
                } else {
                    playerCallback?.onError(
                        MessageType.PLAYER_NETWORK_ERROR,
                        if (ksPlayItem.itemType != ItemType.TEASER) {
                            true
                        } else {
                            false
                        }
                    )
                }
            }
        }
    }

    /**
     * Counts successful token refetches since the last READY, which sets it back to 0, so only one
     * retry is allowed per stretch of failures.
     */
    private var tokenRetries = 0
    /**
     * Resumes at a saved position once a new source's timeline arrives, for every type except
     * LIVE, EPG_LIVE and EPG. The saved value is usually positionUTC, which ksSeekTo converts
     * back. For example, without an HLS window, 120,000 seeks to 120,000.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        super.onTimelineChanged(timeline, reason)
        if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED
            && ksPlayItem.itemType != ItemType.LIVE
            && ksPlayItem.itemType != ItemType.EPG_LIVE
            && ksPlayItem.itemType != ItemType.EPG
            && timeline.isEmpty.not()
            && ksPlayItem.seekTo > 0
        ) {
            ksSeekTo(ksPlayItem.seekTo)
        }
    }

    /**
     * BUFFERING shows the loader only when overlays are enabled. ENDED reports a next episode only
     * for VOD with a non-empty nextEpisode. IDLE does nothing.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        Log.d("playCheck", "player onPlaybackStateChanged $playbackState")
        Log.d(
            "isPlaying",
            "onPlaybackStateChanged state = $playbackState and isPlaying = ${player.isPlaying()}"
        )
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                if (ksPlayItem.overlays) {
                    playerCallback?.showLoader()
                }
            }

            Player.STATE_READY -> {
                tokenRetries = 0
                // Computed once per playlist, while creditsTime is still 0. For example, a
                // duration of 3,600 s and creditTimeFromEnd of 120 give 3,480.
                if (playlist.creditsTime == 0f) {
                    playlist.creditsTime =
                        (contentDurationInSec - KsPlayerManager.playerConfig.params.creditTimeFromEnd).toFloat()
                }

                // On the first READY of a live stream, a playlist with program date time aligns
                // the EPG to the window start. Without it, the EPG is cleared and the item becomes
                // plain LIVE with no clip. On every READY, the clip bounds then follow the EPG
                // item currently playing, if there is one.
                if (isLive() && (ksPlayItem.itemType != ItemType.START_OVER ) && (ksPlayItem.itemType != ItemType.TEASER)) {
                    if (isFirstReady) {
                        if (hasProgramDateTime) {
                            epg.modifyEpgList(dvrStartTimeUTC)
                        } else {
                            helper.epg = Epg(JSONObject())
                            ksPlayItem.clipIn = 0
                            ksPlayItem.clipOut = 0
                            ksPlayItem.itemType = ItemType.LIVE
                        }
                    }
                    epg.currentPlayingItem().takeIf { it.isNotEmpty }?.let {
                        ksPlayItem.clipIn = it.startTime
                        ksPlayItem.clipOut = it.endTime
                    }
                }
                playerCallback?.onPlayerReady()
                isFirstReady = false
            }

            Player.STATE_ENDED -> {
                playerCallback?.onPlayerFinish(
                    playlist.nextEpisode.isNotEmpty && ksPlayItem.itemType == ItemType.VOD
                )
            }

            Player.STATE_IDLE -> {
            }
        }
    }

    /**
     * Only logs seek discontinuities.
     */
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            Log.d("KsLifecycle", "onSeekProcessed")
        }
    }

    /**
     * Any playWhenReady change overwrites the state set by pauseForAds or resumeAfterAds.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        Log.d("isPlaying", "onPlayWhenReadyChanged playWhenReady = $playWhenReady and reason = $reason")
        ksPlayerState = if (playWhenReady) {
            KsPlayerState.CONTENT_PLAYING
        } else {
            KsPlayerState.CONTENT_STOP
        }
    }

    /**
     * The actual playing state drives both tickers, so buffering or pausing stops progress and
     * reports, and resuming starts them again.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        Log.d("isPlaying", "onIsPlayingChanged isPlaying = $isPlaying")
        playerCallback?.onContentPlayingChanged(isPlaying)
        if (isPlaying) {
            startThreadUpdating()
            startDomoThreadUpdating()
        } else {
            stopThreadUpdating()
            stopDomoThreadUpdating()
        }
    }

    /**
     * IDLE, for example after ksStop, needs prepare before play. ENDED is left alone.
     */
    fun ksPlay() {
        Log.d("adEventLog", "ksPlay playbackState = $playbackState")
        when (playbackState) {
            Player.STATE_READY, Player.STATE_BUFFERING -> {
                player.play()
            }

            Player.STATE_ENDED -> {
            }

            Player.STATE_IDLE -> {
                player.prepare()
                player.play()
            }
        }
    }

    /**
     * The position is read after stop and kept in seekTo, so a later timeline change can seek back
     * to it.
     */
    fun ksStop() {
        Utils.log(message = "stop")
        player.stop()
        ksPlayItem.seekTo = positionUTC
    }

    fun onTimerFinished() {
        timerCallback?.onTimerFinished(
            playlist.videoDetails.programName,
            playlist.videoDetails.episodeName, playlist.getIu()
        )
    }

    fun pause() {
        player.pause()
    }

    fun stop() {
        player.stop()
    }

    /**
     * Only VOD and START_OVER are affected, while live types keep playing. A playing item is
     * paused, which in turn stops both tickers through onIsPlayingChanged. An item that is not
     * playing is muted, and only the thread ticker is stopped.
     */
    fun pauseForAds() {
        Utils.log(message = "pauseForAds. itemType == " + ksPlayItem.itemType)
        ksPlayerState = KsPlayerState.CONTENT_STOP
        if (ksPlayItem.itemType == ItemType.VOD
            || ksPlayItem.itemType == ItemType.START_OVER
        ) {
            if (player.isPlaying) {
                player.pause()
            } else {
                mute()
                stopThreadUpdating()
            }
        }
    }

    /**
     * Live items are unmuted and the thread ticker restarted; the coroutine ticker restarts only
     * if playback is running. Every type then regains audio focus at full volume, even if it was
     * muted. IDLE only prepares, READY plays, and BUFFERING and ENDED are left as they are.
     */
    fun resumeAfterAds() {
        Log.d("investigateTCL", "KsPlayer resumeAfterAds playbackState = $playbackState | playbackSuppressionReason = ${player.playbackSuppressionReason} | playWhenReady = ${player.playWhenReady} | isPlaying = ${player.isPlaying} | isLoading = ${player.isLoading}")
        Utils.log(message = "resumeAfterAds")
        ksPlayerState = KsPlayerState.CONTENT_PLAYING
        if (isLive()) {
            unMute()
            startThreadUpdating()
            if (isPlaying()) {
                startDomoThreadUpdating()
            }
        }
        player.setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build(), true
        )
        player.volume = 1f
        when (playbackState) {
            ExoPlayer.STATE_IDLE -> {
                player.prepare()
            }

            ExoPlayer.STATE_BUFFERING -> {
            }

            ExoPlayer.STATE_READY -> {
                player.play()
            }

            ExoPlayer.STATE_ENDED -> {
            }
        }
    }

    /**
     * Order matters: ksStop must read positionUTC before release, and reset notifies and drops the
     * callback last.
     */
    fun ksRelease() {
        Log.d("videocheck", "KsPlayer ksRelease")
        Utils.log(message = "release")
        PlayerNetworkManager.cancelAllQues()
        stopThreadUpdating()
        ksStop()
        player.release()
        reset()
    }

    fun isPlaying(): Boolean = player.isPlaying

    /**
     * The flag on the item keeps the mute when initializePlayer runs again.
     */
    fun mute() {
        Utils.log(message = "mute")
        ksPlayItem.mute = true
        player.volume = 0f
    }

    /**
     * Requests audio focus again, since a muted item skipped that in initializePlayer.
     */
    fun unMute() {
        Utils.log(message = "unMute")
        player.setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build(), true
        )
        ksPlayItem.mute = false
        player.volume = 1f
    }

    /**
     * Without utc, values at or below the window start are treated as player-relative and larger
     * ones as UTC. With a window start of 1,000,000, both 30,000 and 1,030,000 seek to 30,000.
     * With utc set, the start is always subtracted. Without an HLS window, the start is 0 and the
     * position passes through unchanged.
     */
    fun ksSeekTo(position: Long, utc: Boolean = false) {
        Log.d(
            "testDvr",
            "ksSeekTo: position = $position | dvrStartTimeUTC = $dvrStartTimeUTC | delta = ${dvrStartTimeUTC - position}"
        )
        if (!utc && position <= dvrStartTimeUTC) {
            player.seekTo(position)
        } else {
            player.seekTo(position - dvrStartTimeUTC)
        }
    }

    /**
     * For example, with positionUTC at 1,900,000 and seconds at -10, the target is 1,890,000, and
     * the player seeks to 890,000 within a window starting at 1,000,000.
     */
    fun jump(seconds: Int = 0) {
        // Seconds are added to the UTC position and passed with utc = true, so ksSeekTo shifts
        // the result back into the window as a player-relative position.
        ksSeekTo(positionUTC + seconds * 1000L, true)
    }

    /**
     * Acts only on a real change: it applies the speed, reports change_speed and then sends a
     * content report. A running counter is set back to 1, so the next periodic report comes a full
     * frame after this one; for example, with a frame of 30, it comes when the counter reaches 30
     * again. A counter of 0 is left as it is.
     */
    fun setSpeed(speed: Float) {
        val checkSpeed = !(player.playbackParameters.speed == speed)
        Log.d("checkSpeed", "is speed change = $checkSpeed")
        if (checkSpeed) {
            player.setPlaybackParameters(PlaybackParameters(speed))
            reportsRepository.reportPlay(
                context,
                PlayerReportParams(),
                playlist,
                ksPlayItem,
                ActionReport.change_speed,
                ReasonReport.user
            )
            PlayerReportsManager.reportContent()
            if (threadCounter != 0) {
                threadCounter = 1
            }
        }
    }

    /**
     * Clears the state, the counter and the helper, then notifies and drops the callback. It does
     * not touch the player or the tickers.
     */
    fun reset() {
        Log.d("analytics_reports", "ksPlayer reset()")
        Log.d("videocheck", "KsPlayer reset and playercallback = null")
        ksPlayerState = KsPlayerState.UNSET
        threadCounter = 0
        helper.reset()
        playerCallback?.onReset()
        playerCallback = null
    }

    private fun startThreadUpdating() {
        Log.d("analytics_reports", "ksPlayer startThreadUpdating called")
        if (updateUiThread == null) {
            canUpdateUiThread = true
            // A single background thread posts onThread to the main looper once per second. The
            // null check keeps a second thread from starting; the loop ends when the flag is
            // cleared or the sleep is interrupted.
            updateUiThread = Thread {
                while (canUpdateUiThread) {
                    try {
                        // Posting without waiting means onThread, with its player and callback
                        // access, runs on the main thread.
                        Handler(Looper.getMainLooper()).post { onThread() }
                        Thread.sleep(THREAD_SLEEP_TIME_IN_MILLIS)
                    } catch (ex: InterruptedException) {
                        break
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Utils.log(message = "video thread error from startThreadUpdating")
                    }
                }
            }
            updateUiThread?.start()
        }
    }

    /**
     * Cleared after a report and set again on the first tick whose counter is not a multiple of
     * the frame, so one counter value never triggers two reports.
     */
    private var canReport = true
    /**
     * Each tick first applies the idle stop, then updates bitrate and watching time and may send a
     * report. For example, 2,500,000 bps is stored as 2500.
     */
    private fun onThread() {
        if (shouldStop()) {
            stopThreadUpdating()
            return
        }
        bitRate = (player.videoFormat?.bitrate ?: 0) / 1000
        watchingTimeMillis += THREAD_SLEEP_TIME_IN_MILLIS

        run report@{
            // && binds tighter than ||, so this reads as (neither TEASER nor UNDEFINE) or a
            // dynamic media item.
            if (ksPlayItem.itemType != ItemType.TEASER && ksPlayItem.itemType != ItemType.UNDEFINE || player.isCurrentMediaItemDynamic) {
                // The counter starts at 0, so the first playing tick reports at once. After that,
                // with a frame of 30, a report comes every 30 ticks, about 30 s.
                if ((KsPlayerManager.playerConfig.params.reportTimeFrame > 0) && ((threadCounter.toLong() % KsPlayerManager.playerConfig.params.reportTimeFrame) == 0L)) {
                    if (player.isPlaying && canReport) {
                        // In the background without PiP, a play error is recorded and the report
                        // is skipped. The counter still increments and canReport stays set, so the
                        // next multiple tries again.
                        if (KsPlayerManager.isAppOnBackGround) {
                            if ((context.applicationContext as? KsApplication)?.isPiP == true) {
                                // report send in thread because app on PIP
                            } else {
                                PlayerReportsManager.setPlayError(
                                    PlayerReportsManager.ERROR_CODE_PLAY_IN_BG,
                                    "report is send on thread but app is on BG",
                                    true
                                    ) // report play failed
                                return@report
                            }
                        }
                        Log.d("analytics_reports", "ksPlayer onThread threadCounter")

                        // Pending skip actions go through the ad action path instead of a content
                        // report.
                        if ((PlayerReportsManager.action == ActionReport.SkipForward) || PlayerReportsManager.action == ActionReport.SkipBackward) {
                            PlayerReportsManager.setAdActionAndReason()
                        } else {
                            PlayerReportsManager.reportContent()
                        }
                        canReport = false
                        threadCounter = 0
                    }
                } else {
                    canReport = true
                }
            }
        }
        // The counter increment sits inside this log string, so removing the log would stop the
        // counter.
        Log.d("analytics_reports", "ksPlayer onThread() progress = ${++threadCounter}")
    }


    /**
     * Interrupting wakes the sleeping thread, which then leaves its loop. Nulling the thread lets
     * startThreadUpdating create a new one. Resetting the counter makes the first tick after a
     * restart report.
     */
    fun stopThreadUpdating() {
        Log.d("analytics_reports", "ksPlayer stopThreadUpdating()")
        canUpdateUiThread = false
        updateUiThread?.interrupt()
        updateUiThread = null
        threadCounter = 0
    }

    /**
     * Idle time is measured in whole seconds since lastKeyStroke. PiP in the foreground never
     * stops. PiP and teaser thresholds are compared as they are, while the live threshold is
     * divided by 1000 first; for example, 14,400,000 becomes 14,400 s. Non-live, non-teaser
     * content never stops here.
     */
    private fun shouldStop(): Boolean {
        val isPip = ((context.applicationContext as? KsApplication)?.isPiP == true)
        val isApplicationInForeground =
            (context.applicationContext as? KsApplication)?.isForeground == true
        val lastStroke = (System.currentTimeMillis() - lastKeyStroke) / 1000
        Log.d("shouldStop", "lastStroke = $lastStroke")

        return if (isPip && isApplicationInForeground) {
            false
        } else {
            if (isPip) {
                KsPlayerManager.playerConfig.params.stopWatchingTime.pip <= lastStroke
            } else {
                if (ksPlayItem.itemType == ItemType.TEASER) {
                    KsPlayerManager.playerConfig.params.stopWatchingTime.teaser <= lastStroke
                } else {
                    if (isLive()) {
                        KsPlayerManager.playerConfig.params.stopWatchingTime.player / 1000 <= lastStroke
                    } else {
                        false
                    }
                }
            }
        }
    }

    private fun startDomoThreadUpdating() {
        Log.d("checkTime", "startDomoThreadUpdating: Start")
        Log.d("checkThread", "startThreadUpdating: start")
        // Cancelling first keeps a single loop running when playback restarts.
        job?.cancel()
        // Started only once job holds it, since the loop's condition reads job.
        job = scope.launch(start = CoroutineStart.LAZY) {
            // The loop runs until cancelled. Progress is dispatched to Main without waiting, and
            // domoWatchingTimeMillis advances by 1000 per iteration.
            while (isActive && job?.isActive == true && job?.isCancelled == false) {
                Log.d("checkTime", "startDomoThreadUpdating: loop Start")
                Log.d("checkThread", "startThreadUpdating: loop | job?.isCancelled = ${job?.isCancelled.toString()}")
                // The progress update runs as a child of the job, so cancelling the job also
                // cancels updates still queued on Main. The first update receives the value before
                // this iteration adds its 1000.
                launch(Dispatchers.Main){
                    onDomoThread(domoWatchingTimeMillis)
                }
                delay(THREAD_SLEEP_TIME_IN_MILLIS)
                domoWatchingTimeMillis += THREAD_SLEEP_TIME_IN_MILLIS
            }
        }
        job?.start()
    }

    /**
     * Runs on Main. Stopping cancels this coroutine's own job, but cancellation only takes effect
     * at the next suspension point, so onStopWatchingTime still runs. Positions above
     * Int.MAX_VALUE are sent as Long, and all others as Int.
     */
    private suspend fun onDomoThread(domoWatchingTimeMillis: Long) {
        Log.d("checkThread", "onThread: start")
        if (shouldStopDomoThread()) {
            Log.d("checkThread", "onThread: entered shouldStop")
            stopDomoThreadUpdating()
            playerCallback?.onStopWatchingTime()
            return
        }

        if (ksContentPosition > Integer.MAX_VALUE) {
            playerCallback?.onProgress(ksContentPosition)
        } else {
            playerCallback?.onProgress(ksContentPosition.toInt())
        }

        if (ksPlayItem.itemType != ItemType.TEASER && ksPlayItem.itemType != ItemType.UNDEFINE || player.isCurrentMediaItemDynamic) {
            Log.d("checkThread", "onThread: entered onPlayerThread")
            // The parameters are built on Main before switching, so the player getters are read
            // there. withContext waits for its launched child, so this call suspends until
            // onPlayerThread returns.
            val params = PlayerReportParams()
            withContext(Dispatchers.Default) {
                launch {
                    reportsRepository.onPlayerThread(
                        context,
                        params,
                        playlist,
                        ksPlayItem,
                        domoWatchingTimeMillis
                    )
                }
            }
        }
    }

    /**
     * Nulling job also makes the loop condition false for any iteration that is already running.
     */
    fun stopDomoThreadUpdating() {
        Log.d("analytics_reports", "ksPlayer stopDomoThreadUpdating(): is job null = ${job == null}")
        job?.cancel()
        job = null
    }

    /**
     * Same thresholds and branches as shouldStop, so both must change together.
     */
    private fun shouldStopDomoThread(): Boolean {
        val isPip = ((context.applicationContext as? KsApplication)?.isPiP == true)
        val isApplicationInForeground =
            (context.applicationContext as? KsApplication)?.isForeground == true
        val lastStroke = (System.currentTimeMillis() - lastKeyStroke) / 1000
        Log.d("shouldStop", "lastStroke = $lastStroke")

        return if (isPip && isApplicationInForeground) {
            false
        } else {
            if (isPip) {
                KsPlayerManager.playerConfig.params.stopWatchingTime.pip <= lastStroke
            } else {
                if (ksPlayItem.itemType == ItemType.TEASER) {
                    KsPlayerManager.playerConfig.params.stopWatchingTime.teaser <= lastStroke
                } else {
                    if (isLive()) {
                        KsPlayerManager.playerConfig.params.stopWatchingTime.player / 1000 <= lastStroke
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * For non-live items or live items with an EPG, it returns seconds from clipIn. A target past
     * a known window end, or C.TIME_UNSET, is clamped to the window end. The formula reduces to
     * (position - clipIn) / 1000; for example, 1,900,000 with clipIn 1,600,000 gives 300. Live
     * items without an EPG get -1.
     */
    private fun convertSeekPositionToPositionTime(seekPosition: Long): Long {
        val position_time = if (!isLive() || !epg.isEmpty()) {
            var thisPosition = seekPosition

            if ((dvrEndTimeUTC > 0 && thisPosition > dvrEndTimeUTC) || thisPosition == C.TIME_UNSET) {
                thisPosition = dvrEndTimeUTC
            }
            val valuePosition =
                (thisPosition - dvrStartTimeUTC - (ksPlayItem.clipIn - dvrStartTimeUTC)) / 1000
            valuePosition
        } else {
            -1
        }
        return position_time
    }

    /**
     * For live items with program date time, a target past the end or unset maps to the window
     * end. A target above the window start is taken as UTC, and anything else as player-relative,
     * so 30,000 with a start of 1,000,000 becomes 1,030,000. Live items without program date time
     * use the wall clock. Other items add the target to programStartDate times 1000, or get -1
     * when that date is 0.
     */
    private fun convertSeekPositionToOriginalTimeStamp(seekPosition: Long): Long {
        val original_timestamp = if (isLive() && hasProgramDateTime) {
            Log.d("kscoretag", "dvrEndTimeUTC: $dvrEndTimeUTC | this: $seekPosition")
            val timestamp = when {
                seekPosition > dvrEndTimeUTC || seekPosition == C.TIME_UNSET -> {
                    dvrEndTimeUTC
                }
                seekPosition > dvrStartTimeUTC -> {
                    seekPosition
                }
                else -> {
                    seekPosition + dvrStartTimeUTC
                }
            }
            timestamp
        } else if (isLive()) {
            System.currentTimeMillis()
        } else {
            if (playlist.videoDetails.programStartDate == 0L) {
                -1L
            } else {
                playlist.videoDetails.programStartDate * 1000 + seekPosition
            }
        }
        return original_timestamp
    }

    /**
     * Being inner, the defaults read the player and playlist when the object is constructed, so
     * each instance is a snapshot. video_length is the selected media duration when positive,
     * otherwise 0 for live and -1 for other items. position_time is -1 for live items without an
     * EPG.
     */
    inner class PlayerReportParams constructor(
        val video_length: Long = if (playlist.selectedMedia.duration?.toDouble() != null && playlist.selectedMedia.duration.toDouble() > 0.0)
            playlist.selectedMedia.duration else {
            if (isLive()) {
                0
            } else {
                -1
            }
        },
        val position_time: Long = if (isLive() && epg.isEmpty()) -1L else ksContentPositionInSeconds,
        val original_timestamp: Long = if (isLive()) {
            if (hasProgramDateTime) positionUTC else System.currentTimeMillis()
        } else if (playlist.videoDetails.programStartDate == 0L) {
            -1L
        } else {
            playlist.videoDetails.programStartDate * 1000 + contentPosition
        },
        val speed: Float = this@KsPlayer.speed
    ) {
        // Used for a seek target: position and timestamp are derived from seekPosition, while
        // video_length and speed keep their current-state defaults.
        constructor(seekPosition: Long) : this(
            position_time = convertSeekPositionToPositionTime(seekPosition),
            original_timestamp = convertSeekPositionToOriginalTimeStamp(seekPosition)
        )
    }
}
