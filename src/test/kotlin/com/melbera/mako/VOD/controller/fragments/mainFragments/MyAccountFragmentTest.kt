/*
 * Logs in a user without a package and opens the account page from its button. It checks the name,
 * mail and package texts, that the paid views are hidden, and the page title. After the activity
 * is re-created, it checks that the restored settingsFragment still shows that title.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.view.View
import android.widget.TextView
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.logIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyAccountFragmentTest {
    @Test
    fun myAccountShowsTheUserAndThatTheUnpaidUserHasNoPackage() {
        val host = AppHost().launch()
        val main = host.logIn("dana@example.com")
        // The button must be shown before the click, so the test waits for it after login.
        host.until { main.findViewById<View>(R.id.my_account_btn)?.isShown == true }
        main.findViewById<View>(R.id.my_account_btn)!!.performClick()
        host.until { main.findViewById<View>(R.id.name_text)?.isShown == true }

        // Local helper; the !! makes a missing view fail the test instead of returning text.
        fun text(id: Int) = main.findViewById<TextView>(id)!!.text.toString()
        assertEquals("Dana", text(R.id.name_text))
        assertEquals("dana@example.com", text(R.id.mail_text))
        assertEquals("ללא חבילת צפייה", text(R.id.account_name_text))
        // The paid views stay hidden for a user with no viewing package.
        assertFalse(main.findViewById<View>(R.id.paid_views)!!.isShown)
        assertEquals("פרופיל", text(R.id.title))

        // the system re-creates the screen: the restored page keeps its title
        host.recreate()
        // The restored page is looked up by its fragment tag in the new activity, because the old
        // view objects are gone.
        val restored = (host.top as MainActivity).supportFragmentManager.findFragmentByTag("settingsFragment")!!
        assertEquals("פרופיל", restored.requireView().findViewById<TextView>(R.id.title)!!.text.toString())
    }
}
