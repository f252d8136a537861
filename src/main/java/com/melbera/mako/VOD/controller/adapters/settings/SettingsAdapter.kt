/*
 * Shows the settings entries in a RecyclerView list that diffs each submitted list.
 * SettingsItemManager decides both the view type of an item and the holder built for that type, so
 * the two calls must agree on their type numbers. Every bound holder receives its item together
 * with the one click listener passed to the adapter.
 */
package com.melbera.mako.VOD.controller.adapters.settings

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH.SettingsBaseItemVH
import com.melbera.mako.VOD.model.settings.SettingsObject
import com.melbera.mako.VOD.utils.managers.SettingsItemManager
import com.melbera.mako.VOD.view.SettingsClickListener

class SettingsAdapter(private val settingsClickListener: SettingsClickListener) :
        ListAdapter<SettingsObject, SettingsBaseItemVH>(SettingsAdapter.DiffCallBack()) {

    private val settingsItemManager = SettingsItemManager()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsBaseItemVH =
            settingsItemManager.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: SettingsBaseItemVH, position: Int) {
        val item = getItem(position)
        holder.bind(item, settingsClickListener)
    }

    override fun getItemViewType(position: Int): Int =
            settingsItemManager.setViewType(getItem(position))

    private class DiffCallBack : DiffUtil.ItemCallback<SettingsObject>() {
        override fun areItemsTheSame(oldItem: SettingsObject, newItem: SettingsObject): Boolean {
            return oldItem == newItem
        }

        // Rows whose type is "profile" or "logout" on either side never count as unchanged, so
        // they are rebound on every submitted list. Other rows that are equal count as unchanged.
        override fun areContentsTheSame(oldItem: SettingsObject, newItem: SettingsObject): Boolean {
            return !(oldItem.type == "profile"
                    || newItem.type == "profile"
                    || oldItem.type == "logout"
                    || newItem.type == "logout")
        }
    }
}
