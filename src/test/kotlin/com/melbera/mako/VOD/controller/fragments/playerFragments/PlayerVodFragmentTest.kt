/*
 * Seeds this device's watch history, plays ep1 ("Arrival") from a show page or from the lobby, and
 * checks what the player asked the backend for, where playback resumed, and what the backend's
 * history holds after the app is left. The first test leaves by going to the background and the
 * second by back. Positions come from the player's RootControl in milliseconds and are divided by
 * 1000 before they are compared with history's seconds.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.viewWithText
import com.melbera.mako.VOD.visibleTexts
import com.melbera.mako.VOD.watchedOnThisDevice
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** VOD playback: a free episode in the full-screen player, and its place in watch history on leaving. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class PlayerVodFragmentTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * AppHost.
     */
    private val host = AppHost()

    @Test
    fun episodeResumesWhereHistoryLeftItAndItsPlaceIsSavedOnLeavingTheApp() {
        // This device watched ten minutes of "Arrival" before
        watchedOnThisDevice("A1-player-device",
            """{"itemVcmId":"ep1","title":"Arrival","pageUrl":"/player/ep1","channelId":"show1","programId":"show1",""" +
                """"videoDuration":2530,"watchedDuration":600,"fullyWatched":false}""")

        val player = host.playFromShowPage("Arrival")

        // The last /media/ep1 request the backend logged, which is the one behind the playback now
        // running.
        val media = JSONArray(Backend.get("/admin/requests?path=/media/ep1")).let { it.getJSONObject(it.length() - 1) }
        assertEquals("/media/ep1.mp3", media.getString("path"))
        // The token is the episode id followed by lowercase hex, for example ep1-3fa9c0.
        assertTrue(Regex("ep1-[0-9a-f]+").matches(media.getJSONObject("query").getString("token")))
        val texts = visibleTexts(player.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Arrival", "The Harbor", "Season 1 ∙ Episode 1", "42:09")))
        // History said 600 s were watched, so playback must start at or past 600 000 ms rather
        // than at zero.
        assertTrue(player.rootControl!!.contentPosition >= 600_000)

        // Forty pumps of about 50 ms each (see the 2x check in VodPlayerViewTest) let roughly two
        // seconds play before leaving.
        repeat(40) { host.pump() }
        // Long division truncates: 602 450 ms becomes 602, and the saved watchedDuration must
        // equal that exactly.
        val watched = player.rootControl!!.contentPosition / 1000
        host.comeBack()

        // The seeded history held only ep1, so the first vods entry is expected to be ep1.
        val saved = JSONObject(Backend.get("/history/get?deviceId=A1-player-device&accountId=")).getJSONArray("vods").getJSONObject(0)
        assertEquals("ep1", saved.getString("itemVcmId"))
        assertEquals(watched, saved.getLong("watchedDuration"))
        assertFalse(saved.getBoolean("fullyWatched"))
    }

    @Test
    fun episodeLeftWithBackIsSavedShownInContinueWatchingAndResumedThere() {
        // This device watched only "Dunes" before
        watchedOnThisDevice("A1-back-device",
            """{"itemVcmId":"ep6","title":"Dunes","pageUrl":"/player/ep6","channelId":"show3","programId":"show3",""" +
                """"videoDuration":3060,"watchedDuration":600,"fullyWatched":false}""")
        val player = host.playFromLobby("Arrival")
        // A quarter of the track is about 0.25 × 2530 s ≈ 632 s, which is why at least 600 s is
        // expected afterwards.
        host.touchSeekBar(player, 0.25f)
        repeat(10) { host.pump() }
        val watched = player.rootControl!!.contentPosition / 1000
        assertTrue(watched >= 600)

        player.onBackPressed()
        val main = host.await(MainActivity::class.java)

        // History here already held ep6, so ep1 is picked by id rather than by position; single
        // also fails on a duplicate entry.
        val saved = JSONObject(Backend.get("/history/get?deviceId=A1-back-device&accountId=")).getJSONArray("vods")
            .let { vods -> (0 until vods.length()).map { vods.getJSONObject(it) }.single { it.getString("itemVcmId") == "ep1" } }
        assertEquals(watched, saved.getLong("watchedDuration"))
        // the lobby's "continue watching" shows it (by its show's name) before what was watched earlier; it resumes there
        val history = { main.findViewById<RecyclerView>(R.id.hp_recycler_view)!!.getChildAt(2) }
        // ep1 is listed under its show's name and comes before the earlier-watched "Dunes".
        host.until { visibleTexts(history()) == listOf("Continue watching", "The Harbor", "Dunes") }
        // Starts at the text's own view and climbs through its parents to the first one with a
        // click listener; first throws if none has one.
        generateSequence<View>(viewWithText(history(), "The Harbor")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val again = host.await(PlayerActivity::class.java) { it.rootControl?.isPlaying() == true }
        // watched is in seconds, so it is scaled back to milliseconds to check that playback
        // resumed no earlier than where back left it.
        assertTrue(again.rootControl!!.contentPosition >= watched * 1000)
    }
}
