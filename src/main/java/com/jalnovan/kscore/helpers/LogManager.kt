/*
 * Keeps an in-memory map of player event bundles keyed by timestamp and can dump every entry to
 * Logcat as one formatted block. addEvent fills the map, and createLogFile walks it through
 * getLog, which joins a formatted time from getTimeString with the bundle text from getDataString.
 */
package com.jalnovan.kscore.helpers

import android.os.Bundle
import android.util.Log
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

object LogManager {

    /** save player events and playing data = developers for in player testing purpose */
    val events: HashMap<Long, Bundle> = HashMap()

    @JvmName("eventsMap") fun getEvents(): HashMap<Long, Bundle> = events

    /** add log */
    fun addEvent(time: Long, data: Bundle) {
        // The timestamp is the key, so a second event with the same time replaces the earlier
        // bundle instead of being added.
        events[time] = data
        Log.d("KsLog", "number of player events = ${events.size}" )
    }

    /** print all entries in events HashMap to the log */
    fun createLogFile() {
        var log = ""
        events.entries.forEach { lot ->
            val str = getLog(lot)
            // Each entry is framed by asterisk lines as long as its text, so a 40-character entry
            // gets 40 asterisks above and below.
            log += "*".repeat(str.length) + "\n\n"
            log += str + "\n\n"
            log += "*".repeat(str.length) + "\n\n\n"
        }
        Log.d("KsLog", "\n$log")
    }

    private fun getLog(log: MutableMap.MutableEntry<Long, Bundle>): String {
        return getTimeString(log.key) + "\t" + getDataString(log.value)

    }

    private fun getTimeString(time: Long): String {
        val programTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS" , Locale.getDefault())
        // Times print in this fixed zone whatever the device's own zone is.
        programTimeFormat.timeZone = TimeZone.getTimeZone("Asia/Jerusalem")
        return programTimeFormat.format(time)

    }
    private fun getDataString(data: Bundle): String {
        var temp = ""
        data.keySet().forEach { key ->
            temp += key + "\t" + data[key] + "\t"
        }
        return temp
    }

}
