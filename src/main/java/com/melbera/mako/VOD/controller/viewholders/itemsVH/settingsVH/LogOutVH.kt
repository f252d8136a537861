/*
 * Binds the log-out row of the settings list. Tapping its title reports a click and asks
 * SettingsClickListener to run a LOGOUT login action. Both the row and the title are hidden unless
 * UserManager holds a non-empty user.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH

import android.view.View
import android.widget.TextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.model.settings.SettingsObject
import com.melbera.mako.VOD.view.LoginType
import com.melbera.mako.VOD.view.SettingsClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener
import com.jalnovan.kscore.user.UserManager

/**
 * The viewholder for the Log Out item
 */
class LogOutVH(itemView: View) : SettingsBaseItemVH(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)!!

    override fun bind(settingItem: SettingsObject, settingsClickListener: SettingsClickListener) {
        title.text = settingItem.displayName
        // The settings item itself is not passed on; only LoginType.LOGOUT reaches the listener.
        title.setOnKsClickListener(title.resources.getString(R.string.profile_page_tag),
            settingItem.buttonTag) { settingsClickListener
            .onLoginButtonClicked(LoginType.LOGOUT) }
        // shown only while a user is logged in
        itemView.visibility = if (UserManager.user.value?.isNotEmpty() == true) View.VISIBLE else View.GONE
        // A null user value counts as logged out, since null == true is false.
        title.visibility = if (UserManager.user.value?.isNotEmpty() == true) View.VISIBLE else View.GONE
    }
}
