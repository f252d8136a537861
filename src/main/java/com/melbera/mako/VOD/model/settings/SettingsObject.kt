package com.melbera.mako.VOD.model.settings

/**
 * One settings row; type is "profile", "toggle", "default", "logout" or "divider".
 */
data class SettingsObject(
    val type: String,
    val icon: String,
    val displayName: String,
    val buttonTag: String,
    val link: String,
    val to: String,
    val subject: String
)
