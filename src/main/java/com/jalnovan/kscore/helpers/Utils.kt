/*
 * Gathers stateless helpers used across the app: JSON readers that fall back to defaults instead
 * of throwing, time and date formatting, AES-CBC encryption carried as Base64 text,
 * SharedPreferences get and save pairs, display metrics and token-reply checks. Each preference
 * helper opens the named file in private mode on every call. Each save uses apply, so the new
 * value is visible in memory at once while the disk write finishes later. The JSON getters also
 * have JSONObject extension forms, and every overload that would clash on the JVM gets its own
 * JvmName, so Java callers can reach both.
 */
package com.jalnovan.kscore.helpers

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.util.Base64
import android.util.Log

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object Utils {

    /**
     * Default tag for log, used when log gets a null tag or is called with only a message.
     */
    val TAG = "12PlusTag"

    /**
     * caseId codes read from a token reply by validateToken, which treats a missing caseId as
     * FAILED_TO_GET_TOKEN and accepts only SUCCESSFULLY_GET_TOKEN and
     * SUCCESSFULLY_GET_TOKEN_BUT_TOO_MANY_VIEWERS.
     */
    var FAILED_TO_GET_TOKEN = 0
        private set
    val SUCCESSFULLY_GET_TOKEN = 1
    val FAILED_TO_GET_TOKEN_SUBSCRIPTION_NOT_VALID = 3
    val FAILED_TO_GET_TOKEN_SUBSCRIPTION_NOT_VALID_GET_PRODUCT = 4
    val FAILED_TO_GET_TOKEN_TOO_MANY_VIEWERS = 6
    val SUCCESSFULLY_GET_TOKEN_BUT_TOO_MANY_VIEWERS = 7

    /**
     * A null jsonObject is allowed. When the key exists, the stored nested object is returned, so
     * writes to it show up in jsonObject; the empty fallback is a new object attached to nothing,
     * so writes to it are lost.
     */
    fun getJsonObject(jsonObject: JSONObject?, key: String): JSONObject {
        return try {
            // optJSONObject yields null when the key is missing or holds a non-object. Callers
            // always get a usable object, never null.
            jsonObject?.optJSONObject(key) ?: JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * Takes a non-null object. As with getJsonObject, a found array is the one stored in
     * jsonObject, while the empty fallback is detached from it.
     */
    fun getJsonArray(jsonObject: JSONObject, key: String): JSONArray {
        return try {
            // A missing key or a non-array value yields an empty array.
            jsonObject.optJSONArray(key) ?: JSONArray()
        } catch (e: Exception) {
            JSONArray()
        }
    }

    /**
     * optString coerces non-string values to text, so a stored 5 gives "5"; default is returned
     * when the key is missing.
     */
    fun getJsonStringValue(jsonObject: JSONObject, key: String, default: String = ""): String {
        return try {
            jsonObject.optString(key, default)
        } catch (e: Exception) {
            default
        }
    }

    /**
     * optInt coerces, so a stored 2.9 or "2.9" gives 2, while a non-numeric string such as "abc"
     * gives default.
     */
    fun getJsonIntValue(jsonObject: JSONObject, key: String, default: Int = 0): Int {
        return try {
            jsonObject.optInt(key, default)
        } catch (e: Exception) {
            default
        }
    }

    fun getJsonLongValue(jsonObject: JSONObject, key: String, default: Long = 0): Long {
        return try {
            jsonObject.optLong(key, default)
        } catch (e: Exception) {
            default
        }
    }

    /**
     * Accepts a boolean or the strings "true" and "false" in any case; a number such as 1 gives
     * default.
     */
    fun getJsonBooleanValue(jsonObject: JSONObject, key: String, default: Boolean = false): Boolean {
        return try {
            jsonObject.optBoolean(key, default)
        } catch (e: Exception) {
            default
        }
    }

    fun getJsonFloatValue(jsonObject: JSONObject, key: String, default: Double = 0.0): Float {
        return try {
            // The value is read as a double and narrowed, so precision beyond Float is lost.
            jsonObject.optDouble(key, default).toFloat()
        } catch (e: Exception) {
            // The fallback is narrowed too, so a default of 0.1 comes back as the nearest Float.
            default.toFloat()
        }
    }

    fun utcToTimeString(timeUTC: Long): String {
        // SimpleDateFormat uses the device's default time zone. Locale.ROOT keeps the digits ASCII
        // regardless of the user's locale.
        val sdf = SimpleDateFormat("HH:mm", Locale.ROOT)
        val netDate = Date(timeUTC)
        return sdf.format(netDate)
    }

    /**
     * Same zone and locale handling as utcToTimeString; 0 ms formats as "01.01.1970" when the
     * default zone is UTC.
     */
    fun utcToDateString(timeUTC: Long): String {
        val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.ROOT)
        val netDate = Date(timeUTC)
        return sdf.format(netDate)
    }

    fun msToTimeString(millis: Long): String {
        // Minutes and seconds are remainders after the larger units. Hours do not wrap at 24:
        // 3,725,000 ms gives "01:02:05", and 90,000,000 ms gives "25:00:00".
        val hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))
        // Drop the hour part when it is zero
        return if (hms.startsWith("00:")) {
            // Only the leading hour field is removed and the minutes stay padded, so 125,000 ms
            // gives "02:05" and 5,000 ms gives "00:05".
            hms.replaceFirst("00:", "")
        } else {
            hms
        }
    }

    fun millisToDays(millis: Long): Int {
        // Integer division truncates toward zero: 129,600,000 ms (1.5 days) gives 1.
        return (millis/24/60/60/1000).toInt()
    }

    fun daysToMillis(days: Float): Long {
        // The arithmetic is done in Float before narrowing, so 0.5 days gives 43,200,000 ms.
        return (days * 24 * 60 * 60 * 1000).toLong()
    }

    /**
     * Float arithmetic as in daysToMillis: 1.5 minutes gives 90,000 ms.
     */
    fun minutesToMillis(minutes: Float): Long {
        return (minutes * 60 * 1000).toLong()
    }

    /**
     * Reverses encrypt for JSON payloads: text is Base64, decrypted with the same key and IV, then
     * turned into a String with the platform charset and parsed.
     */
    fun decrypt(key: String, iv: String, text: String): JSONObject {
        return try {
            // encrypt uses the same transformation; the key, IV and transformation must all match
            // on both sides, or doFinal fails and the fallback is returned.
            val c = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // The IV and key are the raw bytes of the strings in the platform charset. The IV must
            // be 16 bytes and the key 16, 24 or 32 bytes, or init throws and the catch returns the
            // fallback.
            val ivParameterSpec = IvParameterSpec(iv.toByteArray())
            val secretKeySpec = SecretKeySpec(key.toByteArray(), "AES")
            c.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            // The payload must decode to a JSON object. Any failure returns an empty JSONObject,
            // so callers cannot tell a failed decrypt from an empty payload: bad Base64, wrong key
            // or padding, a non-object JSON value, or the ClassCastException from the cast.
            JSONTokener(
                    String(c.doFinal(
                            Base64.decode(text, Base64.DEFAULT)
                    ))
            ).nextValue() as JSONObject
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * Returns Base64 bytes rather than raw ciphertext. To read them back, make a String from the
     * result and pass it to decrypt with the same key and IV, which succeeds only if text was a
     * JSON object.
     */
    fun encrypt(key: String, iv: String, text: ByteArray): ByteArray {
        return try {
            val c = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val ivParameterSpec = IvParameterSpec(iv.toByteArray())
            val secretKeySpec = SecretKeySpec(key.toByteArray(), "AES")
            c.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
            val bytes = c.doFinal(text)
            // The result is Base64 text bytes, not raw ciphertext. DEFAULT flags insert line
            // breaks, which Base64.decode in decrypt accepts. On any failure an empty array is
            // returned.
            Base64.encode(bytes, Base64.DEFAULT)
        } catch (e: Exception) {
            ByteArray(0)
        }
    }

    /**
     * A missing key returns default. SharedPreferences does not convert types, so a key saved as
     * another type throws ClassCastException here instead of returning default.
     */
    fun getStringFromPreferences(context: Context, prefId: String, key: String, default: String = ""): String {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        val value = sharedPref.getString(key, default)
        return value.toString()
    }

    /**
     * apply updates the in-memory map at once and writes the file in the background, so a get
     * right after this call sees value.
     */
    fun saveStringToPreferences(context: Context, prefId: String, key: String, value: String) {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Like the string getter, this throws if the key holds another type.
     */
    fun getLongFromPreferences(context: Context, prefId: String, key: String, default: Long = 0): Long {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        return sharedPref.getLong(key, default)
    }

    fun saveLongToPreferences(context: Context, prefId: String, key: String, value: Long) {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun getIntFromPreferences(context: Context, prefId: String, key: String, default: Int = 0): Int {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        return sharedPref.getInt(key, default)
    }

    fun saveIntToPreferences(context: Context, prefId: String, key: String, value: Int) {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun saveBoolToPreferences(context: Context, prefId: String, key: String, value: Boolean) {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBoolFromPreferences(context: Context, prefId: String, key: String, default: Boolean = false): Boolean {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        return sharedPref.getBoolean(key, default)
    }

    fun saveFloatToPreferences(context: Context, prefId: String, key: String, value: Float) {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    /**
     * Unlike the other getters, the fallback here is 1.0f rather than zero.
     */
    fun getFloatFromPreferences(context: Context, prefId: String, key: String, default: Float = 1.0f): Float {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        return sharedPref.getFloat(key, default)
    }

    fun removeFromPreferences(context: Context, prefId: String, key: String) {
        val sharedPref = context.getSharedPreferences(prefId, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        // The key is removed only if it is present, and apply writes asynchronously. The loop
        // returns after the first match, since keys are unique.
        sharedPref.all.keys.forEach {
            if (it == key) {
                editor.remove(key)
                editor.apply()
                return
            }
        }
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Returns the density scale, not a dp value: pixels are dp times this, so 16 dp at density 2.0
     * is 32 px.
     */
    fun getDp(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    fun currentDate(): Long {
        // The calendar starts at the current instant in the default time zone. Clearing the time
        // fields gives local midnight of today in epoch milliseconds.
        val currentDate = GregorianCalendar()
        currentDate[GregorianCalendar.HOUR_OF_DAY] = 0
        currentDate[GregorianCalendar.MINUTE] = 0
        currentDate[GregorianCalendar.SECOND] = 0
        currentDate[GregorianCalendar.MILLISECOND] = 0
        return currentDate.timeInMillis
    }

    /**
     * Flags 0 requests only basic package info; a null versionName also gives an empty string.
     */
    fun getAppVersionName(context: Context): String {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Returns an empty string when the package lookup fails.
            pInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Logs at debug level; a null tag falls back to TAG.
     */
    fun log(tag: String?, message: String) {
        Log.d(tag ?: TAG, message)
    }

    fun log(message: String) = log(TAG, message)

    /**
     * Each extension below compiles to the same JVM signature as one of these overloads, so
     * JvmName gives the overloads distinct names. The object form treats null as empty; the array
     * form takes no null.
     */
    @JvmName("isEmptyObject") fun isEmpty(jsonObject: JSONObject?) = jsonObject == null || jsonObject.length() == 0
    @JvmName("isNotEmptyObject") fun isNotEmpty(jsonObject: JSONObject?) = !isEmpty(jsonObject)
    @JvmName("isEmptyArray") fun isEmpty(jsonArray: JSONArray) = jsonArray.length() == 0
    @JvmName("isNotEmptyArray") fun isNotEmpty(jsonArray: JSONArray) = !isEmpty(jsonArray)
    /**
     * Extension forms that delegate to the overloads above, so json.isNotEmpty() and
     * isNotEmpty(json) always agree.
     */
    fun JSONObject.isNotEmpty() = isNotEmpty(this)
    fun JSONArray.isEmpty() = isEmpty(this)
    fun JSONArray.isNotEmpty() = isNotEmpty(this)

    /**
     * Each extension passes this explicitly, so the call resolves to the three-argument getter
     * rather than to itself; JvmName avoids the same-signature clash with that getter.
     */
    @JvmName("stringValueOf") fun JSONObject.getJsonStringValue(key: String, default: String = "") = getJsonStringValue(this, key, default)
    @JvmName("booleanValueOf") fun JSONObject.getJsonBooleanValue(key: String, default: Boolean = false) = getJsonBooleanValue(this, key, default)
    @JvmName("floatValueOf") fun JSONObject.getJsonFloatValue(key: String, default: Double = 0.0) = getJsonFloatValue(this, key, default)
    @JvmName("arrayOf") fun JSONObject.getJsonArray(key: String) = getJsonArray(this, key)

    /** URL-encodes a value once, as UTF-8. */
    fun encodeOnce(value: String): String = URLEncoder.encode(value, "UTF-8")
    /**
     * Each call encodes again, so applying it twice double-encodes: "a b&c" becomes "a+b%26c" once
     * and "a%2Bb%2526c" twice.
     */
    @JvmName("encodedOnce") fun String.encodeOnce() = encodeOnce(this)

    /**
     * A token reply is valid when its caseId is a success code and it carries a token; otherwise
     * "token" is null and "caseId" tells why.
     */
    fun validateToken(response: JSONObject): Map<String, Any?> {
        // A missing or non-numeric caseId reads as FAILED_TO_GET_TOKEN, which fails the check
        // below.
        val caseId = getJsonIntValue(response, "caseId", FAILED_TO_GET_TOKEN)
        val token = getJsonStringValue(response, "token")
        // Both parts must hold: caseId SUCCESSFULLY_GET_TOKEN with a blank token is invalid, and a
        // non-blank token with FAILED_TO_GET_TOKEN_TOO_MANY_VIEWERS is invalid too.
        val valid = token.isNotBlank() && (caseId == SUCCESSFULLY_GET_TOKEN || caseId == SUCCESSFULLY_GET_TOKEN_BUT_TOO_MANY_VIEWERS)
        // caseId is always present, so a caller can choose the failure message even when token is
        // null; the values are typed Any? and must be cast.
        return mapOf("token" to (if (valid) token else null), "caseId" to caseId)
    }

    /** Asks a player in picture-in-picture to close (control type 5 of PiPSupportActivity). */
    fun killPiP(context: Context) {
        // setPackage keeps the broadcast inside this app, so only its own receivers get it.
        context.sendBroadcast(Intent("com.jalnovan.kscore.VIDEO_PIP_CONTROLS").putExtra("control_type", 5).setPackage(context.packageName))
    }

    /** The advertising id, or "" when it can't be read (no Play services, limited tracking). */
    fun getAdvertisingId(context: Context): String = try {
        // Must not run on the main thread, where getAdvertisingIdInfo throws and this returns "".
        // takeUnless turns a limited-tracking result into null, which also ends as "".
        AdvertisingIdClient.getAdvertisingIdInfo(context).takeUnless { it.isLimitAdTrackingEnabled }?.id ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * getOffset includes daylight saving at the current instant, and the millisecond offset is
     * divided by 60000, so UTC+3 gives 180 and UTC-5 gives -300.
     */
    fun getCurrentTimezoneOffsetInMinutes(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000

    fun getCurrentTimezoneName(): String = TimeZone.getDefault().id

    /**
     * Only ORIENTATION_LANDSCAPE gives "landscape"; square and undefined orientations report
     * "portrait".
     */
    fun getDeviceOrientation(context: Context): String =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
}
