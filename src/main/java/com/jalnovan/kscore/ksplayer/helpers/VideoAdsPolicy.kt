/*
 * Chooses which video ads play: none, only prerolls, only midrolls, or all.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class VideoAdsPolicy {
    NO_ADS,
    JUST_PREROLLS,
    JUST_MIDROLLS,
    ALL_ADS
}
