/*
 * Plays the live channel from the footer's live tab and checks its programme guide. On a device
 * with picture-in-picture, it also checks the window the player enters when left and its play and
 * pause action. playLive is the shared entry point: it opens the lobby, taps the live tab and
 * waits until the player's control reports playing. The picture-in-picture test calls the
 * activity's callbacks directly, in the order the system would. It reads the actions back from
 * updatePictureInPictureParams after every change.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import android.content.pm.PackageManager
import com.jalnovan.kscore.ksplayer.controller.KsApplication
import com.jalnovan.kscore.ksplayer.openLobby
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.tapFooterTab
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** From the app's start: the footer's live tab; returns the player once the channel plays. */
fun AppHost.playLive(): PlayerActivity {
    openLobby().tapFooterTab("שידור חי")
    // Returns only once playback has begun, and a missing control counts as not playing.
    return await(PlayerActivity::class.java) { it.rootControl?.isPlaying() == true }
}

/** The live tab plays the live channel and lists its served programme guide. */
@RunWith(RobolectricTestRunner::class)
class PlayerLiveFragmentTest {
    @Test
    fun theLiveTabPlaysTheChannelAndItsGuideListsTheServedPrograms() {
        val host = AppHost()
        val player = host.playLive()
        // the programme now on (begun before the stream's window) and the later ones; the ended one is dropped
        host.until { "לוח שידורים" in visibleTexts(player.window.decorView) }
        assertTrue(visibleTexts(player.window.decorView).containsAll(listOf("The Harbor", "משודר עכשיו")))

        host.tap("לוח שידורים")
        val guide = visibleTexts(player.findViewById(R.id.more_episodes_container)!!)
        // Texts starting with a digit are dropped, so the check rests on the heading and the
        // programme names alone.
        assertEquals(listOf("לוח שידורים", "The Harbor", "Night Kitchen", "Evening News"), guide.filterNot { it[0].isDigit() })
    }
}

/** Leaving the live player puts it in a picture-in-picture window whose actions control it. */
@RunWith(RobolectricTestRunner::class)
class PlayerLivePiPTest {
    @Test
    fun leavingTheLivePlayerEntersPictureInPictureWithPlayPauseAction() {
        // a device with picture-in-picture
        val app = RuntimeEnvironment.getApplication()
        // The feature is declared before the player launches so that the player finds
        // picture-in-picture available.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val host = AppHost()
        val player = host.playLive()

        // the system asks as the user leaves (home), and reports the mode change
        assertTrue(player.onPictureInPictureRequested())
        assertTrue(player.isInPictureInPictureMode)
        // The mode change is reported by hand after the request, as the system would report it,
        // and the application's isPiP flag follows it.
        player.onPictureInPictureModeChanged(true)
        assertTrue((player.application as KsApplication).isPiP)

        // the window's second action is pause; it pauses the channel, and then it plays it again
        val actions = player.updatePictureInPictureParams()!!.actions
        assertEquals(listOf("Mute", "Pause"), actions.map { it.title.toString() })
        // Sends the pause action's pending intent. Once paused, the same slot is titled Play, so
        // index 1 toggles playback both ways.
        actions[1].actionIntent.send()
        host.until { player.rootControl?.isPlaying() == false }
        assertEquals("Play", player.updatePictureInPictureParams()!!.actions[1].title.toString())
        player.updatePictureInPictureParams()!!.actions[1].actionIntent.send()
        host.until { player.rootControl?.isPlaying() == true }

        // Reporting the end of the mode must clear the application's flag again.
        player.onPictureInPictureModeChanged(false)
        assertFalse((player.application as KsApplication).isPiP)
    }
}
