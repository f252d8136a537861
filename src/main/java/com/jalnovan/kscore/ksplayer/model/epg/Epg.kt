/*
 * Parses the "programs" JSON array into an ordered EpgItem list, marks items live at parse time as
 * playing, and fills zero end times from the next item's start. Lookups find items by wall-clock
 * time, content time, equality or succession. Position lookups return -2 for an empty list and -1
 * for no match. Item lookups return an EpgItem built from an empty JSONObject instead of null.
 */
package com.jalnovan.kscore.ksplayer.model.epg

import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

data class Epg(val jsonObject: JSONObject) {

    val epgList = ArrayList<EpgItem>()

    init {
        // A missing or null "programs" key yields an empty array, so the list stays empty instead
        // of throwing.
        val epgJsonArray = run {
            if (!jsonObject.isNull("programs")) {
                jsonObject.getJSONArray("programs")
            } else {
                JSONArray()
            }
        }

        Log.d("testepg", "jsonObject = $jsonObject and epgJsonArray = $epgJsonArray")
        for (i in 0 until epgJsonArray.length()) {
            val itemJsonObject = (epgJsonArray.getJSONObject(i))
            val item = EpgItem(itemJsonObject)
            item.isPlaying = item.isLive()
            epgList.add(item)
        }

        //sanitizing end time
        for (i in 0 until (epgList.size - 1)) {
            if (epgList[i].endTime == 0L) {
                epgList[i].endTime = epgList[i + 1].startTime
            }
        }
    }

    fun isEmpty() = epgList.isEmpty()

    fun isNotEmpty() = !isEmpty()

    fun currentLivePosition(): Int {
        return if (isEmpty()) {
            -2
        } else {
            for (i in 0 until epgList.size) {
                if (epgList[i].isLive()) return i
            }
            -1
        }
    }

    fun currentLiveItem(): EpgItem {
        return if (isEmpty()) {
            EpgItem(JSONObject())
        } else {
            for (item in epgList) {
                if (item.isLive()) {
                    return item
                }
            }
            return EpgItem(JSONObject())
        }
    }

    fun currentPlayingItem(): EpgItem {
        return if (isEmpty()) {
            EpgItem(JSONObject())
        } else {
            for (item in epgList) {
                if (item.isPlaying) {
                    return item
                }
            }
            return EpgItem(JSONObject())
        }
    }

    fun getItemPosition(contentTime: Long): Int {
        return if (isEmpty()) {
            -2
        } else {
            for (i in 0 until epgList.size) {
                val item = epgList[i]
                val startTime = item.startTime
                // Both bounds are inclusive, so a time equal to one item's end and the next item's
                // start matches the earlier item.
                if (contentTime in startTime..item.endTime) return i
            }
            -1
        }
    }

    fun getItemPosition(item: EpgItem): Int {
        return if (isEmpty()) {
            -2
        } else {
            for (i in 0 until epgList.size) {
                // Data-class equality compares only jsonObject, not the mutable times.
                if (epgList[i] == item) return i
            }
            -1
        }
    }

    fun getItem(contentTime: Long): EpgItem {
        return if (isEmpty()) {
            EpgItem(JSONObject())
        } else {
            for (i in 0 until epgList.size) {
                val item = epgList[i]
                val startTime = item.startTime
                if (contentTime in startTime..item.endTime) return epgList[i]
            }
            EpgItem(JSONObject())
        }
    }

    fun getNextItem(item: EpgItem): EpgItem {
        val currentItem = getItemPosition(item)
        // Excludes -1, -2 and the last index; with three items, only positions 0 and 1 have a next
        // item.
        return if (currentItem in 0..(epgList.lastIndex - 1)) {
            epgList[currentItem + 1]
        } else {
            EpgItem(JSONObject())
        }
    }

    /**
     * Items starting before startTime are removed, or clamped to startTime if they are live. With
     * startTime 250 and starts 100, 200 and 300, the first two are each removed or clamped, and
     * the scan stops at 300 without touching later items.
     */
    fun modifyEpgList(startTime: Long) {
        Log.d("epgmodify", "startTime is $startTime and list size is ${epgList.size}")


        if (!isEmpty()) {
            val iterator  = epgList.iterator()


            while (iterator.hasNext()) {
                val item = iterator.next()
                Log.d("epgmodify", "is start time before = ${item.startTime < startTime} and is live = ${item.isLive()}")

                if (item.startTime < startTime) {
                    if (item.isLive()) {
                        item.startTime = startTime
                    } else {
                        iterator.remove()
                    }
                } else {
                    break
                }
                Log.d("epgmodify", "list size is ${epgList.size}")
            }
        }
    }
}
