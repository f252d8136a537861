/*
 * Plays "Arrival" (ep1) from the lobby up to its credits. It checks that the floating credits
 * buttons show, that their countdown starts ep2 inside the same PlayerActivity, and that the
 * backend's request log holds ep1's history record as fully watched.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import com.jalnovan.kscore.ksplayer.mediaTokens
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.visibleTexts
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** At the episode's credits the player offers the next one and, after its countdown, plays it. */
@RunWith(RobolectricTestRunner::class)
class PlayerVodFragmentCreditsTest {
    @Test
    fun atTheCreditsTheNextEpisodeFollowsAfterTheCountdown() {
        val host = AppHost()
        val (player, floating) = host.playToCredits()
        // Exactly these two texts, in this order; any other visible text in the floating layout
        // fails the check.
        assertEquals(listOf("לפרק הבא", "צפייה בכתוביות"), visibleTexts(floating))

        // the countdown ends in the next episode, "Low Tide", in the same player
        host.until { mediaTokens("ep2").isNotEmpty() }
        assertSame(player, host.top)
        // the episode went into history as watched to its credits
        val saved = JSONArray(Backend.get("/admin/requests?path=/history/add")).let { requests ->
            (0 until requests.length()).map { JSONObject(requests.getJSONObject(it).getString("body")) }
        }
        // single fails on zero or on several history posts for ep1, so exactly one record is part
        // of the check.
        val arrival = saved.single { it.getString("itemVcmId") == "ep1" }
        assertTrue(arrival.getBoolean("fullyWatched"))
        // playToCredits seeks to 2460 s, so 2470 needs at least ten seconds of play after the seek
        // to be recorded.
        assertTrue(arrival.getInt("watchedDuration") >= 2470)
    }

}
