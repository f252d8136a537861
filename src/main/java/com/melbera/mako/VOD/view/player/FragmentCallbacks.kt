/*
 * Callbacks from the player to its host: open another page, exit with action and reason reports,
 * and an optional login hook that does nothing by default.
 */
package com.melbera.mako.VOD.view.player

import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.twelvePlusCore.model.pages.PageParams

interface FragmentCallbacks {

    fun startNextEpisode(pageUrl: String, isNextEpisode: Boolean, source: PageParams)
    /**
     * A call with no arguments reports a pause with no reason.
     */
    fun onExit(actionReport: ActionReport = ActionReport.pause,
               reasonReport: ReasonReport = ReasonReport.none)

    fun onLogin() {}
}
