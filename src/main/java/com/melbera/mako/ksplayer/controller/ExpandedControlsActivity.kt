/*
 * Google Cast expanded controller screen that adds a media route button to its options menu, locks
 * to portrait, and switches its resources to an English locale.
 */
package com.melbera.mako.ksplayer.controller

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.melbera.mako.ksplayer.R

import java.util.Locale

class ExpandedControlsActivity : ExpandedControllerActivity() {
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The super call runs first so the base menu is built before this menu is inflated;
        // returning true shows the menu.
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.cast_expanded_controller_menu, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu,
            R.id.media_route_menu_item)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        val config: Configuration =  resources.configuration
        // This changes the process-wide default locale as well as this configuration, which
        // updateConfiguration then applies to this activity's resources.
        Locale.setDefault(Locale.ENGLISH)
        config.setLocale(Locale.ENGLISH)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.createConfigurationContext(config)
        }
        resources.updateConfiguration(config, resources.displayMetrics)

        findViewById<View>(android.R.id.content).apply {
            Log.d("expended", "onCreate: root = ${this.javaClass}")
        }
    }
}
