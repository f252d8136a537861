/*
 * Holds the measurement configuration: fixed app and device data, the event schemas, the session
 * settings and the values shared by every event. Call initAppData before anything else, because
 * appData is lateinit and later reads throw if it is unset. init then loads the schema from
 * preferences or over the network and hands it to handleSchema. handleSchema stores the enabled
 * events in eventSchemas and, when common_parameters is enabled, fills its values: app data, IP
 * lookup, visit, user id and creation date. setCommonParams later fills the per-event values that
 * are still unset, and the repo callback's onFinished signals when startup work is done.
 */
package com.jalnovan.kscore.ksmeasurements.helpers.repositories

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.android.gms.appset.AppSet
import com.jalnovan.kscore.R
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.helpers.Utils.getJsonFloatValue
import com.jalnovan.kscore.helpers.Utils.getJsonStringValue
import com.jalnovan.kscore.helpers.Utils.isNotEmpty
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.model.item.ErrorItem
import com.jalnovan.kscore.ksmeasurements.model.schema.Event
import com.jalnovan.kscore.ksmeasurements.model.schema.EventFactory
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaMapFactory.Companion.setReportValue
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaObject
import com.jalnovan.kscore.user.UserManager
import java.util.EnumMap
import java.util.UUID
import org.json.JSONObject

private const val TAG = "KsMeasurementsTag"

class KsMeasurementsRepository {

    lateinit var appData: AppData
    /**
     * Holds the values passed to initAppData. The defaulted fields are computed once, when
     * initAppData builds the instance, so a timezone change after that is not picked up.
     */
    data class AppData(
        val applicationContext: Context,
        val ipUrl: String,
        val eventSchemasUrl: String,
        val eventSchemasFallbackUrl: String,
        val errorEventEndpointUrl: String,
        val platform: String,
        val isAbroad: Boolean,
        val appId: String,
        val deviceId: String,
        val trackerVersion: String,
        val schemaVersion: Float,
        val requestTimeout: Int,
        val networkRequestsCount : Int,
        val appVersion: String = Utils.getAppVersionName(applicationContext),
        val advertiserId: String = Utils.getAdvertisingId(applicationContext),
        val timezoneOffset: Int = Utils.getCurrentTimezoneOffsetInMinutes(),
        val timezoneName: String = Utils.getCurrentTimezoneName()
    )

    /**
     * Last fabricated JSON, either read from preferences or replaced by a non-empty network
     * response.
     */
    var fabricated : JSONObject = JSONObject()
    /**
     * Only enabled events are kept here, because handleSchema clears the map before adding the
     * events whose enabled flag is set. The common_parameters entry is the shared map that the IP,
     * id and visit steps write into.
     */
    val eventSchemas = EnumMap<EventType, Event>(EventType::class.java)
    /**
     * Overwritten from the schema's keep_alive_interval, and 60 stays only when the schema omits
     * it.
     */
    var keep_alive_interval : Int = 60
    private var session_length_minutes: Int = 30
    /**
     * Set to false only when there is no cached schema and no schema URL to fetch one from.
     */
    var isEnabled: Boolean = true

    internal var pageReferrer = ""
    internal var clickId = ""

    /**
     * Converts minutes to milliseconds, so the default 30 gives 30 × 60 × 1000 = 1,800,000.
     */
    val sessionTimeInMillis: Int get() = session_length_minutes * 60 * 1000
    fun initAppData(
        context: Context,
        ipUrl: String,
        eventSchemasUrl: String,
        eventSchemasFallbackUrl: String,
        errorEventEndpointUrl: String,
        platform: String,
        isAbroad: Boolean,
        appId: String,
        deviceId: String,
        trackerVersion: String,
        schemaVersion: Float,
        requestTimeout: Int,
        networkRequestsCount : Int
    ) {
        // The application context is stored rather than the caller's context, so the stored data
        // does not keep an Activity alive.
        appData = AppData(
            applicationContext = context.applicationContext,
            ipUrl = ipUrl,
            eventSchemasUrl = eventSchemasUrl,
            eventSchemasFallbackUrl = eventSchemasFallbackUrl,
            errorEventEndpointUrl = errorEventEndpointUrl,
            platform = platform,
            isAbroad = isAbroad,
            appId = appId,
            deviceId = deviceId,
            trackerVersion = trackerVersion,
            schemaVersion = schemaVersion,
            requestTimeout = requestTimeout,
            networkRequestsCount = networkRequestsCount
        )
    }


    /**
     * Startup entry point, which needs appData already set. With a cached schema the callback runs
     * off that cache. Without one, the callback waits for the network fetch.
     */
    fun init(context: Context, callback: KsMeasurementsManager.KsMeasurementsRepoHandler) {

        // A stored value that does not parse as a JSON object gives an empty object, which is then
        // treated as having no cache.
        val schemaJson = try {
            JSONObject(
                Utils.getStringFromPreferences(
                    context,
                    context.getString(R.string.measurements_shared_preferences_file_key),
                    "schema"
                )
            )
        } catch (e: Exception) {
            JSONObject()
        }

        if (schemaJson.isNotEmpty()) {
            Log.d(TAG, "init = local schema json = $schemaJson")
            handleSchema(context, schemaJson, callback)
            // The cached schema is used right away; a single refresh is fetched when its version is outdated
            if (appData.eventSchemasUrl.isNotBlank() &&
                schemaJson.getJsonFloatValue("schema_version") != appData.schemaVersion
            ) {
                // Makes one attempt with no fallback URL and no callback, so a failure here only
                // reports the error. A success replaces the cached schemas and reruns the
                // common-parameter setup.
                getSchema(context, appData.eventSchemasUrl, 1, false, null)
            }
        } else {
            // With no cache and nowhere to fetch from, measurements are switched off and startup
            // finishes at once.
            if (appData.eventSchemasUrl.isBlank()) {
                isEnabled = false
                callback.onFinished()
            } else {
                // First run uses the full retry count, may switch to the fallback URL, and passes
                // the callback so startup waits for the result.
                getSchema(context, appData.eventSchemasUrl, appData.networkRequestsCount, true, callback)
            }
        }
    }



    /**
     * Fetches a schema, retrying the same URL until requestsCount attempts have failed. When
     * fallback is true and the primary URL has failed, it retries the fallback URL with the full
     * count again. For example, a count of 3 gives 3 primary attempts plus 3 fallback attempts,
     * and only then is the error reported.
     */
    private fun getSchema(
        context: Context,
        url: String,
        requestsCount: Int,
        fallback: Boolean,
        callback: KsMeasurementsManager.KsMeasurementsRepoHandler?
    ) {
        NetworkManager.GET(
            url,
            appData.requestTimeout,
            callback = object : NetworkManager.NetworkHandler {
                override fun onSuccess(response: String) {
                    Log.d("getReal", "getSchema onSuccess string onSuccess= $response")
                    // An unparseable body becomes an empty object, which handleSchema treats as no
                    // schema. It then just finishes the callback and does not retry.
                    val schemaJson = try {
                        JSONObject(response)
                    } catch (e: Exception) {
                        JSONObject()
                    }
                    Log.d(TAG, "getSchema json = $schemaJson")
                    handleSchema(context, schemaJson, callback)
                }

                override fun onError(errorItem: ErrorItem) {
                    Log.i("GET", "$errorItem | tries = $requestsCount")
                    // A count of 1 or less means no retry of the same URL.
                    val tries = requestsCount - 1
                    if (tries > 0) {
                        getSchema(context, url, tries, fallback, callback)
                    } else if (fallback &&
                        url == appData.eventSchemasUrl &&
                        appData.eventSchemasFallbackUrl.isNotBlank()
                    ) {
                        // Because the url is now the fallback one, the url check above fails once
                        // these attempts run out, so it cannot switch back and forth.
                        getSchema(context, appData.eventSchemasFallbackUrl, appData.networkRequestsCount, fallback, callback)
                    } else {
                        KsMeasurementsManager.reportError(errorItem)
                        callback?.onFinished()
                    }
                }
            }
        )
    }

    /**
     * Replaces all event schemas from a non-empty schema JSON and saves it as the new cache. The
     * callback is finished here only if common_parameters is disabled or the JSON is empty.
     * Otherwise it is finished by the IP request that initSession starts.
     */
    private fun handleSchema(
        context: Context,
        schemaResponse: JSONObject,
        callback: KsMeasurementsManager.KsMeasurementsRepoHandler?
    ) {

        Log.d("checkAppStart", "init: ")
        if (schemaResponse.isNotEmpty()) {

            // Clearing first means events missing from the new schema do not survive from an
            // earlier one.
            eventSchemas.clear()
            Utils.saveStringToPreferences(
                context,
                context.getString(R.string.measurements_shared_preferences_file_key),
                "schema",
                schemaResponse.toString()
            )
            // Both settings fall back to their defaults when a key is missing, so a reload resets
            // any value the new schema omits.
            keep_alive_interval = Utils.getJsonIntValue(
                schemaResponse, "keep_alive_interval", 60
            )
            session_length_minutes = Utils.getJsonIntValue(
                schemaResponse, "session_length_minutes", 30
            )

            // Common parameters are handled before the events loop. The order matters because
            // initCommonParams, initSession, handleUserId and handleUserCreateDate all write into
            // the common_parameters entry and return early or do nothing when it is absent.
            Utils.getJsonObject(schemaResponse, EventType.common_parameters.name).let { jsonObject ->
                val commonParamsEvent = EventFactory.createEventFromJson(jsonObject)
                if (commonParamsEvent.enabled) {
                    eventSchemas[EventType.common_parameters] = commonParamsEvent
                    initCommonParams(context)
                    initSession(context,callback)
                    handleUserId(context)
                    handleUserCreateDate(context)
                } else {
                    eventSchemas.remove(EventType.common_parameters)
                    Log.d(TAG, "not added = commonParamsEvent. disabled")
                }
            }
            // Decides who finishes the callback. When this is true, getServiceIp finishes it after
            // the IP request.
            val commonParamsEnabled = eventSchemas.containsKey(EventType.common_parameters)
            val eventsJson = Utils.getJsonObject(schemaResponse, "events")
            // Each key under events is matched to an EventType by name. A key that matches no
            // constant throws in valueOf and is mapped to undefined, so it is skipped.
            eventsJson.keys().forEach { key ->
                val eventType = try {
                    EventType.valueOf(key)
                } catch (e: Exception) {
                    EventType.undefined
                }
                Log.d(TAG, "initSchema: key = $eventType")
                if (eventType != EventType.undefined) {
                    Utils.getJsonObject(eventsJson, eventType.name).let { jsonObject ->
                        val event = EventFactory.createEventFromJson(jsonObject)
                        if (event.enabled) {
                            eventSchemas[eventType] = event
                        } else {
                            eventSchemas.remove(eventType)
                            Log.d(TAG, "not added = $eventType. disabled")
                        }
                    }
                }
            }
            Log.d(TAG, "initSchema: DONE")
            if (!commonParamsEnabled) {
                callback?.onFinished()
            }
        } else {
            // An empty or unparseable schema leaves the existing eventSchemas and cache untouched.
            callback?.onFinished()
        }
        Log.d(TAG, "initSchema: end of function")
    }

    /**
     * Starts the IP lookup, which finishes the callback when it completes, and sets the visit id
     * synchronously.
     */
    fun initSession(
        context: Context,
        callback: KsMeasurementsManager.KsMeasurementsRepoHandler?
    ) {
        Log.d(TAG, "initSession: start of function")
        getServiceIp(callback)
        handleVisitId(context)
    }

    /**
     * Loads the fabricated JSON. With a non-empty cache, startup finishes at once and the network
     * copy only refreshes it. With no cache, the callback waits for the fetch.
     */
    fun initFabricated(context: Context, fabricatedUrl: String, callback: KsMeasurementsManager.KsMeasurementsRepoHandler) {
        val json = try {
            JSONObject(
                Utils.getStringFromPreferences(
                    context,
                    context.getString(R.string.measurements_shared_preferences_file_key),
                    "fabricated"
                )
            )
        } catch (e: Exception) {
            JSONObject()
        }
        fabricated = json
        if(fabricated.isNotEmpty()) {
            Log.d(TAG, "init = initFabricated json = $fabricated")
            getFabricated(context, fabricatedUrl,null)
            callback.onFinished()
        }else{
            getFabricated(context, fabricatedUrl,callback)
        }
    }

    /**
     * A blank URL finishes at once. A successful response replaces the fabricated JSON and the
     * cache only when it parses to a non-empty object, so a bad body keeps the previous value. The
     * callback is finished on success and on error.
     */
    private fun getFabricated(context: Context,fabricatedUrl: String,callback: KsMeasurementsManager.KsMeasurementsRepoHandler?) {
        if(fabricatedUrl.isBlank()) {
            callback?.onFinished()
        }else{
            NetworkManager.GET(fabricatedUrl, appData.requestTimeout, callback = object : NetworkManager.NetworkHandler {
                override fun onSuccess(response: String) {
                    Log.d("getReal", "getFabricated onSuccess string onSuccess= $response")
                    val fabricatedJson = try {
                        JSONObject(response)
                    } catch (e: Exception) {
                        JSONObject()
                    }
                    Log.d(TAG, "init = getFabricated json = $fabricatedJson")
                    if(fabricatedJson.isNotEmpty()) {
                        fabricated = fabricatedJson
                        Utils.saveStringToPreferences(
                            context,
                            context.getString(R.string.measurements_shared_preferences_file_key),
                            "fabricated",
                            response
                        )
                    }
                    callback?.onFinished()
                }

                override fun onError(errorItem: ErrorItem) {
                    KsMeasurementsManager.reportError(errorItem)
                    callback?.onFinished()
                }
            })
        }
    }

    /**
     * The callback is finished on success, even when the body is blank or does not parse, and on
     * error. Startup therefore does not hang on the IP lookup.
     */
    private fun getServiceIp(
        callback: KsMeasurementsManager.KsMeasurementsRepoHandler?
    ) {
        NetworkManager.GET(appData.ipUrl, appData.requestTimeout, callback = object : NetworkManager.NetworkHandler {
            override fun onSuccess(response: String) {
                Log.d("getReal", "getServiceIp onSuccess string onSuccess= $response")
                if (response.isNotBlank()) {
                    val ipJson = try {
                        JSONObject(response)
                    } catch (e: Exception) {
                        JSONObject()
                    }
                    Log.d(TAG, "getServiceIp json = $ipJson")
                    if (ipJson.isNotEmpty()) {
                        saveIpToCommonParams(ipJson)
                    }
                }
                callback?.onFinished()
            }

            override fun onError(errorItem: ErrorItem) {
                KsMeasurementsManager.reportError(errorItem)
                callback?.onFinished()
            }
        })
    }

    /**
     * Copies the known IP response fields into the common parameters and ignores other keys.
     * Nothing is written if common_parameters is not in eventSchemas.
     */
    private fun saveIpToCommonParams(ipJson: JSONObject) {
        val commonParamsScheme = eventSchemas[EventType.common_parameters]?.schema ?: return
        ipJson.keys().forEach { key ->
            when (key) {
                "query" -> {
                    commonParamsScheme.setReportValue(
                        Name.ip,
                        ipJson.getJsonStringValue(key)
                    )
                }

                "proxy" -> {
                    // A boolean proxy flag is stored as 1 or 0. A missing or non-boolean value
                    // makes getBoolean throw, and then EventType.error is stored instead.
                    try {
                        val value = ipJson.getBoolean(key)
                        commonParamsScheme.setReportValue(
                            Name.is_vpn,
                            if (value) 1 else 0
                        )
                    } catch (e: Exception) {
                        commonParamsScheme.setReportValue(
                            Name.is_vpn,
                            EventType.error
                        )
                    }
                }

                "city" -> {
                    commonParamsScheme.setReportValue(
                        Name.ip_city,
                        ipJson.getJsonStringValue(key)
                    )
                }

                "country" -> {
                    commonParamsScheme.setReportValue(
                        Name.ip_country,
                        ipJson.getJsonStringValue(key)
                    )
                }
            }
        }
    }

    /**
     * Fills the values that stay fixed for the app run. It returns without writing if
     * common_parameters is not enabled.
     */
    private fun initCommonParams(context: Context) {

        val commonParamsScheme = eventSchemas[EventType.common_parameters]?.schema ?: return
        commonParamsScheme.setReportValue(
            Name.app_id, appData.appId
        )

        commonParamsScheme.setReportValue(
            Name.app_version, appData.appVersion
        )

        // A blank advertiser id is stored as force_error, not as an empty value.
        commonParamsScheme.setReportValue(
            Name.advertiser_id, appData.advertiserId.ifBlank { CustomReportValue.force_error }
        )

        commonParamsScheme.setReportValue(
            Name.legacy_user_id, appData.deviceId
        )

        commonParamsScheme.setReportValue(
            Name.tracker_version, appData.trackerVersion
        )

        commonParamsScheme.setReportValue(
            Name.timezone_offset, appData.timezoneOffset
        )

        commonParamsScheme.setReportValue(
            Name.timezone_name, appData.timezoneName
        )


        // The vendor id arrives asynchronously and is written into the schema map captured above.
        // If handleSchema replaces the schema before this completes, the new map does not get it.
        // Failures have no listener, so vendor_id is then left as it was.
        AppSet.getClient(context).appSetIdInfo
        .addOnSuccessListener { info ->
            Log.d("CoreVendorId", info.id)
            commonParamsScheme.setReportValue(Name.vendor_id,info.id)
        }

    }

    /**
     * Fills the per-event fields of reportMap, only for entries whose value is still
     * CustomReportValue.none, so values already set are not overwritten. Keys with no case here
     * are only logged.
     */
    fun setCommonParams(
        context: Context,
        type: EventType,
        reportMap: EnumMap<Name, SchemaObject>,
        timeStamp: Long
    ) {

        // filterValues builds a separate map, so the keys looped over below do not change while
        // reportMap is updated.
        val filteredMap = reportMap.filterValues { it.reportValue == CustomReportValue.none }
        filteredMap.keys.forEach { key ->
            when (key) {
                Name.event_name -> {
                    reportMap.setReportValue(key, type.name)
                }

                Name.event_time -> {
                    reportMap.setReportValue(key, timeStamp)
                }

                // No user gives none. A user with no account id gives force_error, which keeps a
                // missing value apart from a missing user.
                Name.account_id -> {
                    reportMap.setReportValue(
                        key, if (UserManager.isUserExist()) {
                            UserManager.getAccountIdOrNull() ?: CustomReportValue.force_error
                        } else CustomReportValue.none
                    )
                }

                // The product and expiration fields need both an existing user and a subscription.
                // A subscribed user with a null value gives force_error.
                Name.product_id -> {
                    reportMap.setReportValue(
                        key, if (UserManager.isUserExist() && UserManager.isUserSubscribed()) {
                            UserManager.getProductIdOrNull() ?: CustomReportValue.force_error
                        } else CustomReportValue.none
                    )
                }

                Name.sub_expiration_date -> {
                    reportMap.setReportValue(
                        key, if (UserManager.isUserExist() && UserManager.isUserSubscribed()) {
                            UserManager.getExpirationDateOrNull() ?: CustomReportValue.force_error
                        } else CustomReportValue.none
                    )
                }

                Name.experiment_id -> {
                    reportMap.setReportValue(
                        key, UserManager.userGroup
                    )
                }

                Name.device_data -> {
                    // Fills the nested device map. Each key from getDeviceData must be the name of
                    // a Name constant, because valueOf throws for any other string.
                    reportMap[key]?.schema?.let { innerMap ->
                        getDeviceData(context).forEach { (innerKey, value) ->
                            val name = Name.valueOf(innerKey)
                            innerMap.setReportValue(name, value)
                        }
                    }
                }

                else -> {
                    Log.d("unsuccessful", "setCommonParams: Unhandled COMMON_PARAMS key = $key: ")
                }
            }
        }
    }

    /**
     * Values come from the live device when called, so orientation reflects the current state. The
     * resolution has the form width x height, for example 1080x2340.
     */
    fun getDeviceData(context: Context): Map<String, Any> = mapOf(
        "device_type" to appData.platform,
        "device_model" to Build.MODEL,
        "device_os" to "Android",
        "device_os_version" to Build.VERSION.RELEASE,
        "device_screen_resolution" to "${Utils.getScreenWidth(context)}x${Utils.getScreenHeight(context)}",
        "device_orientation" to Utils.getDeviceOrientation(context)
    )

    private fun handleUserCreateDate(context: Context) {
        // Missing on first run, so the current time is used. Saving it back below keeps that first
        // timestamp for every later run.
        val userCreateDate = Utils.getLongFromPreferences(
            context,
            context.getString(R.string.measurements_shared_preferences_file_key),
            "user_create_date",
            System.currentTimeMillis()
        )
        eventSchemas[EventType.common_parameters]?.schema?.setReportValue(
            Name.user_create_date, userCreateDate
        )

        Utils.saveLongToPreferences(
            context,
            context.getString(R.string.measurements_shared_preferences_file_key),
            "user_create_date",
            userCreateDate
        )
    }

    /**
     * Reuses the stored user id. A blank id or one starting with local_ is replaced by a new
     * random UUID, which is then saved so later runs keep it.
     */
    fun handleUserId(context: Context) {
        var userId = Utils.getStringFromPreferences(
            context,
            context.getString(R.string.measurements_shared_preferences_file_key),
            "user_id"
        )
        if (userId.isBlank() || userId.startsWith("local_")) {
            userId = UUID.randomUUID().toString()
            eventSchemas[EventType.common_parameters]?.schema?.setReportValue(
                Name.user_id, userId
            )
            Utils.saveStringToPreferences(
                context,
                context.getString(R.string.measurements_shared_preferences_file_key),
                "user_id",
                userId
            )
        } else {
            eventSchemas[EventType.common_parameters]?.schema?.setReportValue(
                Name.user_id, userId
            )
        }
    }

    /**
     * Starts a new visit when none is stored or the session has expired, and otherwise keeps the
     * stored visit id.
     */
    private fun handleVisitId(context: Context) {
        val visitId = Utils.getStringFromPreferences(
            context,
            context.getString(R.string.measurements_shared_preferences_file_key),
            "visit_id"
        )
        // didSessionTimePass is checked before reportTime is reset below. Resetting first would
        // always make it report that the session has not expired.
        if (visitId.isBlank() || didSessionTimePass(context)) {
            Utils.saveLongToPreferences(
                context,
                context.getString(R.string.measurements_shared_preferences_file_key),
                "reportTime",
                System.currentTimeMillis()
            )
            val uniqueId = UUID.randomUUID().toString()
            Utils.saveStringToPreferences(
                context,
                context.getString(R.string.measurements_shared_preferences_file_key),
                "visit_id",
                uniqueId
            )
            eventSchemas[EventType.common_parameters]?.schema?.let { schema ->
                schema.setReportValue(Name.visit_id, uniqueId)
                // Marks this visit's values as coming from its first event.
                schema.setReportValue(Name.visit_first_event, 1)
            }
        } else {
            eventSchemas[EventType.common_parameters]?.schema?.setReportValue(
                Name.visit_id, visitId
            )
        }
    }

    /**
     * True when the stored reportTime is older than the session length. Within this class,
     * reportTime is written only when a new visit starts.
     */
    fun didSessionTimePass(context: Context): Boolean {
        val reportTime = Utils.getLongFromPreferences(
            context,
            context.getString(R.string.measurements_shared_preferences_file_key),
            "reportTime",
            System.currentTimeMillis()
        )
        // A missing reportTime defaults to now, so the difference is about 0 and the result is
        // false. With a 30-minute session, a reportTime stored 40 minutes ago gives 2,400,000 >
        // 1,800,000, so the result is true. A stored value of 0 or less always gives false.
        return reportTime > 0 && System.currentTimeMillis() - reportTime > sessionTimeInMillis
    }
}
