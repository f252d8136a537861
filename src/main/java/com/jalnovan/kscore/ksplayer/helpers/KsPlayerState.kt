/*
 * Player lifecycle states, covering content playback, seeking and ad breaks.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class KsPlayerState {
    UNSET,
    CONTENT_PLAYING,
    CONTENT_STOP,
    CONTENT_SEEK,
    CONTENT_RESUMING,
    ADS_BREAK_START,
    ADS_BREAK_END
}
