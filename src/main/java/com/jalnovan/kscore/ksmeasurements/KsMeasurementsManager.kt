/*
 * Sets up and sends measurement event reports through a single shared repository. `init` resets
 * two completion flags, prepares the network layers and starts two independent loads (event
 * schemas and a fabricated pages JSON). The optional handler's `onSuccess` runs once both flags
 * are set, or right away when measurement is disabled. Callers get a report map from
 * `prepareReport`, fill it in and pass it to `report`, which posts it to every endpoint of that
 * event type. A failed post goes to `reportError`, which builds an error event from the error
 * schema or, if that yields nothing, from a fixed key map. Referrer and click id also live in the
 * repository and are cleared when the app goes to the background.
 */
package com.jalnovan.kscore.ksmeasurements

import android.content.Context
import android.util.Log
import com.jalnovan.kscore.R
import com.jalnovan.kscore.helpers.InitCallback
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.OnAppBackgroundListener
import com.jalnovan.kscore.helpers.PostType
import com.jalnovan.kscore.helpers.RetrofitNetworkManager
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.KsMeasurementsRepository
import com.jalnovan.kscore.ksmeasurements.model.item.ErrorItem
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaMapFactory
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaObject
import com.jalnovan.kscore.ksplayer.controller.KsApplication
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.random.Random

object KsMeasurementsManager : OnAppBackgroundListener {
    /**
     * Holds all configuration and loaded state: enabled flag, schemas, app data, fabricated JSON,
     * referrer and click id; it is internal so other code in the module can read the same
     * instance.
     */
    internal val repo: KsMeasurementsRepository = KsMeasurementsRepository()

    /**
     * Set to true only by the load callbacks in `init`; `checkIfComplete` needs both to be true.
     */
    private var fabricatedFinished = false
    private var schemaFinished = false

    /**
     * Called from each load callback, so whichever load finishes second is the one that triggers
     * `onSuccess`.
     */
    fun checkIfComplete(handler: InitCallback) {
        if (schemaFinished && fabricatedFinished) handler.onSuccess()
    }

    fun init(
        context: Context,
        isEnabled: Boolean,
        platform: String,
        appId: String,
        deviceId: String,
        isAbroad: Boolean,
        trackerVersion: String,
        schemaVersion: Float,
        eventSchemasUrl: String,
        ipService: String,
        eventSchemasFallbackUrl: String,
        errorEventEndpointUrl: String,
        fabricatedUrl: String,
        requestTimeout: Int = 2000,
        networkRequestsCount: Int = 1,
        handler: InitCallback? = null
    ) {

        // The application context is the one passed to the request queue, so the queue is not tied
        // to the caller's Activity.
        val applicationContext = context.applicationContext
        // a new start waits for both loads again
        schemaFinished = false
        fabricatedFinished = false
        // initialize the queue for the network requests
        NetworkManager.initQueue(applicationContext)
        RetrofitNetworkManager.initApi(requestTimeout.toLong())

        repo.isEnabled = isEnabled

        if (isEnabled) {
            Log.d(TAG, "init: start")
            // The app background listener is only registered when enabled, so the referrer and
            // click id are only cleared automatically in that case.
            KsApplication.addOnAppBackgroundListener(this)
            repo.initAppData(
                context,
                ipService,
                eventSchemasUrl,
                eventSchemasFallbackUrl,
                errorEventEndpointUrl,
                platform,
                isAbroad,
                appId,
                deviceId,
                trackerVersion,
                schemaVersion,
                requestTimeout,
                networkRequestsCount
            )

            // The schema load and the fabricated load run independently and may finish in either
            // order; each sets only its own flag.
            repo.init(context) {
                schemaFinished = true
                handler?.let { checkIfComplete(it) }
            }

            repo.initFabricated(context, fabricatedUrl) {
                fabricatedFinished = true
                handler?.let { checkIfComplete(it) }
            }
        } else {
            // When disabled, nothing is loaded and the handler is told about success at once.
            handler?.onSuccess()
        }
    }

    fun prepareReport(
        context: Context,
        type: EventType,
        timeStamp: Long
    ): EnumMap<Name, SchemaObject> {
        // When schemas are loaded and the session time has passed, a new session is started before
        // this report is built.
        if (repo.isEnabled && !repo.eventSchemas.isEmpty() && repo.didSessionTimePass(context)) {
            Log.d("checkInitSession", "prepareReport: inside didSessionTimePass")
            repo.initSession(context, null)
        }
        Log.d(TAG, "prepareReport initSession continue")

        // Comes back empty when measurement is disabled, no schemas are loaded, or there is no
        // schema for `type`; `reportError` relies on that emptiness to choose its fallback.
        val report = SchemaMapFactory.createEmptyMap()

        if (repo.isEnabled && !repo.eventSchemas.isEmpty()) {
            repo.eventSchemas[type]?.schema?.let {
                // Cloned for the same reason as the common parameters, so the caller can fill in
                // values without touching the stored event schema.
                val eventReport = it.clone()
                report.putAll(eventReport)

                repo.eventSchemas[EventType.common_parameters]?.schema?.let {
                    // clone so the stored schema is not modified
                    val commonParams = it.clone()

                    // Fills the cloned common parameters for this event type and timestamp.
                    repo.setCommonParams(
                        context, type, commonParams, timeStamp
                    )

                    // Added after the event schema, so a key that appears in both takes the common
                    // parameter entry.
                    report.putAll(commonParams)
                    // reset visit_first_event in the stored common parameters
                    SchemaMapFactory.setReportValue(it, Name.visit_first_event, "")
                }
            }
        }

        return report
    }

    fun report(context: Context, type: EventType, map: EnumMap<Name, SchemaObject>) {
        if (repo.isEnabled && !repo.eventSchemas.isEmpty()) {
            // store the time of the last report
            val preferencesKey = context.getString(R.string.measurements_shared_preferences_file_key)
            // Stored before any request is sent, so the time is saved whether or not the posts
            // succeed.
            Utils.saveLongToPreferences(
                context, preferencesKey, "reportTime", System.currentTimeMillis()
            )

            // A type with no schema or no endpoints sends nothing; otherwise the JSON is built
            // again from the same map for each URL.
            val endpoints = repo.eventSchemas[type]?.endpoints
            endpoints?.forEach { url ->
                val jsonData = SchemaMapFactory.generateReport(map)

                NetworkManager.POST(
                    PostType.JSON,
                    url,
                    jsonData,
                    repo.appData.requestTimeout,
                    1,
                    object : NetworkManager.NetworkHandler {
                        override fun onSuccess(response: String) {
                            Log.i(TAG, "onSuccess ${url}")
                        }

                        override fun onError(errorItem: ErrorItem) {
                            Log.i(TAG, "onError ${url}")
                            // Error reports are posted with a null handler, so a failing error
                            // report never calls back into `reportError` and cannot loop.
                            reportError(errorItem)
                        }
                    })
            }
        }
    }

    fun reportError(errorItem: ErrorItem) {
        // Taken before the coroutine starts, so the event time is the moment of the failure, not
        // when the background work runs.
        val eventTime = System.currentTimeMillis()
        GlobalScope.launch(Dispatchers.IO) {
            // Uses the stored application context because the error item carries no context.
            val errReport = prepareReport(
                repo.appData.applicationContext,
                EventType.error,
                eventTime
            )

            withContext(Dispatchers.Default) {
                if (errReport.isNotEmpty()) {
                    // Only entries still set to `CustomReportValue.none` after `prepareReport` are
                    // filled from the error item, so values already set by the common parameters
                    // are kept. `filter` builds a new map, so writing into `errReport` during the
                    // loop is fine.
                    val unset = errReport.filter { entry ->
                        entry.value.reportValue == CustomReportValue.none
                    }
                    unset.keys.forEach { key ->
                        when (key) {
                            Name.response_code -> {
                                SchemaMapFactory.setReportValue(errReport, key, errorItem.responseCode)
                            }

                            Name.response_time -> {
                                SchemaMapFactory.setReportValue(errReport, key, errorItem.responseTime)
                            }

                            Name.endpoint_url -> {
                                SchemaMapFactory.setReportValue(errReport, key, Utils.encodeOnce(errorItem.endpointUrl))
                            }

                            Name.payload_data -> {
                                // An empty payload is sent as "unknown".
                                val payloadData = errorItem.payloadData.takeIf { Utils.isNotEmpty(it) } ?: "unknown"
                                SchemaMapFactory.setReportValue(errReport, key, payloadData)
                            }

                            Name.error_message -> {
                                SchemaMapFactory.setReportValue(errReport, key, errorItem.errorMessage)
                            }

                            else -> {
                                Log.d("unsuccessful", "reportPlay: Unhandled PLAY key = $key: ")
                                // Any other key still unset becomes `CustomReportValue.error` if
                                // the schema marks it as mandatory; optional keys stay `none`.
                                if (errReport[key]?.reportValue == CustomReportValue.none) {
                                    if (errReport[key]?.mandatory == true) {
                                        SchemaMapFactory.setReportValue(errReport, key, CustomReportValue.error)
                                    }
                                }
                            }
                        }
                    }

                    withContext(Dispatchers.IO) {
                        val endpoints = repo.eventSchemas[EventType.error]?.endpoints
                        // If the error schema lists no endpoints, the report goes to the
                        // configured error endpoint instead.
                        if (endpoints.isNullOrEmpty()) {
                            val json = SchemaMapFactory.generateReport(errReport)
                            NetworkManager.POST(
                                PostType.JSON,
                                repo.appData.errorEventEndpointUrl,
                                json,
                                repo.appData.requestTimeout,
                                1,
                                null
                            )
                        } else {
                            endpoints.forEach { endpoint ->
                                val json = SchemaMapFactory.generateReport(errReport)
                                NetworkManager.POST(
                                    PostType.JSON,
                                    endpoint,
                                    json,
                                    repo.appData.requestTimeout,
                                    1,
                                    null
                                )
                            }
                        }
                    }
                } else {
                    // Used when `prepareReport` returned an empty map (disabled, no schemas, or no
                    // error schema). It sends the same error fields as the schema path, plus
                    // identity data read straight from the app data. A blank advertiser id is sent
                    // as "unknown".
                    val params = mapOf(
                        "event_name" to "error",
                        "event_time" to eventTime,
                        "device_data" to repo.getDeviceData(repo.appData.applicationContext),
                        "app_id" to repo.appData.appId,
                        "app_version" to repo.appData.appVersion,
                        "tracker_version" to repo.appData.trackerVersion,
                        "user_id" to repo.handleUserId(repo.appData.applicationContext),
                        "legacy_user_id" to repo.appData.deviceId,
                        "advertiser_id" to repo.appData.advertiserId.ifBlank { "unknown" },
                        "timezone_offset" to repo.appData.timezoneOffset,
                        "timezone_name" to repo.appData.timezoneName,
                        "response_code" to errorItem.responseCode,
                        "response_time" to errorItem.responseTime,
                        "endpoint_url" to Utils.encodeOnce(errorItem.endpointUrl),
                        "payload_data" to (errorItem.payloadData.takeIf { Utils.isNotEmpty(it) } ?: "unknown"),
                        "error_message" to errorItem.errorMessage
                    )

                    withContext(Dispatchers.IO) {
                        NetworkManager.POST(
                            PostType.JSON,
                            repo.appData.errorEventEndpointUrl,
                            params,
                            repo.appData.requestTimeout,
                            1,
                            null
                        )
                    }
                }
            }
        }
    }

    fun setReferrer(url: String) {
        repo.pageReferrer = url
    }

    fun getReferrer(): String = repo.pageReferrer

    fun getPlayReportInterval(): Int = repo.keep_alive_interval

    fun getIsAbroad(): Boolean = repo.appData.isAbroad


    fun isEnabled(): Boolean = repo.isEnabled

    /**
     * Builds 10 characters, each picked at random from the 62 letters and digits; the result
     * replaces any stored click id and is also returned.
     */
    fun generateClickId(): String {
        val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val clickId = (1..10).map { chars[Random.nextInt(chars.length)] }.joinToString("")

        repo.clickId = clickId

        return clickId
    }

    /**
     * Read-once: a second call with no new `generateClickId` in between returns an empty string.
     */
    fun getClickId(): String {
        val clickId = repo.clickId

        // consume the click id
        repo.clickId = ""

        return clickId
    }

    /**
     * Walks `repo.fabricated` through "domoPages", then `pageId`, then "domoPageView"; what a
     * missing level returns depends on `Utils.getJsonObject`.
     */
    fun getFabricatedPageViewById(pageId: String): JSONObject {
        return Utils.getJsonObject(
            Utils.getJsonObject(Utils.getJsonObject(repo.fabricated, "domoPages"), pageId), "domoPageView"
        )
    }

    /**
     * Same walk as the page view lookup, but through "domoPages", then `pageTag`, then
     * "domoClicks", then `buttonTag`.
     */
    fun getClickItemForFabricatedPage(pageTag: String, buttonTag: String): JSONObject {
        return Utils.getJsonObject(
            Utils.getJsonObject(
                Utils.getJsonObject(
                    Utils.getJsonObject(repo.fabricated, "domoPages"), pageTag
                ), "domoClicks"
            ), buttonTag
        )
    }

    /**
     * Reads "visit_id" from the same preferences file that `report` writes "reportTime" to.
     */
    fun getVisitId(context: Context): String {
        val prefKey = context.getString(R.string.measurements_shared_preferences_file_key)
        return Utils.getStringFromPreferences(context, prefKey, "visit_id")
    }

    /**
     * Reads "user_id" from the measurements preferences file.
     */
    fun getUserId(context: Context): String {
        val prefKey = context.getString(R.string.measurements_shared_preferences_file_key)
        return Utils.getStringFromPreferences(context, prefKey, "user_id")
    }

    /**
     * The return value of `getClickId` is thrown away; the call is made only because it clears the
     * stored click id.
     */
    override fun onAppBackground() {
        Log.d(TAG, "onAppBackground: ")
        setReferrer("")
        getClickId()
    }

    override fun onAppForeground() {
    }

    /**
     * Declared as a `fun interface`, so callers can pass a lambda for `onFinished`.
     */
    fun interface KsMeasurementsRepoHandler {
        fun onFinished()
    }

    const val TAG = "KsMeasurementsTag"
}
