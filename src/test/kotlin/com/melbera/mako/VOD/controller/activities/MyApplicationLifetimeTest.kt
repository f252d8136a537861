/*
 * comeBack with Duration.ZERO is a return with no time away. After 20 more pumps, one second of
 * looper time, assertSame requires the very same MainActivity instance on top, so nothing
 * restarted the start.
 */
package com.melbera.mako.VOD.controller.activities

import com.melbera.mako.VOD.AppHost
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Back from the background within the configured lifetime (30 minutes in the data), the screen stays. */
@RunWith(RobolectricTestRunner::class)
class MyApplicationLifetimeTest {
    @Test
    fun returningWithinTheLifetimeKeepsTheScreen() {
        val host = AppHost().launch()
        val main = host.await(MainActivity::class.java)

        host.comeBack()
        repeat(20) { host.pump() }
        assertSame(main, host.top)
    }
}
