/*
 * Collects timestamped event bundles in memory and, on request, uploads them as one text report.
 * addEvent and addLog fill a map keyed by time. sendLogFile sorts that map by time, formats each
 * entry through getLog and sends the text to a URL filled with device details.
 */
package com.jalnovan.twelvePlusCore.managers

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.jalnovan.twelvePlusCore.Core
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class LogManager {
    /**
     * Keyed by event time in milliseconds, so a second event with the same time replaces the
     * first.
     */
    private val events = HashMap<Long, Bundle>()

    private val line = "***********************************************************************************************************************************"

    fun addEvent(time: Long, data: Bundle) {
        events[time] = data
        Log.d("KsLog", "number of app events = " + events.size)
    }

    fun addLog(log: HashMap<Long, Bundle>) {
        events.putAll(log)
    }

    fun sendLogFile(context: Context, url: String) {
        var logString = ""
        // toSortedMap orders the entries oldest first, and each entry is framed by the separator
        // line.
        events.toSortedMap().entries.iterator()
            .forEach { logString += line + "\n\n" + getLog(it) + "\n\n" + line + "\n\n\n" }
        Log.d("KsLog", "\n$logString")

        // %0A is a URL-encoded newline, so the device details arrive as one key=value pair per
        // line.
        val systemData =
            "platform=AndroidTv%0AosVersion=${Core.appData.osVersion}%0Avendor=${Core.appData.deviceModel}%0Aproduct=${Core.appData.product}%0AdeviceId=${Core.appData.deviceId}%0Aversion=${Core.appData.appVersion}(${Core.appData.appVersionCode})"

        val completeUrl =url.replace("%APP_INFO%",systemData)

        // events is not cleared here, so a later call sends these entries again.
        Core.networkManager.sendLog(
            completeUrl,
            context,
            logString
        )

    }

    private fun getLog(log: Map.Entry<Long, Bundle>): String {
        return getTimeString(log.key) + "\t" + getDataString(log.value)
    }

    private fun getTimeString(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        // Times are always shown in the Asia/Jerusalem zone, whatever zone the device uses.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("Asia/Jerusalem")
        return simpleDateFormat.format(time)
    }

    private fun getDataString(data: Bundle): String {
        val keys = data.keySet()
        var dataString = ""
        for (key in keys) {
            val value = data.get(key)
            // Produces "key TAB value TAB" for each entry, which leaves a trailing tab.
            dataString += key + "\t" + value + "\t"
        }
        return dataString
    }

}
