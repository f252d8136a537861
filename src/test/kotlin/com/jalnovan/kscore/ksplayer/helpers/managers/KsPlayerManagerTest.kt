/*
 * Launches the app to the lobby and compares what KsPlayerManager holds with what the backend
 * serves for player config and notes.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.controller.activities.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KsPlayerManagerTest {
    @Test
    fun splashTakesInThePlayerConfigAndItsKeyNotesBeforeTheLobby() {
        // Reaching MainActivity means the splash has finished, so the player config and notes must
        // be loaded by then.
        AppHost().launch().await(MainActivity::class.java)

        val served = JSONObject(Backend.get("/player/config"))
        val notes = JSONObject(Backend.get("/player/notes")).getJSONObject("notes")
        val config = KsPlayerManager.playerConfig
        assertEquals(served.getJSONObject("sources").getString("playlist"), config.sources.playlistUrl)
        assertEquals(served.getJSONObject("sources").getString("token"), config.sources.tokenUrl)
        assertEquals(served.getJSONObject("params").getJSONObject("advertising").getString("dfp_ad_tag"), config.params.dfpAdTag)
        // Each of the three notes must be stored under its own name in data.keys, unchanged from
        // the served value.
        listOf("note1_o", "note1_n", "note3").forEach { assertEquals(notes.getString(it), KsPlayerManager.data.keys[it]) }
    }
}
