/*
 * Plays an episode that asks for a preroll ad, with the ad request answered by no ad. It reads the
 * CallaTix tracker's flushed events to check that the ad failure is reported before playback.
 */
package com.jalnovan.kscore.ksplayer.view

import com.callatix.android.CallaTixTracker
import com.jalnovan.kscore.ksplayer.mediaTokens
import com.jalnovan.kscore.ksplayer.openLobby
import com.jalnovan.kscore.ksplayer.tapInLobby
import org.junit.Assert.assertEquals
import com.melbera.mako.VOD.AppHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoPlayerWithAdPlaybackTest {
    @Test
    fun prerollRequestAnsweredWithNoAdGoesOnToTheEpisode() {
        val host = AppHost()
        host.openLobby()
        host.until { mediaTokens("teaser1").isNotEmpty() }

        host.tapInLobby("Low Tide")
        // Waits for Play so that every Ads event before it has been flushed.
        host.until { reports().any { it["event_name"] == "Play" } }

        // The teaser asks for no ads; the episode's one request is answered with no ad, and the episode plays after it
        assertEquals(listOf("error"), reports().filter { it["event_name"] == "Ads" }.map { it["action"] })
        // The very first flushed event is the ad event, so it comes before the episode's Play.
        assertEquals("Ads", reports().first()["event_name"])
    }

    private fun reports() = CallaTixTracker.getFlushedEvents().map { it.params }
}
