/*
 * Drives the whole app against the local Backend and reads back the measurement events the backend
 * received. Each test resets the backend first. It may then post an override of config sources
 * before launch, so the app starts with the changed URL. The first test also clicks a tab to check
 * that a click joins the same visit as the page view.
 */
package com.jalnovan.kscore.ksmeasurements

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.Backend.events
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Measurements: schema, session, ip service and fabricated events at start; page views, clicks and errors reach their endpoints. */
@RunWith(RobolectricTestRunner::class)
class KsMeasurementsManagerTest {
    @Before
    fun resetBackend() {
        Backend.reset()
    }

    @Test
    fun pageViewsClicksAndErrorsAreReportedWithTheSchemaFields() {
        // Pointing ipService at a path the backend answers with 404 is what produces the error
        // event checked below.
        Backend.post("/admin/config", """{"sources":{"ipService":"%SERVER%/measurements/missing"}}""")
        val host = AppHost().launch()
        val main = host.await(MainActivity::class.java)
        host.until { events("page_view").isNotEmpty() && events("error").isNotEmpty() }
        // single() also asserts that exactly one page view had arrived by now.
        val pageView = events("page_view").single()
        assertEquals("%2Fhome", pageView.getString("page_url"))
        assertEquals("vod-android", pageView.getString("app_id"))
        assertEquals("mobile", pageView.getJSONObject("device_data").getString("device_type"))
        val error = events("error").single()
        assertEquals(404, error.getInt("response_code"))
        assertEquals("http%3A%2F%2F127.0.0.1%3A${Backend.url.substringAfterLast(':')}%2Fmeasurements%2Fmissing", error.getString("endpoint_url"))

        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        // Item 1 of the bottom navigation menu is the tab whose click is reported as nav_search.
        tabs.findViewById<View>(tabs.menu.getItem(1).itemId)!!.performClick()
        host.until { events("click").isNotEmpty() }
        val click = events("click").single()
        assertEquals("app%3A%2F%2Fcommon_navbar%2Fnav_search", click.getString("clicked_item_url"))
        assertEquals(pageView.getString("visit_id"), click.getString("visit_id"))
    }

    @Test
    fun anEmptySchemaAnswerStillLetsTheAppStart() {
        // Reaching MainActivity is the whole check; the test makes no assertions.
        Backend.post("/admin/config", """{"sources":{"event_schemas":"%SERVER%/measurements/session"}}""")
        AppHost().launch().await(MainActivity::class.java)
    }
}
