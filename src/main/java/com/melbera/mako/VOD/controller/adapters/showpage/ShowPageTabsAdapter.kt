/*
 * A single-row adapter that puts the whole tab strip into one TabsVH and remembers which tab was
 * last picked. Each holder gets a wrapper listener that stores the position in lastTabPosition
 * before forwarding it to the outer tabListener. Every bind passes that stored position back to
 * the holder. resetTabs clears it to -1 for the next bind.
 */
package com.melbera.mako.VOD.controller.adapters.showpage

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.TabsVH
import com.melbera.mako.VOD.view.TabListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.isTablet

class ShowPageTabsAdapter(
    var tabs: List<String> = ArrayList(),
    private val tabListener: TabListener
) : RecyclerView.Adapter<TabsVH>() {
    /**
     * Stays -1 until a tab is picked or after resetTabs.
     */
    private var lastTabPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabsVH {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_tabs_row, parent, false)
        // Records the selection before forwarding, so later binds pass it back.
        val listener = object : TabListener {
            override fun onTabSelected(position: Int) {
                lastTabPosition = position
                tabListener.onTabSelected(position)
            }
        }
        return TabsVH(v, listener).apply {
            setIsRecyclable(false)
        }
    }

    override fun getItemCount(): Int {
        // Always one row whatever tabs.size is, because the whole list is bound into that row.
        return 1
    }

    override fun onBindViewHolder(holder: TabsVH, position: Int) {
        Log.d("checkSeason", "ShowPageTabsAdapter onBindViewHolder: tabs size = ${tabs.size}")
        if (Core.utils.isTablet(holder.itemView.context)) {
            // The density is truncated before multiplying, so 2.625 becomes 2, giving 48 px of
            // padding on each side rather than 63.
            val px = Core.utils.getDp(holder.itemView.context).toInt() * 24
            holder.itemView.setPadding(px, 0, px, 0)
        }
        holder.bind(tabs, false, lastTabPosition)
    }

    fun resetTabs() {
        lastTabPosition = -1
    }

}
