/*
 * Feeds the search and index page grid. View creation and the position-to-type mapping are
 * delegated to SearchIndexItemManager, which receives this adapter as its TabListener. Genre
 * titles, tabs and skeleton rows span the full width of the staggered grid and are bound with
 * titles, an icon flag and the last selected tab. Tab selections are deduplicated against
 * lastTabPosition before being passed to the outer tabListener. submitListWithCallback stores a
 * listener that runs each time a submitted list is committed.
 */
package com.melbera.mako.VOD.controller.adapters.searchpage

import android.util.Log
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.melbera.mako.VOD.controller.viewholders.itemsVH.BaseItemVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH.EmptyProgramVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH.IndexGenreTitleVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH.IndexSearchSkeletonVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.TabsVH
import com.melbera.mako.VOD.model.IndexSearchMenuItem
import com.melbera.mako.VOD.model.IndexSearchMenuType
import com.melbera.mako.VOD.utils.managers.SearchIndexItemManager
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.melbera.mako.VOD.view.TabListener
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.Item

class ItemAdapter(
    private val resultOnClickListener: ResultOnClickListener,
    val tabListener: TabListener,
    dialogOnClickListener: DialogRecyclerOnClickListener
) : ListAdapter<BaseItem, BaseItemVH>(DiffCallBack()),TabListener {
    private var listChangeListener: ListChangeListener? = null
    /**
     * Receives this adapter as its tab listener, so tab clicks from its holders go through
     * onTabSelected below.
     */
    private val itemManager = SearchIndexItemManager(this,dialogOnClickListener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemVH {
        val holder = itemManager.createViewHolder(parent, viewType)
        if (holder is IndexGenreTitleVH || holder is TabsVH || holder is IndexSearchSkeletonVH) {
            Log.d("checkDiff", "onCreateViewHolder: type = ${holder::class.java} ")
            // These wide header-style rows are never returned to the recycled-view pool.
            holder.setIsRecyclable(false)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseItemVH, position: Int) {
        var isWideGridCheck =
            holder is IndexGenreTitleVH || holder is TabsVH || holder is IndexSearchSkeletonVH

        if (isWideGridCheck) {
            (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).apply {
                isFullSpan = true
            }
            // An item that is not an IndexSearchMenuItem binds with an empty title list and no
            // icon.
            holder.bind((getItem(position) as? IndexSearchMenuItem)?.titles ?: emptyList(),(getItem(position) as? IndexSearchMenuItem)?.showIcon ?: false, lastTabPosition)
        } else if (holder is EmptyProgramVH) {
            // A non-Item entry shows an empty string.
            val text = (getItem(position) as? Item)?.title ?: ""
            holder.bind(listOf(text))
        } else {
            holder.bind(getItem(position), resultOnClickListener)
        }
    }

    override fun getItemViewType(position: Int): Int = itemManager.setViewType(getItem(position))

    private class DiffCallBack : DiffUtil.ItemCallback<BaseItem>() {
        override fun areItemsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            // Only Tab rows match each other. Every other row is treated as removed and re-added
            // on each diff, so it is rebound with new data.
            return if (oldItem is IndexSearchMenuItem && newItem is IndexSearchMenuItem) {
                Log.d("checkDiff", "areItemsTheSame: old type = ${oldItem.type} | new type =  ${newItem.type}")
                oldItem.type == newItem.type && oldItem.type == IndexSearchMenuType.Tab
            } else {
                false
            }
        }

        override fun areContentsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            return if (oldItem is IndexSearchMenuItem && newItem is IndexSearchMenuItem) {
                Log.d("checkDiff", "areContentsTheSame: old type = ${oldItem.type} | new type =  ${newItem.type}")

                // Two Tab rows are reported unchanged even if their titles differ, so the tab row
                // keeps its old binding.
                oldItem.type == newItem.type && oldItem.type == IndexSearchMenuType.Tab
            } else {

                false

            }
        }
    }

    fun interface ListChangeListener {
        fun onCurrentListChanged()
    }

    fun submitListWithCallback(
        list: List<BaseItem>?,
        callback: ListChangeListener,
    ) {
        // Replaces any earlier callback. It stays set and also fires for later plain submitList
        // calls.
        listChangeListener = callback
        submitList(list)
    }

    override fun onCurrentListChanged(previousList: MutableList<BaseItem>, currentList: MutableList<BaseItem>) {
        Log.d(
            "checkDiff",
            "onCurrentListChanged: ${currentList.map { (it as? IndexSearchMenuItem)?.type }}"
        )
        // Runs before the superclass hook, once the new list has been committed.
        listChangeListener?.onCurrentListChanged()
        super.onCurrentListChanged(previousList, currentList)
    }
    /**
     * Starts at 0, so selecting tab 0 before any reset is not forwarded.
     */
    private var lastTabPosition = 0
    override fun onTabSelected(position: Int) {
        Log.d("checkDiff", "onTabSelected: position = $position | lastTabPosition = $lastTabPosition")
        // For example, with lastTabPosition 2, selecting 2 again does nothing, while selecting 3
        // stores 3 and forwards it.
        if ( lastTabPosition!=position) {
            lastTabPosition=position
            tabListener.onTabSelected(position)
        }
    }

    fun resetTabs(){
        // -1 matches no real position, so the next selection, even of tab 0, is forwarded.
        lastTabPosition=-1
    }


}
