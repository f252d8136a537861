/*
 * Tracks whether the app is in the foreground by counting activities that have started and not yet
 * stopped. When the count goes from 0 to 1 it tells KsPlayerManager the app is in the foreground,
 * calls onAppForeGround and starts CastManager's connection listener. When the count goes from 1
 * to 0 it does the reverse. The app also registers as a process lifecycle observer, but those
 * callbacks only log.
 */
package com.melbera.mako.ksplayer.controller

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.callatix.android.CallaTixTracker
import com.callatix.android.CallaTixTrackerOptions
import com.melbera.mako.ksplayer.helpers.managers.CastManager
import com.melbera.mako.ksplayer.helpers.managers.KsPlayerManager

open class KsApplication : Application(), DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Zero means background; isBackground and isForeground read only this count.
     */
    private var numberOfActivities = 0
    lateinit var currentActivity: Activity

    fun getNumberOfActivities(): Int = numberOfActivities

    fun isBackground(): Boolean =  numberOfActivities == 0

    fun isForeground(): Boolean = numberOfActivities > 0

    override fun onCreate() {
        Log.d("appLifecycle", "MyApplication onCreate")
        super.onCreate()
        setupLifecycleListener()
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Log.d("appLifecycle", "MyApplication onStart")
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        Log.d("appLifecycle", "MyApplication onPause")
    }

    override fun onActivityStarted(activity: Activity) {
        // The check comes before the increment, so only the first started activity fires the
        // foreground work. When moving from activity A to B, B starts before A stops, so the count
        // goes 1→2→1 and no background event fires.
        if (numberOfActivities == 0) {
            Log.i("AppLifecycleTracker", "app went to foreground")
            KsPlayerManager.setAppBackground(false)
            onAppForeGround()
            CastManager.getSharedInstance(applicationContext).startConnectionListener()
        }
        numberOfActivities += 1
    }

    override fun onActivityStopped(activity: Activity) {
        // The decrement comes first, so the background work fires only when the last started
        // activity stops.
        numberOfActivities -= 1
        if (numberOfActivities == 0){
            KsPlayerManager.setAppBackground(true)
            Log.d("appLifecycle", "MyApplication onActivityStopped")
            Log.i("AppLifecycleTracker", "app went to background")
            onAppBackGround()
            CastManager.getSharedInstance(applicationContext).stopConnectionListener()
        }

    }

    private fun setupLifecycleListener() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun initCallaTix(key: String){
        // Nothing here calls this; the tracker is set up only when a caller supplies the key.
        CallaTixTracker.setup(this, CallaTixTrackerOptions(key))
    }

    /**
     * Empty by default; subclasses override this and onAppBackGround to react to the transitions
     * above.
     */
    open fun onAppForeGround() {

    }

    open fun onAppBackGround() {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
