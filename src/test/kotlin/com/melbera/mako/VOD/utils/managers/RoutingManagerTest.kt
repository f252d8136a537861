/*
 * Opens the first show from the lobby, then clicks the "Low Tide" row on its page, and checks that
 * the served routing patterns give a ShowPageFragment for the program and a PlayerActivity for the
 * episode. The player's intent must carry ep2's page URL, its id and the program page it came
 * from. A screen type this code does not know maps to PageType.NONE.
 */
package com.melbera.mako.VOD.utils.managers

import com.jalnovan.twelvePlusCore.model.pages.PageParams
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.controller.fragments.mainFragments.ShowPageFragment
import com.melbera.mako.VOD.controller.fragments.mainFragments.openShowFromLobby
import com.melbera.mako.VOD.model.Routing
import com.melbera.mako.VOD.visibleTexts
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Routing by the served patterns, from the app's start: a program opens its show page, an episode the player. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class RoutingManagerTest {
    @Test
    fun aProgramOpensItsShowPageAndAnEpisodeOpensThePlayer() {
        val host = AppHost()
        val (main, page) = openShowFromLobby(host.launch(), 0)

        // The show page is added under the tag "homepageShowFragment".
        assertTrue(main.supportFragmentManager.findFragmentByTag("homepageShowFragment") is ShowPageFragment)
        // The rows load after the page opens; then the last direct child of the page that contains
        // "Low Tide" is clicked.
        host.until { "Low Tide" in visibleTexts(page) }
        (0 until page.childCount).map { page.getChildAt(it) }.last { "Low Tide" in visibleTexts(it) }.performClick()

        val player = host.await(PlayerActivity::class.java)
        assertEquals("/player/ep2", player.intent.getStringExtra("pageUrl"))
        assertEquals("ep2", player.intent.getStringExtra("vcmId"))
        // The source extra is a serialized PageParams that points back to the program page the
        // episode was opened from.
        assertEquals("/program/show1", (player.intent.getSerializableExtra("source") as PageParams).pageUrl)
    }

    @Test
    fun aScreenThisVersionDoesNotKnowIsRoutedAsNone() {
        // An empty patterns list and an unknown screen name still give a Routing whose screen is
        // NONE.
        assertEquals(RoutingManager.PageType.NONE, Routing(JSONObject("""{"screen":"PODCAST","patterns":[]}""")).screen)
    }
}
