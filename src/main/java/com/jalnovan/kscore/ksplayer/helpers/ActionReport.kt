/*
 * Defines the action names the player reports, and each constant carries the string that is sent
 * as its value.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class ActionReport(val value: String) {
    live_rt ("live_rt"),
    startover ("startover"),
    SkipIntro("SkipIntro"),
    SkipRecap ("SkipRecap"),
    SkipForward ("skip_forward"),
    SkipBackward ("skip_backwards"),
    pause("pause"),
    resume("resume"),
    complete ("complete"),
    ContinueWatch ("ContinueWatch"),
    /**
     * The ad events use the short values start, skip and error, which no other entry here uses.
     */
    adStart ("start"),
    adSkip ("skip"),
    adError ("error"),
    fallback ("fallback"),
    change_speed ("change_speed"),
    none("");// when no report needed
}
