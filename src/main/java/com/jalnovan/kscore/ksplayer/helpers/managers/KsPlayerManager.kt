/*
 * Runs one embedded video player per container and handles the app-wide setup it needs. init
 * stores device and app settings in data, loads a remote PlayerConfig, then fetches key strings
 * into data.keys before telling the caller's InitCallback it succeeded. play builds a RootControl
 * in the given container on the main thread and keeps a single process-lifecycle observer,
 * replacing the one from the previous call. killPlayer finds the player view, pauses it with a
 * report if asked, then ends the ad session and releases the player. When the process stops on the
 * TV platform, the player in the most recent container is reported if playing, then killed.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.jalnovan.kscore.R
import com.jalnovan.kscore.helpers.InitCallback
import com.jalnovan.kscore.helpers.LogManager
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.KillPlayerListener
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.PlayerHttpResponseCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.CustomLoader
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.config.Data
import com.jalnovan.kscore.ksplayer.model.config.PlayerConfig
import com.jalnovan.kscore.ksplayer.view.RootControl
import com.jalnovan.kscore.ksplayer.view.VideoPlayerWithAdPlayback

import java.util.EnumMap
import java.util.HashMap

import org.json.JSONObject

object KsPlayerManager {
    /**
     * Set by setAppBackground, cleared by onAppStart and set by onAppStop. While true, onAppStop
     * does nothing, so its stop handling runs at most once until the next start or reset.
     */
    var isAppOnBackGround = false
    /**
     * Assigned only by init. Readers elsewhere in this object check isInitialized before use.
     */
    lateinit var data: Data
        private set
    lateinit var playerConfig: PlayerConfig
        private set
    /**
     * Every read delegates to LogManager.getEvents, so nothing is cached here.
     */
    val log:HashMap<Long, Bundle>
        get() = LogManager.getEvents()

    /**
     * The one observer currently registered with the process lifecycle. Only the container from
     * the latest play call receives start and stop handling.
     */
    var observer: DefaultLifecycleObserver? = null

    fun play(ksPlayItem: KsPlayItem,container: ViewGroup,  playerCallback: PlayerCallback){
        Log.d("videocheck","KsPlayerManager play")
        Log.d("investigateTCL","KsPlayerManager play")
            // View work is posted to the main looper. The observer swap below runs on the calling
            // thread as soon as play is called, without waiting for this block.
            Handler(Looper.getMainLooper()).post {
                try {
                    val context = container.context
                    // A null overlays makes the !! throw. The catch below reports it to the
                    // callback, and the container is left as it was. The same happens if
                    // removeAllViews is never reached.
                    val rootControl: RootControl = ksPlayItem.overlays?.let {
                        RootControl(context,null,0,
                            it
                        )
                    }!!
                    rootControl.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                    // Clearing the container first leaves only the new RootControl in it.
                    container.removeAllViews()
                    container.addView(rootControl)
                    // prepare runs after the RootControl is attached to the container.
                    rootControl.prepare(ksPlayItem,playerCallback)
                }catch (e:Exception){
                    Log.d("videocheck","KsPlayerManager play error $e")
                    // Any exception in the block is reported to the callback as
                    // GENERAL_DATA_ERROR, with showMessage set to true.
                    playerCallback.onError(MessageType.GENERAL_DATA_ERROR, true)
                }
            }
        // Removes the previous observer so stop events don't fire for an earlier container as
        // well.
        observer?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }

        observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                onAppStart(container)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                onAppStop(container)
            }
        }

        // A newly added observer is brought up to the current lifecycle state. If the process is
        // already started, onStart, and with it onAppStart, runs right away.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer!!)
    }

    fun killPlayer(
        container: ViewGroup,
        actionReport: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport = ReasonReport.none,
        killPlayerListener: KillPlayerListener
    ) {
        // Looks up the player view by id inside the container. The result is null if the container
        // holds no such view.
        val playerWithAdPlayback: VideoPlayerWithAdPlayback? = container.findViewById(R.id.videoPlayerWithAdPlayback)
        Log.d("checkKillReport","KsplayerManager killPlayer: START | thread = ${Thread.currentThread()}")
        Log.d("appLifecycle","KsplayerManager killPlayer: ")
        // The default pause/none pair needs no report, so release runs at once. Any other pair
        // first pauses with that action and reason, and release runs in the pause completion
        // callback, so onKilled may arrive after killPlayer returns.
        if (actionReport == ActionReport.pause && reasonReport == ReasonReport.none) {

            release(
                playerWithAdPlayback,
                killPlayerListener
            )
        } else {
            playerWithAdPlayback?.pause(actionReport, reasonReport)
            {
                release(
                    playerWithAdPlayback,
                    killPlayerListener
                )
            }
        }
        Log.d("checkKillReport","KsplayerManager killPlayer: END | thread = ${Thread.currentThread()}")
    }

    /**
     * Ends the ad session, then releases the player, then notifies the listener. With a null view,
     * only the listener is called.
     */
    private fun release(
        playerWithAdPlayback: VideoPlayerWithAdPlayback?,
        killPlayerListener: KillPlayerListener
    ){
        Log.d("checkKillReport","KsplayerManager killPlayer: release | thread = ${Thread.currentThread()}")
        playerWithAdPlayback?.adPlayer?.endSession()
        playerWithAdPlayback?.ksPlayer?.ksRelease()
        killPlayerListener.onKilled()
    }

    /**
     * Lets the host set the flag directly. Setting it to true makes the next onAppStop skip its
     * handling.
     */
    fun setAppBackground(isAppOnBackground: Boolean) {
        isAppOnBackGround = isAppOnBackground
    }

    private fun onAppStart(container: ViewGroup) {
        isAppOnBackGround = false
    }

    private fun onAppStop(container: ViewGroup) {
        Log.d("appLifecycle","KsPlayerManager onStop isAppOnBackGround = $isAppOnBackGround")
        // Sets the flag to true before the TV handling, so a second stop event before a start is
        // ignored.
        if (!isAppOnBackGround) {
            isAppOnBackGround = true
            if (::data.isInitialized) {
                // Only the TV platform reports and kills the player on stop. Other platforms only
                // have the flag set.
                if (data.platform == Platform.TV) {
                    val playerWithAdPlayback: VideoPlayerWithAdPlayback? = container.findViewById(R.id.videoPlayerWithAdPlayback)
                    // A player still playing on exit gets the play-in-background error code and a
                    // pause report for the current item before it is killed.
                    if (playerWithAdPlayback?.isPlaying() == true) {
                        PlayerReportsManager.setPlayError(
                            PlayerReportsManager.ERROR_CODE_PLAY_IN_BG,
                            "player was playing on exit",
                            true
                        )
                        playerWithAdPlayback.ksPlayer.reportsRepository
                            .reportPlay(container.context,
                                playerWithAdPlayback.ksPlayer.PlayerReportParams(),
                                playerWithAdPlayback.ksPlayer.playlist,
                                playerWithAdPlayback.ksPlayer.ksPlayItem,
                                ActionReport.pause,
                                ReasonReport.none,
                                "player was playing on exit")
                    }
                    // The default pause/none pair releases immediately. The empty listener means
                    // nothing waits for completion.
                    killPlayer(container, killPlayerListener = KillPlayerListener { })
                }
            }
        }
    }


    /**
     * Uses the application context throughout, so the stored Data and the network queue don't keep
     * the passed context. The result goes to handler, if one is given, only after both the config
     * and the keys have loaded.
     */
    fun init(
        context: Context,
        platform: String,
        consumer: String,
        castConsumer: String = "",
        deviceId: String,
        appId: String,
        configUrl: String,
        layouts: EnumMap<ItemType, Int> = EnumMap(ItemType::class.java),
        customLoader: CustomLoader = CustomLoader(),
        isCallatixEnabled: Boolean = false,
        handler: InitCallback? = null
    ) {
        // The network queue is set up before the config request below is made.
        PlayerNetworkManager.initQueue(context.applicationContext)

        data = Data(
            applicationContext = context.applicationContext,
            platform,
            consumer,
            castConsumer,
            deviceId = deviceId,
            appId = appId,
            isCallatixEnabled = isCallatixEnabled,
            layouts = layouts,
            customLoader = customLoader
        )

        Utils.log(message = "init. configUrl = $configUrl  version = ${data.appVersion} deviceModel = ${data.deviceModel} appId = ${data.appId} advertisingId = ${data.advertisingId}")

        // Chains two requests. When the config loads, getKeys runs, and its success becomes the
        // caller's success. An error from either step is forwarded as is, and with a null handler
        // the result is dropped.
        playerConfig = PlayerConfig(context.applicationContext, configUrl, object :
            PlayerHttpResponseCallback {
            override fun onSuccess() {
                KsPlayerManager.getKeys(context.applicationContext,
                    object :
                        PlayerHttpResponseCallback {
                        override fun onSuccess() {
                            handler?.onSuccess()

                        }

                        override fun onError(messageType: Int, showMessage: Boolean) {
                            handler?.onError(messageType, showMessage)
                        }
                    })
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                handler?.onError(messageType, showMessage)
            }
        })
    }


    /**
     * Requests the URL in playerConfig.sources.notes and copies note1_o, note1_n and note3 from
     * its "notes" object into data.keys. Any failure, whatever its message type, is reported as
     * PLAYER_CRYPTOGRAPHY_ERROR with showMessage set to true.
     */
    internal fun getKeys(
        context: Context,
        handler: PlayerHttpResponseCallback
    ) {
        PlayerNetworkManager.get(playerConfig.sources.notes,
            context,
            object :
                PlayerHttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    val notesObject = Utils.getJsonObject(response, "notes")
                    // If init never assigned data, the keys have nowhere to go, so this is
                    // reported as an error instead of throwing.
                    if (::data.isInitialized) {
                        data.keys["note1_o"] = Utils.getJsonStringValue(notesObject, "note1_o")
                        data.keys["note1_n"] = Utils.getJsonStringValue(notesObject, "note1_n")
                        data.keys["note3"] = Utils.getJsonStringValue(notesObject, "note3")
                        handler.onSuccess()

                    } else {
                        handler.onError(
                            MessageType.PLAYER_CRYPTOGRAPHY_ERROR,
                            true
                        )
                    }
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    handler.onError(
                        MessageType.PLAYER_CRYPTOGRAPHY_ERROR,
                        true
                    )
                }
            })
    }

}
