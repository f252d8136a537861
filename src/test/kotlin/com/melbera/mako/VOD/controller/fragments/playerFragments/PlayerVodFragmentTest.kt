package com.melbera.mako.VOD.controller.fragments.playerFragments

import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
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

/** J19 VOD playback: a free episode from its show's page, in the full-screen player. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class PlayerVodFragmentTest {
    private val host = AppHost()

    @Test
    fun episodeResumesWhereHistoryLeftItAndItsPlaceIsSavedOnLeavingTheApp() {
        // This device watched ten minutes of "Arrival" before
        watchedOnThisDevice("A1-player-device",
            """{"itemVcmId":"ep1","title":"Arrival","pageUrl":"/player/ep1","channelId":"show1","programId":"show1",""" +
                """"videoDuration":2530,"watchedDuration":600,"fullyWatched":false}""")

        val player = host.playFromShowPage("Arrival")

        val media = JSONArray(Backend.get("/admin/requests?path=/media/ep1")).let { it.getJSONObject(it.length() - 1) }
        assertEquals("/media/ep1.mp3", media.getString("path"))
        assertTrue(Regex("ep1-[0-9a-f]+").matches(media.getJSONObject("query").getString("token")))
        val texts = visibleTexts(player.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Arrival", "The Harbor", "Season 1 ∙ Episode 1", "42:09")))
        assertTrue(player.rootControl!!.contentPosition >= 600_000)

        repeat(40) { host.pump() }
        val watched = player.rootControl!!.contentPosition / 1000
        host.comeBack()

        val saved = JSONObject(Backend.get("/history/get?deviceId=A1-player-device&accountId=")).getJSONArray("vods").getJSONObject(0)
        assertEquals("ep1", saved.getString("itemVcmId"))
        assertEquals(watched, saved.getLong("watchedDuration"))
        assertFalse(saved.getBoolean("fullyWatched"))
    }
}
