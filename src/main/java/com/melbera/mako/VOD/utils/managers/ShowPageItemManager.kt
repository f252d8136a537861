/*
 * Maps show-page list items to view types and builds the view holders for video cards and credits
 * rows. setViewType returns 0 unless the item is an ImageItem with a video id or a CreditString.
 * createViewHolder inflates a dedicated layout for types 1 to 3 and an empty cell for everything
 * else. The click listener is passed in per call and reaches only the video card holder.
 */
package com.melbera.mako.VOD.utils.managers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH.ShowPageBaseItemVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH.ShowPageCreditsItemVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH.ShowPageVodItemVH
import com.melbera.mako.VOD.model.CreditString
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem

class ShowPageItemManager {

    /**
     * Credits and hero credits share ShowPageCreditsItemVH and differ only in layout. Types 0 and
     * 4 both end in the empty-cell fallback.
     */
    fun createViewHolder(
        parent: ViewGroup,
        viewType: Int,
        resultOnClickListener: ResultOnClickListener
    ): ShowPageBaseItemVH {
        val view: View

        if (viewType == ViewTypes.VODS.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.program_vh_item_card, parent, false)
            return ShowPageVodItemVH(view, resultOnClickListener)
        }

        if (viewType == ViewTypes.CREDITS.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.program_vh_item_credits, parent, false)
            return ShowPageCreditsItemVH(view)
        }

        if (viewType == ViewTypes.HERO_CREDITS.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.program_vh_item_hero_credits, parent, false)
            return ShowPageCreditsItemVH(view)
        }

        //ViewTypes.SKELETON.type could be included in this else
        view = LayoutInflater.from(parent.context)
            .inflate(R.layout.empty_cell_vh, parent, false)
        return ShowPageBaseItemVH(view)

    }

    /**
     * No value is 0, so the 0 that setViewType uses as its default never matches a dedicated
     * layout here.
     */
    enum class ViewTypes(val type: Int) {
        VODS(1), CREDITS(2), HERO_CREDITS(3), SKELETON(4)
    }

    fun setViewType(item: BaseItem): Int {
        // Stays 0 for any item that is not an ImageItem or a CreditString.
        var viewType = 0

        if (item is ImageItem) {
            // An image item with an empty itemVcmId keeps type 0 and renders as an empty cell.
            if (item.itemVcmId != "") viewType = ViewTypes.VODS.type
        } else if (item is CreditString) {
            // isOnlyCredits selects the hero layout (3). Otherwise the item gets the regular
            // credits row (2).
            viewType = if (item.isOnlyCredits) ViewTypes.HERO_CREDITS.type else ViewTypes.CREDITS.type
        }

        return viewType
    }
}
