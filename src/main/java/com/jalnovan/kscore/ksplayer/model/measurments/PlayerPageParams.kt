/*
 * Keeps a mutable, Serializable set of page parameters that reset restores to defaults and isEmpty
 * tests for.
 */
package com.jalnovan.kscore.ksplayer.model.measurments

import java.io.Serializable

data class PlayerPageParams(
    var sch: String = "",
    var pid: String = "",
    var tloc: Int = -1,
    var oloc: Int = -1,
    var tpic: String = "",
    var mako_video_state: String = "",
    var mako_ref_comp: String = "",
    var mako_ref_id: String = "",
) : Serializable {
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

    fun isEmpty(): Boolean {
        // Blank strings and any negative int count as empty, so values that differ from reset's
        // still pass, such as tloc = -5.
        return sch.isBlank() && pid.isBlank() && tloc < 0 && oloc < 0 && tpic.isBlank() && mako_video_state.isBlank() && mako_ref_comp.isBlank() && mako_ref_id.isBlank()
    }

}
