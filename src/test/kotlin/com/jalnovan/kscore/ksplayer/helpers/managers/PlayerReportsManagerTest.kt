/*
 * Drives the app from the lobby into playback and checks what the player reports: the play report
 * the measurements server receives, and the "Play" events the CallaTix tracker flushes. The first
 * class checks that the report's URL matches the tracker's event and that the tracker's key
 * matches the served main config. The second class moves the saved lastSaveTime back, so the next
 * report falls in a new session, and then checks the pause event. Each wait is host.until, which
 * pumps the main looper until its condition holds.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import android.view.View
import com.callatix.android.CallaTixTracker
import com.jalnovan.kscore.ksplayer.mediaTokens
import com.jalnovan.kscore.ksplayer.openLobby
import com.jalnovan.kscore.ksplayer.tapInLobby
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.playerFragments.playFromLobby
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerReportsManagerTest {
    @Test
    fun playingAnEpisodeReportsPlayToMeasurementsAndCallaTix() {
        val host = AppHost()
        host.openLobby()
        // Pumps the app until mediaTokens gives entries for teaser1, and only then taps the show.
        host.until { mediaTokens("teaser1").isNotEmpty() }
        host.tapInLobby("Dunes")
        // The two reports arrive on their own schedules, so the wait needs both of them, not just
        // the first.
        host.until { playReports().isNotEmpty() && callaTixPlays().isNotEmpty() }

        val report = playReports().first()
        assertEquals(listOf("ep6", "${Backend.url}/media/ep6.wav"), listOf(report.getString("item_id"), report.getString("video_url")))
        // The tracker's video_url is the report's video_url and its video_url_token joined by "?",
        // so both sides must carry the same URL and token.
        assertEquals("${report.getString("video_url")}?${report.getString("video_url_token")}", callaTixPlays().first()["video_url"])
        assertTrue("Dunes has no ads: none asked for", CallaTixTracker.getFlushedEvents().none { it.params["event_name"] == "Ads" })
        // The tracker's key must equal params.cooldataKey read from the served main config.
        assertEquals(JSONObject(Backend.get("/mainConfig.json")).getJSONObject("params").getString("cooldataKey"), CallaTixTracker.getOptions().key)
    }

    /** The play reports the measurements endpoint received (the lobby teaser sends none). */
    private fun playReports() = Backend.events("play")
}

/**
 * Keeps only the flushed events named Play, as their parameter maps; it is top-level so both test
 * classes can use it.
 */
private fun callaTixPlays() = CallaTixTracker.getFlushedEvents().filter { it.params["event_name"] == "Play" }.map { it.params }

/** A new player session (more than half an hour since the last report), in a JVM of its own for CallaTix's sent events. */
@RunWith(RobolectricTestRunner::class)
class PlayerReportsManagerSessionTest {
    @Test
    fun aPauseMoreThanHalfAnHourAfterTheLastReportIsReportedAsAPause() {
        val host = AppHost()
        val player = host.playFromLobby("Arrival")
        host.until { callaTixPlays().isNotEmpty() }
        val app = RuntimeEnvironment.getApplication()
        val saved = app.getSharedPreferences(app.getString(R.string.player_shared_preferences_file_key), 0)
        // Sets the saved lastSaveTime back 31 × 60000 ms, past the half hour. If the value is
        // missing it reads as 0 and goes negative. commit() writes it before the click below.
        saved.edit().putLong("lastSaveTime", saved.getLong("lastSaveTime", 0) - 31 * 60_000).commit()

        // Counts the Play events sent so far, so the next one can be picked out by index.
        val sent = callaTixPlays().size
        player.findViewById<View>(R.id.pause_btn)!!.performClick()
        host.until { callaTixPlays().size > sent }
        // The first event after that count must be the pause, with "user" as its reason.
        assertEquals(listOf("pause", "user"), callaTixPlays()[sent].let { listOf(it["action"], it["reason"]) })
    }
}

