/*
 * Callback for dialog rows: only onItemClicked must be implemented, and both openDialog overloads
 * do nothing by default.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem

import java.util.ArrayList

interface DialogRecyclerOnClickListener {
    fun onItemClicked(position : Int)
    fun openDialog(items: ArrayList<MenuItem>, position: Int) {}
    fun openDialog() {}
}
