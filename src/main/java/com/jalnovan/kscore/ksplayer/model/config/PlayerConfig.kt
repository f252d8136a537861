/*
 * Loads the remote player configuration from configUrl and splits it into sources, params and ad
 * rules. Until the request succeeds, all three hold objects built from empty JSON and isReady is
 * false. On success they are replaced and isReady is set before the delayed callback fires, so a
 * caller polling isReady can see true before onSuccess runs.
 */
package com.jalnovan.kscore.ksplayer.model.config

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.PlayerHttpResponseCallback
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerNetworkManager
import com.jalnovan.kscore.ksplayer.model.config.items.AdRules
import com.jalnovan.kscore.ksplayer.model.config.items.Params
import com.jalnovan.kscore.ksplayer.model.config.items.Sources
import org.json.JSONObject

class PlayerConfig(context: Context, configUrl: String, handler: PlayerHttpResponseCallback) {
    var sources: Sources
        private set
    var params: Params
        private set
    var adRules: AdRules
        private set
    var isReady: Boolean = false

    init {
        Utils.log(null, "get config file")
        // Empty-JSON defaults keep the properties non-null for anyone who reads them before the
        // response arrives.
        sources = Sources(JSONObject())
        params = Params(JSONObject())
        adRules = AdRules(JSONObject())
        PlayerNetworkManager.get(configUrl, context, object : PlayerHttpResponseCallback {
            override fun onSuccess(response: JSONObject) {
                sources = Sources(Utils.getJsonObject(response, "sources"))
                params = Params(Utils.getJsonObject(response, "params"))
                adRules = AdRules(Utils.getJsonObject(response, "ad_rules"))
                isReady = true
                val mainHandler = Handler(Looper.getMainLooper())
                // The caller is notified on the main thread 100 ms later; an empty params object
                // is reported as a data error.
                mainHandler.postDelayed({
                    if(Utils.isNotEmpty(params.jsonObject)){
                        handler.onSuccess()
                    } else handler.onError(MessageType.GENERAL_DATA_ERROR, true)
                }, 100)

            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                // Network errors are forwarded with showMessage forced to true, whatever value was
                // received.
                handler.onError(messageType, true)
            }
        }, 7000)
    }
}
