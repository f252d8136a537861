/*
 * Stores a user before launch and checks, after MainActivity appears, what UserManager holds and
 * what the entitlements endpoint received. The backend is reset before each test, so a
 * subscription posted in one test does not carry into the next.
 */
package com.jalnovan.twelvePlusCore.managers

import com.jalnovan.kscore.user.UserManager
import com.jalnovan.kscore.user.model.User
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.controller.activities.MainActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Session and entitlement sync at start: a stored user is restored and its subscription asked for. */
@RunWith(RobolectricTestRunner::class)
class SessionSyncTest {
    @Before
    fun resetBackend() {
        Backend.reset()
    }

    private fun startWithStoredUser() {
        val app = RuntimeEnvironment.getApplication()
        LoginManager("").saveUser(app, User("acc-7", "dana@example.com", "Dana"))
        AppHost().launch().await(MainActivity::class.java)
    }

    /**
     * Keeps the bodies of entitlements requests that contain a quoted gds key; a request with no
     * body reads as empty and is dropped.
     */
    private fun gdsRequests() = JSONArray(Backend.get("/admin/requests?path=/entitlements")).let { list ->
        (0 until list.length()).map { list.getJSONObject(it).optString("body") }.filter { "\"gds\"" in it }
    }

    @Test
    fun storedUserIsRestoredAsUnpaidAndGetsTheUserGroup() {
        startWithStoredUser()

        assertEquals("dana@example.com", UserManager.user.value!!.email)
        // single requires exactly one gds request, and it must carry the stored account id as dac.
        assertTrue(gdsRequests().single().contains("\"dac\":\"acc-7\""))
        assertFalse(UserManager.user.value!!.hasSubscription)
        assertEquals("A", UserManager.userGroup)
    }

    @Test
    fun subscribedUserGetsItsTransaction() {
        // Subscribing acc-7 before launch is what turns hasSubscription on.
        Backend.post("/admin/subscribe?accountId=acc-7")
        startWithStoredUser()

        assertTrue(UserManager.user.value!!.hasSubscription)
    }
}
