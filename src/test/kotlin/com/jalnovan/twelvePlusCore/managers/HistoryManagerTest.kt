/*
 * Seeds the Backend with watch history for one account, stores that account as the logged-in user
 * and launches the app. It checks both the filtered history list and the Continue watching row. It
 * then adds an item through Core.historyManager and waits for the backend to hold it.
 */
package com.jalnovan.twelvePlusCore.managers

import com.jalnovan.kscore.user.model.User
import com.jalnovan.twelvePlusCore.Core
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.visibleTexts
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Watch history: fetched at start, filtered for the lobby's row, and added to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class HistoryManagerTest {
    private val minute = 60_000L
    /**
     * 24 * 60 * 60000 = 86,400,000 ms; both units are subtracted from the current time to date
     * entries.
     */
    private val day = 24 * 60 * minute

    private fun watched(vcmId: String, program: String, ago: Long, fully: Boolean = false) = Backend.post(
        "/history/add?accountId=acc-7",
        """{"itemVcmId":"$vcmId","title":"Episode $vcmId","channelId":"$program","statusDatetime":${System.currentTimeMillis() - ago},
           "fullyWatched":$fully,"videoDuration":600,"watchedDuration":120}"""
    )

    @Test
    fun lobbyRowShowsTheLatestUnfinishedEpisodePerProgramAndAddsReachTheServer() {
        // Expected row: show1 keeps only ep2, its newer entry. ep4 is fully watched and ep5 is 40
        // days old, so both drop out. ep2 (10 minutes ago) comes before ep6 (30 minutes ago).
        watched("ep1", "show1", 60 * minute)
        watched("ep2", "show1", 10 * minute)
        watched("ep6", "show3", 30 * minute)
        watched("ep4", "show2", 5 * minute, fully = true)
        watched("ep5", "show4", 40 * day)
        val app = RuntimeEnvironment.getApplication()
        // The user is saved before launch so the app asks for acc-7's history at start.
        LoginManager("").saveUser(app, User("acc-7", "dana@example.com", "Dana"))

        val host = AppHost().launch()
        val main = host.await(MainActivity::class.java) { "Continue watching" in visibleTexts(it.window.decorView) }

        assertEquals(listOf("ep2", "ep6"), Core.historyManager.historyItemsComp.map { it.itemVcmId })
        assertTrue("Episode ep2" in visibleTexts(main.window.decorView))

        Core.historyManager.saveAndReportItem(main, JSONObject("""{"itemVcmId":"ep3","channelId":"show2","watchedDuration":30,"statusDatetime":${System.currentTimeMillis()}}"""))
        host.until { "ep3" in Backend.get("/history/get?accountId=acc-7") }
        // The new item, stamped now, must be at the front of the list.
        assertEquals("ep3", Core.historyManager.historyItemsComp.first().itemVcmId)
    }
}
