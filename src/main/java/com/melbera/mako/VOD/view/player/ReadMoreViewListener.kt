/*
 * Notified when the read-more panel is closed, with a flag saying whether playback should resume.
 */
package com.melbera.mako.VOD.view.player

interface ReadMoreViewListener {
    fun onCloseReadMore(shouldResume: Boolean)
}
