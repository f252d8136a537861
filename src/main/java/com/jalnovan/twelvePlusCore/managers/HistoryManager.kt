/*
 * Keeps an in-memory map of watch-history items, keyed by VCM id, that is filled from the server's
 * history endpoint and updated as items are reported. getHistory fetches the list and passes it to
 * initHistory, which clears the map and refills it on the main thread. saveAndReportItem posts one
 * item to the server and also stores it locally. saveAndReportNextEpisode builds such an item from
 * a page response and reports it. The query methods read only the map and return an empty
 * HistoryItem instead of null.
 */
package com.jalnovan.twelvePlusCore.managers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.util.Log
import com.jalnovan.kscore.user.UserManager
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.HttpResponseCallback
import com.jalnovan.kscore.helpers.PostType
import com.jalnovan.twelvePlusCore.model.items.HistoryItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import org.json.JSONException
import org.json.JSONObject

class HistoryManager {

    /**
     * The map is keyed by itemVcmId, so saving an item whose id is already present replaces the
     * earlier entry.
     */
    val historyItems: ArrayMap<String, HistoryItem> = ArrayMap()

    fun getHistory(context: Context, responseCallback: HttpResponseCallback? = null) {
        // Both endpoint templates fill %DEVICE_ID% and %ACCOUNT_ID%. When there is no account, the
        // account placeholder becomes an empty string.
        val url = Core.appData.getHistory.replace(
            "%DEVICE_ID%",
            Core.appData.deviceId
        ).replace("%ACCOUNT_ID%", UserManager.getAccountIdOrNull().orEmpty())

        Core.networkManager.get(
            url,
            context,
            object : HttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    Handler(Looper.getMainLooper()).post {
                        try {
                            Core.utils.log("homePage onSuccess")
                            // initHistory clears the map at once but posts the refill as a further
                            // main-thread message. So responseCallback.onSuccess on the next line
                            // runs before the new items are in historyItems.
                            initHistory(response)
                            responseCallback?.onSuccess()
                        } catch (e: Exception) {
                        }
                    }
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    // Errors are passed on unchanged and stay on whatever thread the network
                    // manager uses.
                    responseCallback?.onError(messageType, showMessage)
                }
            })
    }

    private fun initHistory(response: JSONObject) {
        clear()
        Handler(Looper.getMainLooper()).post {
            try {
                val historyItemsJson = Core.utils.getJsonArray(response, "vods")
                if (com.jalnovan.kscore.helpers.Utils.isNotEmpty(historyItemsJson)) {
                    // Each element is parsed on its own, so one bad entry does not drop the rest.
                    for (i in 0 until historyItemsJson.length()) {
                        // items that fail to parse are skipped
                        try {
                            val historyItem = historyItemsJson.get(i) as JSONObject
                            saveHistoryItemLocally(HistoryItem(historyItem))
                        } catch (e: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    fun saveHistoryItemLocally(item: HistoryItem) {
        historyItems[item.itemVcmId] = item
    }


    /**
     * Builds the list for the home row. It drops fully watched items and items whose age (now
     * minus statusDatetime, in milliseconds) is not below historyDays. It then sorts newest first,
     * keeps the first item per programId and caps the count at historyItems. Example: unfinished
     * entries of program P at times 30, 20 and 10 plus Q at 25 give [P@30, Q@25]. With a cap of 1,
     * only P@30 remains.
     */
    val historyItemsComp get() =
        historyItems.values.filter { !it.fullyWatched && System.currentTimeMillis() - it.statusDatetime < Core.appData.historyDays }
            .sortedByDescending { it.statusDatetime }.distinctBy { it.programId }
            .take(Core.appData.historyItems)


    fun getHistoryItemByVcmId(vcmId: String) = historyItems[vcmId] ?: HistoryItem(JSONObject())

    /**
     * Among all entries of the program, such as several episodes, this returns the one with the
     * newest statusDatetime.
     */
    fun getLatestHistoryItemByProgramId(programId: String) =
        historyItems.values.filter { it.programId == programId }
            .maxByOrNull { it.statusDatetime }
            ?: HistoryItem(JSONObject())

    fun getLastWatched() =
        historyItems.values.maxByOrNull { it.statusDatetime } ?: HistoryItem(JSONObject())

    /**
     * A blank id or an empty map returns false before any lookup is made.
     */
    fun itemExists(vcmId: String) =
        vcmId.isNotBlank() && historyItems.isNotEmpty() && getHistoryItemByVcmId(vcmId).isNotEmpty()

    fun clear() {
        historyItems.clear()
    }

    fun saveAndReportItem(
        context: Context,
        historyItem: JSONObject
    ) {
        // The whole item is sent as one string under the "json" key.
        val params = ArrayMap<String, String>().apply {
            this["json"] = historyItem.toString()
        }

        Log.d("checkHistory", "saveAndReportItem params = $params")

        val url = Core.appData.addHistory.replace(
            "%DEVICE_ID%",
            Core.appData.deviceId
        ).replace("%ACCOUNT_ID%", UserManager.getAccountIdOrNull().orEmpty())

        // The post is sent without a callback, so the local save below happens whatever the server
        // answers.
        Core.networkManager.post(
            PostType.JSON, url, context, params
        )

        saveHistoryItemLocally(HistoryItem(historyItem))
    }

    fun saveAndReportNextEpisode(context: Context, pageUrl: String) {
        Log.d("checkHistory", "saveAndReportNextEpisode")
        if (pageUrl.isNotBlank()) {
            // baseUrl is a template whose %PAGE_URL% placeholder is replaced by the page path.
            var url = Core.appData.baseUrl.replace(
                "%PAGE_URL%",
                pageUrl
            )
            // If the result has "&" parameters but no "?", the first "&" becomes "?". For example,
            // "base&a=1&b=2" turns into "base?a=1&b=2".
            url =
                if (!url.contains("?"))
                    url.replaceFirst("&", "?")
                else url

            Core.networkManager.get(url, context, object : HttpResponseCallback {
                @Throws(JSONException::class)
                override fun onSuccess(response: JSONObject) {
                    val openedObject = ImageItem(Core.utils.getJsonObject(response, "vod"))
                    val nextEpisode = com.jalnovan.kscore.helpers.Utils.getJsonObject(response, "historyObject")

                    if (com.jalnovan.kscore.helpers.Utils.isNotEmpty(nextEpisode)) {
                        // The server's history object is completed with the opened item's ids and
                        // the current time. This makes it the newest entry for getLastWatched
                        // before it is reported and stored.
                        val history = nextEpisode.apply {
                            put("itemVcmId", openedObject.itemVcmId)
                            put("channelId", openedObject.channelId)
                            put("galleryChannelId", openedObject.galleryChannelId)
                            put("aIL", openedObject.aIL)
                            put("aINT", openedObject.aINT)
                            put("statusDatetime", System.currentTimeMillis())
                        }
                        saveAndReportItem(context, history)
                    }
                }

                // Failures are ignored, and nothing is saved.
                override fun onError(messageType: Int, showMessage: Boolean) {

                }
            })
        }
    }

}
