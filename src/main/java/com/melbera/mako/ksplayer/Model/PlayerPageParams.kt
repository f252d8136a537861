/*
 * Holds the parameters for a player page as mutable strings and ints, with -1 marking an unset
 * location; reset returns every field to its constructor default, after which isEmpty reports
 * true.
 */
package com.melbera.mako.ksplayer.Model

import java.io.Serializable

// Player page params
data class PlayerPageParams(
    var sch: String = "",
    var pid: String = "",
    var tloc: Int = -1,
    var oloc: Int = -1,
    var tpic: String = "",
    var mako_video_state: String = "",
    var mako_ref_comp: String = "",
    var mako_ref_id: String = ""
) : Serializable {
    /** reset all fields */
    fun reset() {
        sch = ""
        pid = ""
        tloc = -1
        oloc = -1
        tpic = ""
        mako_video_state = ""
        mako_ref_comp = ""
        mako_ref_id = ""
    }

    /** check if has no params */
    fun isEmpty(): Boolean {
        // Blank counts as empty, so strings of only whitespace and any negative location, not just
        // -1, also pass.
        return sch.isBlank() &&
                pid.isBlank() &&
                tloc < 0 &&
                oloc < 0 &&
                tpic.isBlank() &&
                mako_video_state.isBlank() &&
                mako_ref_comp.isBlank() &&
                mako_ref_id.isBlank()
    }
}
