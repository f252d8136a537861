/*
 * Receives notice when the app goes to the background and when it returns to the foreground.
 */
package com.jalnovan.kscore.helpers

interface OnAppBackgroundListener {
    fun onAppBackground()
    fun onAppForeground()
}
