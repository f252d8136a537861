/*
 * Lists episodes and highlights the one whose id matches currentItemVcmId with a separate layout.
 * ListAdapter diffs submitted lists on a background thread using DiffCallBack, so only changed
 * rows are rebound. getItemViewType picks the layout, and onCreateViewHolder inflates it. The
 * click listener may be null and is passed unchanged to every holder.
 */
package com.melbera.mako.VOD.controller.adapters.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.player.MoreEpisodesVH
import com.melbera.mako.VOD.view.player.MoreEpisodesClickListener
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import com.jalnovan.twelvePlusCore.model.items.Item
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem

open class MoreEpisodesAdapter(
    private val currentItemVcmId: String,
    private val moreEpisodesClickListener: MoreEpisodesClickListener?
) : ListAdapter<BaseItem, MoreEpisodesVH>(DiffCallBack()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreEpisodesVH {

        // Type 0 marks the current episode. Its layout has the play_now label raised above sibling
        // views so it draws on top.
        val view = if (viewType == 0) {
            LayoutInflater.from(parent.context).inflate(R.layout.more_episodes_list_item_selected, parent, false)
                .apply {
                    val playNow = findViewById<TextView>(R.id.play_now)!!
                    playNow.bringToFront()
                }
        } else LayoutInflater.from(parent.context).inflate(R.layout.more_episodes_list_item_idle, parent, false)
        // The indication view is hidden in both layouts. The !! throws if a layout lacks that id.
        view.findViewById<ImageView>(R.id.indication)!!.visibility = View.GONE

        return MoreEpisodesVH(view, moreEpisodesClickListener).apply {
            setIsRecyclable(false)
        }

    }

    override fun onBindViewHolder(holder: MoreEpisodesVH, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        // Every item submitted must be an ImageItem, or this cast throws at layout time.
        val item = getItem(position) as ImageItem

        // For example, with currentItemVcmId "x", an item whose id is "x" yields 0 (selected), and
        // any other id yields 1 (idle).
        return if (item.itemVcmId != currentItemVcmId) 1 else 0
    }

    /**
     * Decides which rows DiffUtil keeps, moves or rebinds when a new list is submitted.
     */
    private class DiffCallBack : DiffUtil.ItemCallback<BaseItem>() {
        override fun areItemsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            return when {
                // Any two MenuItems count as the same row, whatever their content.
                oldItem is MenuItem && newItem is MenuItem -> true
                oldItem is Item && newItem is Item -> {
                    // items with a blank id are never treated as the same item
                    oldItem.itemVcmId == newItem.itemVcmId
                            && oldItem.itemVcmId.isNotBlank()
                            && newItem.itemVcmId.isNotBlank()
                }
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            return when {
                // MenuItem contents never compare equal, so a matched MenuItem row is rebound on
                // every diff.
                oldItem is MenuItem && newItem is MenuItem -> false
                oldItem is Item && newItem is Item -> {
                    // Only the image URL and title are compared. A change to any other field
                    // leaves the row's bound view as it was.
                    oldItem.picUrl == newItem.picUrl
                            && oldItem.title == newItem.title
                }
                else -> false
            }
        }
    }
}
