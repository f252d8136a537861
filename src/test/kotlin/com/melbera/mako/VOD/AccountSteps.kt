/*
 * Helper steps that drive the app through its UI and the local test server: finding shown views by
 * text, tapping footer tabs, opening settings and logging in with a mailed code. The steps chain
 * on an AppHost. logIn calls openSettings, taps the login row, then hands on to signIn, which
 * reads the code the server sent with sentCode and enters it with typeCode. watchedOnThisDevice
 * writes the device id into the app's shared preferences and posts a history entry for that id to
 * the server, outside any activity.
 */
package com.melbera.mako.VOD

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melbera.mako.VOD.controller.activities.LoginActivity
import com.melbera.mako.VOD.controller.activities.MainActivity
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/** The shown view under [root] whose text is [text], or null. */
fun viewWithText(root: View, text: String): TextView? = when {
    // A hidden view and everything under it are skipped, so text inside a gone or invisible
    // subtree never matches. The search is depth-first with children in index order, and the first
    // hit wins.
    !root.isShown -> null
    // Both sides are trimmed, so a view showing " Log out " matches "Log out".
    root is TextView && root.text?.toString()?.trim() == text.trim() -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
    else -> null
}

/** A device, kept as the app's [deviceId], whose watch history on the server already holds [historyItem] (JSON). */
fun watchedOnThisDevice(deviceId: String, historyItem: String) {
    val app = RuntimeEnvironment.getApplication()
    app.getSharedPreferences(app.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)
        .edit().putString("deviceId", deviceId).commit()
    // The JSON body is posted as given, and the server's reply is ignored.
    Backend.post("/history/add?deviceId=$deviceId&accountId=", historyItem)
}

/** Taps the footer's tab titled [title]. */
fun MainActivity.tapFooterTab(title: String) {
    val footer = findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
    // first throws when no menu item has that title, which fails the step.
    footer.findViewById<View>((0 until footer.menu.size()).first { footer.menu.getItem(it).title == title })!!.performClick()
}

/** Taps the settings tab of the footer and runs the app until the served settings list is shown. */
fun AppHost.openSettings(): MainActivity {
    val main = await(MainActivity::class.java)
    // The tab is matched by its exact title string, so this literal must equal the served menu
    // title.
    main.tapFooterTab("הגדרות")
    // The wait is on a positive child count rather than on the activity alone, because the list
    // fills only after the settings data arrives. An absent list counts as 0.
    return await(MainActivity::class.java) { (it.findViewById<RecyclerView>(R.id.settings_recycler_view)?.childCount ?: 0) > 0 }
}

/** Logs in from the settings profile row with [email] and the code the server sent it. */
fun AppHost.logIn(email: String): MainActivity {
    // The whole window is searched, so the first shown view with this exact text is tapped. The !!
    // fails the step when no such row is shown.
    viewWithText(openSettings().window.decorView, "התחברות")!!.performClick()
    return signIn(email)
}

/** On the login screen: types [email], then the code the server sent it, and runs until the lobby is back. */
fun AppHost.signIn(email: String): MainActivity {
    // Waits for the mail field itself, because LoginActivity can be on top before its layout holds
    // the field.
    val login = await(LoginActivity::class.java) { it.findViewById<EditText>(R.id.mail) != null }
    login.findViewById<EditText>(R.id.mail)!!.setText(email)
    login.findViewById<View>(R.id.login)!!.performClick()
    // The sixth pin field marks the code screen. The code is fetched only after this, once the
    // login tap has had the server send it.
    await(LoginActivity::class.java) { it.findViewById<EditText>(R.id.pin6) != null }
    typeCode(sentCode(email))
    // LoginActivity has to finish and MainActivity be back on top for this to return.
    return await(MainActivity::class.java)
}

/** The code the server last sent to [email]. */
fun sentCode(email: String): String = JSONObject(Backend.get("/admin/code?email=$email")).getString("code")

/** Types [code] into the six fields of the code screen. */
fun AppHost.typeCode(code: String) = listOf(R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6)
    .forEachIndexed { i, id -> top.findViewById<EditText>(id)!!.setText(code[i].toString()) }
