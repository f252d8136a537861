/*
 * Implemented by the welcome dialog's host to react after the dialog is dismissed.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

/**
 * Callback from the welcome dialog, fired when it is closed.
 */
interface DialogWelcomeOnClickListener {
    fun onCloseWelcomePageClicked()
}
