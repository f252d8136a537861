/*
 * Keeps a process-wide queue of Ad Manager interstitial ads and tells one registered listener when
 * an ad is ready or when the screen may move on. A screen registers through registerCallback,
 * calls prepareInterstitial to request an ad with targeting built from the page's cust_params, and
 * calls showInterstitial once onInterstitialLoaded fires. The load callback, a five-second timer
 * on the main looper and each shown ad's full-screen callback all report back through the shared
 * callback field. shouldDisplay decides whether a late load result still reaches that listener,
 * and resetApp drops the queue and the listener.
 */
package com.melbera.mako.VOD.utils.managers

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.user.UserManager
import com.jalnovan.kscore.user.model.User
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.pages.Page
import java.util.Locale
import org.json.JSONObject

object InterstitialManager {

    /**
     * True only from the start of prepareInterstitial until a load result, the early-answer branch
     * or resetApp; read through isLoading().
     */
    private var isLoading = false
    private var callback: InterstitialCallbacks? = null
    /**
     * Whether the listener still waits for a load result; the timer clears it, so an ad arriving
     * after the timeout is queued silently instead of firing onInterstitialLoaded.
     */
    private var shouldDisplay = false
    /**
     * Loaded ads waiting to be shown; showInterstitial takes from the end, so the newest ad goes
     * first.
     */
    private var interstitialAds: ArrayList<AdManagerInterstitialAd> = ArrayList()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Load timeout: if it runs before any load result, the listener gets onInterstitialDismissed
     * and stops waiting. Both load outcomes remove it from the handler.
     */
    private val timerRunnable = Runnable {
        shouldDisplay = false
        callback?.onInterstitialDismissed()
    }

    interface InterstitialCallbacks {
        fun onInterstitialLoaded() {}
        fun onInterstitialDismissed()
    }

    /**
     * False only when the current user's transaction product has a noDisplayBanners feature; a
     * null anywhere along the chain counts as ads allowed.
     */
    val adsAllowed: Boolean
        get() = !((UserManager.user.value as User?)?.transaction?.value?.product?.features?.containsKey("noDisplayBanners") ?: false)

    val hasAds: Boolean
        get() = interstitialAds.size > 0

    fun init(context: Context) {
        Log.d("checkInterstitial", "InterstitialManager init")
        MobileAds.initialize(context)
    }

    /**
     * Also sets shouldDisplay, so a load already in flight will notify this listener.
     */
    fun registerCallback(callback: InterstitialCallbacks) {
        this.callback = callback
        shouldDisplay = true
    }

    /**
     * Stores the shouldDisplay argument, then either answers at once or starts a load plus the
     * five-second timeout. No request is made when ads are not allowed, or when the caller will
     * not display and an ad is already queued. In both cases onInterstitialLoaded fires
     * immediately even if the queue is empty, and showInterstitial then handles that.
     */
    fun prepareInterstitial(context: Context, makoCatDFP: Page.MakoCatDFP, vcmId: String, pageUrl:String, shouldDisplay: Boolean) {
        Log.d("checkInterstitial", "InterstitialManager prepareInterstitial iu = ${makoCatDFP.iu} shouldDisplay = $shouldDisplay")
        isLoading = true
        this.shouldDisplay = shouldDisplay
        if ((!shouldDisplay && hasAds) || !adsAllowed) {
            isLoading = false
            callback?.onInterstitialLoaded()
        } else {
            val adRequestBuilder = AdManagerAdRequest.Builder()
            adRequestBuilder.setContentUrl(pageUrl)
            // Each usable key/value pair from the filled-in cust_params becomes custom targeting;
            // a template that does not parse adds none.
            for (item in getCustParams(makoCatDFP.cust_params.toString(), vcmId)) {
                adRequestBuilder.addCustomTargeting(item.key, item.value)
            }
            val adRequest = adRequestBuilder.build()
            // The request goes to the ad unit in makoCatDFP.iu, and its result arrives in
            // MyAdManagerInterstitialAdLoadCallback.
            AdManagerInterstitialAd.load(context, makoCatDFP.iu, adRequest, MyAdManagerInterstitialAdLoadCallback())
            startTimer(5000)
        }
    }

    /**
     * Shows and dequeues the newest ad; the listener then hears onInterstitialDismissed from that
     * ad's full-screen callback. With no ad, or with ads not allowed, it calls
     * onInterstitialDismissed at once so the caller can continue.
     */
    fun showInterstitial(activity: Activity) {
        Log.d("checkInterstitial", "InterstitialManager showInterstitial. hasAds = $hasAds")
        if (hasAds && adsAllowed) {
            interstitialAds.last().show(activity)
            interstitialAds.removeLast()
        } else {
            callback?.onInterstitialDismissed()
        }
    }

    /**
     * Fills the %NAME% placeholders in the template text and parses the result as a JSON object.
     * It keeps only values that are not blank and do not start with %, which drops empty fields
     * and placeholders left unreplaced. For example {"g":"%GUID%","p":"%PUSH_TAGS%","x":"%OTHER%"}
     * with vcmId "abc" yields only g=abc. Text that is not a JSON object gives an empty map.
     */
    private fun getCustParams(custParams: String, vcmId: String): ArrayMap<String, String> {
        // %IS_PAYING_USER% becomes "1" whenever the user has any transaction and "0" otherwise.
        // %RANDOM_NUMBER% becomes a Double in [0, 1000000) written as text, with a new value on
        // each call.
        var custParamsJson = custParams
                .replace("%DEVICE_ID%", Core.appData.deviceId)
                .replace("%APP_ID%", Core.appData.appId)
                .replace("%DEVICE_TYPE%", Core.appData.deviceModel)
                .replace("%ADVERTISER_ID%", Core.appData.advertisingId)
                .replace("%GUID%", vcmId)
                .replace("%PRODUCT_BUNDLE_ID%", (UserManager.user?.value?.transaction?.value?.product?.storeProductID ?: ""))
                .replace("%IS_PAYING_USER%", if (UserManager.user?.value?.transaction?.value == null) "0" else "1")
                .replace("%IS_PAID_CONTENT%", "")
                .replace("%HOUSE_NUMBERS%", "")
                .replace("%VERSION%", Core.appData.appVersion)
                .replace("%LANGUAGE%", Locale.getDefault().language)
                .replace("%CARRIER%", Core.appData.carrier)
                .replace("%LOCALE%", Utils.encodeOnce(Locale.getDefault().displayName))
                .replace("%PUSH_TRIGGER%", "")
                .replace("%DEVICE_MODEL%", Core.appData.deviceModel)
                .replace("%OS_TYPE%", "Android")
                .replace("%OS_VERSION%", Core.appData.osVersion)
                .replace("%PUSH_TAGS%", "")
                .replace("%LOCATION_SUB_CAMPAIGN%", "")
                .replace("%VIDEO_FROM_TIME%", "")
                .replace("%RANDOM_NUMBER%", (Math.random() * 1000000).toString())

        var params: JSONObject
        try {
            params = JSONObject(custParamsJson)
        } catch (e: Exception) {
            params = JSONObject()
        }
        var map: ArrayMap<String, String> = ArrayMap()

        val iter = params.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            // A number or nested object is used as its JSON text.
            val value: String = params.optString(key)
            if (!value.isBlank() && !value.startsWith("%"))
                map.set(key, value)
        }

        return map
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    enum class InterstitialState {
        LOADING,
        READY,
        DONE
    }

    /**
     * Posting again while a timeout is pending schedules a second run; removeCallbacks in the load
     * callback cancels all of them.
     */
    fun startTimer(time: Long) {
        handler.postDelayed(timerRunnable, time)
    }

    /**
     * Forgets the queued ads and the listener, so later load results and timeouts reach no one
     * until registerCallback is called again.
     */
    fun resetApp() {
        interstitialAds.clear()
        callback = null
        isLoading = false
    }

    private class MyAdManagerInterstitialAdLoadCallback : AdManagerInterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
            super.onAdLoaded(interstitialAd)
            Log.d("checkInterstitial", "AdManagerInterstitialAdLoadCallback onAdLoaded. shouldDisplay = $shouldDisplay")
            // Cancels the timeout first, so no timeout can follow this result.
            handler.removeCallbacks(timerRunnable)
            isLoading = false
            // Attached before queuing, so a dismissal or show failure of this ad reaches the
            // listener.
            interstitialAd.fullScreenContentCallback = MyFullScreenContentCallback()
            interstitialAds.add(interstitialAd)
            // False after the timeout has fired or when prepareInterstitial was told not to
            // display; the ad stays queued for a later showInterstitial.
            if (shouldDisplay) {
                callback?.onInterstitialLoaded()
            }
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            Log.d("checkInterstitial", "AdManagerInterstitialAdLoadCallback onAdFailedToLoad. shouldDisplay = $shouldDisplay")
            handler.removeCallbacks(timerRunnable)
            isLoading = false
            // When display was not wanted the failure is silent, and the queue is unchanged.
            if (shouldDisplay) {
                callback?.onInterstitialDismissed()
            }
        }
    }

    private class MyFullScreenContentCallback : FullScreenContentCallback() {
        override fun onAdClicked() {

        }

        override fun onAdDismissedFullScreenContent() {
            Log.d("checkInterstitial", "FullScreenContentCallback onAdDismissedFullScreenContent. shouldDisplay = $shouldDisplay")

            // Dismissal and show failure end the same way, letting the caller continue.
            callback?.onInterstitialDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(e: AdError) {
            Log.d("checkInterstitial", "FullScreenContentCallback onAdFailedToShowFullScreenContent. shouldDisplay = $shouldDisplay")

            callback?.onInterstitialDismissed()
        }

        override fun onAdImpression() {
        }

        override fun onAdShowedFullScreenContent() {
        }
    }
}
