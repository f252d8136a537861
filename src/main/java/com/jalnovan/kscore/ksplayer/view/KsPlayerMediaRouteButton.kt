/*
 * Sets up a Cast media route button with the fixed id media_route_button by handing itself to
 * CastButtonFactory. If that setup throws any exception, the button hides itself with GONE instead
 * of failing view inflation.
 */
package com.jalnovan.kscore.ksplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.mediarouter.app.MediaRouteButton

import com.google.android.gms.cast.framework.CastButtonFactory
import com.jalnovan.kscore.R

class KsPlayerMediaRouteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MediaRouteButton(context, attrs) {
    init {
        id = R.id.media_route_button
        try {
            CastButtonFactory.setUpMediaRouteButton(context, this)
        }catch (e: Exception){
            this.visibility = View.GONE
        }

    }
}
