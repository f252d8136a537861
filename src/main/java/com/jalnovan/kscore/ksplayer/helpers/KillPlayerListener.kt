/*
 * Single-method callback run once the player is killed; being a fun interface, it accepts a
 * lambda.
 */
package com.jalnovan.kscore.ksplayer.helpers

fun interface KillPlayerListener {
    fun onKilled()
}
