/*
 * Plays an episode from the lobby in a tablet configuration and taps the read-more text. It checks
 * that exactly one DialogReadMore shows the episode's texts and that playback has stopped. It then
 * checks that the dialog fragment is still there after the system re-creates the player.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.controller.activities.PlayerActivity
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
import org.robolectric.annotation.Config

/** Read more in the player, on a tablet: it opens a dialog with the episode's texts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp")
class DialogReadMoreTest {
    @Test
    fun readMoreOpensTheDescriptionDialog() {
        val host = AppHost()
        val player = host.playFromLobby("Arrival")

        host.tap("קרא עוד")
        // single() fails the test if the tap opened no dialog or more than one.
        val dialog = player.supportFragmentManager.fragments.filterIsInstance<DialogReadMore>().single()
        assertEquals(listOf("Arrival", "The Harbor", "Season 1 ∙ Episode 1", "A stranger steps off the last ferry of the season."),
            visibleTexts(dialog.dialog!!.window!!.decorView))
        // While the dialog is open, the player must report that it is not playing.
        assertFalse(player.rootControl!!.isPlaying())

        // the system re-creates the player with the dialog open
        host.recreate()
        // host.top is read again because recreate puts a new PlayerActivity instance on top of the
        // stack.
        assertTrue((host.top as PlayerActivity).supportFragmentManager.fragments.any { it is DialogReadMore })
    }
}
