/*
 * Callbacks raised by FloatingButtonsView. Only the two gesture methods must be implemented; the
 * others do nothing by default.
 */
package com.melbera.mako.VOD.view.player

import android.view.View

interface FloatingButtonsViewListener {
    fun floatingButtonsSingleClick()
    fun floatingButtonsDoubleTap(view: View, secondsToJump: Int)
    fun creditsPressed() {}
    fun nextEpisode() {}
    fun closeFloatingButtonsWindow() {}
}
