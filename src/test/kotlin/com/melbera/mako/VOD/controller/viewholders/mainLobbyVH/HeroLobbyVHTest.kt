/*
 * Launches the app, waits for the lobby list, then watches the hero row at index 0 until its
 * poster becomes INVISIBLE, which marks the teaser as shown. The looper is stepped one task at a
 * time so the check runs between tasks. It then checks that the teaser plays silently and that the
 * mute and unmute buttons swap its volume and their own visibility.
 */
package com.melbera.mako.VOD.controller.viewholders.mainLobbyVH

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalnovan.kscore.ksplayer.view.RootControl
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Lobby hero teaser, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HeroLobbyVHTest {
    @Test
    fun teaserPlaysMutedInTheHeroAndTheMuteButtonsToggleItsSound() {
        val host = AppHost()
        // ?: 0 treats a missing list as empty, so the wait goes on until the activity has the list
        // and at least one row.
        val main = host.launch().await(MainActivity::class.java) { (it.findViewById<RecyclerView>(R.id.hp_recycler_view)?.childCount ?: 0) > 0 }
        // Child 0 is the hero row.
        val hero = main.findViewById<RecyclerView>(R.id.hp_recycler_view)!!.getChildAt(0)
        val poster = hero.findViewById<View>(R.id.poster)!!
        // The stand-in's silent teaser plays out at once under Robolectric, so the app is run one
        // main-thread task at a time and looked at as soon as the teaser replaces the poster.
        val looper = shadowOf(Looper.getMainLooper())
        // A 20-second wall-clock cap, so a teaser that never appears fails instead of looping
        // forever.
        val end = System.currentTimeMillis() + 20000
        while (poster.visibility != View.INVISIBLE) {
            check(System.currentTimeMillis() < end) { "the teaser never showed" }
            // runOneTask runs just one queued task, so the poster check happens between tasks;
            // only when nothing is queued does the host pump to move time on.
            if (looper.isIdle) host.pump() else looper.runOneTask()
        }
        // Both buttons are looked up on the activity, not inside the hero row.
        val mute = main.findViewById<View>(R.id.mute_btn)!!
        val unmute = main.findViewById<View>(R.id.unmute_btn)!!
        val teaser = hero.findViewById<RootControl>(R.id.root_control)!!

        assertTrue(hero.findViewById<View>(R.id.lobby_player_container)!!.isShown)
        assertTrue(teaser.isPlaying())
        assertEquals(0f, teaser.getVolume())
        assertTrue(mute.isShown)
        assertFalse(unmute.isShown)

        // mute_btn is the one shown while the teaser is silent; its click gives volume 1 and the
        // two buttons trade visibility, and unmute_btn reverses both.
        mute.performClick()
        assertEquals(1f, teaser.getVolume())
        assertFalse(mute.isShown)
        assertTrue(unmute.isShown)

        unmute.performClick()
        assertEquals(0f, teaser.getVolume())
        assertTrue(mute.isShown)
        assertFalse(unmute.isShown)
    }
}
