/*
 * Lifecycle stages of the ad player, running from UNSET through loading and playback to STOP.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class AdPlayerState {
    UNSET,
    LOADING,
    READY,
    PLAY,
    PAUSE,
    STOP
}
