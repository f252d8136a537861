/*
 * Shows one season title row. The whole menu item list and the constructor's context go to a
 * single ShowPageSeasonTitleVH, which receives the dialog click listener when it is created.
 */
package com.melbera.mako.VOD.controller.adapters.showpage

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH.ShowPageSeasonTitleVH
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem

import java.util.ArrayList

class ShowPageSeasonAdapter(private val items: ArrayList<MenuItem>,
                            private val context: Context,
                            private val dialogOnClickListener: DialogRecyclerOnClickListener) :
    RecyclerView.Adapter<ShowPageSeasonTitleVH>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowPageSeasonTitleVH {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.program_vh_item_season, parent, false)

    return ShowPageSeasonTitleVH(view, dialogOnClickListener)
  }

  override fun onBindViewHolder(holder: ShowPageSeasonTitleVH, position: Int) {
    // The position is ignored, and the full list is handed over on each bind with the stored
    // context rather than the parent's.
    holder.bind(items, context)
  }

  /**
   * Always one row, even when items is empty.
   */
  override fun getItemCount(): Int = 1

}
