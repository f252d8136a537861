/*
 * Loads the app's remote main configuration into shared singleton state and reports the outcome
 * through an HttpResponseCallback. init first reads the environment flag, the tablet flag and the
 * version name, then fetches the config JSON from a URL chosen by those values, retrying on
 * failure. A response with a non-empty "sources" object is parsed by createConfig into footer,
 * params, sources and versionControlAlert. An optional second request then sets isAbroad before
 * the caller is told of success. Until createConfig runs, footer, params and sources hold models
 * built from an empty JSONObject, and versionControlAlert is uninitialized.
 */
package com.melbera.mako.VOD.model.config

import android.content.Context
import android.util.Log
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.model.VersionControlAlert
import com.melbera.mako.VOD.model.bottomNavigationBar.Footer
import com.melbera.mako.VOD.model.settings.Settings
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.HttpResponseCallback
import org.json.JSONObject

object MainConfig {

    const val TAG = "configLogic"

    /**
     * Nothing in this object assigns it, so read it only after isSettingsInitialized returns true;
     * reading an unassigned lateinit throws.
     */
    lateinit var settings: Settings
    /**
     * Set only by createConfig; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var versionControlAlert: VersionControlAlert
    var footer = Footer(JSONObject())
    var params = MainParams(JSONObject())
    var sources = MainSources(JSONObject())
    /**
     * Written only by initParams from shared preferences, with true passed as the default for the
     * "isProdEnvironment" key.
     */
    var isProd: Boolean = true
        private set
    /**
     * Written only when the isAbroad request finishes. If the config has no isAbroad URL, it keeps
     * its earlier value.
     */
    var isAbroad: Boolean = false
        private set

    /**
     * Filled by initParams. getUrl's caller puts it in place of %VERSION%, and init sends no
     * request while it is blank.
     */
    private var appVersion = ""

    /**
     * The literal has no "international" substring, so this is false, and getUrl only picks an IL
     * entry unless the system property override is set.
     */
    private val internationalConfig = "israelConfig".contains("international")

    /**
     * getMainConfig retries while its count is below this value, so a failing fetch is tried three
     * times in all, at counts 0, 1 and 2.
     */
    private const val mainConfigRetries = 2

    private val prodUrl_IL_Mobile = "https://apps.vodconfig.example/mobile/config/12Plus/android/mobile/%VERSION%/mainConfig.json"
    private val prodUrl_IL_Tablet = "https://apps.vodconfig.example/mobile/config/12Plus/android/mobile/%VERSION%/mainConfig_tablet.json"
    private val prodUrl_Int_Mobile = "https://apps.vodconfig.example/mobile/config/12Plus/android/mobile/%VERSION%/mainConfig_international.json"
    private val prodUrl_Int_Tablet = "https://apps.vodconfig.example/mobile/config/12Plus/android/mobile/%VERSION%/mainConfig_international_tablet.json"
    private val devUrl_IL_Mobile = "https://apps.vodconfig.example/mobile/_test/12Plus/android/mobile/%VERSION%/mainConfig.json"
    private val devUrl_IL_Tablet = "https://apps.vodconfig.example/mobile/_test/12Plus/android/mobile/%VERSION%/mainConfig_tablet.json"
    private val devUrl_Int_Mobile = "https://apps.vodconfig.example/mobile/_test/12Plus/android/mobile/%VERSION%/mainConfig_international.json"
    private val devUrl_Int_Tablet = "https://apps.vodconfig.example/mobile/_test/12Plus/android/mobile/%VERSION%/mainConfig_international_tablet.json"


    private var isTablet = false

    /**
     * When the version name is blank, no request is made and responseCallback is never called.
     */
    fun init(context: Context, responseCallback: HttpResponseCallback) {
        initParams(context)
        if (!appVersion.isBlank()) {
            Log.d(TAG, "init: ")
            initConfig(context, responseCallback)
        }
    }

    /**
     * Must run before getMainConfig, because getUrl reads isProd and isTablet and the URL embeds
     * appVersion.
     */
    private fun initParams(context: Context) {
        isProd = getIsProd(context)
        isTablet = getIsTablet(context)
        appVersion = Core.utils.getAppVersionName(context)
    }

    private fun initConfig(context: Context, responseCallback: HttpResponseCallback) {
        Log.d(TAG, "initConfig: ")
        // On success without a non-empty "sources" object, createConfig is not run and
        // responseCallback gets a data error.
        getMainConfig(context, responseCallback = object : HttpResponseCallback {
            override fun onSuccess(response: JSONObject) {
                Log.d(TAG, "initConfig onIsAbroadResponse getMainConfig onSuccess")
                val jsonSources = Core.utils.getJsonObject(response, "sources")
                if (Utils.isNotEmpty(jsonSources)) {
                    // createConfig runs before the isAbroad request, so the models are already in
                    // place while that request is pending.
                    createConfig(response)
                    val isAbroadUrl = Core.utils.getJsonStringValue(jsonSources, "isAbroad")
                    if (isAbroadUrl.isNotBlank())
                        // The caller's onSuccess waits for this request. Its error path also
                        // reports false, so success is still reported when the isAbroad service
                        // fails.
                        getIsAbroad(context, isAbroadUrl, object : IsAbroadListener {
                            override fun onIsAbroadResponse(isAbroad: Boolean) {
                                Log.d(TAG, "initConfig onIsAbroadResponse: isAbroad = $isAbroad")
                                // Set before onSuccess so the caller reads the new value.
                                this@MainConfig.isAbroad = isAbroad
                                responseCallback.onSuccess()
                            }
                        })
                    else
                        responseCallback.onSuccess()
                } else responseCallback.onError(MessageType.GENERAL_DATA_ERROR, true)
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                Log.d(TAG, "initConfig onIsAbroadResponse getMainConfig onError")
                responseCallback.onError(messageType, showMessage)
            }
        })
    }

    //region Callback that get's called by this class is the request to get isAbroad has been succeeded and can be used by the calling class to update ui/variables etc..
    interface IsAbroadListener {
        /**
         * The default body is empty, so an implementer that does not override it ignores the
         * result.
         */
        fun onIsAbroadResponse(isAbroad: Boolean) {}
    }
    //endregion

    //region Check if device is being used abroad
    internal fun getIsAbroad(context: Context, url: String, responseCallback: IsAbroadListener) {
        Log.d(TAG, "getIsAbroad: ")
        Log.d("checkVolley", "start")

        // The URL is stored under "isAbroadServiceUrl" before the request is sent, so it is kept
        // even if the request fails.
        Core.utils.saveStringToPreferences(context, context.getString(R.string.shared_preferences_file_key), "isAbroadServiceUrl", url)

        Core.networkManager.get(url, context,
                object : HttpResponseCallback {
                    override fun onSuccess(response: JSONObject) {
                        Log.d(TAG, "getIsAbroad onSuccess: ")

                        val i = Core.utils.getJsonIntValue(response, "isAbroad")
                        // Only a value of 1 counts as abroad; any other value gives false.
                        responseCallback.onIsAbroadResponse(i == 1)
                    }

                    override fun onError(messageType: Int, showMessage: Boolean) {
                        Log.d(TAG, "getIsAbroad onError: ")
                        responseCallback.onIsAbroadResponse(false)
                    }
                }, 7000)
    }
    //endregion

    //region Get isProd flag value from shared prefs
    private fun getIsProd(context: Context): Boolean {
        return Core.utils.getBoolFromPreferences(context, context.getString(R.string.shared_preferences_file_key), "isProdEnvironment", true)
    }
    //endregion

    //region Get isTablet flag value from resources
    fun getIsTablet(context: Context) = context.resources.getBoolean(R.bool.isTablet)
    //endregion

    //region Fetch main config file to reach initial menu and settings and params.
    internal fun getMainConfig(context: Context, retries: Int = 0, responseCallback: HttpResponseCallback) {
        Log.d(TAG, "getMainConfig: ")
        // Every %VERSION% is replaced with appVersion, so the version name becomes the path
        // segment just before the file name.
        val url = getUrl().replace("%VERSION%", appVersion)

        Core.networkManager.get(url, context,
                object : HttpResponseCallback {
                    override fun onSuccess(response: JSONObject) {
                        Log.d(TAG, "getMainConfig onSuccess: ")
                        responseCallback.onSuccess(response)
                    }

                    override fun onError(messageType: Int, showMessage: Boolean) {
                        Log.d(TAG, "getMainConfig onError: retries = $retries")
                        // Each retry is a fresh call with retries + 1 and the same outer callback.
                        // The caller sees only the final result: the first success, or the error
                        // from the third failed attempt.
                        if (retries < mainConfigRetries) {
                            Log.d("checkRetries", "onError: $retries")
                            getMainConfig(context, retries + 1, responseCallback)
                        } else
                            responseCallback.onError(messageType, showMessage)
                    }
                }, 500)
    }
    //endregion

    //region Create data model by config setting
    fun createConfig(response: JSONObject) {
        Log.d(TAG, "createConfig: ")
        // Replaces footer, params, sources and versionControlAlert with new objects rather than
        // updating the old ones, so references taken earlier keep the old models.
        var jsonObject: JSONObject = Core.utils.getJsonObject(response, "footer")
        footer = Footer(jsonObject)
        jsonObject = Core.utils.getJsonObject(response, "params")
        params = MainParams(jsonObject)
        jsonObject = Core.utils.getJsonObject(response, "sources")
        sources = MainSources(jsonObject)
        jsonObject = Core.utils.getJsonObject(response, "versionControlAlert")
        versionControlAlert = VersionControlAlert(jsonObject)
    }
    //endregion

    fun isSettingsInitialized() = ::settings.isInitialized

    /**
     * Checks only params, sources and footer; versionControlAlert and settings are not part of
     * this test.
     */
    fun isReady() = Utils.isNotEmpty(params.jsonObject) && Utils.isNotEmpty(sources.jsonObject) && Utils.isNotEmpty(footer.jsonObject)

    private fun getUrl(): String {

        Log.d(TAG, "build config flavor: israelConfig")

        // The system property vod.mainConfigUrl, when set, points the app at another config
        // server (such as the backend stand-in on this machine).
        System.getProperty("vod.mainConfigUrl")?.let { return it }

        // The eight cases cover every combination of the three flags. For example, isProd false,
        // not international and isTablet true gives devUrl_IL_Tablet.
        return when {
            isProd && !internationalConfig && !isTablet -> prodUrl_IL_Mobile
            isProd && !internationalConfig && isTablet -> prodUrl_IL_Tablet
            isProd && internationalConfig && !isTablet -> prodUrl_Int_Mobile
            isProd && internationalConfig && isTablet -> prodUrl_Int_Tablet

            !isProd && !internationalConfig && !isTablet -> devUrl_IL_Mobile
            !isProd && !internationalConfig && isTablet -> devUrl_IL_Tablet
            !isProd && internationalConfig && !isTablet -> devUrl_Int_Mobile
            !isProd && internationalConfig && isTablet -> devUrl_Int_Tablet

            else -> prodUrl_IL_Mobile
        }
    }
}
