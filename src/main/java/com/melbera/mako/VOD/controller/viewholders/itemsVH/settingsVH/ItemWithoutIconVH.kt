/*
 * Binds a text-only settings row. It sets the display name and makes the title report a click
 * under the profile page tag and the item's buttonTag, then passes the item to
 * SettingsClickListener.onItemClick.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH

import android.view.View
import android.widget.TextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.model.settings.SettingsObject
import com.melbera.mako.VOD.view.SettingsClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener

/**
 * The viewholder for an item without an icon and a title
 */
class ItemWithoutIconVH(itemView: View) : SettingsBaseItemVH(itemView) {

    /**
     * Must be in the layout; otherwise the !! throws while the holder is being built.
     */
    private val title: TextView = itemView.findViewById(R.id.title)!!

    override fun bind(settingItem: SettingsObject,
                      settingsClickListener: SettingsClickListener) {
        title.text = settingItem.displayName
        title.setOnKsClickListener(title.resources.getString(R.string.profile_page_tag),
            settingItem.buttonTag) { settingsClickListener.onItemClick(settingItem) }

    }
}
