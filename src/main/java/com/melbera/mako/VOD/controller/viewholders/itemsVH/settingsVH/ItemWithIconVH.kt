/*
 * Binds a settings row that shows an icon loaded with Glide and a display name. Tapping the title
 * reports a click under the profile page tag and the item's buttonTag, then hands the item to the
 * list's SettingsClickListener.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.model.settings.SettingsObject
import com.melbera.mako.VOD.view.SettingsClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener

/**
 * The viewholder for an item with an icon and title
 */
class ItemWithIconVH(itemView: View) : SettingsBaseItemVH(itemView) {

    /**
     * Both views must be in the layout; otherwise the !! throws while the holder is being built.
     */
    private val icon: ImageView = itemView.findViewById(R.id.settings_item_icon)!!
    private val title: TextView = itemView.findViewById(R.id.title)!!

    override fun bind(settingItem: SettingsObject, settingsClickListener: SettingsClickListener) {
        Glide.with(icon).load(settingItem.icon).into(icon)
        title.text = settingItem.displayName
        // The listener is set on the title view only, so taps elsewhere in the row are not handled
        // here.
        title.setOnKsClickListener(
            title.resources.getString(R.string.profile_page_tag),
            settingItem.buttonTag
        ) { settingsClickListener.onItemClick(settingItem) }
    }
}
