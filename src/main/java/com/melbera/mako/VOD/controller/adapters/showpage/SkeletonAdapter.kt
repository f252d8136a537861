/*
 * Backs a RecyclerView with exactly one placeholder row. The row is inflated unattached, as
 * RecyclerView attaches rows itself, and every bind passes the same action. The item count stays
 * one whatever the action is.
 */
package com.melbera.mako.VOD.controller.adapters.showpage

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH.SkeletonVH

/**
 * A single skeleton row shown while content loads; action picks its image (see SkeletonVH.bind).
 */
class SkeletonAdapter(private val action: String = "") : RecyclerView.Adapter<SkeletonVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkeletonVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.skeleton_item_vh, parent, false)
        return SkeletonVH(view)
    }

    override fun onBindViewHolder(holder: SkeletonVH, position: Int) {
        holder.bind(action)
    }

    override fun getItemCount(): Int = 1
}
