/*
 * Drives the launch screen: it plays the splash animation, loads the remote configuration, and
 * then starts the core services, measurements, interstitial, player, routing fetch and deep-link
 * capture in one pass. Three asynchronous callbacks each raise their own readiness flag, and each
 * one calls proceed once the combined check passes, so whichever finishes last moves the app on.
 * proceed compares the app version with the configured thresholds and either opens the version
 * dialog or starts MainActivity in a cleared task and finishes. A config or player failure shows a
 * blocking dialog whose button resets the flags and repeats the whole init when a network is up.
 */
package com.melbera.mako.VOD.controller.activities

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.AnimationDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogVersionControlFragment
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogVersionControlOnClickListener
import com.melbera.mako.VOD.model.Routing
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.model.config.MainSources
import com.melbera.mako.VOD.utils.managers.InterstitialManager
import com.melbera.mako.VOD.utils.managers.RoutingManager
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.InitCallback
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.model.CustomLoader
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.AppStartCallback
import com.jalnovan.twelvePlusCore.model.HttpResponseCallback
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.twelvePlusCore.model.pages.Page
import java.util.EnumMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the version dialog's listener: cancel leads straight to MainActivity, while update only
 * marks that the store was opened and leaves the move to onResume.
 */
class SplashActivity : AppCompatActivity(), DialogVersionControlOnClickListener {

    val mainActivity = MainActivity()

    private lateinit var splash: ImageView
    private lateinit var splashAnimation: AnimationDrawable
    /**
     * Used only when config loading fails, to fetch an error page or to report a page view for the
     * page it already holds.
     */
    private val viewModel: CoreViewModel by viewModels()

    /**
     * Readiness flags, each set by one asynchronous callback and cleared again by resetApp before
     * every init attempt.
     */
    private var initPlayer = false
    private var finishAppStart = false
    private var initMeasurements = false
    /**
     * Set when the user picks update in the version dialog; onResume then treats the return to
     * this screen as a cancel.
     */
    var storeOpened = false
    lateinit var sources: MainSources

    // The splash is left only after every init step has reported back
    private val didFinishLoading
        get() = initMeasurements && initPlayer && finishAppStart && MainConfig.isReady()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("appLifecycle", "SplashActivity onCreate isTaskRoot = $isTaskRoot")
        setContentView(R.layout.activity_splash)
        // Tablets get free rotation only when the smallest screen width exceeds 600dp; a device
        // reporting exactly 600 keeps the manifest orientation. initCore uses the same test to
        // choose Platform.TABLET.
        if (MainConfig.getIsTablet(this) && resources.configuration.smallestScreenWidthDp > 600) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        supportActionBar?.hide()
        splash = findViewById(R.id.splash)!!
        // The cast requires the splash view's background to be an animation list; any other
        // drawable throws here.
        splashAnimation = splash.background as AnimationDrawable
        splashAnimation.start()
        // The notification channels are set up right after init is started and do not wait for it.
        init(this)
        createNotificationChannel()
    }

    override fun onStart() {
        super.onStart()
        Log.d("appLifecycle", "SplashActivity onStart")
    }

    override fun onResume() {
        super.onResume()
        // On the first resume this is false. After the update button sent the user to the store,
        // coming back is handled as a cancel and opens MainActivity.
        if (storeOpened) onCancelClicked()
        Log.d("appLifecycle", "SplashActivity onResume: ")
    }

    override fun onRestart() {
        super.onRestart()
        Log.d("appLifecycle", "SplashActivity onRestart: ")
    }

    override fun onPause() {
        super.onPause()
        Log.d("appLifecycle", "SplashActivity onPause: ")
    }

    override fun onStop() {
        super.onStop()
        Log.d("appLifecycle", "SplashActivity onStop: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("appLifecycle", "SplashActivity onDestroy: ")
    }

    private fun init(context: Context) {
        // Flags are cleared first, so a retry from the error dialog waits for fresh callbacks
        // instead of reusing ones from the failed attempt.
        resetApp()
        Log.d("checkRetries", "initConfig")
        // Every later step starts only from the config success callback, because each one reads
        // MainConfig params or sources.
        MainConfig.init(context, object : HttpResponseCallback {
            override fun onSuccess() {
                Log.d("configLogic", "SplashActivity init onSuccess: ")

                // getRouting and handleDeepLink set no readiness flag, so a slow or failed routing
                // request never holds the splash. Core.init is called before the steps that read
                // Core.appData.
                getRouting()
                initCore()
                initKsMeasurements()
                initInterstitial(context)
                initKsPlayer()
                handleDeepLink()
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                // Both branches show an error page through the view model: it fetches the custom
                // page by tag when none is loaded yet, otherwise it reports a page view for the
                // one it has. A network error uses its own page tag and a title plus message; any
                // other error type shows a message only.
                if (messageType == MessageType.GENERAL_NETWORK_ERROR) {
                    if (viewModel.domoPageView == null) {
                        val pageTag = resources.getString(R.string.network_error_page_tag)
                        viewModel.getCustomPage(context, pageTag)
                    } else {
                        viewModel.reportPv(context)
                    }
                    showDialog("נראה שאין חיבור לאינטרנט","מומלץ לבדוק את הגדרות הרשת")
                } else {
                    if (viewModel.domoPageView == null) {
                        val pageTag = resources.getString(R.string.error_page_tag)
                        viewModel.getCustomPage(context, pageTag)
                    } else {
                        viewModel.reportPv(context)
                    }
                    showDialog(message = "נתקלנו בבעיה נסה שוב")
                }
            }
        })
    }

    private fun initCore() {
        // The config values are passed in the order Core.init takes them; the callback below is
        // the only place where finishAppStart is set.
        Core.init(
            this,
            if (MainConfig.getIsTablet(this) && resources.configuration.smallestScreenWidthDp > 600) Platform.TABLET else Platform.MOBILE,
            MainConfig.params.appId,
            MainConfig.params.reportSessionTime,
            MainConfig.sources.baseUrl,
            MainConfig.sources.gdt,
            MainConfig.sources.entitlements,
            MainConfig.params.gdsValidDays,
            MainConfig.sources.getHistory,
            MainConfig.sources.addHistory,
            MainConfig.params.historyItems,
            MainConfig.params.historyDays,
            MainConfig.params.pageViewParams,
            MainConfig.isAbroad,
            MainConfig.sources.userGroup,
            MainConfig.params.default_iu,
            MainConfig.params.secondPreloadUI,
            MainConfig.params.interstitialAdUnit,
            MainConfig.params.pushTag,
            MainConfig.params.removePushTag,
            object : AppStartCallback {
                // Runs when Core reports its start sequence done; the usage report that follows is
                // what raises finishAppStart.
                override fun onAppStartFinish() {
                    // CallaTix is started only when a key is present and the feature is enabled.
                    // The player init below receives the same two conditions as a single flag.
                    if (MainConfig.params.cooldataKey.isNotBlank() && MainConfig.params.callatixEnable) {
                        (application as? MyApplication)?.initCallaTix(MainConfig.params.cooldataKey)
                    }
                    // Success and failure of the usage report both set finishAppStart, so a failed
                    // report does not block the splash; only success also registers the push
                    // topic.
                    reportAppUsage(object : HttpResponseCallback {
                        override fun onSuccess() {
                            registerTopic()
                            finishAppStart = true
                            if (didFinishLoading) {
                                Log.d("checkProceed", "proceed from appStartFinish")
                                proceed()
                            }
                        }

                        override fun onError(messageType: Int, showMessage: Boolean) {
                            super.onError(messageType, showMessage)
                            finishAppStart = true
                            if (didFinishLoading) {
                                Log.d("checkProceed", "proceed from appStartFinish")
                                proceed()
                            }
                        }
                    })
                }
            }
        )
    }

    private fun initInterstitial(context: Context) {
        InterstitialManager.init(context)
        Log.d("checkInterstitial", "SpalshFragment initInterstitial - prepareInterstitial")

        // Builds a page descriptor with an empty JSON body and the default ad unit from
        // Core.appData, and asks InterstitialManager to prepare an ad for it.
        InterstitialManager.prepareInterstitial(
            context,
            Page.MakoCatDFP(
                JSONObject(),
                Core.appData.defaultIU,
                false
            ),
            "b5f4c13070733210VgnVCM2000002a0c10acRCRD",
            "https://www.tvportal.example/vod",
            false
        )
    }

    fun openMainActivity(){
        val homeIntent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so back from
        // MainActivity cannot return to the splash; callers still call finish themselves.
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(homeIntent)
    }

    private fun initKsPlayer() {
        // One layout per item type: VOD and START_OVER share the VOD player layout, while LIVE,
        // EPG_LIVE and EPG share the live layout. Types not listed get no entry.
        val itemTypesLayouts = EnumMap<ItemType, Int>(ItemType::class.java)
        itemTypesLayouts[ItemType.VOD] = R.layout.player_view_vod
        itemTypesLayouts[ItemType.START_OVER] = R.layout.player_view_vod
        itemTypesLayouts[ItemType.LIVE] = R.layout.player_view_live
        itemTypesLayouts[ItemType.EPG_LIVE] = R.layout.player_view_live
        itemTypesLayouts[ItemType.EPG] = R.layout.player_view_live
        // The player is set up with Platform.MOBILE even on tablets, and its flag argument is the
        // same key-present and feature-enabled test used in onAppStartFinish.
        KsPlayerManager.init(
            this,
                Platform.MOBILE,
                MainConfig.params.consumer,
                MainConfig.params.castConsumer,
                Core.appData.deviceId,
                MainConfig.params.appId,
                MainConfig.sources.playerConfigUrl,
                itemTypesLayouts,
                CustomLoader(this, R.drawable.player_loader),
            (MainConfig.params.callatixEnable && MainConfig.params.cooldataKey.isNotBlank()),
                object : InitCallback {
                    override fun onSuccess() {
                        // A success sets initPlayer and checks the combined condition; if another
                        // step is still pending, that step's own callback calls proceed later.
                        initPlayer = true
                        if (didFinishLoading) {
                            Log.d("checkProceed", "proceed from initKsPlayer")
                            proceed()
                        }
                    }

                    // A failure leaves initPlayer false and shows the retry dialog, which runs
                    // init again.
                    override fun onError(messageType: Int, showMessage: Boolean) {
                        showDialog(message = "נתקלנו בבעיה נסה שוב")
                    }
                }
        )
    }

    private fun initKsMeasurements() {
        Log.d("initKsMeasurements", "${MainConfig.sources.eventSchemasFallback} | ${MainConfig.sources.initSessionFallback} | ${MainConfig.sources.errorEventEndpoint}")
        // Measurements are enabled only when the config turns them on and gives a non-blank event
        // schema URL; for example, domoEnabled true with a blank schema passes false.
        // initMeasurements is set only from onSuccess.
        KsMeasurementsManager.init(
            this,
            (MainConfig.params.domoEnabled && MainConfig.sources.eventSchemas.isNotBlank()),
                Platform.MOBILE,
                MainConfig.params.appId,
                Core.appData.deviceId,
                MainConfig.isAbroad,
                MainConfig.params.trackerVersion,
                MainConfig.params.schemaVersion,
                MainConfig.sources.eventSchemas,
                MainConfig.sources.ipService,
                MainConfig.sources.eventSchemasFallback,
                MainConfig.sources.errorEventEndpoint,
                MainConfig.sources.externalEvents,

                MainConfig.params.requestTimeout,
                MainConfig.params.requestsCount,
                object : InitCallback {
                    override fun onSuccess() {
                        initMeasurements = true
                        if (didFinishLoading) {
                            Log.d("checkProceed", "proceed from initKsMeasurements")
                            proceed()
                        }
                    }
                }
        )
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26; on older systems this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id string resource serves as the id, the visible name and the
            // description alike.
            val channel = NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    getString(R.string.default_notification_channel_id),
                    NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = getString(R.string.default_notification_channel_id)
            channel.setShowBadge(false)
            channel.enableLights(true)

            // Builds an android.resource URI from the package name and the raw resource id; if
            // parsing throws, no sound is set and the channel keeps the system default.
            val soundUri = try {
                Uri.parse(
                        ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + applicationContext.packageName + "/" + R.raw.mako_notification_tone
                )
            } catch (e: Exception) {
                null
            }
            if (soundUri != null) {
                channel.setSound(
                        soundUri,
                        AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                .build()
                )
            }

            // The second channel uses low importance and sets no custom sound, giving a quieter
            // path for notifications posted to it.
            val notificationChannelWithMute = NotificationChannel(
                    getString(R.string.mute_notification_channel_id),
                    getString(R.string.mute_notification_channel_id),
                    NotificationManager.IMPORTANCE_LOW
            )
            notificationChannelWithMute.description =
                    getString(R.string.mute_notification_channel_id)
            notificationChannelWithMute.setShowBadge(false)
            notificationChannelWithMute.enableLights(true)

            // Register the channel with the system
            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not change its sound or importance,
            // so running this on each launch keeps any settings the user changed.
            notificationManager.createNotificationChannel(channel)
            notificationManager.createNotificationChannel(notificationChannelWithMute)
        }
    }

    /**
     * Called only after a successful usage report. It works from the saved topic and a saved
     * update flag; when a topic is saved and the flag is false, it does nothing.
     */
    fun registerTopic() {
        val sharedPref = getString(R.string.shared_preferences_file_key)
        val firebaseTopic = Core.utils.getStringFromPreferences(
                this,
                sharedPref,
                "FirebaseTopic"
        )
        val shouldUpdateFirebaseTopic = Core.utils.getBoolFromPreferences(
                this,
                sharedPref,
                "shouldUpdateFirebaseTopic"
        )

        // Subscribes when no topic has been saved yet or when the update flag is set; for example,
        // a saved topic with the flag false skips the whole block.
        if (firebaseTopic.isBlank() || shouldUpdateFirebaseTopic) {
            // subscribeToTopic runs asynchronously and is not awaited; the topic and the cleared
            // flag are saved right away, whatever its result.
            val fcm = FirebaseMessaging.getInstance()
            fcm.subscribeToTopic(MainConfig.params.pushTag)
            updatePushTags()
            Core.utils.saveStringToPreferences(
                    this,
                    sharedPref,
                    "FirebaseTopic",
                    MainConfig.params.pushTag
            )
            Core.utils.saveBoolToPreferences(
                    this,
                    sharedPref,
                    "shouldUpdateFirebaseTopic",
                    false
            )
        }
    }

    /**
     * Decides where the splash goes after loading. Any exception, such as an app version like
     * 5.2.1 that toFloat cannot parse, falls through to opening MainActivity, so the version check
     * cannot keep the user on this screen.
     */
    fun proceed() {
        try {
            Log.d("proceeds", "splash proceed")
            // Converts days to milliseconds: 3 days gives 3 × 24 × 60 × 60 × 1000 = 259,200,000
            // ms. The Long conversion comes before the multiplication, so the product does not
            // overflow Int.
            val displayAgainMillis: Long =
                    MainConfig.versionControlAlert.optional.daysToDisplayAgain.toLong() * 24 * 60 * 60 * 1000
            val sharedPref = getString(R.string.shared_preferences_file_key)
            val versionControlAlertDisplayed = Core.utils.getLongFromPreferences(
                    this,
                    sharedPref,
                    "versionControlAlertDisplayDate"
            )
            val currentTime = System.currentTimeMillis()
            // Version strings are compared as floats: with version 4.5, a mandatory maximum of 5.0
            // opens the mandatory dialog, while with 5.5 against an optional maximum of 6.0 the
            // optional rules below apply.
            if (Core.appData.appVersion.toFloat() < MainConfig.versionControlAlert.mandatory.maxAppVersion) {
                openDialog(true)
            } else if (Core.appData.appVersion.toFloat() < MainConfig.versionControlAlert.optional.maxAppVersion) {
                // A stored date of 0 is treated as never shown, so the optional dialog opens.
                // Otherwise it reopens only after the interval; for example, shown 4 days ago with
                // a 3-day interval gives 345,600,000 > 259,200,000.
                if (versionControlAlertDisplayed == 0L) {
                    openDialog(false)
                } else if (currentTime - versionControlAlertDisplayed > displayAgainMillis) {
                    openDialog(false)
                } else {
                    openMainActivity()
                    finish()
                }
            } else {
                openMainActivity()
                finish()
            }
        } catch (e: Exception) {
            openMainActivity()
            finish()
        }
    }

    /**
     * Fetches the routing list and appends one Routing per array element to
     * RoutingManager.routingData. A response with a missing or empty routing array adds nothing,
     * and request errors are ignored.
     */
    fun getRouting() {
        Log.i("getRouting", "routing source = ${MainConfig.sources.routing}")
        Core.networkManager.get(
                MainConfig.sources.routing,
                this,
                object : HttpResponseCallback {
                    override fun onSuccess(response: JSONObject) {
                        val routes = response.optJSONArray("routing") ?: JSONArray()
                        if (Utils.isNotEmpty(routes)) {
                            for (i in 0 until routes.length()) {
                                val routingResponse = routes.optJSONObject(i)
                                val routing = Routing(routingResponse)
                                RoutingManager.routingData.add(routing)
                            }
                        }
                        Log.i("", "")
                    }

                    override fun onError(messageType: Int, showMessage: Boolean) {
                    }
                },
                5000
        )
    }

    /**
     * Records in DeepLinkManager where the app should navigate: a URL when one is found, or, when
     * none is found, that the lobby should report instead.
     */
    fun handleDeepLink() {
        val intent = intent
        val deeplinkParams = intent?.extras?.getString("deeplink")
        var deepLinkString: String
        Log.d("deeplinkManager", "SplashActivity start extras deeplink: $deeplinkParams")
        // Launches from the recent-apps list carry the history flag and skip this whole block, so
        // a push or link in the stored intent is not used again and DeepLinkManager keeps its
        // current values.
        if ((getIntent().flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            // getInt returns 0 when the key is absent, so only a positive pushId marks a launch
            // from a push notification.
            val pushId = intent?.extras?.getInt("pushId") ?: 0
            if (pushId > 0) {
                DeepLinkManager.pushId = pushId
                var deepLinkUrl = intent?.extras?.getString("deeplink")
                if (deepLinkUrl != null) {
                    deepLinkString = deepLinkUrl as String
                } else {
                    // A push without a deeplink extra falls back to the home page, built by
                    // putting the configured home page path into the base URL template.
                    deepLinkUrl =
                            MainConfig.sources.baseUrl.replace(
                                    "%PAGE_URL%",
                                    MainConfig.sources.pages.hp
                            )
                    deepLinkString = deepLinkUrl as String
                }
                // Every push launch clears secondInter, while a link launch clears it only when a
                // url parameter was found.
                DeepLinkManager.secondInter = false
            } else {
                // Removing "amp;" turns HTML-escaped "&amp;" separators into "&", so query
                // parameters parse. The page to open is read from the "url" query parameter.
                deepLinkString = (intent?.dataString ?: "").replace("amp;", "")
                if (deepLinkString.isNotBlank()) {
                    // For example, a data string ending in ?url=P&amp;x=1 becomes ?url=P&x=1, and
                    // the url parameter then reads P.
                    val uri = Uri.parse(deepLinkString)
                    try {
                        deepLinkString = uri.getQueryParameter("url") ?: ""
                    } catch (e: Exception) {
                        deepLinkString = ""
                    }
                    if (deepLinkString.isNotBlank()) {
                        DeepLinkManager.secondInter = false
                    }
                }
            }
            // A non-blank result becomes the target URL and turns off lobby reporting. A blank
            // one, such as a link without a url parameter, leaves DeepLinkManager.url untouched
            // and turns lobby reporting on.
            if (!deepLinkString.isBlank()) {
                DeepLinkManager.url = deepLinkString
                DeepLinkManager.shouldReportFromLobby = false
            } else {
                DeepLinkManager.shouldReportFromLobby = true
            }
        }
    }

    /**
     * Fills in the usage URL template and sends the request with the caller's handler, which then
     * gets the network call's success or error.
     */
    fun reportAppUsage(handler: HttpResponseCallback) {
        val url = MainConfig.sources.reportAppUsage
        // A blank endpoint sends nothing, and the handler is told to continue at once.
        if (url.isBlank()) {
            handler.onSuccess()
        } else {
            // Each placeholder is replaced with app or device data. %RANDOM_NUMBER% gets a Double
            // string; for example, 0.5 gives 500000.0. A placeholder missing from the template
            // leaves the URL unchanged.
            var finalUrl = url.replace("%APP_ID%", Core.appData.appId)
                    .replace("%DEVICE_ID%", Core.appData.deviceId)
                    .replace("%VERSION%", Core.appData.appVersion)
                    .replace("%DEVICE_TYPE%", Core.appData.deviceModel)
                    .replace("%RANDOM_NUMBER%", (Math.random() * 1000000).toString())
                    .replace("%ADVERTISER_ID%", Core.appData.advertisingId)
                    .replace("%bundle_id%", Core.appData.store_appId)
                    .replace("%PUSH_TAGS%", MainConfig.params.pushTag)
            val sharedPref = getString(R.string.shared_preferences_file_key)
            // The FCM token is read from preferences, not requested from Firebase here, so the
            // value saved earlier is the one sent.
            val token =
                    Core.utils.getStringFromPreferences(this, sharedPref, "fcmToken")
            finalUrl = finalUrl.replace("%FCM_ID%", token)

            Core.networkManager.get(finalUrl, this, handler)
        }
    }

    /**
     * Sends the push tag to the configured endpoint with no callback, so the result is not
     * checked; a blank endpoint skips the request.
     */
    private fun updatePushTags() {
        val url = MainConfig.sources.setPushTags
        if (url.isNotBlank()) {
            val finalUrl = url.replace("%APP_ID%", Core.appData.appId)
                    .replace("%DEVICE_ID%", Core.appData.deviceId)
                    .replace("%PUSH_TAGS%", MainConfig.params.pushTag)
            Core.networkManager.get(finalUrl, this)
        }
    }

    private fun showDialog(title: String = "", message: String = "") {
        // Nothing is shown once the activity is destroyed, and any failure while building or
        // showing the dialog is caught and ignored.
        if (!this.isDestroyed) {
            try {
                val builder = AlertDialog.Builder(this, R.style.CustomAlertDialog)
                val dialogView = layoutInflater.inflate(R.layout.error_message, null)
                lateinit var dialog: AlertDialog
                val titleTxtView = dialogView.findViewById<TextView>(R.id.title)!!
                // With a title, the text shows the title and the message on two lines; with no
                // title, it shows only the message.
                titleTxtView.text = if (title.isNotBlank()) "$title\n$message" else message
                val okButton = dialogView.findViewById<Button>(R.id.ok_btn)!!
                okButton.isClickable = true
                // Only the OK button stays visible, and the dialog cannot be cancelled, so
                // retrying is the only way out.
                dialogView.findViewById<Button>(R.id.exit_btn)!!.visibility = View.GONE
                dialogView.findViewById<ImageView>(R.id.close_btn)!!.visibility = View.GONE
                okButton?.setOnClickListener {
                    try {
                        // Without Wi-Fi or cellular the click does nothing and the dialog stays.
                        // With either, init runs again and the button is then marked not
                        // clickable.
                        if (isNetworkAvailable()) {
                            init(this)
                            okButton.isClickable = false
                        }
                    } catch (e: Exception) {
                        Log.d("errorSplash", "errorSplash: $e")
                    }
                }
                builder.setView(dialogView)
                dialog = builder.create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Shows the version dialog with this activity as its listener; mandatory chooses which
     * variant, and the dialog cannot be dismissed with back or outside taps.
     */
    fun openDialog(mandatory: Boolean) {
        DialogVersionControlFragment
                .newInstance(mandatory, this)
                .apply {
                    isCancelable = false
                }
                .show(supportFragmentManager, "dialog_tag")

    }

    override fun onCancelClicked() {
        openMainActivity()
        finish()
    }

    /**
     * Only records the trip to the store; the move to MainActivity waits for onResume.
     */
    override fun onUpdateClicked() {
        storeOpened = true
    }

    /**
     * True only when the active network has Wi-Fi or cellular transport; no active network, no
     * capabilities, or any other transport such as ethernet gives false.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return if (capabilities != null) {
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                else -> false
            }
        } else {
            false
        }
    }

    /**
     * MainConfig.isReady is not touched here, so that part of the readiness check depends on
     * MainConfig alone.
     */
    fun resetApp() {
        initPlayer = false
        finishAppStart = false
        initMeasurements = false
    }
}
