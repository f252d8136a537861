/*
 * Supplies ViewModel creation extras for a fragment, using a caller-given producer when there is
 * one.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Fragment
) : () -> CreationExtras {

    /**
     * Without a producer, the hosting activity's defaults are used; requireActivity throws if the
     * fragment is not attached.
     */
    override operator fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: owner.requireActivity().defaultViewModelCreationExtras
}
