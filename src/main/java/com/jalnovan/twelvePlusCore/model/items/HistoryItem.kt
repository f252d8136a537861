/*
 * Watch-history entry that extends a homepage item with play progress, button text, completion
 * flag and status time read from JSON.
 */
package com.jalnovan.twelvePlusCore.model.items

import com.jalnovan.twelvePlusCore.Core
import org.json.JSONObject

class HistoryItem(val historyItemObj: JSONObject) : HomepageItem(historyItemObj) {

    /**
     * The hero already exists here because the superclass builds it first, so each setter mirrors
     * the duration into the hero's progress bar maximum.
     */
    var videoDuration: Int = 0
        set(value) {
            field = value
            hero.progressMax = value
        }
    /**
     * Mirrors into the hero's current progress, so with a duration of 600 and watched value 150
     * the bar shows a quarter.
     */
    var watchedDuration: Int = 0
        set(value) {
            field = value
            hero.progress = value
        }
    var buttonText: String = Core.utils.getJsonStringValue(historyItemObj, "buttonText")
    var fullyWatched: Boolean = Core.utils.getJsonBooleanValue(historyItemObj, "fullyWatched")
    var statusDatetime: Long = Core.utils.getJsonLongValue(historyItemObj, "statusDatetime")

    init {
        // assigned through the setters so the hero progress is updated too
        videoDuration = Core.utils.getJsonIntValue(historyItemObj, "videoDuration")
        watchedDuration = Core.utils.getJsonIntValue(historyItemObj, "watchedDuration")
    }
}
