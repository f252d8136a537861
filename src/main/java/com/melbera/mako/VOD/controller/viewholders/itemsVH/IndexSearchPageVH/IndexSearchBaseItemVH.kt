/*
 * Base view holder with two bind overloads that do nothing: one takes an item and a click
 * listener, the other takes text. Subclasses override whichever one they use.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.items.BaseItem

open class IndexSearchBaseItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(item: BaseItem, resultOnClickListener: ResultOnClickListener) {
    }

    open fun bind(text: String) {
    }
}
