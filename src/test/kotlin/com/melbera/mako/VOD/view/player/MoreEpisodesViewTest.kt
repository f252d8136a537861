/*
 * Opens the more-episodes panel by its text, checks that it lists the season and its episodes with
 * the current one first and that playback waits while the panel is open, then taps "Low Tide". ep2
 * must start in the same PlayerActivity, after exactly one CMS request for its player page.
 */
package com.melbera.mako.VOD.view.player

import android.view.View
import com.jalnovan.kscore.ksplayer.mediaTokens
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.playerFragments.playFromShowPage
import com.melbera.mako.VOD.controller.fragments.playerFragments.rootControl
import com.melbera.mako.VOD.controller.fragments.playerFragments.tap
import com.melbera.mako.VOD.visibleTexts
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player's more-episodes panel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class MoreEpisodesViewTest {
    @Test
    fun thePanelListsTheSeasonsEpisodesAndTheChosenOnePlaysNext() {
        val host = AppHost()
        val player = host.playFromShowPage("Arrival")

        host.tap("פרקים נוספים")
        val panel = player.findViewById<View>(R.id.more_episodes_container)!!
        // The panel fills in after it opens, so the test waits for the current episode to appear
        // before comparing the whole list.
        host.until { "Arrival" in visibleTexts(panel) }
        // the season's episodes, the one playing first; the player waits while the panel is open
        assertEquals(listOf("Season 1", "Arrival", "Low Tide"), visibleTexts(panel))
        assertFalse(player.rootControl!!.isPlaying())
        host.tap("Low Tide")
        // A token for ep2 shows that the chosen episode's media was requested.
        host.until { mediaTokens("ep2").isNotEmpty() }
        // The next episode plays in the activity already on top, not in a new one.
        assertSame(player, host.top)
        // A count of exactly 1 means ep2's page was fetched once, not again for each step.
        assertEquals(1, JSONArray(Backend.get("/admin/requests?path=/cms/player/ep2")).length())
    }
}
