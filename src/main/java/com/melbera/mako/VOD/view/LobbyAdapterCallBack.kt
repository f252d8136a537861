/*
 * Callback with two optional mute hooks; both default to doing nothing.
 */
package com.melbera.mako.VOD.view

interface LobbyAdapterCallBack {
    fun showMute(){

    }

    fun hideMute(){

    }
}
