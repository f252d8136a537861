/*
 * Called when a timer ends, passing title, subTitle and iu.
 */
package com.jalnovan.kscore.ksplayer.helpers

interface TimerCallback {
    fun onTimerFinished(title: String, subTitle: String, iu: String)
}
