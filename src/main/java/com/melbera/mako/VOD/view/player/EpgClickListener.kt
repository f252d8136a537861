/*
 * Callback for schedule actions where implementers handle picking an item and closing.
 */
package com.melbera.mako.VOD.view.player

import com.jalnovan.kscore.ksplayer.model.epg.EpgItem

interface EpgClickListener {
    fun onChangeEpg(item : EpgItem)
    fun onCloseEpg()
}
