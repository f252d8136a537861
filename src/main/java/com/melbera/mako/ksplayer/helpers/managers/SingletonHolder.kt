/*
 * Builds one instance of T on the first getSharedInstance call, using double-checked locking. The
 * creator is then dropped, and contexts passed to later calls are ignored.
 */
package com.melbera.mako.ksplayer.helpers.managers

import android.content.Context

open class SingletonHolder<out T: Any, in A: Context>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getSharedInstance(context: A): T =
            instance ?: synchronized(this) {
                instance ?: creator!!(context).also {
                    instance = it
                    creator = null
                }
            }
}
