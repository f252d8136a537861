/*
 * Notifies the implementer each time playback starts or stops, through isPlaying.
 */
package com.jalnovan.kscore.helpers

interface PiPSupportCallback {
    fun onIsPlayingChanged(isPlaying: Boolean)
}
