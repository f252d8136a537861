/*
 * Click callback where item clicks must be handled and the account hook is optional.
 */
package com.melbera.mako.VOD.view

import com.jalnovan.twelvePlusCore.model.items.BaseItem

interface ResultOnClickListener {
    fun onMyAccountClicked(){

    }
    fun onItemClick(item: BaseItem)
}
