package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogWelcomeFragment
import com.melbera.mako.VOD.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

private fun welcome(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<DialogWelcomeFragment>().singleOrNull()

/** The Ad Manager stand-in has no fill, so the lobby goes on to the welcome popup the served params ask for. */
@RunWith(RobolectricTestRunner::class)
class WelcomePopupTest {
    private fun rows(main: MainActivity) = main.findViewById<RecyclerView>(R.id.hp_recycler_view)?.childCount ?: 0

    @Test
    fun welcomePopupShowsOnceAndItsCloseButtonShowsTheLobby() {
        Backend.post("/admin/config", """{"params":{"welcomePopUp":true}}""")
        val first = AppHost()
        val main = first.launch().await(MainActivity::class.java) { welcome(it)?.isResumed == true }
        val popup = welcome(main)!!.requireDialog().window!!.decorView

        assertEquals(listOf("ברוכים הבאים", "סגירה"), visibleTexts(popup))
        assertEquals(0, rows(main))

        popup.findViewById<View>(R.id.close_btn)!!.performClick()
        first.until { rows(main) > 0 }
        assertNull(welcome(main))
        assertTrue("Watch now" in visibleTexts(main.window.decorView))

        // the next start goes straight to the lobby
        val next = AppHost()
        val again = next.launch().await(MainActivity::class.java) { rows(it) > 0 }
        assertNull(welcome(again))
    }
}

/** The system re-creates the lobby with the welcome popup open; in a JVM of its own, so WelcomePopupTest starts the app as it did alone. */
@RunWith(RobolectricTestRunner::class)
class WelcomePopupRestoreTest {
    @Test
    fun theSystemRecreatesTheLobbyWithTheWelcomePopupOpen() {
        Backend.post("/admin/config", """{"params":{"welcomePopUp":true}}""")
        val host = AppHost()
        host.launch().await(MainActivity::class.java) { welcome(it)?.isResumed == true }
        host.recreate()
        assertTrue((host.top as MainActivity).supportFragmentManager.fragments.any { it is DialogWelcomeFragment })
    }
}
