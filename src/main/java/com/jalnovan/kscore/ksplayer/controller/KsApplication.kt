/*
 * Decides whether the app is in the foreground or background by counting started activities. A
 * picture-in-picture activity may stay started while the app still counts as background. On each
 * transition it updates KsPlayerManager, starts or stops the CastManager connection listener,
 * calls the overridable hooks and notifies the listeners kept in the companion. It also registers
 * itself as a process lifecycle observer and offers a tracker setup.
 */
package com.jalnovan.kscore.ksplayer.controller

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.callatix.android.CallaTixTracker
import com.callatix.android.CallaTixTrackerOptions
import com.jalnovan.kscore.helpers.OnAppBackgroundListener
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager

open class KsApplication : Application(), DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Set on every activity start; reading it before the first start throws, so callers should
     * check isCurrentActivityInitialized first.
     */
    lateinit var currentActivity: Activity
    var numberOfActivities = 0
        private set
    var isPiP = false

    /**
     * With isPiP set, one started activity still counts as background. For example, count 1 with
     * isPiP true is background, while count 2 is foreground.
     */
    val isBackground: Boolean
        get() = numberOfActivities == if (isPiP) 1 else 0

    val isForeground: Boolean
        get() = numberOfActivities > if (isPiP) 1 else 0

    override fun onCreate() {
        Log.d("appLifecycle", "MyApplication onCreate")
        super<Application>.onCreate()
        setupLifecycleListener()
        registerActivityLifecycleCallbacks(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
        Log.d("appLifecycle", "MyApplication onStart")
    }

    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)
        Log.d("appLifecycle", "MyApplication onPause")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // Checked before the increment, so only the start that lifts the count above the threshold
        // (0, or 1 in PiP) runs the foreground transition.
        if (isBackground) {
            Log.i("AppLifecycleTracker", "app went to foreground")
            KsPlayerManager.setAppBackground(false)
            onAppForeGround()
            CastManager.getSharedInstance(this)
                .startConnectionListener()
            callbacks.forEach { it.onAppForeground() }
        }
        numberOfActivities++
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // Decremented before the check, so the stop that brings the count down to the threshold
        // runs the background transition.
        numberOfActivities--
        if (isBackground) {
            KsPlayerManager.setAppBackground(true)
            Log.d("appLifecycle", "MyApplication onActivityStopped");
            Log.i("AppLifecycleTracker", "app went to background")
            onAppBackGround()
            CastManager.getSharedInstance(this)
                .stopConnectionListener()
            callbacks.forEach { it.onAppBackground() }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    open fun onAppForeGround() {}

    open fun onAppBackGround() {}

    private fun setupLifecycleListener() {
        ProcessLifecycleOwner.get()
            .lifecycle.addObserver(this)
    }

    fun isCurrentActivityInitialized(): Boolean {
        return ::currentActivity.isInitialized
    }

    companion object {
        /**
         * Lives in the companion, so it is shared process-wide; a listener added twice is notified
         * twice and stays until removed.
         */
        private val callbacks = mutableListOf<OnAppBackgroundListener>()

        fun addOnAppBackgroundListener(listener: OnAppBackgroundListener) {
            callbacks.add(listener)
        }

        fun removeOnAppBackgroundListener(listener: OnAppBackgroundListener) {
            callbacks.remove(listener)
        }
    }

    fun initCallaTix(key: String) {
        CallaTixTracker.setup(this, CallaTixTrackerOptions(key))
    }
}
