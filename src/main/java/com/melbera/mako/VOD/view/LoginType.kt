/*
 * Three values passed to SettingsClickListener.onLoginButtonClicked as its type argument.
 */
package com.melbera.mako.VOD.view

enum class LoginType {
    LOGIN,
    LOGOUT,
    MY_ACCOUNT
}
