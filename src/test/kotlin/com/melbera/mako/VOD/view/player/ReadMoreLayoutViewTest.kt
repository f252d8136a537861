/*
 * Opens the read-more view by its text while "Arrival" plays. It checks the episode's title, show,
 * season line, description and credits, in that order, with playback waiting, then closes the view
 * and checks that playback resumes.
 */
package com.melbera.mako.VOD.view.player

import android.view.View
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.playerFragments.rootControl
import com.melbera.mako.VOD.controller.fragments.playerFragments.tap
import com.melbera.mako.VOD.controller.fragments.playerFragments.playFromLobby
import com.melbera.mako.VOD.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Read more in the player, on a phone: it shows the episode's texts over it while it waits. */
@RunWith(RobolectricTestRunner::class)
class ReadMoreLayoutViewTest {
    @Test
    fun readMoreShowsTheEpisodesTextsAndClosingItResumes() {
        val host = AppHost()
        val player = host.playFromLobby("Arrival")

        host.tap("קרא עוד")
        val readMore = player.findViewById<View>(R.id.read_more_layout)!!
        assertEquals(listOf("Arrival", "The Harbor", "Season 1 ∙ Episode 1", "A stranger steps off the last ferry of the season.",
            "Director Dana Levi | Cast Noa Kaplan, Avi Mor"), visibleTexts(readMore))
        // Playback is paused while the view is open.
        assertFalse(player.rootControl!!.isPlaying())

        readMore.findViewById<View>(R.id.close_btn)!!.performClick()
        // One pump lets the close take effect before visibility and playback are checked.
        host.pump()
        assertFalse(readMore.isShown)
        assertTrue(player.rootControl!!.isPlaying())
    }
}
