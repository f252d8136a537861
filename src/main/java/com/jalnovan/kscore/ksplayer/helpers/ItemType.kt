/*
 * Kinds of playable item, covering on-demand, live, start-over, EPG and teaser content.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class ItemType {
    UNDEFINE,
    VOD,
    START_OVER,
    LIVE,
    EPG_LIVE,
    EPG,
    TEASER
}
