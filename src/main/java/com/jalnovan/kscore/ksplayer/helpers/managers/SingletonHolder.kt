/*
 * Lazily builds one shared instance per holder from a creator that takes a Context. It uses
 * double-checked locking on a volatile field, so concurrent first callers get the same object.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import android.content.Context

open class SingletonHolder<out T: Any, in A : Context>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile private var instance: T? = null

    // Creates the instance once under a lock; the creator is released afterwards
    fun getSharedInstance(context : A): T {
        when {
            // This fast path takes no lock, and the context passed on later calls is ignored.
            instance != null -> return instance!!
            else -> synchronized(this) {
                if (instance == null) {
                    instance = creator!!.invoke(context)
                    creator = null
                }

                return instance!!
            }
        }
    }
}
