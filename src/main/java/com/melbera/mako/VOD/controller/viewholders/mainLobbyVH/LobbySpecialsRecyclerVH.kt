/*
 * Shows a lobby component as a nested list of row items. Each bind stores the component on the
 * holder and gives the nested RecyclerView a new RowItemsAdapter that shares the holder's click
 * listener.
 */
package com.melbera.mako.VOD.controller.viewholders.mainLobbyVH

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.adapters.lobby.RowItemsAdapter
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.items.HomepageComponent

class LobbySpecialsRecyclerVH(
    itemView: View,
    private val resultOnClickListener: ResultOnClickListener
) : BaseLobbyVH(itemView) {

    var nestedRecyclerView: RecyclerView = itemView.findViewById(R.id.special_horizontal_recycler)!!
    val nestedRecyclerTitle: MaterialTextView =
        itemView.findViewById(R.id.horizontal_recycler_title)!!

    override fun bind(component: HomepageComponent) {
        this.component = component
        // A new adapter is built on every bind, so a recycled holder drops the previous
        // component's items instead of reusing them.
        val adapter = RowItemsAdapter(component, resultOnClickListener)
        nestedRecyclerView.adapter = adapter
    }
}
