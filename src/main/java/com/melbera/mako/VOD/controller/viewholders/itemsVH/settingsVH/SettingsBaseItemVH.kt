/*
 * Common base for settings list view holders. Its bind does nothing by default, so subclasses
 * override it only when they display something.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.settingsVH

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melbera.mako.VOD.model.settings.SettingsObject
import com.melbera.mako.VOD.view.SettingsClickListener

open class SettingsBaseItemVH(itemView: View) : RecyclerView.ViewHolder(itemView){
    open fun bind(settingItem: SettingsObject, settingsClickListener: SettingsClickListener){}
}
