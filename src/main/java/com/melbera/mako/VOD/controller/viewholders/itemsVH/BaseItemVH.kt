/*
 * Base view holder for item lists, with bind methods for subclasses to override.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.Item

open class BaseItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Does nothing by default, so holders that show title lists must override it.
     */
    open fun bind(
        titles: List<String>,
        showIcon: Boolean = false,
        position: Int = 0,
    ) {
    }

    /**
     * Casts to Item to read clickItem, so a BaseItem that is not an Item throws
     * ClassCastException. The click handler passes that string along and forwards the item to the
     * listener.
     */
    open fun bind(item: BaseItem, resultOnClickListener: ResultOnClickListener) {
        itemView.setOnKsClickListener(
            domoClickString = (item as Item).clickItem,
            onclick = {
                resultOnClickListener.onItemClick(item)
            }
        )
    }

}
