/*
 * Shows a pulsing placeholder image in a RecyclerView row while content loads. The image view and
 * the alpha animation are loaded once per holder, and the animation starts at construction. bind
 * swaps the drawable by an action key and restarts that same animation.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.kscore.helpers.Platform

class SkeletonVH(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val skeleton: ImageView = itemView.findViewById(R.id.skeleton_items)!!
    private val anim: Animation = AnimationUtils.loadAnimation(skeleton.context,R.anim.alpha)

    init {
        skeleton.startAnimation(anim)
    }

    /**
     * An empty or unknown action falls to the last branch, which picks the drawable by whether the
     * core app data reports a tablet platform.
     */
    fun bind(action:String =""){
        if (action == "searchSkeleton") {
            skeleton.setImageResource(R.drawable.skeleton_search)
        }

       else if (action == "itemsSkeleton") {
            skeleton.setImageResource(R.drawable.skeleton_genre_change)
        }
        else{
            if (Core.appData.platform == Platform.TABLET) {
                skeleton.setImageResource(R.drawable.show_page_items_only_skeleton)
            } else {
                skeleton.setImageResource(R.drawable.skeleton_items)
            }
        }
        // The animation restarts on every bind, so a reused holder pulses again with its new
        // image.
        skeleton.startAnimation(anim)
        itemView.invalidate()
    }
}
