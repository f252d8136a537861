/*
 * Logs a user in, taps log out in settings and confirms in the dialog. It then checks every place
 * the sign-out should show. The login row replaces log out, the user and its saved preference are
 * gone, and the settings tab icon is the plain one again. Finally, an entitlements request goes
 * out carrying nso.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnovan.kscore.user.UserManager
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.logIn
import com.melbera.mako.VOD.viewWithText
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsLogoutTest {
    @Test
    fun logoutFromSettingsAfterConfirmingSignsTheUserOut() {
        val host = AppHost().launch()
        val main = host.logIn("dana@example.com")
        val decor = main.window.decorView
        host.until { viewWithText(decor, "Log out") != null }
        viewWithText(decor, "Log out")!!.performClick()
        // The confirm dialog is read straight after the click, without waiting.
        val confirm = ShadowDialog.getLatestDialog()!!.window!!.decorView
        assertTrue(viewWithText(confirm, "בטוח שברצונך לצאת מהחשבון?") != null)
        viewWithText(confirm, "כן")!!.performClick()

        host.until { viewWithText(decor, "התחברות") != null }
        assertNull(viewWithText(decor, "Log out"))
        assertTrue(UserManager.user.value!!.isEmpty())
        assertFalse(main.getSharedPreferences(main.getString(R.string.shared_preferences_file_key), 0).contains("user"))
        // Menu item 3 is the settings tab. After logout its icon must come from the plain
        // tab_settings drawable.
        val icon = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu.getItem(3).icon
        assertEquals(R.drawable.tab_settings, shadowOf(icon).createdFromResId)
        // Only the latest entitlements request is checked, so requests made while logged in cannot
        // end the wait.
        host.until { JSONArray(Backend.get("/admin/requests?path=/entitlements")).let { it.getJSONObject(it.length() - 1).getString("body").contains("nso") } }
    }
}
