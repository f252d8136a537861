/*
 * Binds the push-alerts row of the settings list. The switch starts from the topic name saved in
 * preferences. Each toggle reports a click, subscribes to or unsubscribes from the Firebase topic,
 * sends the new tag through updatePushTag and saves it. The switch stays disabled during a toggle
 * until the Firebase task's completion callback re-enables it.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.messaging.FirebaseMessaging
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.model.settings.SettingsObject
import com.melbera.mako.VOD.view.SettingsClickListener
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.twelvePlusCore.Core

/**
 * The viewholder for the alerts item with On/Off Switcher
 */
class AlertsVH(itemView: View) : SettingsBaseItemVH(itemView) {

    /**
     * All three views must be in the layout; otherwise the !! throws while the holder is being
     * built.
     */
    private val icon: ImageView = itemView.findViewById(R.id.settings_item_icon)!!
    private val title: TextView = itemView.findViewById(R.id.alerts_title)!!
    private val switcher: SwitchMaterial = itemView.findViewById(R.id.switcher)!!

    override fun bind(settingItem: SettingsObject, settingsClickListener: SettingsClickListener) {
        Glide.with(icon).load(settingItem.icon).into(icon)
        title.text = settingItem.displayName
        // On only when the stored FirebaseTopic value equals pushTag; a missing value or a stored
        // removePushTag shows it off.
        switcher.isChecked = Core.utils.getStringFromPreferences(itemView.context, itemView.context.getString(R.string.shared_preferences_file_key),
            "FirebaseTopic") == MainConfig.params.pushTag

        // Attached after isChecked is assigned, so this bind's own initial state is not handled as
        // a toggle.
        switcher.setOnCheckedChangeListener { _, isChecked ->
            // blocked until the topic (un)subscription completes
            switcher.isEnabled = false
            if (isChecked) {
                Log.d("alerts", "notifications on")
                ClickReportRepository.reportClick(
                    switcher.context,
                    KsMeasurementsManager.getClickItemForFabricatedPage(
                        switcher.context.resources.getString(R.string.profile_page_tag),
                        switcher.context.resources.getString(R.string.profile_page_notification_on_tag)
                    )
                )
                // addOnCompleteListener fires on success and on failure alike, so the switch is
                // re-enabled either way; the server call and the preference write below run at
                // once without waiting for it.
                FirebaseMessaging.getInstance().subscribeToTopic(MainConfig.params.pushTag)
                    .addOnCompleteListener { switcher.isEnabled = true }
                updatePushTag(MainConfig.params.pushTag)
                Core.utils.saveStringToPreferences(itemView.context, itemView.context.getString(R.string.shared_preferences_file_key),
                    "FirebaseTopic", MainConfig.params.pushTag)
            } else {
                Log.d("alerts", "notifications off")
                ClickReportRepository.reportClick(
                    switcher.context,
                    KsMeasurementsManager.getClickItemForFabricatedPage(
                        switcher.context.resources.getString(R.string.profile_page_tag),
                        switcher.context.resources.getString(R.string.profile_page_notification_off_tag)
                    )
                )
                FirebaseMessaging.getInstance().unsubscribeFromTopic(MainConfig.params.pushTag)
                    .addOnCompleteListener { switcher.isEnabled = true }
                // Turning off sends and stores removePushTag rather than pushTag, which is why the
                // bind-time check then reads off.
                updatePushTag(MainConfig.params.removePushTag)
                Core.utils.saveStringToPreferences(itemView.context, itemView.context.getString(R.string.shared_preferences_file_key),
                    "FirebaseTopic", MainConfig.params.removePushTag)
            }
        }
    }

    /**
     * Fills the setPushTags template and passes it to Core.networkManager.get; a blank template
     * sends nothing. E.g. tags?app=%APP_ID%&t=%PUSH_TAGS% with tag news becomes
     * tags?app=<appId>&t=news.
     */
    fun updatePushTag(pushTag: String) {
        MainConfig.sources.setPushTags.takeIf { it.isNotBlank() }
            ?.replace("%APP_ID%", Core.appData.appId)
            ?.replace("%DEVICE_ID%", Core.appData.deviceId)
            ?.replace("%PUSH_TAGS%", pushTag)
            ?.let {
                Core.networkManager.get(it, itemView.context)
            }
    }
}
