/*
 * Base holder for show-page rows. It has two bind overloads that do nothing, one for an item and
 * one for a credits string, and subclasses override whichever one applies.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalnovan.twelvePlusCore.model.items.BaseItem

open class ShowPageBaseItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(baseItem: BaseItem, ){}
    open fun bind(credits: String){}
}
