/*
 * Logs in through settings with a mailed code and checks the result in four places: the greeting
 * and log-out row on screen, the settings tab's icon resource, the user JSON in shared
 * preferences, and the account id UserManager reports.
 */
package com.melbera.mako.VOD.controller.activities

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnovan.kscore.user.UserManager
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.logIn
import com.melbera.mako.VOD.viewWithText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun loginByMailAndCodeFromSettingsStoresTheUserAndShowsTheLoggedInIcon() {
        val host = AppHost().launch()
        val main = host.logIn("dana@example.com")
        // The greeting shows up after logIn returns, so it gets its own wait.
        host.until { viewWithText(main.window.decorView, "שלום, Dana") != null }

        assertNotNull(viewWithText(main.window.decorView, "Log out"))
        val icon = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu.getItem(3).icon
        // The fourth tab's icon must have been created from the logged-in settings drawable.
        assertEquals(R.drawable.tab_settings_logged_in, shadowOf(icon).createdFromResId)
        val prefs = main.getSharedPreferences(main.getString(R.string.shared_preferences_file_key), 0)
        // The user is stored as a JSON string under "user", and its email must be the one typed
        // in.
        assertEquals("dana@example.com", JSONObject(prefs.getString("user", "")!!).getString("email"))
        assertEquals("acc1001", UserManager.getAccountIdOrNull())
    }
}
