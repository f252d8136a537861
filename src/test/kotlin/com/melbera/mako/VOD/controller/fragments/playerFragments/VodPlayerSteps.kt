/*
 * Player steps shared by the player tests, written as AppHost extensions. playFromShowPage and
 * playFromLobby start at app launch and return the PlayerActivity only once its RootControl
 * reports playing. playToCredits builds on playFromLobby and touchSeekBar. tap and touchSeekBar
 * act on views as a finger would, then pump once so that the work those events post runs before
 * the caller checks anything.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import com.jalnovan.kscore.ksplayer.openLobby
import com.jalnovan.kscore.ksplayer.tapInLobby
import com.jalnovan.kscore.ksplayer.view.RootControl
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.controller.fragments.mainFragments.openShowFromLobby
import com.melbera.mako.VOD.visibleTexts

/**
 * From the app's start: the lobby, the first show in "Our shows" (The Harbor), then [episode] on its
 * page; returns the player once the episode plays. (Needs a screen tall enough for the lobby's rows.)
 */
fun AppHost.playFromShowPage(episode: String): PlayerActivity {
    // Set before anything launches, so the player's speed spinner is already notified in Android's
    // order when it is built.
    useAndroidSpinnerSelection()
    // Index 0 picks the first show in the lobby's row; the pair's first value, the activity, is
    // not needed here.
    val (_, page) = openShowFromLobby(launch(), 0)
    // The show page fills in later, so this waits for both its heading and the episode text before
    // tapping.
    until { visibleTexts(page).containsAll(listOf("All episodes", episode)) }
    tap(episode)
    // rootControl is null until the player's layout holds it, so ?. together with == true counts
    // that case as not yet playing.
    return await(PlayerActivity::class.java) { it.rootControl?.isPlaying() == true }
}

/** From the app's start: taps [episode] in the lobby's rows; returns the player once the episode plays. */
fun AppHost.playFromLobby(episode: String): PlayerActivity {
    useAndroidSpinnerSelection()
    openLobby()
    tapInLobby(episode)
    return await(PlayerActivity::class.java) { it.rootControl?.isPlaying() == true }
}

/** From the app's start: plays "Arrival" from the lobby, seeks to ten seconds before its credits (41:10 of 42:10)
 * and runs it until the credits buttons show; returns the player and those buttons. */
fun AppHost.playToCredits(): Pair<PlayerActivity, View> {
    val player = playFromLobby("Arrival")
    // 2460 of 2530 seconds, about 0.972 of the track.
    touchSeekBar(player, 2460f / 2530)
    // The layout exists from the start but stays hidden, so the step waits on isShown rather than
    // on the lookup.
    val floating = player.findViewById<View>(R.id.floating_buttons_layout)!!
    until { floating.isShown }
    return player to floating
}

/** A finger put down on the player's seek bar at [fraction] of its track and lifted. */
fun AppHost.touchSeekBar(player: PlayerActivity, fraction: Float) {
    val seekBar = player.findViewById<SeekBar>(R.id.player_progress_bar)!!
    // The track excludes the padding: with a width of 1000 px, 20 px of padding on each side and
    // fraction 0.25, x = 20 + 0.25 × 960 = 260 px.
    val x = seekBar.paddingLeft + fraction * (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight)
    // Both events share the down time t; the up event is stamped 100 ms later, at the same point
    // in the bar's vertical middle.
    val t = SystemClock.uptimeMillis()
    seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, seekBar.height / 2f, 0))
    seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, seekBar.height / 2f, 0))
    pump()
}

/**
 * Robolectric's AbsSpinner shadow calls onItemSelected from setSelection itself, before the spinner has
 * laid out its selected view (VodPlayerView's listener then fails, and the player keeps its default view);
 * Android only notifies after layout. This keeps Android's order.
 */
fun useAndroidSpinnerSelection() {
    // A JVM-wide system property, so it stays set for every later test that runs in the same JVM.
    System.setProperty("robolectric.useRealSpinnerSelection", "true")
}

/** Taps the shown text [text] on the top screen: the view holding it that takes clicks. */
fun AppHost.tap(text: String) {
    // Depth-first in child order, returning the first exact text match; a subtree whose root is
    // not shown is skipped whole, since isShown is false when any ancestor is hidden.
    fun find(view: View): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> view.children.firstNotNullOfOrNull { find(it) }
        else -> null
    }
    // Searches only the top activity's window and fails with IllegalStateException when the text
    // is not visible there.
    val shown = checkNotNull(find(top.window.decorView)) { "\"$text\" is not on the screen" }
    // The clickable view may be the text itself or one of its ancestors; the nearest one with a
    // click listener is clicked.
    generateSequence(shown) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    pump()
}

/**
 * The id comes from the kscore library's R; null while the activity's layout has no such view.
 */
val PlayerActivity.rootControl: RootControl? get() = findViewById(com.jalnovan.kscore.R.id.root_control)
