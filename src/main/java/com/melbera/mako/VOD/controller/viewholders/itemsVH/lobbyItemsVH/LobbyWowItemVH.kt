/*
 * Binds the wow button on the lobby screen, running the base binding first and then showing the
 * lock overlay only when the HomepageItem is locked.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH

import android.view.View
import android.widget.ImageView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.HomepageItem

/**
 * The viewholder of wow button on the lobby screen
 */
class LobbyWowItemVH (itemView: View) : LobbyBaseItemVH(itemView) {

    /**
     * Looked up once on first use; it is null when the layout has no lock_image, and the safe call
     * below then does nothing.
     */
    private val lockImage by lazy { itemView.findViewById<ImageView>(R.id.lock_image) }

    override fun bind(baseItem: BaseItem, resultOnClickListener: ResultOnClickListener) {
        super.bind(baseItem, resultOnClickListener)

        (baseItem as HomepageItem).apply {
            lockImage?.visibility = if (isLocked) View.VISIBLE else View.GONE
        }
    }
}
