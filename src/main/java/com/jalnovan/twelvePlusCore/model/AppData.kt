/*
 * Holds the app and device settings that the rest of the core reads, and fills most of them in one
 * call to init. Device-derived values such as the model, product and OS release are read from
 * Build when the object is built. init then stores the caller's settings and works out the device,
 * advertising, version and carrier identifiers, using "" as the fallback for each one. The
 * lateinit fields are unset until init has run. The two ad-unit properties are always rebuilt from
 * the current string fields.
 */
package com.jalnovan.twelvePlusCore.model

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.jalnovan.kscore.helpers.Platform
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.R

class AppData {

    lateinit var baseUrl: String
    lateinit var deviceId: String
    lateinit var oldDeviceId: String
    lateinit var advertisingId: String
    lateinit var appId: String
    lateinit var store_appId: String
    lateinit var appVersion: String
    lateinit var appVersionCode: String
    /**
     * These Build values are read when the object is constructed, so they can be used before init
     * runs.
     */
    val deviceModel: String = Build.MODEL
    val product: String = Build.PRODUCT
    val osVersion = Build.VERSION.RELEASE ?: ""
    var platform = Platform.MOBILE
    var reportSessionTime: Int = 0
    var historyItems: Int = 30
    var historyDays: Long = 1000L * 60 * 60 * 24 * 30 // a month. Default value.
    var getHistory: String = ""
    var addHistory: String = ""
    var pageViewParams: String = ""
    var default_iu: String = ""
    var secondPreloadUI: String = ""
    var interstitialAdUnit: String = ""
    var pushTag: String = ""
    var removePushTag: String = ""
    lateinit var carrier: String
    var isAbroad: Boolean = false

    /**
     * Plain concatenation, so when all parts are empty the result is "". Changing any part changes
     * the next read.
     */
    val mainIU: String
        get() = default_iu + interstitialAdUnit

    val defaultIU: String
        get() = default_iu + secondPreloadUI + interstitialAdUnit

    /**
     * Must run before any lateinit field is read, or reading it throws
     * UninitializedPropertyAccessException. The device id is resolved first, and the carrier and
     * store id are assigned last.
     */
    fun init(
        context: Context,
        platform: String,
        appId: String,
        reportSessionTime: Int,
        baseUrl: String,
        getHistory: String,
        addHistory: String,
        historyItems: Int = 30,
        historyDays: Long = 1000L * 60 * 60 * 24 * 30, // a month. Default value.
        pageViewParams: String,
        default_iu: String = "",
        secondPreloadUI: String = "",
        interstitialAdUnit: String = "",
        pushTag: String = "",
        removePushTag: String = "",
        isAbroad: Boolean = false
    ) {
        this.platform = platform
        deviceId = getOrCreateDeviceId(context)
        val sharedPref = context.getSharedPreferences("mako-uid-preferences", Context.MODE_PRIVATE)
        // The older id comes from a separate preferences file, and a missing or null value becomes
        // "".
        oldDeviceId = sharedPref.getString("makoUdid", "") ?: ""
        this.appId = appId
        this.reportSessionTime = reportSessionTime
        this.baseUrl = baseUrl
        this.historyItems = historyItems
        this.historyDays = historyDays
        this.getHistory = getHistory
        this.addHistory = addHistory
        this.pageViewParams = pageViewParams
        this.default_iu = default_iu
        this.secondPreloadUI = secondPreloadUI
        this.interstitialAdUnit = interstitialAdUnit
        this.pushTag = pushTag
        this.removePushTag = removePushTag
        this.isAbroad = isAbroad

        var advertisingId = ""
        // The advertising id stays "" unless Play services report SUCCESS, the info lookup
        // succeeds, and limited ad tracking is off.
        if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        ) {
            // User adID
            val adInfo = try {
                // Any exception from the lookup becomes null and is handled like missing info.
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                null
            }

            if (adInfo == null) {
                advertisingId = ""
            } else if (adInfo.isLimitAdTrackingEnabled) {
                // Limited ad tracking is enabled if the user has forbidden tracking in their settings
                advertisingId = ""
            } else {
                advertisingId = adInfo.id ?: ""
            }
        }
        this.advertisingId = advertisingId

        // A null versionName or a failed package lookup leaves the version as "".
        this.appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        this.appVersionCode = try {
            // longVersionCode exists only from API 28 (P), so on older devices the code is "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString()
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }

        var networkOperator: String? = null
        // The carrier name is read only when READ_PHONE_STATE is granted. Without it, or if
        // encoding throws, the carrier is "".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

            if (telephonyManager?.networkOperatorName != null) {
                networkOperator = try {
                    Utils.encodeOnce(telephonyManager.networkOperatorName)
                } catch (e: Exception) {
                    null
                }
            }
        }
        carrier = networkOperator ?: ""

        store_appId = context.applicationContext.packageName
    }

    /**
     * A stored non-blank id is returned unchanged. Otherwise the id is built from ANDROID_ID and
     * saved. A blank ANDROID_ID saves "", so the next call tries again.
     */
    private fun getOrCreateDeviceId(context: Context): String {
        var id = Core.utils.getStringFromPreferences(context, context.getString(R.string.shared_preferences_file_key), "deviceId")
        if (id.isBlank()) {
            id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            if (!id.isBlank()) {
                // Pad the id with zeros to 23 characters, prefixed by the padding length
                val toFiller: String = "00000000000000000000000"
                // Example: a 16-character ANDROID_ID gives a filler of 7 zeros, and the result is
                // "A17" followed by 7 zeros and then the 16 characters.
                val filler = toFiller.substring(0, 23 - id.length)

                id = "A1" + filler.length.toString() + filler + id
            }
            Core.utils.saveStringToPreferences(
                context,
                context.getString(R.string.shared_preferences_file_key),
                "deviceId",
                id
            )
        }
        return id
    }
}
