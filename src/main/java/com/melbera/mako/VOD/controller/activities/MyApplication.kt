/*
 * Restarts the app from the splash screen when it comes back to the foreground after staying away
 * longer than the configured lifetime. Going to the background or pausing stamps the exit time,
 * and foregrounding compares that stamp with the limit. A restart clears the stamp and the
 * interstitial state.
 */
package com.melbera.mako.VOD.controller.activities

import android.content.Intent
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.utils.managers.InterstitialManager
import com.jalnovan.kscore.ksplayer.controller.KsApplication

class MyApplication: KsApplication() {
    /**
     * 0 means no exit is recorded, so isTimeToInit is false; for example, with a 60000 ms limit,
     * returning 60001 ms after leaving triggers a restart.
     */
    var timeExitedApp: Long = 0
    fun isTimeToInit(): Boolean =
        timeExitedApp > 0 && System.currentTimeMillis() - timeExitedApp > MainConfig.params.appLifeCycleInMillis


    override fun onAppForeGround(){
        if (isTimeToInit())
            restartApp()
    }
    override fun onAppBackGround(){
        timeExitedApp = System.currentTimeMillis()
    }
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        timeExitedApp = System.currentTimeMillis()
    }
    fun restartApp() {
        try {
            InterstitialManager.resetApp()
            timeExitedApp = 0
            val intent = Intent(currentActivity, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            currentActivity.startActivity(intent)
            currentActivity.finishAffinity()
        } catch (e: Exception) {
            Log.i( "restartApp" ,e.message.toString())
        }
    }
}
