/*
 * Reports that the player is prepared; onError is optional and does nothing by default.
 */
package com.jalnovan.kscore.ksplayer.helpers

interface OnPreparedListener {
    fun onPrepared()
    fun onError(messageType: Int, showMessage: Boolean) {}
}
