/*
 * Launches the app, opens the fourth bottom-navigation tab and checks the first pageView event the
 * CallaTix tracker flushed. The checked params are filled in for the Settings page, the app and
 * the user's group.
 */
package com.jalnovan.twelvePlusCore.managers

import android.view.View
import com.callatix.android.CallaTixTracker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Legacy page views: built from params.pageViewParams and handed to the CallaTix tracker. */
@RunWith(RobolectricTestRunner::class)
class ReportsManagerTest {
    @Test
    fun settingsPageViewIsHandedToTheTracker() {
        val host = AppHost().launch()
        val main = host.await(MainActivity::class.java)
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        // Menu item 3 is the tab whose page reports vcmid Settings.
        tabs.findViewById<View>(tabs.menu.getItem(3).itemId)!!.performClick()
        host.until { CallaTixTracker.getFlushedEvents().any { it.name == "pageView" } }
        val pageView = CallaTixTracker.getFlushedEvents().first { it.name == "pageView" }.params
        assertEquals("standin-cooldata-key", CallaTixTracker.getOptions().key)
        assertEquals("Settings", pageView["vcmid"])
        assertEquals("vod-android", pageView["app_id"])
        // Group A is also what SessionSyncTest expects for an unpaid stored user.
        assertEquals("A", pageView["userGroup"])
        // placeholders with no value (no referrer on the first page, no account) are left out
        assertFalse(pageView.containsKey("referrer") || pageView.containsKey("accountID"))
    }
}
