/*
 * Serves appLifeCycleInMin 0, so any return from the background is past the lifetime. Coming back
 * must then pass through SplashActivity and end on a new MainActivity instance.
 */
package com.melbera.mako.VOD.controller.activities

import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Back from the background after the configured lifetime (appLifeCycleInMin), the app starts over. */
@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    @Before
    fun resetBackend() {
        // The server lives for the whole test JVM, so the reset keeps config changes from other
        // tests out of this one.
        Backend.reset()
    }

    @Test
    fun returningAfterTheLifetimeRestartsFromTheSplash() {
        Backend.post("/admin/config", """{"params":{"appLifeCycleInMin":0}}""")
        val host = AppHost().launch()
        val main = host.await(MainActivity::class.java)

        host.comeBack()
        host.await(SplashActivity::class.java)
        // assertNotSame compares identity, so the old MainActivity cannot count.
        assertNotSame(main, host.await(MainActivity::class.java))
    }
}
