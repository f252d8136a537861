/*
 * Shows one header row for a show, binding the current hero and vodItem into a ShowPageHeroVH that
 * holds the result click listener. The row's layout depends on whether MainConfig reports a
 * tablet.
 */
package com.melbera.mako.VOD.controller.adapters.showpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH.ShowPageHeroVH
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.Hero
import com.jalnovan.twelvePlusCore.model.items.ImageItem

/**
 * hero and vodItem can be reassigned, but the adapter does not notify itself, so new values appear
 * only on the next bind.
 */
class ShowPageHeroAdapter(var hero: Hero,
                          var vodItem: ImageItem,
                          private val resultOnClickListener: ResultOnClickListener) :
        RecyclerView.Adapter<ShowPageHeroVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowPageHeroVH {
        // The tablet check is made each time a holder is created, and both layouts go into the
        // same holder type.
        val view: View = if (MainConfig.getIsTablet(parent.context))
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.program_vh_item_hero_tablet, parent, false)
        else
        LayoutInflater.from(parent.context)
                .inflate(R.layout.program_vh_item_hero, parent, false)

        return ShowPageHeroVH(view, resultOnClickListener)
    }

    override fun onBindViewHolder(holder: ShowPageHeroVH, position: Int) {
        holder.bind(hero, vodItem)
    }

    override fun getItemCount(): Int = 1
}
