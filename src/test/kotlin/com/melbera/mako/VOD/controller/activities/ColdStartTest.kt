/*
 * Checks a cold start end to end. It runs from the launcher activity until the lobby fragment's
 * list has items, then asserts the footer's tab titles in order with the first tab checked, that
 * the player config is ready, and that the server received each start-up request path.
 */
package com.melbera.mako.VOD.controller.activities

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.mainFragments.LobbyFragment
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColdStartTest {
    @Test
    fun splashLoadsEverythingAndOpensTheLobbyWithTheServedTabs() {
        val host = AppHost().launch()
        // Waits on the adapter's item count rather than shown children, so the wait ends as soon
        // as the lobby data is bound, even before layout.
        val main = host.await(MainActivity::class.java) {
            (it.supportFragmentManager.fragments.firstOrNull { f -> f is LobbyFragment }?.view
                ?.findViewById<RecyclerView>(R.id.hp_recycler_view)?.adapter?.itemCount ?: 0) > 0
        }

        val menu = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu
        // The titles are compared in menu order, and there must be exactly four.
        assertEquals(listOf("ראשי", "חיפוש", "שידור חי", "הגדרות"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue(menu.getItem(0).isChecked)
        assertTrue(KsPlayerManager.playerConfig.isReady)
        // requests() is fetched again for every index, which makes one HTTP call per entry.
        val paths = (0 until requests().length()).map { requests().getJSONObject(it).getString("path") }
        // Only membership is checked, so order, repeats and extra paths do not matter.
        listOf("/isAbroad", "/routing", "/userGroup", "/gdt", "/history/get", "/player/config", "/player/notes",
            "/measurements/schemas", "/appUsage", "/pushTags", "/cms/home").forEach {
            assertTrue("$it requested", it in paths)
        }
    }

    /**
     * The server's log of received requests, where each entry is an object with a "path" field.
     */
    private fun requests() = JSONArray(Backend.get("/admin/requests"))
}
