/*
 * Serves a version-control alert with maxAppVersion 2.0 in either the optional or the mandatory
 * section and checks the dialog the splash shows. For the optional prompt, update sends a store
 * intent to outside, and after coming back the app goes on to MainActivity. For the mandatory
 * prompt, the cancel button is gone, and after update and return the splash still shows the
 * dialog.
 */
package com.melbera.mako.VOD.controller.activities

import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The version-control prompt at the end of the splash, for a served newer version. */
@RunWith(RobolectricTestRunner::class)
class VersionControlTest {
    @Before
    fun resetBackendAndPromptDate() {
        Backend.reset()
        val app = RuntimeEnvironment.getApplication()
        // Clears the whole preferences file, so nothing stored by an earlier test affects whether
        // the prompt shows.
        app.getSharedPreferences(app.getString(R.string.shared_preferences_file_key), 0).edit().clear().commit()
    }

    private fun promptFor(section: String): Pair<AppHost, View> {
        // The section name becomes the key inside versionControlAlert.
        Backend.post("/admin/config", """{"versionControlAlert":{"$section":{"maxAppVersion":2.0}}}""")
        val host = AppHost().launch()
        // The prompt is the splash's fragment tagged "dialog_tag", so the wait ends as soon as it
        // is added.
        val splash = host.await(SplashActivity::class.java) { it.supportFragmentManager.findFragmentByTag("dialog_tag") != null }
        return host to (splash.supportFragmentManager.findFragmentByTag("dialog_tag") as DialogFragment).requireView()
    }

    @Test
    fun optionalPromptLeadsToTheStoreAndOnToTheApp() {
        val (host, dialog) = promptFor("optional")
        assertEquals(listOf("גרסה חדשה זמינה", "מומלץ לעדכן לגרסה החדשה", "עדכון", "לא עכשיו"), visibleTexts(dialog))

        dialog.findViewById<Button>(R.id.update_btn)!!.performClick()
        // One pump is enough to record the store intent, because it has no component and lands in
        // outside.
        host.pump()
        // single requires exactly one outside intent so far.
        assertEquals(Uri.parse("market://details?id=com.melbera.mako.VOD"), host.outside.single().data)
        // The return from the store resumes the splash, which then moves on.
        host.comeBack()
        host.await(MainActivity::class.java)
    }

    @Test
    fun mandatoryPromptHasNoWayPastTheUpdate() {
        val (host, dialog) = promptFor("mandatory")
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.cancel_btn)!!.visibility)

        dialog.findViewById<Button>(R.id.update_btn)!!.performClick()
        host.comeBack()
        // 20 pumps give one second of looper time, enough for any move away from the splash to
        // show.
        repeat(20) { host.pump() }
        // The same dialog view is still shown on the splash.
        assertTrue(host.top is SplashActivity && dialog.isShown)
    }
}
