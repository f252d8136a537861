/*
 * Shows a list of program-guide entries, inflating one layout for the entry that is playing and
 * another for every other entry. Each entry's type is read from its isPlaying flag, and each
 * holder receives the shared click listener.
 */
package com.melbera.mako.VOD.controller.adapters.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.player.EpgVH
import com.melbera.mako.VOD.view.player.EpgClickListener
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem

class EpgAdapter(
    private val epgItems: ArrayList<EpgItem>,
    private val epgClickListener: EpgClickListener
) :
    RecyclerView.Adapter<EpgVH>() {

    enum class ViewTypes(val type: Int) {
        EMPTY(0),
        LIVE(1),
        IDLE(2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgVH {
        // Only LIVE gets the selected layout; any other type, EMPTY included, falls through to the
        // idle layout.
        val view: View = if (viewType == ViewTypes.LIVE.type) {
            LayoutInflater.from(parent.context).inflate(R.layout.more_episodes_list_item_selected, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.more_episodes_list_item_idle, parent, false)
        }
        return EpgVH(view, epgClickListener).apply {
            // Holders are marked non-recyclable, so RecyclerView creates new ones instead of
            // reusing them from its pool.
            setIsRecyclable(false)
        }
    }

    override fun onBindViewHolder(holder: EpgVH, position: Int) {
        val item = epgItems[position]
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        val item = epgItems[position]
        // For example, an entry with isPlaying true maps to type 1 and so to the selected layout.
        return if (item.isPlaying) {
            ViewTypes.LIVE.type
        } else ViewTypes.IDLE.type
    }

    override fun getItemCount(): Int {
        return epgItems.size
    }
}
