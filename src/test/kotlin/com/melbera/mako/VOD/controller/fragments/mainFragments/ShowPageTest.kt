/*
 * Opens shows from the lobby's "Our shows" row and checks their show pages. On a phone, this
 * covers the hero texts, the episodes and credits tabs, and switching to season 2 through the
 * seasons dialog. It also checks that re-creating the activity with the dialog open keeps it, and
 * that the home tab returns to the lobby. On a tablet, it checks that a long description is cut to
 * three lines, and that tapping its read-more text opens the whole text in DialogDescription.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.tapFooterTab
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogDescription
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerFragment
import com.melbera.mako.VOD.visibleTexts
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Opens [show] from the lobby's "Our shows" row, as a user taps it, and waits for its show page. */
internal fun openShowFromLobby(host: AppHost, show: Int): Pair<MainActivity, RecyclerView> {
    // Waits for the lobby to have rows before looking for the shows row.
    val main = host.await(MainActivity::class.java) { (it.findViewById<RecyclerView>(R.id.hp_recycler_view)?.childCount ?: 0) > 0 }
    val lobby = main.findViewById<RecyclerView>(R.id.hp_recycler_view)!!
    // Looks the row up again on each call, because the recycler can rebind its children while it
    // loads.
    fun shows() = (0 until lobby.childCount).map { lobby.getChildAt(it) }.firstOrNull { "Our shows" in visibleTexts(it) }
        ?.findViewById<RecyclerView>(R.id.nested_horizontal_recycler)
    // The row needs more than show children for index show to exist; show 2 needs at least 3.
    host.until { (shows()?.childCount ?: 0) > show }
    shows()!!.getChildAt(show).performClick()
    host.until { main.findViewById<RecyclerView>(R.id.show_page_recycler_view)?.isShown == true }
    return main to main.findViewById(R.id.show_page_recycler_view)!!
}

/** Show page on a phone, from the app's start: opened from the lobby through routing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ShowPageTest {
    @Test
    fun showPageShowsHeroSeasonTabsEpisodesCreditsAndAnotherSeason() {
        val host = AppHost()
        val (_, page) = openShowFromLobby(host.launch(), 0)
        // Low Tide is the last episode in the expected list, so its arrival means the page has
        // loaded.
        host.until { "Low Tide" in visibleTexts(page) }

        // In layout order: the info line, the watch button, the description, the season title, the
        // two tabs, and then each episode's title and number.
        assertEquals(listOf("2024 ∙ Drama ∙ 16+", "Watch S1 E1", "A port town keeps its secrets until the storm season arrives.",
            "Season 1", "All episodes", "Credits", "Arrival", "Episode 1", "Low Tide", "Episode 2"), visibleTexts(page))

        // Tab 1 is Credits.
        page.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.view.performClick()
        host.until { "Arrival" !in visibleTexts(page) }
        assertTrue("Created by Dana Levi | Cast Noa Kaplan, Avi Mor" in visibleTexts(page))

        // Tapping the season title opens the seasons dialog.
        page.findViewById<View>(R.id.title)!!.performClick()
        host.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val seasons = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.dialog_recycler)!!
        assertEquals(listOf("Season 1", "Season 2"), visibleTexts(seasons))
        (0 until seasons.childCount).map { seasons.getChildAt(it) }.first { "Season 2" in visibleTexts(it) }.performClick()

        host.until { "Storm" in visibleTexts(page) }
        // Picking season 2 sends exactly one request for it.
        assertEquals(1, JSONArray(Backend.get("/admin/requests?path=/cms/program/show1/season2")).length())
        // dropWhile skips the hero texts, so the comparison starts at the tabs.
        assertEquals(listOf("All episodes", "Credits", "Storm", "Episode 1"), visibleTexts(page).dropWhile { it != "All episodes" })
    }

    @Test
    fun theSystemRecreatesTheShowPageWithTheSeasonsDialogOpen() {
        val host = AppHost()
        val (_, page) = openShowFromLobby(host.launch(), 0)
        host.until { "Low Tide" in visibleTexts(page) }
        page.findViewById<View>(R.id.title)!!.performClick()
        host.until { ShadowDialog.getLatestDialog()?.isShowing == true }

        host.recreate()
        assertTrue((host.top as MainActivity).supportFragmentManager.fragments.any { it is DialogRecyclerFragment })
    }

    @Test
    fun tappingTheHomeTabOnAShowPageGoesBackToTheLobby() {
        val host = AppHost()
        val (main, _) = openShowFromLobby(host.launch(), 0)
        main.tapFooterTab("ראשי")
        host.until { main.findViewById<RecyclerView>(R.id.hp_recycler_view)?.isShown == true }
        // Checks that the first entry of the activity's tabs holds exactly one fragment.
        assertEquals(1, main.tabs.first().fragments.size)
    }
}

/** Show page on a tablet: the description is cut after three lines with a "read more" link that opens it whole. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp")
class ShowPageTabletTest {
    @Test
    fun longDescriptionIsCutWithReadMoreThatOpensTheWholeText() {
        val host = AppHost()
        // Index 2 of the row is the show with the five-line description.
        val (main, page) = openShowFromLobby(host.launch(), 2)
        val description = page.findViewById<TextView>(R.id.description)!!
        // Waits until the text has been cut and ends with the read-more suffix.
        host.until { description.text.endsWith("... קרא עוד") }

        assertEquals(3, description.lineCount)
        // The description's last sentence falls outside the cut text.
        assertFalse("A quiet series about distance and patience." in description.text)
        // a finger on the "קרא עוד" at the end of the third line
        val at = description.text.length - 2
        val line = description.layout.getLineForOffset(at)
        // The x position is the left padding plus the character's horizontal position; the y
        // position is the top padding plus the middle of its line.
        val x = description.totalPaddingLeft + description.layout.getPrimaryHorizontal(at)
        val y = description.totalPaddingTop + (description.layout.getLineTop(line) + description.layout.getLineBottom(line)) / 2f
        val t = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart at the same point make a tap, which goes through the
        // TextView's own touch handling.
        description.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        description.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        host.until { main.supportFragmentManager.fragments.any { it is DialogDescription } }

        val full = main.supportFragmentManager.fragments.filterIsInstance<DialogDescription>().single().requireView()
        // The dialog shows all five sentences, joined by line breaks.
        assertEquals("Following the old caravan routes across the Negev.\nFour travellers, two camels and one radio.\n" +
            "Filmed over a single summer, from Arad to Eilat.\nTold by the people who still walk the routes.\n" +
            "A quiet series about distance and patience.", full.findViewById<TextView>(R.id.text_description)!!.text.toString())

        // the system re-creates the screen with the dialog open
        host.recreate()
        assertTrue((host.top as MainActivity).supportFragmentManager.fragments.any { it is DialogDescription })
    }
}
