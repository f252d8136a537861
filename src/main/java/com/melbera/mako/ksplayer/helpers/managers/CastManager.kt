/*
 * Tracks a Cast connection and sends the current video to the receiver, publishing a connection
 * status through castState. The constructor asynchronously fetches the shared CastContext; once it
 * arrives, startConnectionListener registers a cast-state listener and this object as session
 * listener, and adopts any session already running. Callbacks then move the status: none on
 * disconnect or session end, connecting, connected on session start or resume, and casting when
 * the remote player is active or a load succeeds. cast needs a held session and a status other
 * than none; an item with a blank URL is first prepared through the helper (plus a token for
 * protected content) before play builds and sends the load request.
 */
package com.melbera.mako.ksplayer.helpers.managers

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
import com.melbera.mako.ksplayer.Model.KsPlayItem
import com.melbera.mako.ksplayer.Model.playList.Playlist
import com.melbera.mako.ksplayer.helpers.KsPlayerHelper
import com.melbera.mako.ksplayer.helpers.OnPreparedListener
import com.melbera.mako.ksplayer.helpers.PlayerCastState
import org.json.JSONObject
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class CastManager private constructor(val context: Context): SessionManagerListener<CastSession> {

    /**
     * One shared instance is handed out through the companion holder, built by the private
     * constructor from a Context.
     */
    companion object : SingletonHolder<CastManager, Context>(::CastManager)

    /**
     * Stays null until the shared-instance task succeeds; every use goes through safe calls, so
     * before that, or after a failure, the listener and session calls do nothing.
     */
    private var mCastContext: CastContext? = null
    /**
     * The session that loads go to; set on session start or resume, or taken from the session
     * manager at registration, and cleared when the session ends.
     */
    private var mCastSession: CastSession? = null

    /**
     * Prepares playlists for items that arrive without a URL; after preparation its ksPlayItem and
     * playlist are what gets played, and it is reset on disconnect.
     */
    private val helper = KsPlayerHelper()

    private val _castState = MutableLiveData(PlayerCastState.none)
    val castState: LiveData<PlayerCastState> = _castState

    /**
     * Handles only the no-devices, not-connected and connecting states; CONNECTED is left to the
     * session callbacks, which also pick up the session object.
     */
    private var mCastStateListener: CastStateListener = CastStateListener { i ->
        Log.d(
            "castCheck",
            "CastStateListener state = $i"
        )
        when (i) {
            CastState.NO_DEVICES_AVAILABLE, CastState.NOT_CONNECTED -> {
                helper.reset()
                setState(PlayerCastState.none)
            }
            CastState.CONNECTING -> {
                setState(PlayerCastState.connecting)
            }
        }
    }

    /**
     * Single-thread executor passed to CastContext.getSharedInstance for its initialisation work.
     */
    val castExecutor: Executor = Executors.newSingleThreadExecutor()

    init {
        val future = CastContext.getSharedInstance(context, castExecutor)
        // An exception from the task result is swallowed, leaving mCastContext null and listeners
        // unregistered.
        future.addOnCompleteListener {
            try {
                mCastContext = it.result
                startConnectionListener()

            } catch (e: Exception) {
            }
        }
    }

    private fun getRemoteMediaClient(): RemoteMediaClient? {
        return mCastSession?.remoteMediaClient
    }

    /**
     * Returns an empty string when there is no session or media status, no custom data, or no
     * "vcmId" key, since getString throws on a missing key and that is caught.
     */
    fun getCurrentVcmId(): String {
        var vcmId = ""
        try {
            vcmId = getRemoteMediaClient()?.mediaStatus?.mediaInfo?.customData?.getString("vcmId") ?: ""

        } catch (e: Exception) {
        }
        return vcmId
    }

    /**
     * Falls back to PLAYER_STATE_UNKNOWN when no session or status is available.
     */
    private fun getPlayerState(): Int {
        return getRemoteMediaClient()?.mediaStatus?.playerState ?: MediaStatus.PLAYER_STATE_UNKNOWN
    }

    private fun isConnected(): Boolean {
        return mCastContext?.sessionManager?.currentCastSession?.isConnected ?: false
    }

    /**
     * Writes only on change, so observers are not notified again for the same status.
     */
    private fun setState(state: PlayerCastState) {

        if (castState.value != state) {
            _castState.value = state
        }
    }

    fun cast(ksPlayItem: KsPlayItem, seekTo: Long, playlist: Playlist) {
        // Nothing is sent without a session and a connecting, connected or casting-type status;
        // the status turns to mediaLoading before any async work starts.
        if (mCastSession != null && castState.value != PlayerCastState.none) {
            setState(PlayerCastState.mediaLoading)
            if (ksPlayItem.url.isBlank()) {
                // The seek position is kept, but the item and playlist passed in are replaced by
                // the helper's prepared ones.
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

    /**
     * The same three values go both into the JSON custom data, which getCurrentVcmId reads back as
     * "vcmId", and into the metadata as string fields.
     */
    private fun play(ksPlayItem: KsPlayItem, seekTo: Long, playlist: Playlist) {
        val extra = hashMapOf(
            "accountId" to ksPlayItem.userPlayer.accountID,
            "deviceId" to KsPlayerManager.data.deviceId,
            "vcmId" to ksPlayItem.videoVcmId,
        )
        val customData = JSONObject(extra as Map<*, *>)

        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        // The title uses the program name, or the episode name when the program name is blank.
        mediaMetadata.putString(
            MediaMetadata.KEY_TITLE,
            if (playlist.videoDetails.programName.isBlank()) playlist.videoDetails.episodeName else playlist.videoDetails.programName
        )
        mediaMetadata.putString(
            MediaMetadata.KEY_SUBTITLE,
            playlist.videoDetails.extraInfo
        )
        mediaMetadata.addImage(WebImage(Uri.parse(playlist.videoDetails.picUrl)))
        extra.keys.forEach {
            // A null value is stored as an empty string.
            mediaMetadata.putString(it, extra[it] ?: "")
        }

        // setStreamDuration takes milliseconds, so a duration of 90 becomes 90000; live playlists
        // are marked as live streams, others as buffered.
        val mediaInfo = MediaInfo.Builder(ksPlayItem.url)
            .setStreamType(if (playlist.isLive) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(playlist.selectedMedia.mimeType)
            .setMetadata(mediaMetadata)
            .setStreamDuration(playlist.selectedMedia.duration.times(1000))
            .setCustomData(customData)
            .build()

        // If there is no session client the load is skipped and the status stays mediaLoading.
        getRemoteMediaClient()?.load(
            MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setCurrentTime(seekTo)
                .build()
        )?.addStatusListener {
            Log.d(
                "castCheckListener",
                "remoteMediaClient StatusListener onComplete ${it.toString()}"
            )
            // A successful load reports the cast and moves to casting; a failed one drops back to
            // connected so another cast can be tried.
            if (it.isSuccess) {
                PlayerReportsManager.reportCast()
                setState(PlayerCastState.casting)
            } else {
                setState(PlayerCastState.connected)
            }
        }

    }

    /**
     * Stores the item on the helper first so that the completion callback in cast can read it
     * back.
     */
    private fun getNewPlaylist(ksPlayItem: KsPlayItem, handler: OnPreparedListener) {

        helper.ksPlayItem = ksPlayItem

        helper.prepare(context, ksPlayItem, object: OnPreparedListener {
            override fun onPrepared() {

                // Protected content needs a token for the media chosen by the clean-media flag
                // before the caller is notified; other content notifies straight after
                // preparation.
                if (helper.playlist.videoDetails.extraParams.protectedContent) {
                    val media = helper.playlist.selectMedia(ksPlayItem.isCleanMedia)
                    helper.fetchToken(context, media, ksPlayItem.videoVcmId, object: OnPreparedListener {
                        override fun onPrepared() {
                            handler.onPrepared()
                        }

                        override fun onError(messageType: Int, showMessage: Boolean) {}

                    })
                }

                else {
                    handler.onPrepared()
                }
            }

        })
    }

    /**
     * Resets the status to none when no connected session exists, before listeners can report a
     * newer state.
     */
    fun startConnectionListener() {
        Log.d("castCheck", "initCast: $mCastContext | isConnected = ${isConnected()}}")
        if (!isConnected()) {
            setState(PlayerCastState.none)
        }

        // Removing first keeps repeated calls from registering the same listeners twice.
        stopConnectionListener()
        mCastContext?.addCastStateListener(mCastStateListener)
        mCastContext?.sessionManager?.addSessionManagerListener(
            this, CastSession::class.java
        )
        // An existing session is only adopted when none is held, so a session set by a callback is
        // not overwritten.
        if (mCastSession == null) {
            mCastSession = mCastContext?.sessionManager?.currentCastSession
        }
    }

    fun stopConnectionListener() {
        mCastContext?.removeCastStateListener(mCastStateListener)
        mCastContext?.sessionManager?.removeSessionManagerListener(
            this, CastSession::class.java
        )
    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        Log.d("castCheck", "SessionManagerListener onSessionEnded | error = $error | isConnected = ${isConnected()}}")
        mCastSession = null
        setState(PlayerCastState.none)
    }

    override fun onSessionEnding(session: CastSession) {
        Log.d("castCheck", "SessionManagerListener onSessionEnding | isConnected = ${isConnected()}}")
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        Log.d("castCheckError", "SessionManagerListener onSessionResumeFailed | error = $error | isConnected = ${isConnected()}}")
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        Log.d("castCheck", "SessionManagerListener onSessionResumed | isConnected = ${isConnected()}}")
        if (mCastSession != session) {
            mCastSession = session
        }
        setState(PlayerCastState.connected)
        val state = getPlayerState()
        // In the Cast SDK this range spans playing, paused, buffering and loading, so a resumed
        // session with media in any of those counts as casting.
        if (state in MediaStatus.PLAYER_STATE_PLAYING .. MediaStatus.PLAYER_STATE_LOADING) {
            setState(PlayerCastState.casting)
        }

    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
        Log.d("castCheck", "SessionManagerListener onSessionResuming | isConnected = ${isConnected()}}")
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
        Log.d("castCheckError", "SessionManagerListener onSessionStartFailed | isConnected = ${isConnected()}}")

    }

    override fun onSessionStarting(session: CastSession) {
        Log.d("castCheck", "SessionManagerListener onSessionStarting | isConnected = ${isConnected()}}")
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        if (mCastSession != session) {
            mCastSession = session
        }
        setState(PlayerCastState.connected)
        val state = getPlayerState()
        if (state in MediaStatus.PLAYER_STATE_PLAYING .. MediaStatus.PLAYER_STATE_LOADING) {
            setState(PlayerCastState.casting)
        }
        Log.d("castCheck", "SessionManagerListener onSessionStarted | isConnected = ${isConnected()}}")
    }

    override fun onSessionSuspended(session: CastSession, reason: Int) {
        Log.d("castCheck", "SessionManagerListener onSessionSuspended | isConnected = ${isConnected()}}")
    }
}
