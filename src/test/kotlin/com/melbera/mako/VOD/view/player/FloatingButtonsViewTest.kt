package com.melbera.mako.VOD.view.player

import android.view.View
import com.jalnovan.kscore.ksplayer.mediaTokens
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.playerFragments.playFromLobby
import com.melbera.mako.VOD.controller.fragments.playerFragments.rootControl
import com.melbera.mako.VOD.controller.fragments.playerFragments.tap
import com.melbera.mako.VOD.controller.fragments.playerFragments.touchSeekBar
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J21: the credits buttons; watching the credits keeps the episode on instead of the next one. */
@RunWith(RobolectricTestRunner::class)
class FloatingButtonsViewTest {
    @Test
    fun watchingTheCreditsStopsTheCountdownToTheNextEpisode() {
        val host = AppHost()
        val player = host.playFromLobby("Arrival")
        host.touchSeekBar(player, 2460f / 2530)
        val floating = player.findViewById<View>(R.id.floating_buttons_layout)!!
        host.until { floating.isShown }

        host.tap("צפייה בכתוביות")
        assertFalse(floating.isShown)
        repeat(200) { host.pump() } // ten seconds: past the countdown
        assertTrue(player.rootControl!!.isPlaying())
        assertTrue(mediaTokens("ep2").isEmpty())
    }
}
