/*
 * Tab callbacks that do nothing by default, with selection reported either by menu item or by
 * position.
 */
package com.melbera.mako.VOD.view

import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem

interface TabListener {
    fun onTabSelected(item: MenuItem){

    }
    fun onTabSelected(position: Int){

    }
    fun onTabUnselected(){

    }
}
