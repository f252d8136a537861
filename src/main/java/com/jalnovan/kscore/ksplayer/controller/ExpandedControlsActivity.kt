/*
 * Expanded cast controller screen that is locked to portrait and forced to English. Its options
 * menu adds a cast route button on top of the framework's own items.
 */
package com.jalnovan.kscore.ksplayer.controller

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.jalnovan.kscore.R
import java.util.Locale

class ExpandedControlsActivity : ExpandedControllerActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // The menu is inflated after super, so these items are added to whatever the framework put
        // in the menu.
        menuInflater.inflate(R.menu.cast_expanded_controller_menu, menu)
        // Binds the menu item R.id.media_route_menu_item to the cast framework so it acts as the
        // route picker; returning true makes the menu show.
        CastButtonFactory.setUpMediaRouteButton(
            this,
            menu,
            R.id.media_route_menu_item
        )
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is set before super.onCreate so the window is created in portrait from the
        // start.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        val configuration: Configuration = resources.configuration
        // Both the default locale and the resources configuration switch to English, so strings
        // loaded after this come from English resources whatever the device language is.
        Locale.setDefault(Locale.ENGLISH)
        configuration.setLocale(Locale.ENGLISH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createConfigurationContext(configuration)
        }
        resources.updateConfiguration(configuration, resources.displayMetrics)
        Log.d("expended", "onCreate: root = ${findViewById<View>(android.R.id.content)?.javaClass}")

    }
}
