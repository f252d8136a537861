/*
 * A guest opens an episode link. The player shows the blocked-content dialog without asking for
 * media, and the guest logs in from that dialog, after which the same PlayerActivity requests the
 * episode's media. Back then leaves to MainActivity. mediaRequests counts the server's logged
 * requests for the episode's media path, which is how the test tells whether playback was
 * attempted.
 */
package com.melbera.mako.VOD.controller.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogBlockedContentFragment
import com.melbera.mako.VOD.sentCode
import com.melbera.mako.VOD.typeCode
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player's callbacks: a guest logs in from a locked episode's dialog, the player starts it again, and back leaves it. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @Test
    fun aGuestLogsInFromTheLockedEpisodeAndThePlayerStartsItThenBackLeaves() {
        // Posted before launch so that it applies to the account that logs in later.
        Backend.post("/admin/subscribe?email=tal@example.com")
        val link = "https://www.vod-portal.example/app?url=/player/ep4"
        val host = AppHost().launch(launchIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)))
        // The dialog sits in a child fragment manager of the activity's fragments, not in the
        // activity's own manager.
        fun dialog(player: PlayerActivity) = player.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogBlockedContentFragment>().firstOrNull()
        val player = host.await(PlayerActivity::class.java) { dialog(it)?.view?.isShown == true }
        // No media request has gone out while the episode is locked.
        assertEquals(0, mediaRequests())

        dialog(player)!!.requireView().findViewById<View>(R.id.login)!!.performClick()
        // The login steps are spelled out here because signIn ends by awaiting MainActivity, while
        // in this flow the player comes back on top.
        val login = host.await(LoginActivity::class.java) { it.findViewById<EditText>(R.id.mail) != null }
        login.findViewById<EditText>(R.id.mail)!!.setText("tal@example.com")
        login.findViewById<View>(R.id.login)!!.performClick()
        host.await(LoginActivity::class.java) { it.findViewById<EditText>(R.id.pin6) != null }
        host.typeCode(sentCode("tal@example.com"))

        // back in the same player, which now fetches the episode's media with its token
        host.await(PlayerActivity::class.java) { mediaRequests() > 0 }
        // The identity check shows the player was resumed, not launched again.
        assertTrue(host.top === player)

        // After back, pump pops the finishing player and resumes what lies below.
        player.onBackPressedDispatcher.onBackPressed()
        host.await(MainActivity::class.java)
    }

    /**
     * Returns the count of logged requests for the episode's media path.
     */
    private fun mediaRequests() = JSONArray(Backend.get("/admin/requests?path=/media/ep4")).length()
}
