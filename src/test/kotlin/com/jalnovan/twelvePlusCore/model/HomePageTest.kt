/*
 * Builds HomePage from one fixed JSON page and checks how components are filtered and indexed on
 * phone and tablet. The plain Application in @Config keeps the app's own startup from running, so
 * only Core's shared state is involved. That state is put back after each test.
 */
package com.jalnovan.twelvePlusCore.model

import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.HomepageBigItemComponent
import com.jalnovan.twelvePlusCore.model.pages.HomePage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomePageTest {
    /**
     * Five components: history and program have no items; specialButtons, cards and wow have one
     * item each.
     */
    private val page = JSONObject(
        """{"vcmId":"hp1","pageUrl":"/home","publishtimestamp":1700000000000,
        "mainPromotion":{"componentLayout":"bigItem","items":[{"itemVcmId":"h1","title":"Hero","hero":{"title":"Hero"}}]},
        "components":[
          {"componentLayout":"specialButtons","items":[{"itemVcmId":"s1","title":"S"}]},
          {"componentLayout":"cards","items":[{"itemVcmId":"c1","title":"C"}]},
          {"componentLayout":"history","items":[]},
          {"componentLayout":"program","items":[]},
          {"componentLayout":"wow","items":[{"itemVcmId":"w1","title":"W"}]}]}"""
    )

    @After
    fun resetPlatform() {
        // Puts Core back to the phone platform with no history, so one test's tablet setting or
        // saved entry does not reach another test.
        Core.appData.platform = Platform.MOBILE
        Core.historyManager.clear()
    }

    @Test
    fun mobilePageKeepsFilledComponentsAndIndexesCardsAndWow() {
        val home = HomePage().apply { initCurrent(page) }

        // history and program are dropped for having no items; the indexes below count positions
        // in this filtered list.
        assertEquals(listOf("specialButtons", "cards", "wow"), home.components.map { it.componentLayout })
        assertEquals(listOf(1), home.cardsIndex)
        assertEquals(2, home.wowIndex)
        assertEquals("h1", home.mainPromotion.lobbyItems.first().itemVcmId)
        assertEquals(1700000000000L, home.publishTimeStamp)
    }

    @Test
    fun tabletMovesSpecialButtonsIntoTheMainPromotion() {
        // Must be set before initCurrent, which reads the platform while building.
        Core.appData.platform = Platform.TABLET
        val home = HomePage().apply { initCurrent(page) }

        val promotion = home.mainPromotion as HomepageBigItemComponent
        assertEquals("s1", promotion.component.lobbyItems.first().itemVcmId)
        assertEquals(listOf("cards", "wow"), home.components.map { it.componentLayout })
        // With specialButtons gone from the list, cards moves from index 1 to 0 and wow from 2 to
        // 1.
        assertEquals(listOf(0), home.cardsIndex)
        assertEquals(1, home.wowIndex)
    }

    @Test
    fun historyRowStaysOnlyWhileThereIsHistory() {
        // A local history entry makes the empty history component stay.
        Core.historyManager.saveHistoryItemLocally(
            com.jalnovan.twelvePlusCore.model.items.HistoryItem(
                JSONObject("""{"itemVcmId":"e1","channelId":"p1","statusDatetime":${System.currentTimeMillis()}}""")
            )
        )
        val home = HomePage().apply { initCurrent(page) }

        assertTrue(home.components.any { it.componentLayout == "history" })
    }
}
