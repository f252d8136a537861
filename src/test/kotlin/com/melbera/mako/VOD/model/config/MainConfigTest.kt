/*
 * Feeds MainConfig.createConfig a served JSON config and reads back the parsed sections. Day
 * counts from the JSON are expected in milliseconds and minute counts in milliseconds too. A
 * config without a footer leaves MainConfig not ready, even though it has sources and params.
 */
package com.melbera.mako.VOD.model.config

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The main config model built from a served config. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MainConfigTest {
    /**
     * One day in milliseconds: 86 400 000.
     */
    private val day = 24L * 60 * 60 * 1000

    @Test
    fun createConfigReadsTabsSourcesAndParamsInTheirUnits() {
        MainConfig.createConfig(JSONObject("""{
            "footer":{"backgroundColor":"#000000","tabs":[{"id":"homepage","icon":"tab_home"},{"id":"settings","icon":"tab_settings"}]},
            "sources":{"baseUrl":"http://h/cms%PAGE_URL%","pages":{"hp":"/home","search":"/search&q=%TEXT%"},"event_schemas":"http://h/s"},
            "params":{"appId":"a1","historyDays":2,"reportSessionTime":5,"appLifeCycleInMin":10},
            "versionControlAlert":{"optional":{"maxAppVersion":1.5,"daysToDisplayAgain":3}}}"""))

        assertEquals(listOf("homepage", "settings"), MainConfig.footer.tabs.map { it.id })
        assertEquals("/search&q=%TEXT%", MainConfig.sources.pages.search)
        assertEquals("http://h/s", MainConfig.sources.eventSchemas)
        // historyDays 2 is expected as 2 × 86 400 000 = 172 800 000 ms.
        assertEquals(2 * day, MainConfig.params.historyDays)
        // The served params hold no gdsValidDays, yet three days in milliseconds are expected.
        assertEquals(3 * day, MainConfig.params.gdsValidDays)
        // reportSessionTime 5 is read as minutes: 5 × 60 000 = 300 000 ms.
        assertEquals(5 * 60_000, MainConfig.params.reportSessionTime)
        // appLifeCycleInMin 10 gives appLifeCycleInMillis 600 000.
        assertEquals(10 * 60_000, MainConfig.params.appLifeCycleInMillis)
        // The config names no castConsumer, so "cast" is the value expected when it is absent.
        assertEquals("cast", MainConfig.params.castConsumer)
        // The JSON number 1.5 is expected as a Float.
        assertEquals(1.5f, MainConfig.versionControlAlert.optional.maxAppVersion)
        assertTrue(MainConfig.isReady())
    }

    @Test
    fun configWithoutAFooterIsNotReady() {
        MainConfig.createConfig(JSONObject("""{"sources":{"baseUrl":"x"},"params":{"appId":"a1"}}"""))

        // Sources and params alone are not enough for isReady.
        assertFalse(MainConfig.isReady())
    }
}
