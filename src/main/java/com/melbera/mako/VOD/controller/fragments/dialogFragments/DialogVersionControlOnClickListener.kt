/*
 * Callbacks from the version dialog; onUpdateClicked fires only in optional mode.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

interface DialogVersionControlOnClickListener {
    fun onUpdateClicked()
    fun onCancelClicked()
}
