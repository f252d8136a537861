/*
 * Shows the lower part of a show page, covering credits, image items and skeleton placeholders, as
 * a diffed list. ShowPageItemManager picks the view type and builds holders for it, passing the
 * result click listener to each holder. The caller sets span to the grid's column count, and on
 * tablets span decides each cell's side padding. Unchanged credits and images keep their holders
 * across list submissions, while skeletons are always replaced.
 */
package com.melbera.mako.VOD.controller.adapters.showpage

import android.util.Log
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH.ShowPageBaseItemVH
import com.melbera.mako.VOD.model.SkeletonItem
import com.melbera.mako.VOD.utils.managers.ShowPageItemManager
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.isTablet
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.CreditItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem

class ShowPageBottomAdapter(private val resultOnClickListener: ResultOnClickListener) :
    ListAdapter<BaseItem, ShowPageBaseItemVH>(ShowPageBottomAdapter.DiffCallBack()) {

    private val itemManager = ShowPageItemManager()

    /**
     * Must be at least 1 before tablet binds, since position % span throws on zero.
     */
    var span = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowPageBaseItemVH =
            itemManager.createViewHolder(parent, viewType, resultOnClickListener)

    override fun onBindViewHolder(holder: ShowPageBaseItemVH, position: Int) {
      // The getDp result is truncated to Int before scaling. With 2.0 the pads are 48 and 12. With
      // span 3, column 0 gets 12 left and 48 right, the last column 48 left and 12 right, and
      // middle columns 12 on both sides. With span 1 only the first branch applies.
      if (Core.utils.isTablet(holder.itemView.context)) {
        val rightPad = Core.utils.getDp(holder.itemView.context).toInt() * 24
        val bottomPad = Core.utils.getDp(holder.itemView.context).toInt() * 6
        val column =  position % span
        if (column == 0) holder.itemView.setPadding(bottomPad,0,rightPad,0)
        else if (column == span - 1) holder.itemView.setPadding(rightPad,0,bottomPad,0)
        else holder.itemView.setPadding(bottomPad,0,bottomPad,0)
      }
      Log.d("checkIndex", "onBindViewHolder: ${position} / $span = ${position / span} | $position % $span = ${position % span}")
      val item = getItem(position)
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int =
            itemManager.setViewType(getItem(position))

    private class DiffCallBack : DiffUtil.ItemCallback<BaseItem>() {
        // Items of different classes never match. Credits match by text and images by itemVcmId,
        // and the casts follow the class check. Skeletons and any other type never match, so they
        // are always removed and reinserted.
        override fun areItemsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            return when {
                oldItem.javaClass != newItem.javaClass -> false
                oldItem is CreditItem -> oldItem.text == (newItem as CreditItem).text
                oldItem is ImageItem -> oldItem.itemVcmId == (newItem as ImageItem).itemVcmId
                newItem is SkeletonItem -> false
                oldItem is SkeletonItem -> false
                else -> false
            }
        }

        // Called only for matched items, so the casts line up. Matched credits never need
        // rebinding, images are unchanged only if all six fields are equal, and anything else is
        // always rebound.
        override fun areContentsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            return when (oldItem) {
                is CreditItem -> true
                is ImageItem -> (oldItem.channelId == (newItem as ImageItem).channelId
                        && oldItem.picUrl == newItem.picUrl
                        && oldItem.extraInfo == newItem.extraInfo
                        && oldItem.title == newItem.title
                        && oldItem.itemVcmId == newItem.itemVcmId
                        && oldItem.galleryChannelId == newItem.galleryChannelId)
                else -> false
            }
        }
    }
}
