/*
 * Opens the search tab from the bottom bar of a freshly launched app and exercises its grid. This
 * covers the genre menu dialog, a genre page, typed searches with their Shows and Episodes tabs,
 * the empty result, and the back arrow. Searches are detected through the server's request log for
 * /cms/search, because the app only sends one after typing pauses. The second test re-creates the
 * activity with the genre menu open and compares the page title from before and after.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerFragment
import com.melbera.mako.VOD.visibleTexts
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Search and index, from the app's start: the search tab's genre menu, genre pages, searched texts and the way back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class SearchIndexTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own host and activity
     * stack.
     */
    private val host = AppHost()

    /** Opens the search tab from the bottom bar and waits for the first genre's page in its grid. */
    private fun openSearchTab(): Pair<MainActivity, RecyclerView> {
        // Waits until the lobby's recycler has children, so the bottom bar is tapped on a loaded
        // screen.
        val main = host.launch().await(MainActivity::class.java) { (it.findViewById<RecyclerView>(R.id.hp_recycler_view)?.childCount ?: 0) > 0 }
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        // Menu item 1, the second item, is the search tab.
        bar.findViewById<View>(bar.menu.getItem(1).itemId)!!.performClick()
        // More than one child means the title row plus at least one item of the first genre page.
        host.until { main.findViewById<RecyclerView>(R.id.recycler_view)?.let { it.isShown && it.childCount > 1 } == true }
        return main to main.findViewById(R.id.recycler_view)!!
    }

    /**
     * Counts the grid's children that hold a program image; the All shows page gives 3.
     */
    private fun pictures(grid: RecyclerView) = (0 until grid.childCount).count { grid.getChildAt(it).findViewById<View>(R.id.index_program_image) != null }

    private fun searches() = JSONArray(Backend.get("/admin/requests?path=/cms/search"))

    /** Types [text] into the search field; the app asks the server once the typing has paused. */
    private fun search(main: MainActivity, text: String) {
        // Counts the logged searches first, so the wait can tell when a new request has arrived.
        val before = searches().length()
        main.findViewById<EditText>(R.id.text_input_et)!!.setText(text)
        host.until { searches().length() > before }
    }

    @Test
    fun genreMenuAndGenrePagesThenSearchesWithTheirTabsInTheGrid() {
        val (main, grid) = openSearchTab()

        assertEquals(listOf("All shows"), visibleTexts(grid))
        assertEquals(3, pictures(grid))
        // A genre page uses three columns; the Episodes tab below drops this to one.
        assertEquals(3, (grid.layoutManager as StaggeredGridLayoutManager).spanCount)

        grid.findViewById<View>(R.id.index_title)!!.performClick()
        host.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val genres = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.dialog_recycler)!!
        assertEquals(listOf("All shows", "Drama", "Food", "Documentary"), visibleTexts(genres))
        (0 until genres.childCount).map { genres.getChildAt(it) }.first { "Drama" in visibleTexts(it) }.performClick()
        // The Drama page has the title Drama and a single picture.
        host.until { visibleTexts(grid) == listOf("Drama") && pictures(grid) == 1 }
        // Choosing Drama sends exactly one request for that genre page.
        assertEquals(1, JSONArray(Backend.get("/admin/requests?path=/cms/genre/drama")).length())

        search(main, "Harbor")
        host.until { pictures(grid) == 1 && "Shows" in visibleTexts(grid) }
        // The first logged search carries the typed text as its q parameter.
        assertEquals("Harbor", searches().getJSONObject(0).getJSONObject("query").getString("q"))
        assertEquals(listOf("Shows", "Episodes"), visibleTexts(grid))

        // Tab 1 is Episodes; clicking the tab's view works as a user's tap.
        grid.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.view.performClick()
        host.until { "Storm" in visibleTexts(grid) }
        // The show's name is filtered out, leaving the tabs and the three episode titles in order.
        assertEquals(listOf("Shows", "Episodes", "Arrival", "Low Tide", "Storm"), visibleTexts(grid).filter { it != "The Harbor" })
        assertEquals(1, (grid.layoutManager as StaggeredGridLayoutManager).spanCount)

        search(main, "zzz")
        host.until { "Storm" !in visibleTexts(grid) }
        // With no results, the grid shows only the no-results message, which quotes the query.
        assertEquals(listOf("לא נמצאו תוצאות עבור ״zzz״"), visibleTexts(grid))

        search(main, "Food & Drink")
        // The last logged request has "Food & Drink" whole as q, so the ampersand did not split
        // the query.
        assertEquals("Food & Drink", searches().let { it.getJSONObject(it.length() - 1) }.getJSONObject("query").getString("q"))

        // the header's back arrow closes the search, then leaves the search tab
        val back = main.supportFragmentManager.fragments.single { it is SearchIndexFragment }.requireView().findViewById<View>(R.id.back_arrow_btn)!!
        assertTrue(back.isShown)
        back.performClick()
        // The first tap on the back arrow only clears the search field.
        host.until { main.findViewById<EditText>(R.id.text_input_et)!!.text.isEmpty() }
        back.performClick()
        // The second tap leaves the search tab and shows the lobby recycler again.
        host.until { main.findViewById<RecyclerView>(R.id.hp_recycler_view)?.isShown == true }
    }

    @Test
    fun theSystemRecreatesTheSearchTabWithItsGenreMenuOpen() {
        val (_, grid) = openSearchTab()
        // These helpers read host.top on every call, so after recreate they look at the new
        // activity.
        fun fragments() = (host.top as MainActivity).supportFragmentManager.fragments
        fun title() = fragments().single { it is SearchIndexFragment }.requireView().findViewById<TextView>(R.id.title)!!.text.toString()
        val shown = title()
        grid.findViewById<View>(R.id.index_title)!!.performClick()
        host.until { ShadowDialog.getLatestDialog()?.isShowing == true }

        host.recreate()
        assertTrue(fragments().any { it is DialogRecyclerFragment })
        // Guards the comparison below, so that two empty titles cannot pass it.
        assertTrue(shown.isNotBlank())
        assertEquals(shown, title())
    }
}
