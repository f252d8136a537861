/*
 * Shows the items of one HomepageComponent in a nested list, building holders through
 * LobbyItemManager according to the component's layout. Before each bind, the item is stamped with
 * its row index and with the component's pid and orderingLocation.
 */
package com.melbera.mako.VOD.controller.adapters.lobby

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH.LobbyBaseItemVH
import com.melbera.mako.VOD.utils.managers.LobbyItemManager
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.items.HomepageComponent
import com.jalnovan.twelvePlusCore.model.items.HomepageItem

class RowItemsAdapter(
    private val homepageComponent: HomepageComponent,
    private val resultOnClickListener: ResultOnClickListener
) : RecyclerView.Adapter<LobbyBaseItemVH>() {

    /**
     * lateinit, and assigned only in getItemViewType. Any use before that call throws.
     */
    private lateinit var lobbyItemManager: LobbyItemManager

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LobbyBaseItemVH {
        return lobbyItemManager.createNestedViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: LobbyBaseItemVH, position: Int) {
        // Holders of view type 1 skip proportion sizing. In "specialButtons" rows, their width is
        // set to wrap content instead.
        if (holder.itemViewType != 1) {
            lobbyItemManager.setItemProportions(homepageComponent.componentLayout, holder.itemView.context)
            holder.itemView.layoutParams =  holder.itemView.layoutParams
        } else if (homepageComponent.componentLayout == "specialButtons") {
            holder.itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        (homepageComponent.lobbyItems[position] as HomepageItem).apply {
            // The cast requires every entry to be a HomepageItem. The fields are written onto the
            // item objects inside the component's list.
            rowIndex = position
            pid = homepageComponent.pid
            orderingLocation = homepageComponent.orderingLocation
        }.also { item -> holder.bind(item, resultOnClickListener) }
    }

    override fun getItemCount() = homepageComponent.lobbyItems.size

    // The manager is created here, before onCreateViewHolder and onBindViewHolder use it.
    override fun getItemViewType(position: Int): Int {
        lobbyItemManager = LobbyItemManager()
        return lobbyItemManager.setNestedItemViewType(homepageComponent.componentLayout)
    }
}
