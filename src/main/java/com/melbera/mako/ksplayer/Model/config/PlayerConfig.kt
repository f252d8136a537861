/*
 * Fetches a JSON config from configUrl during construction and splits it into Sources, Params and
 * AdRules. Until a response arrives, those fields hold objects built from empty JSON, and isReady
 * is false. On success all three are replaced and isReady is set. The caller's handler is then
 * told on the main thread 100 ms later. Network errors go straight to the handler, with
 * showMessage forced to true.
 */
package com.melbera.mako.ksplayer.Model.config

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.melbera.mako.ksplayer.Model.config.items.AdRules
import com.melbera.mako.ksplayer.Model.config.items.Params
import com.melbera.mako.ksplayer.Model.config.items.Sources
import com.melbera.mako.ksplayer.helpers.MessageType
import com.melbera.mako.ksplayer.helpers.PlayerHttpResponseCallback
import com.melbera.mako.ksplayer.helpers.Utils
import com.melbera.mako.ksplayer.helpers.managers.PlayerNetworkManager
import org.json.JSONObject

class PlayerConfig(context: Context, configUrl: String, handler: PlayerHttpResponseCallback) {
    /**
     * These placeholders from empty JSON keep the fields non-null before the response arrives.
     */
    var sources = Sources(JSONObject())
        private set
    var params = Params(JSONObject())
        private set
    var adRules = AdRules(JSONObject())
        private set
    /**
     * Set to true once a response is parsed, even if the handler is later given a data error for
     * empty params.
     */
    var isReady = false

    init {

        Utils.log(message = "get config file")

        PlayerNetworkManager.get(configUrl, context, object : PlayerHttpResponseCallback {
            override fun onSuccess(response: JSONObject) {
                sources = Sources(Utils.getJsonObject(response, "sources"))
                params = Params(Utils.getJsonObject(response, "params"))
                adRules = AdRules(Utils.getJsonObject(response, "ad_rules"))
                isReady = true

                // Success is reported 100 ms later on the main thread. If params came back empty,
                // the handler gets a data error.
                Handler(Looper.getMainLooper()).postDelayed({
                    // length() counts top-level keys, so a "params" object with zero keys is
                    // treated as a failed config.
                    if (params.jsonObject.length() > 0) {
                        handler.onSuccess()
                    } else handler.onError(MessageType.GENERAL_DATA_ERROR, true)
                }, 100)
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                // The network layer's showMessage flag is ignored. Errors always reach the handler
                // with true.
                handler.onError(messageType, true)
            }
        }, 7000)
    }
}
