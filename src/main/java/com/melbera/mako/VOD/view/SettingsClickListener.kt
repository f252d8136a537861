/*
 * Settings click callback in which item clicks are required and login-button clicks default to
 * doing nothing.
 */
package com.melbera.mako.VOD.view

import com.melbera.mako.VOD.model.settings.SettingsObject

interface SettingsClickListener {
    fun onItemClick(settingItem: SettingsObject)
    fun onLoginButtonClicked(type: LoginType){

    }
}
