/*
 * Formats one event as a line: a millisecond timestamp, a tab, then every Bundle value followed by
 * a tab.
 */
package com.jalnovan.twelvePlusCore.model

import android.os.Bundle
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

data class KsLogEvent(private val time:Long, private val data: Bundle) {
    fun getLog() = getTimeString() + "\t" + getDataString()

    private fun getTimeString() = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss.SSS",
        Locale.getDefault()
    ).let {
        // The zone is fixed, so the time text does not follow the device's zone.
        it.timeZone = TimeZone.getTimeZone("Asia/Jerusalem")
        it.format(time)
    }

    private fun getDataString():String{
        var log = ""
        for (key in data.keySet()){
            log += data[key].toString() + "\t"
        }
        return log
    }
}
