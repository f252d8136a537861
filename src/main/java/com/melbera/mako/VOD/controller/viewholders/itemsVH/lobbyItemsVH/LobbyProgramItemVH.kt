/*
 * Lobby program tile that reuses the base holder's image, click reporting and listener dispatch.
 * It adds only a lock icon, shown for locked items and skipped in layouts without lock_image.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.HomepageItem

class LobbyProgramItemVH(itemView: View) : LobbyBaseItemVH(itemView) {
    private val lockImage: ImageView? by lazy { itemView.findViewById(R.id.lock_image) }
    override fun bind(lobbyItem: BaseItem, resultOnClickListener: ResultOnClickListener) {
        super.bind(lobbyItem, resultOnClickListener)
        val homepageItem = lobbyItem as HomepageItem
        lockImage?.isVisible = homepageItem.isLocked
    }
}
