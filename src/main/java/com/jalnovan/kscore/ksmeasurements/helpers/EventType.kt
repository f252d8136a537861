/*
 * Kinds of measurement event; clicks prepare and send their reports as click.
 */
package com.jalnovan.kscore.ksmeasurements.helpers

enum class EventType {
    undefined,
    common_parameters,
    page_view,
    play,
    ads,
    outbrain,
    click,
    scroll,
    halt,
    tab,
    popup,
    swipe,
    navigation,
    engagement,
    error,
}
