/*
 * Checks the home lobby after start. It covers the hero row, every row's carousel with its item
 * count, and a continue-watching row fed by a watch record placed on the server before launch. The
 * rows helper keys each laid-out row by its first visible text and pairs it with its carousel's
 * adapter count. The tall screen qualifier lets all six rows be children of the lobby list at
 * once. After a real pull gesture, the test checks that the home feed was requested a second time
 * and that the spinner stopped with the rows rebuilt.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.visibleTexts
import com.melbera.mako.VOD.watchedOnThisDevice
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowView

/** Lobby, from the app's start against the backend stand-in (a tall screen, so every row is laid out). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class LobbyTest {
    private val host = AppHost()

    /** The lobby's rows by their titles, each with how many items its carousel holds. */
    private fun rows(main: MainActivity): Map<String, Int> {
        val lobby = main.findViewById<RecyclerView>(R.id.hp_recycler_view)!!
        // associate keeps the last row when a title repeats, and untitled rows all share the empty
        // key. A row with neither carousel id maps to 0, as the hero row does here.
        return (0 until lobby.childCount).map { lobby.getChildAt(it) }.associate { row ->
            val carousel = row.findViewById<RecyclerView>(R.id.nested_horizontal_recycler) ?: row.findViewById(R.id.special_horizontal_recycler)
            (visibleTexts(row).firstOrNull() ?: "") to (carousel?.adapter?.itemCount ?: 0)
        }
    }

    @Test
    fun lobbyShowsHeroRowsAndHistoryAndPullToRefreshReloadsIt() {
        // a device that already watched half of "Low Tide": its history is on the server
        watchedOnThisDevice("A1-lobby-device",
            """{"itemVcmId":"ep2","title":"Low Tide","pageUrl":"/player/ep2","channelId":"show1","programId":"show1","extraInfo":"Season 1@Episode 2",""" +
                """"videoDuration":2640,"watchedDuration":1320,"fullyWatched":false,"statusDatetime":${System.currentTimeMillis()}}""")

        // Waits for at least six rows, the number the map assertion below expects.
        val main = host.launch().await(MainActivity::class.java) { rows(it).size >= 6 }

        assertEquals(listOf("The Harbor", "New season", "Watch now"), visibleTexts(main.findViewById<RecyclerView>(R.id.hp_recycler_view)!!.getChildAt(0)))
        assertEquals(mapOf("The Harbor" to 0, "" to 3, "Continue watching" to 1, "Our shows" to 3, "Latest episodes" to 4, "Don't miss" to 2), rows(main))
        val history = main.findViewById<RecyclerView>(R.id.hp_recycler_view)!!.getChildAt(2)
        assertEquals(listOf("Continue watching", "Low Tide", "Season 1 ∙ Episode 2"), visibleTexts(history))
        // Turns progress into a percentage whatever max the bar uses: 1320 watched of 2640 seconds
        // gives 50.
        assertEquals(50, history.findViewById<ProgressBar>(R.id.btn_progress_bar)!!.run { progress * 100 / max })

        pullToRefresh(main)

        // Two home requests are expected: the one made at launch and the one the pull triggered.
        assertEquals(2, JSONArray(Backend.get("/admin/requests?path=/cms/home")).length())
        assertFalse(main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing)
        assertEquals(6, rows(main).size)
        assertTrue("Latest episodes" in visibleTexts(main.window.decorView))
    }

    /** Drags the lobby down like a finger; the host then draws frames so the spinner's animation ends. */
    private fun pullToRefresh(main: MainActivity) {
        // Real view animations are switched on so the frames drawn in the wait below can advance
        // the spinner.
        ShadowView.setUseRealViewAnimations(true)
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
        val t = SystemClock.uptimeMillis()
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        (1..20).forEach { swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 10, MotionEvent.ACTION_MOVE, 100f, 100f + it * 60f, 0)) }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100f, 1300f, 0))
        assertTrue(swipe.isRefreshing)
        val decor = main.window.decorView
        // Reflection reaches the decor view's attach info so its drawing time can be moved to now
        // before every draw. Animations take their time from it, so without this they would not
        // move forward.
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(decor)
        val drawingTime = attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
        // A 1×1 bitmap is enough, because drawing only steps the animations and no pixels are
        // read.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        host.until {
            drawingTime.setLong(attachInfo, SystemClock.uptimeMillis())
            decor.draw(frame)
            // The wait ends only when the spinner has stopped and all six rows are back.
            !swipe.isRefreshing && rows(main).size >= 6
        }
    }
}
