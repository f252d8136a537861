/*
 * Player display modes, kept as plain constants with no behaviour.
 */
package com.jalnovan.kscore.ksmeasurements.helpers

enum class PlayerState {
    undefined,
    teaser,
    cast,
    full_screen,
    picture_in_picture,
    browser,
    mini,

}
