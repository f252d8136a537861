/*
 * Process-wide entry point for the player. init builds the shared Data and PlayerConfig, chains a
 * notes request after the config loads, and registers this object as a process lifecycle observer.
 * play then builds a RootControl into the host container, while killPlayer and stopPlayerAndThread
 * delegate to the shared ContextHelper. The lifecycle callbacks track whether the app is in the
 * background, and on TV they kill the player when the app stops. init must run before play or
 * onStop, because data and playerConfig are lateinit and throw if read before they are assigned.
 */
package com.melbera.mako.ksplayer.helpers.managers

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.melbera.mako.ksplayer.Model.CustomLoader
import com.melbera.mako.ksplayer.Model.KsPlayItem
import com.melbera.mako.ksplayer.Model.config.Data
import com.melbera.mako.ksplayer.Model.config.PlayerConfig
import com.melbera.mako.ksplayer.View.RootControl
import com.melbera.mako.ksplayer.helpers.ActionReport
import com.melbera.mako.ksplayer.helpers.ContextHelper
import com.melbera.mako.ksplayer.helpers.ItemType
import com.melbera.mako.ksplayer.helpers.MessageType
import com.melbera.mako.ksplayer.helpers.Platform
import com.melbera.mako.ksplayer.helpers.PlayerCallback
import com.melbera.mako.ksplayer.helpers.PlayerHttpResponseCallback
import com.melbera.mako.ksplayer.helpers.ReasonReport
import com.melbera.mako.ksplayer.helpers.Utils
import org.json.JSONObject
import java.util.EnumMap
import java.util.HashMap

object KsPlayerManager : DefaultLifecycleObserver {

    /**
     * onStart sets this to false, and onStop or setAppBackground can set it to true. While it
     * stays true, later onStop calls skip the background handling.
     */
    var isAppOnBackGround = false

    /**
     * player events and playing data = developers for in player testing purpose
     */
    val log: HashMap<Long, Bundle>
        get() = LogManager.events

    /**
     *  a lazy object that references an instance of the ContextHelper object and initializes the object
     *  only when it is first accessed.
     */
    private val contextHelper: ContextHelper by lazy { ContextHelper() }


    /**
     * instance of data object that includes all relevant data saved from config and server responses
     */
    lateinit var data: Data
        private set

    /**
     * instance of player config object that includes all the sources and endpoints for all server requests
     */
    lateinit var playerConfig: PlayerConfig
        private set

    /**
     * initial the object with all configurations and strategies that needed to be set before playing
     */
    fun init(
        applicationContext: Context,
        platform: String,
        consumer: String,
        castConsumer: String = "",
        deviceId: String,
        appId: String,
        configUrl: String,
        layouts: EnumMap<ItemType, Int> = EnumMap(ItemType::class.java),
        customLoader: CustomLoader = CustomLoader(),
        isCallatixEnabled: Boolean = false,
        handler: PlayerHttpResponseCallback? = null
    ) {
        // Each init call replaces the previous Data with a new one.
        data = Data(
            applicationContext,
            platform,
            consumer,
            castConsumer,
            deviceId,
            appId,
            isCallatixEnabled,
            layouts,
            customLoader
        )

        Utils.log(message = "init. configUrl = $configUrl  version = ${data.appVersion} deviceModel = ${data.deviceModel} appId = ${data.appId} advertisingId = ${data.advertisingId}")

        // The caller's handler gets onSuccess only after both the config load and the notes
        // request in getKeys succeed. A config failure is passed through to the handler unchanged.
        playerConfig =
            PlayerConfig(applicationContext, configUrl, object : PlayerHttpResponseCallback {
                override fun onSuccess() {
                    getKeys(applicationContext = applicationContext, handler = object :PlayerHttpResponseCallback{
                        override fun onSuccess() {
                            handler?.onSuccess()
                        }

                        override fun onError(messageType: Int, showMessage: Boolean) {
                            handler?.onError(messageType,showMessage)
                        }
                    })

                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    handler?.onError(messageType, showMessage)
                }

            })
        applicationContext.applicationContext
        // Removing the observer before adding it keeps a repeated init from registering this
        // object twice.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    }

    /**
     * Copies three string fields from the response's "notes" object into data.keys. Any request
     * failure is reported as PLAYER_CRYPTOGRAPHY_ERROR with showMessage true, so the original
     * message type is dropped.
     */
    private fun getKeys(applicationContext: Context, handler: PlayerHttpResponseCallback) {
        PlayerNetworkManager.get(
            playerConfig.sources.notes,
            applicationContext,
            object : PlayerHttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    val notesJson = Utils.getJsonObject(response, "notes")
                    data.keys.put("note1_o", Utils.getJsonStringValue(notesJson, "note1_o"))
                    data.keys.put("note1_n", Utils.getJsonStringValue(notesJson, "note1_n"))
                    data.keys.put("note3", Utils.getJsonStringValue(notesJson, "note3"))
                    handler.onSuccess()
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    handler.onError(MessageType.PLAYER_CRYPTOGRAPHY_ERROR, true)
                }
            })
    }

    /**
     * start and init player view from external container
     */
    fun play(
        ksPlayItem: KsPlayItem,
        container: ViewGroup,
        actionReport: ActionReport = ActionReport.none,
        reasonReport: ReasonReport = ReasonReport.none,
        playerCallback: PlayerCallback
    ) {
        Log.d("videocheck", "KsPlayerManager play")
        Log.d("investigateTCL", "KsPlayerManager play")

        try {
            // The container is stored on contextHelper first, so it stays set even if building the
            // view below throws.
            contextHelper.appContainer = container
            var rootControl: RootControl? = null
            val context: Context = container.context
            val overlays: Boolean = ksPlayItem.overlays
            rootControl = RootControl(context, overlays = overlays)
            rootControl.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            // The new RootControl is prepared before the container is cleared. If construction or
            // prepare throws, the old views stay, and the exception is only logged without
            // reaching playerCallback.
            rootControl.prepare(ksPlayItem, actionReport, reasonReport, playerCallback)
            contextHelper.appContainer?.removeAllViews()
            contextHelper.appContainer?.addView(rootControl)
        } catch (e: Exception) {
            Log.d("videocheck", "KsPlayerManager play error $e")
        }
    }

    fun killPlayer(
        actionReport: ActionReport = ActionReport.pause,
        reasonReport: ReasonReport = ReasonReport.none
    ) {
        // By default the kill is reported as a pause action with no reason.
        contextHelper.killPlayer(actionReport, reasonReport)
    }

    fun stopPlayerAndThread() {
        contextHelper.stopPlayerAndThread()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        isAppOnBackGround = false
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Log.d("appLifecycle", "KsPlayerManager onStop isAppOnBackGround = $isAppOnBackGround")
        if (!isAppOnBackGround) {
            isAppOnBackGround = true
            // On other platforms stopping only sets the flag. On TV, a player that is still
            // playing is first reported as a background-play error, and then the player is killed.
            if (data.platform == Platform.TV) {
                if (contextHelper.videoPlayerWithAdPlayback?.isPlaying == true) {
                    PlayerReportsManager.setPlayError(
                        PlayerReportsManager.ERROR_CODE_PLAY_IN_BG,
                        "player was playing on exit", true
                    )
                }
                contextHelper.killPlayer()
            }
        }
    }

    /**
     * Lets the host set the background flag directly, which also decides whether the next onStop
     * runs its TV handling. The value is forwarded to the current RootControl if one exists.
     */
    fun setAppBackground(isAppOnBackground: Boolean) {
        this.isAppOnBackGround = isAppOnBackground
        contextHelper.rootControl?.setAppOnBackground(isAppOnBackground)
    }

}
