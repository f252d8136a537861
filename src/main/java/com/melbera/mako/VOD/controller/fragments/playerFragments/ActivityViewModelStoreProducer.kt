/*
 * Returns the hosting activity's ViewModelStore, so view models obtained through it live at
 * activity scope.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val owner: Fragment
) : () -> ViewModelStore {

    override operator fun invoke(): ViewModelStore = owner.requireActivity().viewModelStore

}
