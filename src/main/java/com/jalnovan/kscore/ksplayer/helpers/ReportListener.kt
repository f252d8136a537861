/*
 * Single-method callback run when a report finishes; being a fun interface, it accepts a lambda.
 */
package com.jalnovan.kscore.ksplayer.helpers

fun interface ReportListener {
    fun onFinish()
}
