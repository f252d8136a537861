package com.jalnovan.kscore.ksplayer.view

import android.view.View
import android.view.animation.Animation

// Leaves the view fully transparent once the fade-out animation ends
internal class FadeOutListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    /**
     * Setting alpha keeps the view transparent after the animation ends, since it does not keep
     * its final state by itself.
     */
    override fun onAnimationEnd(animation: Animation?) {
        view.alpha = 0f
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
