/*
 * Finds the player views inside an app container and shuts the player down through them. Every
 * lookup goes from appContainer to the root control and then to the video-with-ads view. Until
 * appContainer is set, each lookup yields null and the shutdown calls do nothing.
 */
package com.melbera.mako.ksplayer.helpers

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.melbera.mako.ksplayer.R
import com.melbera.mako.ksplayer.View.KsPlayerView
import com.melbera.mako.ksplayer.View.RootControl
import com.melbera.mako.ksplayer.View.VideoPlayerWithAdPlayback

class ContextHelper {
    var appContainer: ViewGroup? = null

    fun killPlayer(actionReport: ActionReport = ActionReport.pause, reasonReport: ReasonReport = ReasonReport.none) {
        Log.d("appLifecycle", "KsplayerManager killPlayer: ")
        // With the default pause action and none reason, no pause is sent. Only a different action
        // or reason triggers a pause, which happens before the ad session ends and the player is
        // released.
        if (actionReport != ActionReport.pause || reasonReport != ReasonReport.none)
        getVideoPlayerWithAdPlayback()?.pause(actionReport, reasonReport)
        getVideoPlayerWithAdPlayback()?.getAdPlayer()?.endSession()
        getVideoPlayerWithAdPlayback()?.getKsPlayer()?.ksRelease()
        getVideoPlayerWithAdPlayback()?.findViewById<KsPlayerView>(R.id.playerView)?.setPlayer(null)
    }

    fun stopPlayerAndThread() {
        // Posting to the main looper runs the stop and the thread shutdown on the UI thread,
        // whichever thread calls this method.
        Handler(Looper.getMainLooper()).post {
            getVideoPlayerWithAdPlayback()?.findViewById<KsPlayerView>(R.id.playerView)?.getKsPlayer()?.ksStop()
            getVideoPlayerWithAdPlayback()?.findViewById<KsPlayerView>(R.id.playerView)?.getKsPlayer()?.stopThreadUpdating()
        }
    }

    fun getRootControl(): RootControl? {
        return appContainer?.findViewById(R.id.root_control)
    }

    fun getVideoPlayerWithAdPlayback(): VideoPlayerWithAdPlayback? {
        return getRootControl()?.findViewById(R.id.videoPlayerWithAdPlayback)
    }
}
