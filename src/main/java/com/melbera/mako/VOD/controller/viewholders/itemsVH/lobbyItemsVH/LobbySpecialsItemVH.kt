/*
 * Binds a specials button on the lobby screen: after the base class binds the item, the image, if
 * present, is made square, with its side derived from the screen width.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH

import android.view.View
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.HomepageItem

/**
 * The viewholder of specials buttons on the lobby screen,
 * containing layout params setter
 */
class LobbySpecialsItemVH(itemView: View) : LobbyBaseItemVH(itemView) {

    override fun bind(
        lobbyItem: BaseItem,
        resultOnClickListener: ResultOnClickListener
    ) {
        super.bind(lobbyItem, resultOnClickListener)
        val item = lobbyItem as HomepageItem
        image?.let {
            // Width = getScreenWidth × special_buttons_width_proportions ÷ getDp, truncated to
            // Int; e.g. 1080 × 0.9 ÷ 3 gives 324, and the height then copies it.
            it.layoutParams.width = (Core.utils.getScreenWidth(itemView.context) *
                    itemView.context.resources.getDimension(R.dimen.special_buttons_width_proportions) /
                    Core.utils.getDp(itemView.context)).toInt()
            it.layoutParams.height = it.layoutParams.width
        }
    }
}
