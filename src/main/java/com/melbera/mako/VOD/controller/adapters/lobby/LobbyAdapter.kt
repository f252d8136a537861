/*
 * Turns a list of homepage components into lobby rows. LobbyItemManager maps each component's
 * layout string to a view type and builds the holder for it. For row holders, positionList records
 * the first visible item of the nested list under the outer adapter position, and every bind
 * scrolls the holder back to that index. Hero holders are told when they attach and detach, and
 * the platform decides whether the tablet or the phone holder class is notified. "history"
 * components are refilled in place from the history manager during bind, before the holder reads
 * them.
 */
package com.melbera.mako.VOD.controller.adapters.lobby

import android.util.Log
import android.util.SparseIntArray
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.BaseLobbyVH
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.HeroLobbyVH
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.HeroTabletLobbyVH
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.LobbySpecialsRecyclerVH
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.RowLobbyVH
import com.melbera.mako.VOD.utils.managers.LobbyItemManager
import com.melbera.mako.VOD.view.LobbyAdapterCallBack
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.twelvePlusCore.model.items.HomepageComponent

import org.json.JSONObject

class LobbyAdapter(
    private val data: ArrayList<HomepageComponent>,
    private val resultOnClickListener: ResultOnClickListener,
    private val lobbyAdapterCallBack: LobbyAdapterCallBack
) : RecyclerView.Adapter<BaseLobbyVH>() {

    /**
     * Keyed by outer adapter position. A position with no entry reads as 0, so a row that was
     * never scrolled starts at its first item.
     */
    private val positionList = SparseIntArray()
    private val lobbyItemManager = LobbyItemManager()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseLobbyVH {
        val viewHolder: BaseLobbyVH =
            lobbyItemManager.createViewHolder(parent, viewType, resultOnClickListener, lobbyAdapterCallBack)

        // Holders marked this way are not reused by RecyclerView for other positions. Every other
        // holder type stays recyclable.
        if (viewHolder is LobbySpecialsRecyclerVH || viewHolder is HeroLobbyVH || viewHolder is HeroTabletLobbyVH) {
            viewHolder.setIsRecyclable(false)
        } else {
            viewHolder.setIsRecyclable(true)
        }
        if (viewHolder is RowLobbyVH) {
            viewHolder.nestedRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // The key is the holder's adapterPosition at the moment of the scroll, so the
                    // offset is stored under the position it is bound to right then. If the nested
                    // layout manager is not a LinearLayoutManager, 0 is stored.
                    positionList.put(viewHolder.adapterPosition, (viewHolder.nestedRecyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0)
                }
            })
        }
        if (viewHolder is HeroLobbyVH || viewHolder is HeroTabletLobbyVH) {
            Log.d("onViewAttached", "onCreateViewHolder: ")
        }
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: BaseLobbyVH) {
        super.onViewAttachedToWindow(holder)
        // Only the holder class that matches the platform is notified. For example, on a tablet a
        // HeroLobbyVH gets no attach call.
        val isTablet = Core.appData.platform == Platform.TABLET
        if (isTablet) {
            (holder as? HeroTabletLobbyVH)?.onAttachedToWindow()
        } else {
            (holder as? HeroLobbyVH)?.onAttachedToWindow()
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseLobbyVH) {
        super.onViewDetachedFromWindow(holder)
        // Uses the same platform check as attach, so each hero holder that received
        // onAttachedToWindow also receives the matching detach call.
        val isTablet = Core.appData.platform == Platform.TABLET
        if (isTablet) {
            (holder as? HeroTabletLobbyVH)?.onDetachedFromWindow()
        } else {
            (holder as? HeroLobbyVH)?.onDetachedFromWindow()
        }
    }

    override fun onBindViewHolder(holder: BaseLobbyVH, position: Int) {
        val component = data[position]
        // Only position 1 gets the gradient. Calling removeGrad on every other bind clears a
        // gradient left by an earlier position on a reused holder.
        if (position == 1)
            holder.addGrad()
        else
            holder.removeGrad()
        // Must run before bind, because for "history" components it replaces the lobbyItems that
        // the holder is about to display.
        getLayoutManager(component,position)
        // "bigItem" components use the bind overload that also takes the click listener.
        if (data[position].componentLayout == "bigItem") {
            holder.bind(component, resultOnClickListener)
        } else{
            holder.bind(component)
        }
        val recyclerPosition = positionList.get(position, 0)
        if (component.componentLayout == "bigItem") {
            lobbyItemManager.setItemProportions(data[position].componentLayout, holder.itemView.context)
        }
        // Restores the offset saved by the scroll listener for this position, or 0 if none was
        // saved.
        holder.scrollToPosition(recyclerPosition)
        // setMargins takes pixels, so the last row gets a 34-pixel bottom margin and loses its
        // divider.
        if (position == data.lastIndex) {
            holder.removeDivider()
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(0, 0, 0, 34)
            }
        }
        if (component.componentLayout == "specialButtons") {
            (holder.itemView.findViewById<TextView>(R.id.horizontal_recycler_title)!!.layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    // 16 is scaled by the factor from getDp. For example, a factor of 3.0 gives a
                    // 48-pixel start margin.
                    marginStart = (16 * Core.utils.getDp(holder.itemView.context)).toInt()
                }
            lobbyItemManager.setItemProportions(data[position].componentLayout,holder.itemView.context)
            // viewHeight is filled in by the setItemProportions call just above, so these two
            // lines must stay in this order.
            holder.itemView.layoutParams.height = lobbyItemManager.viewHeight
            holder.itemView.findViewById<RecyclerView>(R.id.special_horizontal_recycler)!!.setPadding(0,0,0,0)
        }
    }

    // Refills a "history" row from the history manager and tags each item's click data with the component pid.
    private fun getLayoutManager(homepageComponent: HomepageComponent, position: Int){
        if (homepageComponent.componentLayout == "history") {
            // The saved offset resets only when both lists are non-empty and their first items
            // differ. For example, if history's head changes from item A to item B, the row starts
            // from the front again.
            if (homepageComponent.lobbyItems.isNotEmpty() && Core.historyManager.historyItemsComp.isNotEmpty()
                && homepageComponent.lobbyItems.first().itemVcmId != Core.historyManager.historyItemsComp.first().itemVcmId) {
                positionList.put(position, 0)
            }
            homepageComponent.lobbyItems.clear()
            if (!Core.historyManager.historyItemsComp.isNullOrEmpty()) {
                homepageComponent.lobbyItems.addAll(Core.historyManager.historyItemsComp)
            } else {
                // When there are no history items, the row holds just the result of
                // getLastWatched.
                homepageComponent.lobbyItems.add(Core.historyManager.getLastWatched())
            }
            homepageComponent.lobbyItems.forEach { item ->
                try {
                    // A null or malformed clickItem throws here. The error is logged, that item is
                    // left unchanged, and the loop moves on to the next item.
                    val ref = JSONObject(item.clickItem!!).put(
                       Name.referring_component.name, homepageComponent.pid
                    ).toString()
                    item.clickItem = ref
                } catch (e: Exception) {
                    Log.d("checkDomoClick", e.toString())
                }
            }
        }
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        // The view type depends only on componentLayout, so components with the same layout string
        // share holder types.
        return lobbyItemManager.setViewType(data[position].componentLayout)
    }
}
