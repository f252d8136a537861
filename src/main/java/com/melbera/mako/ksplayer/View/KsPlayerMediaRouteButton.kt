/*
 * Media route button that takes a fixed view id and is wired to the Cast framework as soon as it
 * is constructed.
 */
package com.melbera.mako.ksplayer.View

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.melbera.mako.ksplayer.R

class KsPlayerMediaRouteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MediaRouteButton(context, attrs) {
  init {
    id = R.id.media_route_button
    // If Cast setup throws, the button is set to GONE so it takes no space in the layout.
    try { CastButtonFactory.setUpMediaRouteButton(context, this) } catch (e:Exception) { visibility = View.GONE }
  }
}
