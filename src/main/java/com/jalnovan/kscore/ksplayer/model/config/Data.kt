/*
 * Gathers the app and device identity values the player needs. Constructor arguments are kept as
 * given, while appVersion, carrier, package name, model and OS version are computed synchronously
 * in init. advertisingId and vendorId are filled in later by background work, so a reader right
 * after construction sees empty strings for those two. Any of the derived strings can also be
 * empty when a lookup fails or is not permitted.
 */
package com.jalnovan.kscore.ksplayer.model.config

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.ArrayMap
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.common.GoogleApiAvailability
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.model.CustomLoader
import java.util.EnumMap

class Data(val applicationContext: Context,
           val platform: String,
           val consumer: String,
           val castConsumer: String,
           val deviceId: String,
              val appId: String,
            val isCallatixEnabled: Boolean,
                val layouts: EnumMap<ItemType, Int>,
           val customLoader: CustomLoader,
           var keys: ArrayMap<String, String> = ArrayMap()) {
    val appVersion: String
    val carrier: String
    val store_appId: String
    val deviceModel: String
    val osVersion: String
    var advertisingId = ""
        private set
    var vendorId = ""
        private set

    init {
        // getPackageInfo can throw and versionName can be null, and either case yields an empty
        // string.
        appVersion = try {
            applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).versionName ?: ""
        }catch (e: Exception){
            ""
        }

        // The operator name is read only when READ_PHONE_STATE is granted. Without that
        // permission, without a TelephonyManager, or when encoding throws, carrier is empty.
        carrier = if(ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED) {
            val tm: TelephonyManager? =
                applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (tm != null && tm.networkOperatorName != null) {
                try {
                    Utils.encodeOnce(tm.networkOperatorName)
                } catch (e: Exception) {
                    ""
                }
            } else {
                ""
            }
        } else {""}
        store_appId = applicationContext.applicationContext.packageName
        deviceModel = Build.MODEL
        osVersion = Build.VERSION.RELEASE ?: ""

        // The advertising ID lookup blocks, so it runs on its own thread that is never joined, and
        // advertisingId stays empty until that thread stores the result.
        Thread {
            advertisingId = getGoogleAdId(applicationContext) ?: ""
        }.start()

        val task = AppSet.getClient(applicationContext).appSetIdInfo
        // Only the success path assigns vendorId, so if the App Set task fails it remains empty.
        task.addOnSuccessListener { result ->
            vendorId = result.id
            Log.d("vendorId", result.id)
        }

    }

    private fun getGoogleAdId(context: Context): String? {

        // Returns an empty string when Play Services are unavailable, when the lookup throws, or
        // when ad tracking is limited. A null id from a successful lookup is turned into an empty
        // string by the caller.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == com.google.android.gms.common.ConnectionResult.SUCCESS){
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                Log.d("advertisingId", e.message.toString())

            }

            if(adInfo!=null && !adInfo.isLimitAdTrackingEnabled){
                return adInfo.id
            }
        }

        return ""
    }
}
