/*
 * Callback for an initialization result; onError is optional and does nothing by default.
 */
package com.jalnovan.kscore.helpers

interface InitCallback {
    fun onSuccess()
    fun onError(messageType: Int, showMessage: Boolean) {}
}
