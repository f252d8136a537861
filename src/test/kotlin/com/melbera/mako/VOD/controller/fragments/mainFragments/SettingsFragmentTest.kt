/*
 * Opens the settings page of a launched app and checks three things. First, the served items,
 * whose links leave the app as intents with no component; AppHost collects these in host.outside.
 * Second, the alerts switch: each flip sends a pushTags request to the server and saves the tag in
 * preferences. Third, the hidden version taps that open a password dialog, whose send Log button
 * uploads a log the server records under /admin/logs.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.openSettings
import com.melbera.mako.VOD.viewWithText
import com.melbera.mako.VOD.visibleTexts
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    @Test
    fun servedItemsShowAndTheirLinksLeaveTheApp() {
        val host = AppHost().launch()
        val main = host.openSettings()
        val list = main.findViewById<RecyclerView>(R.id.settings_recycler_view)!!
        // Item texts in list order; the first is the login entry, the rest come from the server.
        assertEquals(listOf("התחברות", "Notifications", "Terms of use", "Contact us", "Rate the app"), visibleTexts(list))

        // Taps the item, waits until an intent with the given action has been handed outside, and
        // returns the newest such intent.
        fun tap(item: String, action: String): Intent {
            viewWithText(list, item)!!.performClick()
            host.until { host.outside.any { it.action == action } }
            return host.outside.last { it.action == action }
        }
        assertEquals(Uri.parse("https://www.vod-portal.example/terms"), tap("Terms of use", Intent.ACTION_VIEW).data)
        // Contact us sends a chooser intent; the mail intent inside it is under EXTRA_INTENT.
        val mail = tap("Contact us", Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(listOf("support@vod-portal.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("VOD app feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("App: com.melbera.mako.VOD"))
        // Without this clear, the earlier Terms of use intent, also ACTION_VIEW, would end the
        // wait at once and be returned.
        host.outside.clear()
        assertEquals(Uri.parse("market://details?id=com.melbera.mako.VOD"), tap("Rate the app", Intent.ACTION_VIEW).data)

        // the system re-creates the screen: the restored page keeps its title
        fun title() = (host.top as MainActivity).supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
            .requireView().findViewById<TextView>(R.id.title)!!.text.toString()
        val shown = title()
        host.recreate()
        // Guards against two empty titles counting as equal.
        assertTrue(shown.isNotBlank())
        assertEquals(shown, title())
    }

    @Test
    fun alertsSwitchUnsubscribesAndSubscribesThePushTagAndReportsIt() {
        val host = AppHost().launch()
        val main = host.openSettings()
        val switcher = main.findViewById<SwitchMaterial>(R.id.switcher)!!
        // The app's preferences file, named by the shared_preferences_file_key string.
        val prefs = main.getSharedPreferences(main.getString(R.string.shared_preferences_file_key), 0)
        // Alerts start switched on.
        assertTrue(switcher.isChecked)

        switcher.performClick()
        // Waits for the switch to be enabled again and for the server's last pushTags request to
        // be RemoveAll; the saved FirebaseTopic matches it.
        host.until { switcher.isEnabled && lastPushTag() == "RemoveAll" }
        assertEquals("RemoveAll", prefs.getString("FirebaseTopic", ""))

        switcher.performClick()
        // Switching back on subscribes the tag 12Plus_normal_android again.
        host.until { switcher.isEnabled && lastPushTag() == "12Plus_normal_android" }
        assertEquals("12Plus_normal_android", prefs.getString("FirebaseTopic", ""))
    }

    @Test
    fun sevenTapsOnTheVersionOpenThePasswordDialogWhoseSendLogUploadsTheLog() {
        val host = AppHost().launch()
        val version = host.openSettings().findViewById<TextView>(R.id.version)!!
        repeat(6) { version.performClick() }
        // Six taps open no dialog yet; the seventh does.
        assertNull(ShadowDialog.getLatestDialog())
        version.performClick()
        // One pump lets the posted dialog show.
        host.pump()
        val dialog = ShadowDialog.getLatestDialog()!!
        val decor = dialog.window!!.decorView
        assertTrue(dialog.isShowing && viewWithText(decor, "סיסמא") != null)

        val input = editTextIn(decor)!!
        input.setText("not the password")
        viewWithText(decor, "אישור")!!.performClick()
        // A wrong password turns the input red and leaves the dialog open.
        assertEquals(Color.RED, input.currentTextColor)
        assertTrue(dialog.isShowing)

        viewWithText(decor, "send Log")!!.performClick()
        // The upload runs off the main thread, so the test waits for the server to list a log.
        host.until { JSONArray(Backend.get("/admin/logs")).length() > 0 }
        val log = JSONArray(Backend.get("/admin/logs")).getJSONObject(0)
        assertEquals("log.txt", log.getString("filename"))
        assertTrue(log.getString("info").contains("deviceId="))
        // The log text includes the settings request URL.
        assertTrue(log.getString("text").contains(Backend.url + "/settings"))
        // Sending the log also closes the dialog.
        assertFalse(dialog.isShowing)
    }

    /**
     * Returns the pushTags query value of the last request logged for /pushTags.
     */
    private fun lastPushTag() =
        JSONArray(Backend.get("/admin/requests?path=/pushTags")).let { it.getJSONObject(it.length() - 1).getJSONObject("query").getString("pushTags") }

    /**
     * Depth-first search that returns the first EditText found, or null if there is none.
     */
    private fun editTextIn(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editTextIn(group.getChildAt(it)) } }
}
