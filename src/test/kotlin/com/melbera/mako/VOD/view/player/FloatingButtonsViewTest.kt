/*
 * Drives the player's credits overlay through the player-fragment test helpers. In each test, a
 * fresh AppHost plays until the credits, which yields the player fragment and the floating buttons
 * view. The assertions then read playback state through rootControl.
 */
package com.melbera.mako.VOD.view.player

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.jalnovan.kscore.ksplayer.mediaTokens
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.playerFragments.playToCredits
import com.melbera.mako.VOD.controller.fragments.playerFragments.rootControl
import com.melbera.mako.VOD.controller.fragments.playerFragments.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The credits buttons; watching the credits keeps the episode on instead of the next one; the seek areas beside them. */
@RunWith(RobolectricTestRunner::class)
class FloatingButtonsViewTest {
    @Test
    fun watchingTheCreditsStopsTheCountdownToTheNextEpisode() {
        val host = AppHost()
        val (player, floating) = host.playToCredits()

        // The credits button is found by its visible label.
        host.tap("צפייה בכתוביות")
        assertFalse(floating.isShown)
        repeat(200) { host.pump() } // ten seconds: past the countdown
        assertTrue(player.rootControl!!.isPlaying())
        // No media tokens for "ep2" means that the next episode was never requested.
        assertTrue(mediaTokens("ep2").isEmpty())
    }

    @Test
    fun doubleTappingTheForwardAreaSkipsTenSeconds() {
        val host = AppHost()
        val (player, floating) = host.playToCredits()
        val area = floating.findViewById<View>(R.id.player_ffw)!!
        // The position is taken before any touch, so the skip is measured from here.
        val before = player.rootControl!!.contentPosition
        val t = SystemClock.uptimeMillis()
        // These are two taps at (10, 10) in the area, each 50 ms long with a 100 ms gap between
        // them, all timed from the same down time.
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (dt, action) -> area.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, 10f, 10f, 0)) }
        // The 500 ms tolerance covers playback that moves on while the events are dispatched; for
        // example, a start of 60 000 ms should land near 70 000.
        assertEquals(before + 10_000.0, player.rootControl!!.contentPosition.toDouble(), 500.0)
    }
}
