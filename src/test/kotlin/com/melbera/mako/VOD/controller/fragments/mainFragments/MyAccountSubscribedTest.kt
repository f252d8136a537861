/*
 * Marks a user as subscribed on the server before logging in, then opens the account screen. It
 * checks the product name, the monthly price and that an expiry date is shown.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.view.View
import android.widget.TextView
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.logIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyAccountSubscribedTest {
    @Test
    fun aSubscriberSeesTheProductPriceAndExpiry() {
        val host = AppHost().launch()
        // The subscription must exist before logIn so that the account screen loads it for this
        // user.
        Backend.post("/admin/subscribe?email=noa@example.com")
        val main = host.logIn("noa@example.com")
        host.until { main.findViewById<View>(R.id.my_account_btn)?.isShown == true }
        main.findViewById<View>(R.id.my_account_btn)!!.performClick()
        // Waits on paid_views rather than the name, since in the unsubscribed test these views
        // stay hidden.
        host.until { main.findViewById<View>(R.id.paid_views)?.isShown == true }

        fun text(id: Int) = main.findViewById<TextView>(id)!!.text.toString()
        assertEquals("VOD Premium", text(R.id.account_name_text))
        assertEquals("39.90 ILS לחודש", text(R.id.price_text))
        assertTrue(text(R.id.date_text).isNotBlank())
    }
}
