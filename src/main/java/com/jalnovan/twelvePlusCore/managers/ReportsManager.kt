/*
 * Builds and sends page-view analytics events by filling a JSON template that contains %name%
 * placeholders. init fills the app- and device-wide placeholders once and keeps the result in
 * pageViewParams, so it must run before report. Each report call works on a copy of that text and
 * fills in the per-page values. It also keeps session state across calls: session id, landing-page
 * flag, referrer and last send time. It then parses the text, drops every blank or still-unfilled
 * key, and passes the rest to CallaTixTracker, flushing straight away.
 */
package com.jalnovan.twelvePlusCore.managers

import android.os.Build
import android.util.ArrayMap
import android.util.Log
import com.callatix.android.CallaTixTracker
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.user.UserManager
import com.jalnovan.twelvePlusCore.Core
import org.json.JSONObject
import java.util.UUID

class ReportsManager {

    var TAG = "ReportsManager"
    /**
     * Session id sent as %mako_session_id%; a new random UUID is made in init and whenever
     * resetParams starts a new session.
     */
    var mako_session_id = ""
    val event_name = "pageView"
    /**
     * Template after init. report never assigns it, so per-page placeholders stay available for
     * every call.
     */
    var pageViewParams = ""

    /**
     * 1 means the next report is the first of its session and carries %landingpage%; report sets
     * it to 0 after using it.
     */
    var landingpage = 1
    /**
     * Full URL of the previously reported page, cleared when a new session starts.
     */
    var referrer = ""
    private var playerSessionTime = 1800000
    /**
     * Epoch millis of the last sent event. At 0, the first report sees a gap equal to the current
     * time and so starts a fresh session, unless reportSessionTime is larger.
     */
    var lastSaveTime:Long = 0

    fun init(){
        mako_session_id = UUID.randomUUID().toString()
        // We init the placeholders replace (once, so all data can be replcae during app's life-cycle and won't be by report)
        pageViewParams = Core.appData.pageViewParams
            .replace("%event_name%", event_name)
            .replace("%platform%", Core.appData.platform)
            .replace("%usercookieid%", Core.appData.deviceId)
            .replace("%user_alternative_id%", Core.appData.deviceId)
            .replace("%mako_store_app_id%", Core.appData.store_appId)
            .replace("%mako_app_id%", Core.appData.appId)
            .replace("%mako_app_version%", Core.appData.appVersion)
            .replace("%mako_advertising_id%", Core.appData.advertisingId)
            .replace("%mako_os_version%", Core.appData.osVersion)
            .replace("%mako_device_model%", Core.appData.deviceModel)
            .replace("%mako_device_product%", Build.PRODUCT)
            .replace("%mako_os_type%", "Android")
            .replace("%mako_old_deviceId%", Core.appData.oldDeviceId)
    }

    /**
     * JSONObject.quote returns the value wrapped in quotes with special characters escaped; the
     * outer quotes are cut off so the result fits inside a template string literal. For example,
     * a"b becomes a\"b.
     */
    private fun jsonEscape(value: String): String =
        JSONObject.quote(value).let { it.substring(1, it.length - 1) }

    private fun resetParams(){
        mako_session_id = UUID.randomUUID().toString()
        referrer = ""
        landingpage = 1
    }

    fun report(vcmId : String = "", channelid : String = "", content_type : String = "", sch : String = "", pid : String = "", pageUrl: String = "",
               searchquery: String = "", mako_ref_comp: String = "", tloc: Int = -1, oloc: Int = -1, tpic: String = "", iPromoType: String = "", paidContent:String = "", pushId:String = "") {

        // Nothing is reported and no session state changes while Callatix is disabled.
        if (!KsPlayerManager.data.isCallatixEnabled){
            return
        }

        // Inactivity timeout. If reportSessionTime were 1800000 and the last event was 31 minutes
        // ago, this event gets a new session id, no referrer, and landingpage 1.
        if (System.currentTimeMillis() - lastSaveTime >= Core.appData.reportSessionTime) {
            landingpage = 1
            resetParams()
        }

        // oloc and tloc are only filled when positive, and tloc also needs a positive oloc.
        // oloc=3, tloc=2 gives "3" and "2"; oloc=0, tloc=5 leaves both empty, so the filter below
        // drops them.
        var reportData = pageViewParams
            .replace("%vcmid%", vcmId)
                .replace("%channelid%", channelid)
                .replace("%content_type%", content_type)
                .replace("%sch%", sch)
                .replace("%pid%", pid)
                .replace("%oloc%", if (oloc > 0) oloc.toString() else "")
                .replace("%tloc%", if (oloc > 0 && tloc > 0) tloc.toString() else "")
                .replace("%tpic%", tpic)
                .replace("%pushID%", pushId)
                .replace("%mako_session_id%", mako_session_id)
                .replace("%userGroup%", UserManager.userGroup)

        // If we have url we will add it to the event
        if (pageUrl.isNotEmpty()) {
            // Looks like link short so is not full url
            reportData = if (!pageUrl.startsWith("http")) {
                // A short path is turned into a full URL through the %PAGE_URL% slot in baseUrl.
                // When pageUrl is empty, %mako_true_url% stays unfilled and is later dropped.
                reportData.replace("%mako_true_url%", jsonEscape(Core.appData.baseUrl.replace("%PAGE_URL%", pageUrl)))
            } else {
                reportData.replace("%mako_true_url%", jsonEscape(pageUrl))
            }
        }

        // If landingpage is first open we add it
        if (landingpage>0){
            reportData = reportData
                .replace("%landingpage%", landingpage.toString())
            landingpage = 0
        }

        // if we have searchQuery in page we will add it to the event
        if (searchquery.isNotEmpty()) {
            reportData = reportData
                .replace("%searchquery%", jsonEscape(searchquery))
        }

        // if we have mako_ref_comp in page we will add it to the event
        if (mako_ref_comp.isNotEmpty()) {
            reportData = reportData
                .replace("%mako_ref_comp%", jsonEscape(mako_ref_comp))
        }

        if (iPromoType.isNotEmpty()) {
            reportData = reportData
                .replace("%iPromoType%", jsonEscape(iPromoType))
        }

        Log.i("DEBUG referrer","referrer == ${referrer}")
        // The referrer is left out when it equals the current pageUrl.
        if (referrer.isNotEmpty() && pageUrl != referrer) {
            if (!referrer.startsWith("http")) {
                referrer = Core.appData.baseUrl.replace("%PAGE_URL%", referrer)
            }
            reportData = reportData
                .replace("%referrer%", jsonEscape(referrer))
        }

        reportData = reportData
            .replace("%paidContent%", paidContent)
            .replace("%accountID%", UserManager.getAccountIdOrNull() ?: "")
            .replace("%productID%", UserManager.getProductIdOrNull()?.toString() ?: "")

        // If substituted text does not form valid JSON, JSONObject throws here, and nothing below
        // runs: the event is not sent and the session state is not updated.
        val jsonObject = JSONObject(reportData)

        val eventsMap = ArrayMap<String,String>()
        jsonObject.keys().forEach { key ->
            val value = jsonObject.optString(key)
            // Keys whose value is blank, or still starts with % because its placeholder was never
            // filled, are not sent.
            if (value.isNotBlank() && !value.startsWith("%")) {
                eventsMap[key] = value
            }
        }

        val builder = StringBuilder().apply {
            append("report PV\n")
            eventsMap.forEach { (key,value) ->
                val msg = "key = $key value = $value"
                append(msg)
                append("\n")
            }
        }

        Log.d(TAG, "pv: ${builder}")
        CallaTixTracker.trackEvent(event_name, eventsMap)
        // Flushing after each event asks the tracker to send it right away instead of batching it.
        CallaTixTracker.flush()
        // The parsed, unescaped URL of this page becomes the next event's referrer; it is escaped
        // again when it is used.
        referrer = eventsMap["mako_true_url"] ?: ""
        lastSaveTime = System.currentTimeMillis()
    }
}
