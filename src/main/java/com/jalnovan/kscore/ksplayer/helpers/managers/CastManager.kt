/*
 * Tracks a Google Cast connection, exposes it as a PlayerCastState through LiveData, and loads a
 * chosen play item onto the receiver. The instance gets the shared CastContext asynchronously. It
 * then registers a cast-state listener and itself as a session listener, and those callbacks move
 * the state among none, connecting, connected and casting. cast acts only while a session is held
 * and the state is not none: it sets mediaLoading, resolves the playlist through KsPlayerHelper
 * when the item has no url, and hands off to play. play builds the MediaInfo with custom data and
 * sends the load request, and a successful load reports the play and sets casting.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.KsPlayerHelper
import com.jalnovan.kscore.ksplayer.helpers.OnPreparedListener
import com.jalnovan.kscore.ksplayer.helpers.PlayerCastState
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.playList.Playlist
import com.jalnovan.kscore.user.UserManager

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import org.json.JSONObject

/**
 * The constructor is private, and the companion SingletonHolder receives the constructor reference
 * ::CastManager to build the instance.
 */
class CastManager private constructor(val context: Context) : SessionManagerListener<CastSession> {
    companion object : SingletonHolder<CastManager, Context>(::CastManager)

    /**
     * Holds the item and playlist prepared by getNewPlaylist, which cast's callback reads back;
     * the cast-state listener resets it when no device is available or none is connected.
     */
    private val helper = KsPlayerHelper()
    /**
     * Starts at none, and setState writes only on a change, so observers never see the same state
     * twice in a row.
     */
    private val _castState = MutableLiveData(PlayerCastState.none)
    val castState: LiveData<PlayerCastState> get() = _castState

    /**
     * Set by onSessionStarted and onSessionResumed, or adopted from the current session in
     * startConnectionListener, and cleared in onSessionEnded; cast refuses to act while it is
     * null.
     */
    private var mCastSession: CastSession? = null
    private var mCastContext: CastContext? = null

    /**
     * Read fresh on each access, so it is null whenever no session is held.
     */
    private val remoteMediaClient: RemoteMediaClient?
        get() = mCastSession?.remoteMediaClient
    /**
     * Loss of devices or of the connection drops back to none and clears the helper; CONNECTED
     * changes nothing here because the session callbacks set connected or casting.
     */
    private val mCastStateListener = CastStateListener { state ->
        Log.d("castCheck", "CastStateListener state = ${state}")
        when (state) {
            CastState.NO_DEVICES_AVAILABLE -> { // 1
                helper.reset()
                setState(PlayerCastState.none)
            }
            CastState.NOT_CONNECTED -> { //2
                helper.reset()
                setState(PlayerCastState.none)
            }
            CastState.CONNECTING -> { // 3
                setState(PlayerCastState.connecting)
            }
            CastState.CONNECTED -> {// 4
            }
            else -> {}
        }
    }
    val castExecutor: Executor = Executors.newSingleThreadExecutor()

    init {
        // If the task failed, reading it.result throws and the exception is swallowed, so
        // mCastContext stays null, every ?. call on it does nothing, and the state remains none.
        CastContext.getSharedInstance(context, castExecutor).addOnCompleteListener {
            try {
                mCastContext = it.result
                startConnectionListener()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Reads back the vcmId that play put into the load's customData; an empty string means there
     * is no session, no media, or no such key (getString throws when the key is missing).
     */
    val currentVcmId: String get() {
        return try {
            remoteMediaClient?.mediaStatus?.mediaInfo?.customData?.getString("vcmId") ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * -1 stands for "no remote media client" and is matched as a case by the session callbacks.
     */
    private fun getPlayerState(): Int {
        return remoteMediaClient?.playerState ?: -1
    }

    /**
     * Asks the session manager's current session, not mCastSession, so the two can disagree
     * briefly during session changes.
     */
    private fun isConnected(): Boolean {
        return (mCastContext?.sessionManager?.currentCastSession?.isConnected) == true
    }

    /**
     * Assigning LiveData.value is main-thread-only, so callers must run on the main thread.
     */
    private fun setState(state: PlayerCastState) {
        Log.d("castCheck", "setLiveDataState: " + state)
        if (_castState.value != state) {
            _castState.value = state
        }
    }

    fun cast(ksPlayItem: KsPlayItem, seekTo: Long, playlist: Playlist) {
        if (mCastSession != null && _castState.value != PlayerCastState.none) {
            setState(PlayerCastState.mediaLoading)
            // A blank url means the item still has to be prepared; in that branch play receives
            // the helper's item and playlist, and the playlist argument is not used.
            if (ksPlayItem.url.isBlank()) {
                getNewPlaylist(ksPlayItem, object : OnPreparedListener {
                    override fun onPrepared() {
                        play(helper.ksPlayItem, seekTo, helper.playlist)
                    }
                })
            } else {
                play(ksPlayItem, seekTo, playlist)
            }
        }

    }

    private fun play(ksPlayItem: KsPlayItem, seekTo: Long, playlist: Playlist) {
        // A missing account id is sent as an empty string rather than omitted.
        val accountId = UserManager.getAccountIdOrNull()
        val extra = hashMapOf(
            "accountId" to (accountId ?: ""),
            "deviceId" to KsPlayerManager.data.deviceId,
            "vcmId" to ksPlayItem.videoVcmId
        )
        // The same three keys go into customData here and into the metadata below; currentVcmId
        // reads vcmId back from customData.
        val customData = JSONObject(extra as Map<*, *>)

        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            putString(
                MediaMetadata.KEY_TITLE,
                playlist.videoDetails.programName.ifBlank { playlist.videoDetails.episodeName })
            putString(MediaMetadata.KEY_SUBTITLE, playlist.videoDetails.extraInfo)
            addImage(WebImage(Uri.parse(playlist.videoDetails.picUrl)))

            extra.keys.forEach { key -> this.putString(key, extra[key] ?: "") }

        }

        // Live playlists load as live streams, others as buffered; the duration is scaled from
        // seconds to milliseconds, so 90 becomes 90000.
        val mediaInfoBuilder = MediaInfo.Builder(ksPlayItem.url)
            .setStreamType(
                if (playlist.isLive) MediaInfo.STREAM_TYPE_LIVE
                else MediaInfo.STREAM_TYPE_BUFFERED
            )
            .setContentType(playlist.selectedMedia.mimeType)
            .setMetadata(movieMetadata)
            .setStreamDuration(playlist.selectedMedia.duration.toLong() * 1000L)
            .setCustomData(customData)

        val mediaInfo = mediaInfoBuilder.build()
        // Captured once, so the load uses the client of the session held at this moment.
        val remoteMediaClient = remoteMediaClient

        // seekTo becomes the start position of the load on the receiver.
        val seekOptions = MediaLoadRequestData.Builder()
            .setMediaInfo(mediaInfo)
            .setCurrentTime(seekTo)
            .build()

        // The state becomes casting and the cast is reported once the load request's pending
        // result completes successfully; a failed load moves the state back to connected. If there
        // is no remote media client, nothing is loaded and the state stays at mediaLoading.
        remoteMediaClient?.load(seekOptions)?.addStatusListener {
            Log.d("castCheckListener", "remoteMediaClient StatusListener onComplete $it")
            // A failed load falls back to connected without reporting anything.
            if (!it.isSuccess) {
                setState(PlayerCastState.connected)
                return@addStatusListener
            }
            PlayerReportsManager.reportCast()
            val playerReportsRepository = PlayerReportsRepository()
            // The item is marked as cast before reportPlay receives it.
            ksPlayItem.playerState = PlayerState.cast

            playerReportsRepository.reportPlay(
                context, null, playlist, ksPlayItem,
                ActionReport.none, ReasonReport.none
            )

            setState(PlayerCastState.casting)
        }
    }

    /**
     * For protected content, a token for the selected media must be fetched before handler runs;
     * if the token fetch reports an error, handler is not called and the state stays at
     * mediaLoading.
     */
    private fun getNewPlaylist(ksPlayItem: KsPlayItem, handler: OnPreparedListener) {
        helper.ksPlayItem = ksPlayItem
        helper.prepare(context, ksPlayItem, object : OnPreparedListener {
            override fun onPrepared() {
                if (helper.playlist.videoDetails.extraParams.protectedContent == true) {
                    val selectedMedia = helper.playlist.selectMedia(ksPlayItem.isCleanMedia)
                    helper.fetchToken(context, selectedMedia,
                        ksPlayItem.videoVcmId, object : OnPreparedListener {
                            override fun onPrepared() {
                                handler.onPrepared()
                            }

                            override fun onError(messageType: Int, showMessage: Boolean) {
                            }
                        })
                } else handler.onPrepared()
            }

        })
    }

    /**
     * With no connected session the state is forced to none; an existing session is adopted so a
     * connection that was already live is picked up.
     */
    fun startConnectionListener() {
        Log.d(
            "castCheck",
            "initCast: $mCastContext | isConnected = ${isConnected()}}"
        )
        if (isConnected().not())
            setState(PlayerCastState.none)
        // Removing the listeners first keeps repeated calls from registering them twice.
        stopConnectionListener()
        mCastContext?.addCastStateListener(mCastStateListener)
        mCastContext?.sessionManager?.addSessionManagerListener(this, CastSession::class.java)
        if (mCastSession == null) {
            mCastSession = mCastContext?.sessionManager?.currentCastSession
        }
    }


    /**
     * Removes exactly the two listeners that startConnectionListener adds.
     */
    fun stopConnectionListener() {
        mCastContext?.removeCastStateListener(mCastStateListener)
        mCastContext?.sessionManager?.removeSessionManagerListener(this, CastSession::class.java)
    }


    override fun onSessionEnded(session: CastSession, error: Int) {

        Log.d(
            "castCheck",
            "SessionManagerListener onSessionEnded | error = $error | isConnected = ${isConnected()}}"
        )
        // Clearing the session makes cast a no-op until a new session starts or resumes.
        mCastSession = null

        setState(PlayerCastState.none)
    }


    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        Log.d(
            "castCheck",
            "SessionManagerListener onSessionResumed | isConnected = ${isConnected()}} | playerState = ${getPlayerState()} | remoteMediaClient = ${remoteMediaClient} | remoteMediaClient.mediaStatus = ${remoteMediaClient?.mediaStatus}"
        )
        if (mCastSession != session) {
            mCastSession = session
        }
        // Connected is set first and then raised to casting when the receiver already has media
        // buffering, loading, paused or playing; with no media client (-1) the state drops to
        // none, and other player states stay connected.
        setState(PlayerCastState.connected)
        when (getPlayerState()) {
            MediaStatus.PLAYER_STATE_BUFFERING,
            MediaStatus.PLAYER_STATE_LOADING,
            MediaStatus.PLAYER_STATE_PAUSED,
            MediaStatus.PLAYER_STATE_PLAYING -> {
                setState(PlayerCastState.casting)
            }
            -1 -> {
                setState(PlayerCastState.none)
            }
        }
    }


    override fun onSessionStarted(session: CastSession, sessionId: String) {
        if (mCastSession != session) {
            mCastSession = session
        }
        setState(PlayerCastState.connected)

        // Same mapping as onSessionResumed: for example, a receiver already playing media moves
        // the state from connected to casting.
        when (getPlayerState()) {
            MediaStatus.PLAYER_STATE_BUFFERING,
            MediaStatus.PLAYER_STATE_LOADING,
            MediaStatus.PLAYER_STATE_PAUSED,
            MediaStatus.PLAYER_STATE_PLAYING -> {
                setState(PlayerCastState.casting)
            }
            -1 -> {
                setState(PlayerCastState.none)
            }
        }
        Log.d(
            "castCheck",
            "SessionManagerListener onSessionStarted | isConnected = ${isConnected()}}"
        )
    }


    /**
     * The remaining session callbacks only log and leave the state unchanged.
     */
    override fun onSessionEnding(session: CastSession) {
        Log.d(
            "castCheck",
            "SessionManagerListener onSessionEnding | isConnected = ${isConnected()}}"
        )
    }


    /**
     * A failed resume is only logged; the state stays as it was.
     */
    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        Log.d(
            "castCheckError",
            "SessionManagerListener onSessionResumeFailed | error = $error | isConnected = ${isConnected()}}"
        )
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
        Log.d(
            "castCheck",
            "SessionManagerListener onSessionResuming | isConnected = ${isConnected()}}"
        )
    }

    /**
     * A failed start is only logged; the state stays as it was.
     */
    override fun onSessionStartFailed(session: CastSession, error: Int) {

        Log.d(
            "castCheckError",
            "SessionManagerListener onSessionStartFailed | isConnected = ${isConnected()}}"
        )
    }

    override fun onSessionStarting(session: CastSession) {
        Log.d(
            "castCheck",
            "SessionManagerListener onSessionStarting | isConnected = ${isConnected()}}"
        )
    }


    override fun onSessionSuspended(session: CastSession, reason: Int) {
        Log.d(
            "castCheck",
            "SessionManagerListener onSessionSuspended | isConnected = ${isConnected()}}"
        )
    }
}
