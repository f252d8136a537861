/*
 * Single-method callback that signals that app start work has finished.
 */
package com.jalnovan.twelvePlusCore.model

interface AppStartCallback {
    fun onAppStartFinish()
}
