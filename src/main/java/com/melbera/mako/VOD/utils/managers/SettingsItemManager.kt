/*
 * Chooses a settings row layout from a SettingsObject's type string and creates the matching view
 * holder. setViewType turns the string, plus whether an icon is present, into a ViewTypes integer,
 * and createViewHolder matches that integer to inflate one of seven layouts. Divider rows and
 * unrecognised types both get a plain SettingsBaseItemVH. They differ only in the layout inflated.
 */
package com.melbera.mako.VOD.utils.managers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH.AlertsVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH.ItemWithIconVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH.ItemWithoutIconVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH.LogOutVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH.ProfileVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH.SettingsBaseItemVH
import com.melbera.mako.VOD.model.settings.SettingsObject

class SettingsItemManager {

    /**
     * Each branch returns as soon as it matches. Any integer outside 1 to 6 reaches the final
     * empty-row fallback.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): SettingsBaseItemVH {
        val view: View
        if (viewType == ViewTypes.PROFILE.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_vh_item_profile, parent, false)
            return ProfileVH(view)
        }

        if (viewType == ViewTypes.ALERTS.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_vh_item_alerts, parent, false)
            return AlertsVH(view)
        }

        if (viewType == ViewTypes.WITHICON.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_vh_item_with_icon, parent, false)
            return ItemWithIconVH(view)
        }

        if (viewType == ViewTypes.WITHOUTICON.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_vh_item_without_icon, parent, false)
            return ItemWithoutIconVH(view)
        }

        if (viewType == ViewTypes.LOGOUT.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_vh_item_logout, parent, false)
            return LogOutVH(view)
        }

        // A divider has no dedicated holder class, only its own layout on the base holder.
        if (viewType == ViewTypes.DIVIDER.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_vh_item_divider, parent, false)
            return SettingsBaseItemVH(view)
        }

        view = LayoutInflater.from(parent.context)
            .inflate(R.layout.settings_vh_item_empty, parent, false)
        return SettingsBaseItemVH(view)
    }

    /**
     * These integers link setViewType to createViewHolder, so each value must stay unique.
     */
    enum class ViewTypes(val type: Int) {
        EMPTY(0), PROFILE(1), ALERTS(2), WITHICON(3), WITHOUTICON(4), LOGOUT(5), DIVIDER(6)
    }

    fun setViewType(item: SettingsObject): Int {
        // The type strings must match exactly. For example, "default" with icon "" gives
        // WITHOUTICON (4), while a non-empty icon gives WITHICON (3). An unknown string gives
        // EMPTY (0).
        return when (item.type) {
            "toggle" -> ViewTypes.ALERTS.type
            "default" -> if (item.icon.isNotEmpty()) ViewTypes.WITHICON.type else ViewTypes.WITHOUTICON.type
            "logout" -> ViewTypes.LOGOUT.type
            "profile" -> ViewTypes.PROFILE.type
            "divider" -> ViewTypes.DIVIDER.type
            else -> ViewTypes.EMPTY.type
        }
    }
}
