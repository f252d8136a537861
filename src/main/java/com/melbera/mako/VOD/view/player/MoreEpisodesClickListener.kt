/*
 * Callbacks for the more-episodes list. Only opening the dialog has a no-op default.
 */
package com.melbera.mako.VOD.view.player

import com.jalnovan.twelvePlusCore.model.items.ImageItem

interface MoreEpisodesClickListener {

    fun onMoreEpisodesItemClick(item: ImageItem)

    fun onMoreEpisodesOpenDialog() {}
    fun onCloseMoreEpisodes(shouldResume: Boolean)
}
