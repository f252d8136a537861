/*
 * Each value equals its constant's name except none, which is empty; since the value is what gets
 * sent, a constant can be renamed only if its value stays the same.
 */
package com.jalnovan.kscore.ksplayer.helpers

/** Why a player action happened; value is the string sent in reports. */
enum class ReasonReport(val value: String) {
    none(""),
    user("user"),
    back("back"),
    moreEpisode("moreEpisode"),
    autoNextEpisode("autoNextEpisode"),
    appBackground("appBackground"),
    share("share"),
    preroll("preroll"),
    dvr("dvr"),
    credits("credits"),
    userIdle("userIdle"),
    scroll("scroll"),
    nextEpisode("nextEpisode"),
    midroll("midroll"),
    endManualNextEpisode("endManualNextEpisode"),
    cast("cast"),
    epg("epg"),
    dvrBack("dvrBack")
}
