/*
 * Drives the VOD player's controls on "Arrival" through their view ids, pumping the clock in
 * between. The seek bar counts milliseconds (its progress is compared with contentPosition within
 * 100 ms), and pumps measure playback time. Pause, seek, skip, speed and share are checked in one
 * running session, each step starting from where the last one left playback.
 */
package com.melbera.mako.VOD.view.player

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import android.widget.Spinner
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.playerFragments.playFromShowPage
import com.melbera.mako.VOD.controller.fragments.playerFragments.rootControl
import com.melbera.mako.VOD.controller.fragments.playerFragments.touchSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The VOD player's controls, on an episode whose playback runs with the clock. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class VodPlayerViewTest {
    private val host = AppHost()

    @Test
    fun controlsPauseSeekSkipChangeTheSpeedAndShare() {
        val player = host.playFromShowPage("Arrival")
        val control = player.rootControl!!
        val seekBar = player.findViewById<SeekBar>(R.id.player_progress_bar)!!

        // 20 pumps then pass with the position unchanged, which shows the pause holds and is not
        // just a lag.
        tap(player, R.id.pause_btn)
        assertFalse(control.isPlaying())
        val paused = control.contentPosition
        repeat(20) { host.pump() }
        assertEquals(paused, control.contentPosition)
        tap(player, R.id.play_btn)
        assertTrue(control.isPlaying())

        // a touch in the middle of the seek bar: playback goes on from there
        host.touchSeekBar(player, 0.5f)
        assertTrue(control.isPlaying())
        // progress/max must land within 0.01 of one half.
        assertEquals(0.5, seekBar.progress.toDouble() / seekBar.max, 0.01)
        assertEquals(seekBar.progress.toDouble(), control.contentPosition.toDouble(), 100.0)

        // each skip moves 10 s from the time the seek bar shows (playback goes on a step after the tap)
        host.until { seekBar.progress > seekBar.max / 2 }
        val shown = seekBar.progress.toLong()
        val reports = Backend.events("play").size
        tap(player, R.id.forward_btn)
        // A worked case: if the bar shows 1 265 000, the forward skip must land at 1 275 000 ± 100
        // ms.
        assertEquals(shown + 10_000.0, control.contentPosition.toDouble(), 100.0)
        // the skip is reported at the place it goes to
        host.until { Backend.events("play").size > reports }
        // The play event reports whole seconds: (1 265 000 + 10 000) / 1000 = 1275 with Long
        // division.
        assertEquals((shown + 10_000) / 1000, Backend.events("play").last().getLong("position_time"))
        // Waits until the bar shows the skip's target, so the rewind is measured from a shown time
        // too.
        host.until { seekBar.progress >= shown + 10_000 }
        val shownThen = seekBar.progress.toLong()
        tap(player, R.id.rewind_btn)
        assertEquals(shownThen - 10_000.0, control.contentPosition.toDouble(), 100.0)

        // 2x: two seconds of the episode a second
        val speed = player.findViewById<Spinner>(R.id.speed_rate)!!
        speed.performClick()
        // Index 0 of the speed list is expected to be "2x".
        speed.setSelection(0)
        // The pumps let the selection listener apply the new rate.
        repeat(10) { host.pump() }
        assertEquals("2x", speed.selectedItem)
        val before = control.contentPosition
        repeat(100) { host.pump() }
        // 100 pumps give 10 000 ± 1000 ms at 2x, so 100 pumps are about five seconds of clock,
        // roughly 50 ms each.
        assertEquals(10_000.0, (control.contentPosition - before).toDouble(), 1000.0)

        // sharing pauses the episode and hands its link to the share sheet
        tap(player, R.id.share_btn)
        host.until { !control.isPlaying() }
        // host.outside holds the intents started outside the app; exactly one of them is a
        // chooser.
        val chooser = host.outside.single { it.action == Intent.ACTION_CHOOSER }
        // The typed getParcelableExtra overload is the one added in API 33.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://www.vod-portal.example/player/ep1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Clicks the view by its id instead of finding it by text as AppHost.tap does, then pumps
     * once.
     */
    private fun tap(player: Activity, id: Int) {
        player.findViewById<View>(id)!!.performClick()
        host.pump()
    }
}
