/*
 * Base activity that adds picture-in-picture to a player screen whose RootControl has the id
 * R.id.root_control. Entering PiP disables the controls, saves the player state, reports a
 * picture_in_picture state and sets KsApplication.isPiP. Exiting restores that state, unmutes and
 * resumes playback. While in PiP, a mute action and a play/pause action send broadcasts with a
 * control_type extra to a receiver registered in onCreate and removed in onDestroy, and that
 * receiver drives the RootControl. Subclasses opt in by overriding canEnterPiP, which returns
 * false here.
 */
package com.jalnovan.kscore.ksplayer.controller

import android.app.AppOpsManager
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.jalnovan.kscore.R
import com.jalnovan.kscore.helpers.PiPSupportCallback
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.view.RootControl

open class PiPSupportActivity : AppCompatActivity(), PiPSupportCallback {
    /**
     * Saved on PiP entry and put back on exit; stays undefined until the first entry.
     */
    private var lastPlayerState: PlayerState = PlayerState.undefined
    /**
     * Set by onStop and cleared by onStart and resetPip; on PiP exit it decides whether to report
     * and whether to reset.
     */
    private var activityStopped = false

    // BroadcastReceiver to handle PiP button actions
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            Log.d("broadcastCheck", "onReceive: ")
            intent?.let {
                if (it.action == "com.jalnovan.kscore.VIDEO_PIP_CONTROLS") {
                    val control = findViewById<RootControl>(R.id.root_control) ?: return
                    // The default of 0 matches no branch, so an intent without control_type does
                    // nothing.
                    when (it.getIntExtra("control_type", 0)) {
                        1 -> { // Mute/Unmute
                            control.toggleMute()
                            // Rebuilds the actions so the mute button matches the new volume.
                            updatePictureInPictureParams()
                        }
                        2 -> { // Play/Pause
                            if (control.isPlaying()) {
                                control.pause(reasonReport = ReasonReport.user)
                            } else {
                                control.play(ActionReport.resume,reasonReport = ReasonReport.user)
                            }
                        }
                        // The task is moved back and removed only inside the kill listener, so the
                        // PiP window closes after the player has been killed.
                        5 -> KsPlayerManager.killPlayer(control, ActionReport.none, killPlayerListener = {
                            moveTaskToBack(true)
                            finishAndRemoveTask()
                        })
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("pipLC","onCreate: ")
        super.onCreate(savedInstanceState)
        // Clears any isPiP flag left on the application object.
        resetPip()
        if (isPiPSupportedByAndroid()) {
            // Registered only where PiP is supported. RECEIVER_NOT_EXPORTED, together with
            // setPackage in createRemoteAction, keeps these broadcasts inside the app.
            registerReceiver(
                broadcastReceiver,
                IntentFilter("com.jalnovan.kscore.VIDEO_PIP_CONTROLS"),
                Context.RECEIVER_NOT_EXPORTED
            )
        }
    }

    override fun onStart() {
        super.onStart()
        activityStopped = false
        Log.d("pipLC","onStart: ")
    }

    override fun onRestart() {
        super.onRestart()
        Log.d("pipLC","onRestart: ")
    }

    override fun onResume() {
        super.onResume()
        Log.d("pipLC","onResume: ")
        updatePictureInPictureParams()
    }

    override fun onPause() {
        super.onPause()
        Log.d("pipLC","onPause: ")
    }

    override fun onStop() {
        super.onStop()
        activityStopped = true
        // If the activity stops while the app is in PiP and is not already finishing, the whole
        // task is finished and removed.
        if (!isFinishing) {
            // Activity is stopped, possibly during PiP
            (application as? KsApplication)?.let {
                if (it.isPiP) {
                    finishAndRemoveTask()
                }
            }
        }
        Log.d("pipLC","onStop: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("pipLC","onDestroy: ")
        resetPip()
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is the case where PiP is unsupported; the empty catch absorbs it.
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (_: Exception) {
        }
    }

    open fun resetPip() {
        activityStopped = false
        (application as? KsApplication)?.isPiP = false
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        Log.d("checkPiP", "onUserLeaveHint: ")
    }


    fun updatePictureInPictureParams(): PictureInPictureParams? {
        if (isPiPSupportedByAndroid()) {
            val builder = PictureInPictureParams.Builder()
            val control = findViewById<RootControl>(R.id.root_control)
            // Without the control view, the params carry no actions. Control types 1 and 2 match
            // the receiver's mute and play/pause branches. A volume above 0 gives the action
            // titled mute, and isPlaying picks pause or play.
            if (control != null) builder.setActions(
                listOf(
                    if (control.getVolume() > 0f) createRemoteAction(
                        R.drawable.pip_unmute,
                        R.string.mute,
                        3,
                        1
                    ) else createRemoteAction(R.drawable.pip_mute, R.string.unmute, 3, 1),
                    if (control.isPlaying())
                        createRemoteAction(R.drawable.pip_pause, R.string.pause, 4, 2)
                    else createRemoteAction(R.drawable.pip_play, R.string.play, 4, 2)
                )
            )
            return builder.build().also {
                // Applying the params here updates the actions of a PiP window that is already
                // showing and stores them for a later entry.
                setPictureInPictureParams(it)
            }
        } else return null
    }

    override fun onPictureInPictureRequested(): Boolean {
        Log.d("checkPiP", "onPictureInPictureRequested: ")
        // The system asks for PiP through this callback; returning false declines the request.
        val canEnterPiP = isPiPSupportedByAndroid() && canEnterPiP()
        if (canEnterPiP) {
            // Enter PiP mode
            enterPiP()

            // Disable controls while in PiP
            findViewById<RootControl>(R.id.root_control)?.disableControls()
        }
        return canEnterPiP
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        Log.d("checkPiP", "onPictureInPictureModeChanged: isPiP = $isInPictureInPictureMode")
        if (isInPictureInPictureMode) onPiPEntered()
        else onPiPExited()
    }

    open fun onPiPEntered() {
        Log.d("checkPiP", "onPiPEntered: last state = $lastPlayerState")
        // Disable controls while in PiP
        findViewById<RootControl>(R.id.root_control)?.let { control ->
            control.lastKeyStroke = System.currentTimeMillis()
            control.disableControls()
            // The state is saved before it is overwritten so onPiPExited can restore it; report
            // then sends the picture_in_picture state.
            lastPlayerState = control.ksPlayItem.playerState
            control.ksPlayItem.playerState = PlayerState.picture_in_picture
            control.report()
        }
        (application as? KsApplication)?.isPiP = true
    }

    open fun onPiPExited() {
        Log.d(
            "checkPiP",
            "onPiPExited: isFinishing = $isFinishing | isDestroyed = $isDestroyed | last state = $lastPlayerState"
        )
        // Restore UI or resume controls when exiting PiP mode
        findViewById<RootControl>(R.id.root_control)?.let { control ->
            control.lastKeyStroke = System.currentTimeMillis()
            control.enableControls()
            control.ksPlayItem.playerState = lastPlayerState
            // On exit, audio is unmuted and playback resumes if paused, whatever the state was
            // before entry.
            control.unMute()
            if (!control.isPlaying()) control.play(ActionReport.resume)
            if (!activityStopped) control.report()
        }
        // When the activity is stopped, isPiP stays set on API 30 and below, keeping
        // KsApplication's one-activity background threshold; from API 31 it is always cleared.
        if (!activityStopped || Build.VERSION.SDK_INT > Build.VERSION_CODES.R) resetPip()
    }


    fun checkPermissionAndEnterPiP() {
        // The else binds to the inner if, so the settings screen opens only when PiP is supported
        // and canEnterPiP allows it but the app-op is not granted; otherwise nothing happens.
        if (isPiPSupportedByAndroid() && canEnterPiP()) if (hasPipPermission()) enterPiP()
        else startActivity(
            Intent(
                Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS,
                Uri.parse("package:$packageName")
            )
        )
    }

    private fun enterPiP() {
        // updatePictureInPictureParams returns null only when PiP is unsupported, and then the
        // elvis falls back to the no-argument enterPictureInPictureMode.
        updatePictureInPictureParams()?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) enterPictureInPictureMode(it)
            else enterPictureInPictureMode()
        } ?: enterPictureInPictureMode()
    }


    private fun createRemoteAction(
        iconResId: Int, titleResId: Int, requestCode: Int, controlType: Int
    ): RemoteAction = RemoteAction(
        Icon.createWithResource(this, iconResId),
        getString(titleResId),
        getString(titleResId),
        PendingIntent.getBroadcast(
            this,
            requestCode,
            Intent("com.jalnovan.kscore.VIDEO_PIP_CONTROLS") // Action for your broadcast
                .setPackage(packageName)
                .putExtra("control_type", controlType),
            PendingIntent.FLAG_IMMUTABLE
        )
    )

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Keeps the play/pause action in step with playback while the activity is neither
        // finishing nor destroyed.
        if (!isFinishing && !isDestroyed) updatePictureInPictureParams()
    }

    open fun canEnterPiP(): Boolean = false

    private fun isPiPSupportedByAndroid(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(
            PackageManager.FEATURE_PICTURE_IN_PICTURE
        )


    /**
     * Checks the picture-in-picture app-op for this uid and package; below API 26 it reports the
     * permission as granted.
     */
    private fun hasPipPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) (getSystemService(
            Context.APP_OPS_SERVICE
        ) as AppOpsManager).checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            Process.myUid(),
            packageName
        ) == AppOpsManager.MODE_ALLOWED else true
}
