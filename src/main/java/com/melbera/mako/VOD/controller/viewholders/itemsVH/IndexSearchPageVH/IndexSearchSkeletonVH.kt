/*
 * Shows an animated placeholder image while search results load. It picks the drawable from a
 * marker string passed as the first title.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.BaseItemVH

class IndexSearchSkeletonVH(itemView: View) : BaseItemVH(itemView) {

    private val skeleton: ImageView = itemView.findViewById(R.id.skeleton_items)!!
    private val anim: Animation = AnimationUtils.loadAnimation(skeleton.context, R.anim.alpha)

    init {
        skeleton.startAnimation(anim)
    }

    override fun bind(titles: List<String>, showIcon: Boolean, position: Int) {
        // Any other marker keeps whatever image the view already had, and an empty list throws.
        when (titles.first()) {
            "searchSkeleton" -> {
                skeleton.setImageResource(R.drawable.skeleton_search)
            }
            "itemsSkeleton" -> {
                skeleton.setImageResource(R.drawable.skeleton_genre_change)
            }
        }
        skeleton.apply {
            // The animation is restarted on every bind, not only at creation in init, so reused
            // holders animate again.
            startAnimation(anim)
        }
        itemView.invalidate()
    }
}
