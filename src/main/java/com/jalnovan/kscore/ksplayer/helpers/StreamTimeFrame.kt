/*
 * Lists the stream time frames by name only, with no attached values.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class StreamTimeFrame {
    DEFAULT,
    LIVE,
    START_OVER,
    C_PLUS_ONE,
    C_PLUS_TWO
}
