/*
 * Starts an episode from the lobby and checks that the cast manager stays idle while the phone
 * plays. It then checks the Cast setup the manifest declares. The options provider class is read
 * from application meta-data and built by reflection, and its options are compared with the app's
 * resources and activities.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import android.content.ComponentName
import android.content.pm.PackageManager
import com.google.android.gms.cast.framework.OptionsProvider
import com.jalnovan.kscore.ksplayer.controller.ExpandedControlsActivity
import com.jalnovan.kscore.ksplayer.helpers.PlayerCastState
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.controller.fragments.playerFragments.playFromLobby
import com.melbera.mako.VOD.controller.fragments.playerFragments.rootControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With no Cast device to reach, the cast state stays none and episodes play on the phone. */
@RunWith(RobolectricTestRunner::class)
class CastManagerTest {
    @Test
    fun withNoCastDeviceTheStateStaysNoneAndTheEpisodePlaysHere() {
        val host = AppHost()
        val player = host.playFromLobby("Arrival")
        val cast = CastManager.getSharedInstance(player)
        // Twenty pumps give any cast discovery a chance to change the state before it is read.
        repeat(20) { host.pump() }
        assertEquals(PlayerCastState.none, cast.castState.value)
        assertEquals("", cast.currentVcmId)
        assertTrue(player.rootControl!!.isPlaying())

        // the Cast framework's options come from the provider that the manifest names, with the expanded controller
        val meta = player.packageManager.getApplicationInfo(player.packageName, PackageManager.GET_META_DATA).metaData
        // The provider needs a public no-arg constructor; the class named in the manifest is
        // instantiated that way.
        val provider = Class.forName(meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")!!)
            .getDeclaredConstructor().newInstance() as OptionsProvider
        val options = provider.getCastOptions(player)
        assertEquals(player.getString(com.jalnovan.kscore.R.string.cast_app_id), options.receiverApplicationId)
        val expanded = options.castMediaOptions!!.expandedControllerActivityClassName
        assertEquals(ExpandedControlsActivity::class.java.name, expanded)
        // getActivityInfo throws NameNotFoundException when the expanded controller is not
        // declared in the manifest; that throw is the check.
        player.packageManager.getActivityInfo(ComponentName(player, expanded), 0)
    }
}
