/*
 * Collects device and app identity values and holds them beside the player settings the caller
 * passes in. Version, carrier, package name, model and OS release are set inside init, so they are
 * ready when the constructor returns. advertisingId and vendorId start empty and are filled later:
 * one by a background thread, the other by an AppSet success listener. Readers may therefore see
 * empty strings for a while, and only these init callbacks can change them, since both setters are
 * private.
 */
package com.melbera.mako.ksplayer.Model.config

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.ArrayMap
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.melbera.mako.ksplayer.Model.CustomLoader
import com.melbera.mako.ksplayer.helpers.ItemType
import java.net.URLEncoder
import java.util.EnumMap

/**
 * keys defaults to a new empty map and is a var, so callers can fill it or swap it out after
 * construction.
 */
class Data (val applicationContext: Context, val platform: String, val consumer: String, val castConsumer: String, val deviceId: String, val appId: String, val isCallatixEnabled: Boolean, val layouts: EnumMap<ItemType, Int>, val customLoader: CustomLoader, var keys: ArrayMap<String, String> = ArrayMap<String, String>()) {
    /**
     * Stays empty when Play services is unavailable, when the lookup throws, or when the user has
     * limited ad tracking.
     */
    var advertisingId = ""
        private set
    var vendorId = ""
        private set
    val appVersion: String
    val carrier: String
    val store_appId: String
    val deviceModel: String
    val osVersion: String

    init {
        // Any failure in the package lookup leaves the version as an empty string instead of
        // failing construction.
        appVersion = try {
            applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }

        // The carrier is only read when READ_PHONE_STATE is granted. The name is URL-encoded as
        // UTF-8, so a space becomes "+". A missing service, a null name or an encoding error each
        // give "".
        carrier = if (ContextCompat.checkSelfPermission(applicationContext, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            (applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName?.let { it ->
                try {
                    URLEncoder.encode(it, "UTF-8")
                } catch (e: Exception) {
                    ""
                }
            } ?: ""
        } else {
            ""
        }

        store_appId = applicationContext.applicationContext.packageName
        deviceModel = Build.MODEL
        // Falls back to "" so osVersion is never null.
        osVersion = Build.VERSION.RELEASE ?: ""

        // The advertising id lookup is a blocking call, so it runs on a background thread
        Thread {
            // Anything other than SUCCESS skips the advertising client entirely and stores "".
            advertisingId = when (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext)) {
                ConnectionResult.SUCCESS -> {
                    val adInfo: AdvertisingIdClient.Info? = try {
                        AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                    } catch (e: Exception) {
                        Log.d("advertisingId", e.message.toString())
                        null
                    }
                    // With limited ad tracking the id is withheld, and "" is stored even when the
                    // id exists.
                    if (adInfo != null && !adInfo.isLimitAdTrackingEnabled) adInfo.id ?: "" else ""
                }
                else -> ""
            }
        }.start()

        val client: AppSetIdClient = AppSet.getClient(applicationContext)
        // Only a successful task sets vendorId. On failure it keeps its initial empty string.
        client.appSetIdInfo.addOnSuccessListener { info ->
            vendorId = info.id
            Log.d("vendorId", info.id)
        }
    }
}
