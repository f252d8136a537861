/*
 * Lets a fragment react to cast state changes. Once the player reports ready, it subscribes
 * castObserver to the shared CastManager's castState, and every emitted state goes to onCastState,
 * which does nothing here until a subclass overrides it.
 */
package com.jalnovan.kscore.ksplayer.controller

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.PlayerCastState
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager

open class CastSupportFragment : Fragment(), PlayerCallback {

    val castObserver = Observer<PlayerCastState> { onCastState(it) }

    open fun onCastState(castState: PlayerCastState) {}

    private fun startObserveCast(){
        // Removing the observer first keeps castObserver registered at most once, even if
        // onPlayerReady fires more than once.
        stopObserveCast()
        // Errors are swallowed; requireContext throws when the fragment is not attached, and then
        // no subscription is made.
        try {
            requireContext().let { context ->
                CastManager.getSharedInstance(context).castState
                    .observe(this, castObserver)
            }
        } catch (_: Exception) {}
    }

    private fun stopObserveCast(){
        try {
            requireContext().let { context ->
                CastManager.getSharedInstance(context).castState
                    .removeObserver(castObserver)
            }
        } catch (_: Exception) {}
    }

    override fun onPlayerReady() {
        super.onPlayerReady()
        startObserveCast()
    }
}
