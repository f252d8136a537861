/*
 * Shows a single placeholder row whose height scales with the screen width. Its background is
 * black when the page holds only credits and transparent otherwise.
 */
package com.melbera.mako.VOD.controller.adapters.showpage

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.jalnovan.twelvePlusCore.Core

class ShowPageEmptyAdapter(private val onlyCredits: Boolean) :
    RecyclerView.Adapter<ShowPageEmptyAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.program_vh_item_empty, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (onlyCredits) holder.itemView.setBackgroundColor(Color.BLACK)
        else holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        holder.itemView.layoutParams.apply {
            // Height is screen width × (empty_cell_height in pixels / getDp). For example, a
            // dimension of 1.5 with getDp 3 gives a ratio of 0.5, so a 1080 width yields 540.
            height = (Core.utils.getScreenWidth(holder.itemView.context) *
                    (holder.itemView.context.resources.getDimension(R.dimen.empty_cell_height) / Core.utils.getDp(
                        holder.itemView.context
                    ))).toInt()
        }
    }

    /**
     * Exactly one row, whatever onlyCredits is.
     */
    override fun getItemCount(): Int = 1

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
