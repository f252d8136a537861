/*
 * Callbacks from the blocked-content dialog. Both default bodies only dismiss it allowing state
 * loss and ignore exceptions, so implementers override a method to add behaviour.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

public interface DialogBlockedContentOnClickListener {
    fun  onCancelClicked(fragment : DialogBlockedContentFragment) {
        try {
            fragment.dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
    }
    fun  onLoginClicked(fragment : DialogBlockedContentFragment) {
        try {
            fragment.dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

}
