/*
 * A subscribed account opens "Knife Skills" (ep4), whose media the player cannot read, and the
 * test waits for the error page. It checks the page's two texts and counts the player-token
 * requests for ep4 in the backend's log. Tapping the page's second text hides the page, starts the
 * episode again, and leads to the same page with one more token request.
 */
package com.melbera.mako.VOD.view.player

import android.view.View
import com.jalnovan.kscore.ksplayer.keepSubscribedAccount
import com.jalnovan.kscore.ksplayer.openLobby
import com.jalnovan.kscore.ksplayer.tapInLobby
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.controller.fragments.playerFragments.tap
import com.melbera.mako.VOD.controller.fragments.playerFragments.useAndroidSpinnerSelection
import com.melbera.mako.VOD.visibleTexts
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player's error page, and its retry. */
@RunWith(RobolectricTestRunner::class)
class ErrorMessageLayoutTest {
    @Test
    fun anEpisodeThePlayerCannotPlayShowsTheErrorPageWhoseRetryStartsItAgain() {
        // A subscriber (account kept from the older app) opens an HLS episode whose segment no player can read
        keepSubscribedAccount("noa@example.com")
        // Set before the host launches anything, as in the shared player steps.
        useAndroidSpinnerSelection()
        val host = AppHost()
        host.openLobby()
        host.tapInLobby("Knife Skills")
        // The wait ends once the error layout exists and is shown, not when playback starts.
        val player = host.await(PlayerActivity::class.java) { it.findViewById<View>(R.id.error_message_layout)?.isShown == true }
        val errorPage = player.findViewById<View>(R.id.error_message_layout)!!
        assertEquals(listOf("נתקלנו בבעיית תקשורת", "נסה שוב"), visibleTexts(errorPage))
        // Exactly one token request for ep4 so far, made for the first attempt.
        assertEquals(1, tokenRequests())

        host.tap("נסה שוב")
        // tap pumps only once, so the page is already hidden before the new attempt fails.
        assertFalse(errorPage.isShown)
        host.until { errorPage.isShown }
        // The retry asks for a fresh token, raising the count from 1 to 2.
        assertEquals(2, tokenRequests())
        assertEquals(listOf("נתקלנו בבעיית תקשורת", "נסה שוב"), visibleTexts(errorPage))
    }

    /**
     * Counts /player/token requests whose decrypted payload has dv equal to "ep4"; requests for
     * other items are ignored.
     */
    private fun tokenRequests() = JSONArray(Backend.get("/admin/requests?path=/player/token")).let { requests ->
        (0 until requests.length()).count { requests.getJSONObject(it).getJSONObject("decrypted").getString("dv") == "ep4" }
    }
}
