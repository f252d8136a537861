/*
 * Starts the next episode when the next-episode animation ends, if PlayerVodFragment still allows
 * it.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import android.animation.Animator

import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport

class NextEpisodeAnimatorListener(private val fragment: PlayerVodFragment) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // The check runs at end time, so a change made during the animation still stops the
        // switch.
        if (fragment.allowContinueNextEpisode) {
            // A missing playlist or next episode yields an empty URL rather than skipping the
            // call.
            val nextEpisodePageUrl = fragment.rootControl?.playlist?.nextEpisode?.pageUrl ?: ""
            fragment.openNextEpisode(nextEpisodePageUrl, ActionReport.complete, ReasonReport.autoNextEpisode)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }


}
