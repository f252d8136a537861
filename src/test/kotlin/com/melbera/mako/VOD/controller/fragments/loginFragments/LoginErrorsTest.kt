/*
 * Drives the login screen, opened from the settings list, through three failures and then a
 * recovery. A mail with no at sign is caught on the device. A well-formed address is refused by
 * the server. A wrong code is rejected, and after that a resent code signs the user in. Each
 * attempt fills the mail field and taps the login button through the local send helper, then waits
 * until the matching error view is shown. The steps must stay in this order, because the code
 * screen only appears after an accepted address.
 */
package com.melbera.mako.VOD.controller.fragments.loginFragments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalnovan.kscore.user.UserManager
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.LoginActivity
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.openSettings
import com.melbera.mako.VOD.sentCode
import com.melbera.mako.VOD.typeCode
import com.melbera.mako.VOD.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginErrorsTest {
    @Test
    fun malformedMailRefusedMailAndWrongCodeShowTheirOwnErrorsAndAResentCodeLogsIn() {
        val host = AppHost().launch()
        viewWithText(host.openSettings().window.decorView, "התחברות")!!.performClick()
        // await returns only once the login activity is on top and its mail field is inflated, so
        // the lookups that follow never hit a missing view.
        val login = host.await(LoginActivity::class.java) { it.findViewById<EditText>(R.id.mail) != null }
        val mail = login.findViewById<EditText>(R.id.mail)!!
        fun send(address: String) { mail.setText(address); login.findViewById<View>(R.id.login)!!.performClick() }

        send("dana.example.com")
        host.pump()
        // A single pump is enough because this check runs before any server call. takeIf turns a
        // hidden error view into null, so the assertion fails instead of reading text that is not
        // on screen.
        assertEquals("יש להזין כתובת מייל תקינה", login.findViewById<TextView>(R.id.syntaxError)!!.takeIf { it.isShown }?.text?.trim())

        send("dana@example.c") // passes the app's syntax check; the server refuses it
        val mailError = login.findViewById<TextView>(R.id.mailError)!!
        host.until { mailError.isShown }
        assertEquals("כתובת המייל אינה תקינה", mailError.text)

        send("dana@example.com")
        host.await(LoginActivity::class.java) { it.findViewById<EditText>(R.id.pin6) != null }
        // Adds one to every digit modulo 10, so each position differs from the sent code. For
        // example, 482917 becomes 593028 and a 9 wraps to 0.
        host.typeCode(sentCode("dana@example.com").map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        val pinError = host.top.findViewById<TextView>(R.id.pinValidationError)!!
        host.until { pinError.isShown }
        assertEquals("הקוד שהוזן שגוי או שפג תוקפו", pinError.text)
        // A rejected code must leave the login screen on top and the user still empty.
        assertTrue(host.top is LoginActivity && UserManager.user.value!!.isEmpty())

        viewWithText(host.top.window.decorView, "שליחה חוזרת של הקוד")!!.performClick() // a new code
        val resent = host.top.findViewById<TextView>(R.id.pinValidationResentTxt)!!
        host.until { resent.isShown }
        // Resending hides the earlier error. The code typed next is read again from sentCode, so
        // it is the fresh one.
        assertFalse(pinError.isShown)
        host.typeCode(sentCode("dana@example.com"))
        host.await(MainActivity::class.java)
        assertEquals("dana@example.com", UserManager.getUserEmail())
    }
}
