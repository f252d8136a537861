/*
 * Callback for error-view actions, where tryAgain receives the error type as an integer.
 */
package com.melbera.mako.VOD.view.player

interface ErrorListener {
    fun continueWatching()
    fun closeErrorView()
    fun tryAgain(errorType: Int)
}
