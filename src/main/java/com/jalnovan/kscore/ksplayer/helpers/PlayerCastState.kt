/*
 * Lists the cast states the player distinguishes, from none through casting.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class PlayerCastState {
    none,
    connecting,
    connected,
    mediaLoading,
    casting
}
