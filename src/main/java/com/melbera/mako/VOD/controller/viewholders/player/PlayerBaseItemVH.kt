/*
 * Common base for player list holders. Both bind overloads do nothing, so each subclass overrides
 * the one for its item type.
 */
package com.melbera.mako.VOD.controller.viewholders.player

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem
import com.jalnovan.twelvePlusCore.model.items.BaseItem

open class PlayerBaseItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(baseItem: BaseItem) {}
    open fun bind(baseItem: EpgItem) {}
}
