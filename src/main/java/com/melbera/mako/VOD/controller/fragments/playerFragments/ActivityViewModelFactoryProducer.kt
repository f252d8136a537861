/*
 * Returns the hosting activity's default ViewModel factory on each call; requireActivity throws if
 * the fragment is detached.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(private val owner: Fragment) :
    () -> ViewModelProvider.Factory {

    override operator fun invoke(): ViewModelProvider.Factory =
        owner.requireActivity().defaultViewModelProviderFactory

}
