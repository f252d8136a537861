/*
 * Plays through the app against the Backend and then inspects the backend's request log. The order
 * matters: keepSubscribedAccount must run before AppHost launches. The subscription is switched
 * off only after openLobby, so the app starts as a subscriber.
 */
package com.jalnovan.kscore.ksplayer.helpers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalnovan.kscore.ksplayer.keepSubscribedAccount
import com.jalnovan.kscore.ksplayer.openLobby
import com.jalnovan.kscore.ksplayer.tapInLobby
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogBlockedContentFragment
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KsPlayerHelperLockedTest {
    @Test
    fun lockedItemWhoseTokenIsRefusedShowsTheBlockedContentMessage() {
        // A subscriber of the older app (its account id kept from then) whose subscription ends
        // while the app is open: the app still lets a locked episode start, the server refuses its token.
        val account = keepSubscribedAccount("dana@example.com")
        val host = AppHost()
        host.openLobby()
        Backend.post("/admin/subscribe?email=dana@example.com&active=false")

        host.tapInLobby("Knife Skills")
        // The dialog may sit inside a child fragment, so blockedDialog searches the whole fragment
        // tree.
        host.await(PlayerActivity::class.java) { blockedDialog(it.supportFragmentManager) != null }

        val tokens = JSONArray(Backend.get("/admin/requests?path=/player/token"))
        // single picks the one token request for ep4 and fails if there are none or several; its
        // dac must be the kept account id.
        val token = (0 until tokens.length()).map { tokens.getJSONObject(it).getJSONObject("decrypted") }.single { it.getString("dv") == "ep4" }
        assertEquals(account, token.getString("dac"))
        // No media request for ep4 shows that the refused token stopped playback before any fetch.
        assertEquals(0, JSONArray(Backend.get("/admin/requests?path=/media/ep4")).length())
    }

    /**
     * Depth-first: each fragment is checked, then its child fragments, and the first match is
     * returned; the result is null when the tree has none.
     */
    private fun blockedDialog(fm: FragmentManager): Fragment? = fm.fragments.firstNotNullOfOrNull {
        if (it is DialogBlockedContentFragment) it else blockedDialog(it.childFragmentManager)
    }
}
