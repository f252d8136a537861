/*
 * Plays to the credits, taps the button that keeps the credits playing, and checks that the
 * buttons hide, that the episode keeps playing past the countdown, and that ep2's media token is
 * never requested.
 */
package com.melbera.mako.VOD.view.player

import com.jalnovan.kscore.ksplayer.mediaTokens
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.controller.fragments.playerFragments.playToCredits
import com.melbera.mako.VOD.controller.fragments.playerFragments.rootControl
import com.melbera.mako.VOD.controller.fragments.playerFragments.tap
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The credits buttons; watching the credits keeps the episode on instead of the next one. */
@RunWith(RobolectricTestRunner::class)
class FloatingButtonsViewTest {
    @Test
    fun watchingTheCreditsStopsTheCountdownToTheNextEpisode() {
        val host = AppHost()
        val (player, floating) = host.playToCredits()

        host.tap("צפייה בכתוביות")
        assertFalse(floating.isShown)
        repeat(200) { host.pump() } // ten seconds: past the countdown
        assertTrue(player.rootControl!!.isPlaying())
        // No ep2 token means the next episode was never started.
        assertTrue(mediaTokens("ep2").isEmpty())
    }
}
