/*
 * Starts the app with the config unreachable or broken and checks the dialog that appears. It then
 * removes the cause and taps the dialog's ok_btn until MainActivity comes up. The first test
 * points the vod.mainConfigUrl property at a closed port. The other tests change the served config
 * through /admin/config and undo it with Backend.reset.
 */
package com.melbera.mako.VOD.controller.activities

import android.widget.Button
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** Start-up without the config server or the player config: the error dialog, and its retry once the server answers. */
@RunWith(RobolectricTestRunner::class)
class StartupErrorTest {
    @Test
    fun noConnectionDialogRetriesUntilTheConfigLoads() {
        // Reading Backend.url starts the server, which sets the property. Doing this first means
        // that setting will not overwrite the bad URL set next.
        val configUrl = "${Backend.url}/mainConfig.json"
        // Binds a free port and closes it again at once, so nothing listens there and every
        // connection to it fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("vod.mainConfigUrl", "http://127.0.0.1:$closedPort/mainConfig.json")
        val host = AppHost().launch()
        host.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // Compares the connection message and the retry button's label, in layout order.
        assertEquals(listOf("נראה שאין חיבור לאינטרנט\nמומלץ לבדוק את הגדרות הרשת", "נסה שוב"), visibleTexts(dialog))

        System.setProperty("vod.mainConfigUrl", configUrl)
        // Now that the property is restored, the retry reaches the server and the app goes on to
        // MainActivity.
        dialog.findViewById<Button>(R.id.ok_btn)!!.performClick()
        host.await(MainActivity::class.java)
    }

    @Test
    fun playerConfigErrorShowsTheRetryDialogThatStartsAgain() {
        Backend.post("/admin/config", """{"sources":{"player":"%SERVER%/player/missing"}}""")
        val host = AppHost().launch()
        host.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // A failing player config gets the general problem message, not the connection one.
        assertEquals(listOf("נתקלנו בבעיה נסה שוב", "נסה שוב"), visibleTexts(dialog))

        Backend.post("/admin/config", """{"sources":{"player":"%SERVER%/player/config"}}""")
        dialog.findViewById<Button>(R.id.ok_btn)!!.performClick()
        host.await(MainActivity::class.java)
    }

    @Test
    fun configAnswersWithoutTheirSectionsShowTheRetryDialog() {
        // Sources set to null: the answer has no sections, and this also leads to the general
        // error dialog.
        Backend.post("/admin/config", """{"sources":null}""")
        val host = AppHost().launch()
        host.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Keeps a reference to the first dialog, so the wait below can tell a new dialog from it.
        val first = ShadowDialog.getLatestDialog()
        assertEquals(listOf("נתקלנו בבעיה נסה שוב", "נסה שוב"), visibleTexts(first.window!!.decorView))

        // a player config that answers without its params
        Backend.reset()
        // The reset undoes the null sources before the next change, so only the player source is
        // wrong this time.
        Backend.post("/admin/config", """{"sources":{"player":"%SERVER%/isAbroad"}}""")
        first.window!!.decorView.findViewById<Button>(R.id.ok_btn)!!.performClick()
        // The identity check !== keeps pumping until a different dialog is the latest, because the
        // first one may still be reported.
        host.until { ShadowDialog.getLatestDialog() !== first && ShadowDialog.getLatestDialog().isShowing }
        val second = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("נתקלנו בבעיה נסה שוב", "נסה שוב"), visibleTexts(second))

        // With the default config back, this retry reaches MainActivity.
        Backend.reset()
        second.findViewById<Button>(R.id.ok_btn)!!.performClick()
        host.await(MainActivity::class.java)
    }
}
