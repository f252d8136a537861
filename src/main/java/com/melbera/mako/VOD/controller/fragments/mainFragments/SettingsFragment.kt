/*
 * Shows the settings screen: a header title taken from the fragment arguments, a version label,
 * and a list of settings rows taken from MainConfig. On every resume it binds the views right away
 * if the settings are already loaded. Otherwise it first downloads the settings JSON, stores it in
 * MainConfig and binds the views in the callback, and in both cases it then reports a page view.
 * Row clicks open a web link, an email chooser or the store page, and the login row starts login,
 * confirms logout or forwards the account click to the listener. Taps on the version label are
 * counted, and the seventh opens a password dialog that can flip the stored environment flag and
 * end the process.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.LoginActivity
import com.melbera.mako.VOD.controller.adapters.settings.SettingsAdapter
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.model.settings.Settings
import com.melbera.mako.VOD.model.settings.SettingsObject
import com.melbera.mako.VOD.utils.AppUtils
import com.melbera.mako.VOD.utils.ChromeCustomTabsApi
import com.jalnovan.twelvePlusCore.model.MessageTypes
import com.melbera.mako.VOD.view.LoginType
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.melbera.mako.VOD.view.SettingsClickListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.LoginManager
import com.jalnovan.twelvePlusCore.model.HttpResponseCallback
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import org.json.JSONObject

/**
 * Acts as the adapter's listener for item and login-button clicks, and as the click listener of
 * the version label.
 */
class SettingsFragment
constructor(
) : CustomFragment(), SettingsClickListener, View.OnClickListener {

    // Created once per fragment instance with this fragment as its listener, and kept across
    // resumes.
    private val adapter: SettingsAdapter = SettingsAdapter(this)
    // Read from the arguments on each access, and gives an empty string when there are no
    // arguments or no "title" key.
    private val headerTitle: String get() = arguments?.getString("title").orEmpty()
    private lateinit var headerTitleTV: TextView
    private lateinit var txtVersion: TextView
    private lateinit var recyclerView: RecyclerView
    // Set only by newInstance and not stored in the arguments, so a fragment the system recreates
    // through its empty constructor has null here, and the MY_ACCOUNT click then does nothing.
    var resultOnClickListener: ResultOnClickListener?= null
    // Counts taps on the version label and goes back to zero on pause and on the seventh tap.
    var clickCount: Int = 0

    // Runs on each resume once the settings exist, or from the network callback, so every step
    // here must be safe to repeat.
    private fun initViews(view: View){
        headerTitleTV = view.findViewById(R.id.title)!!
        headerTitleTV.text = headerTitle
        txtVersion = view.findViewById(R.id.version)!!
        txtVersion.text = " מספר גרסה: ${Core.appData.appVersion}"
        txtVersion.setOnClickListener(this)
        recyclerView = view.findViewById(R.id.settings_recycler_view)!!


        // Attaches the adapter only the first time, so later calls just submit a new list to the
        // same adapter.
        if(recyclerView.adapter == null){
            recyclerView.adapter = adapter
        }
        // Passes a new ArrayList copy, so the adapter never holds the config's own list object.
        adapter.submitList(ArrayList(MainConfig.settings.items))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {}
    }

    override fun onPause() {
        super.onPause()
        // Because of this reset, the seven taps must all happen within one resumed period.
        clickCount = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("userObserver","SettingsFragment onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        Log.d("userObserver","SettingsFragment onResume")
        // The check runs before each bind because MainConfig.settings may not be set yet, and only
        // this branch makes the network request.
        if (!MainConfig.isSettingsInitialized()) {
            initSettings(requireActivity(),requireView())
        } else {
            initViews(requireView())
        }

        // Reported on every resume, not only the first one.
        reportPV()
    }

    companion object {

        @JvmStatic
        fun newInstance(title: String,resultOnClickListener: ResultOnClickListener) = SettingsFragment().apply {
            arguments = Bundle().apply { putString("title", title) }
            this.resultOnClickListener = resultOnClickListener
        }
    }

    // Any LoginType that is not handled below falls into the empty else branch and does nothing.
    override fun onLoginButtonClicked(type: LoginType) {
        when (type) {
            LoginType.LOGIN -> {
                val transactionNamesBundle = bundleOf("messageType" to MessageType.LOG_IN_PAGE)
                val intent = Intent(requireContext(), LoginActivity::class.java)
                intent.putExtras(transactionNamesBundle)
                startActivity(intent)
            }
            LoginType.LOGOUT -> {
                AlertDialog.Builder(requireContext(), android.R.style.Theme_DeviceDefault_Dialog)
                    .setTitle("בטוח שברצונך לצאת מהחשבון?")
                    .setPositiveButton("כן") { di, i ->
                        Log.d("whatthefuck", "onLoginButtonClicked: ${recyclerView.adapter?.javaClass}")
                        val userLogin = LoginManager(MainConfig.sources.entitlements,null)
                        userLogin.logout(requireContext())
                        // Resubmits the settings list after logout so that the adapter binds its
                        // rows again, and then requests the history again.
                        adapter.submitList(
                            ArrayList(MainConfig.settings.items)
                        )
                        Core.historyManager.getHistory(requireContext())
                    }
                    .setNegativeButton("ביטול") { di, i -> }
                    .show()
            }
            LoginType.MY_ACCOUNT -> {
                resultOnClickListener?.onMyAccountClicked()
            }
            else -> {
            }
        }

    }

    override fun onItemClick(settingItem: SettingsObject) {
        if (settingItem.link.startsWith("https://")) {
            ChromeCustomTabsApi().openLinkInChromeCustomTabs(requireActivity(), settingItem.link)
        } else if (settingItem.link == "mail") {
            // A "mail" item with an empty recipient does nothing.
            if (settingItem.to.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", settingItem.to, null))

                // Replaces the URI built from the recipient with a bare "mailto:", so the address
                // reaches the mail app only through EXTRA_EMAIL.
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_SUBJECT, settingItem.subject)
                intent.putExtra(Intent.EXTRA_TEXT, AppUtils.buildMessageFromDeviceData(requireActivity()).toString())
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(settingItem.to))
                startActivity(Intent.createChooser(intent, "צור קשר באמצעות:"))
            }
        } else if (settingItem.link == "store") {
            // Tries the market scheme first. If no app handles it, the ActivityNotFoundException
            // falls back to the Play Store web page for the same package name.
            val uri: Uri = Uri.parse("market://details?id=" + requireActivity().packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + requireActivity().packageName)
                    )
                )
            }
        }
    }

    fun initSettings(context: Context,view: View) {
        // Only onSuccess is overridden, so a failed request leaves the screen unbound until the
        // next resume tries again.
        Core.networkManager.get(MainConfig.sources.settingsUrl, context,
            object : HttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    Log.d("userObserver","SettingsFragment initSettings user onSuccess")
                    // The check is repeated here because two resumes can start two requests before
                    // either one answers, and only the first response then stores settings and
                    // binds.
                    if(!MainConfig.isSettingsInitialized()) {
                        MainConfig.settings = Settings(Core.utils.getJsonArray(response,"settings"))
                        initViews(view)
                    }
                }
            })
    }

    fun reportPV(){
        Core.reportsManager.report(
            "Settings",
            "b5f4c13070733210VgnVCM2000002a0c10acRCRD",
            "Subvertical",
            pageUrl ="https://www.mako.co.il/Settings?platform=mobileApp"
        )

        // If coreViewModel has no domoPageView yet, it first loads the custom page by the profile
        // page tag. Otherwise it reports the page view through the view model.
        if (coreViewModel.domoPageView == null) {
            coreViewModel.getCustomPage(requireContext(), resources.getString(R.string.profile_page_tag))
        } else {
            coreViewModel.reportPv(requireContext())
        }

    }

    // Seven taps on the version label open a password dialog that switches the app environment
    override fun onClick(v: View?) {
        // The builder is created on every click, even when no dialog is shown.
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.Theme_MyApp_Dialog_Alert)
        var escapeRoomInputPassword: ErrorMessageListener? = null

        when (v?.id) {
            R.id.version -> {
                // Example: taps one to six only raise the count, tap seven resets it to 0 and
                // builds the dialog, and tap eight starts a new count at 1.
                clickCount++

                if (clickCount == 7) {
                    clickCount = 0
                    val input = EditText(requireContext()).apply {
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        requestFocus()
                    }
                    builder.setTitle("סיסמא")
                    // The neutral button adds the player log and sends the log file to the sendLog
                    // source without any password check.
                    builder.setView(input).setNeutralButton("send Log") { _, _ ->
                        Core.logManager.addLog(KsPlayerManager.log)
                        Core.logManager.sendLogFile(requireContext(), MainConfig.sources.sendLog)
                    }
                    // No listener is given here, because the default one would close the dialog on
                    // a wrong entry. The real listener is attached in the show listener below,
                    // after the button exists.
                    builder.setPositiveButton("אישור", null)
                    builder.setNegativeButton("ביטול") { di, i -> }
                    val dialog = builder.create()
                    // Lays out the dialog right to left.
                    dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setOnShowListener {
                        val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        btnPositive.setOnClickListener {
                            // On a match it notifies the listener, switches the environment and
                            // closes the dialog. Any other text flashes the field red and keeps
                            // the dialog open.
                            if (input.text.toString() == "PASSWORD_PLACEHOLDER") {
                                escapeRoomInputPassword?.onClick(com.jalnovan.kscore.helpers.MessageType.ESCAPE_ROOM_PASSWORD)
                                changeEnvironment()
                                dialog.dismiss()
                            } else {
                                // red
                                input.setRed()
                                // white
                                Handler(Looper.getMainLooper()).postDelayed({
                                    // Turns the field white again 500 ms after it turned red.
                                    input.setWhite()
                                }, 500)
                            }
                        }
                    }
                    dialog.show()
                }
            }
        }
    }
    // A callback that gets one message type, annotated with MessageTypes.
    interface ErrorMessageListener {
        fun onClick(@MessageTypes messageType: Int)
    }

    // Stores the opposite of the current MainConfig.isProd under "isProdEnvironment" but does not
    // change MainConfig itself. The toast reads the old value, so when isProd is true it reports
    // developer mode, which is the value just stored. After 1500 ms it closes every activity in
    // the task affinity and exits the process, so the app has to be started again.
    fun changeEnvironment() {
        Core.utils.saveBoolToPreferences(
            requireContext(),
            requireContext().getString(R.string.shared_preferences_file_key),
            "isProdEnvironment",
            !MainConfig.isProd
        )
        val message = if (MainConfig.isProd) "Developer mode ON. Goodbye" else "Production mode ON. Goodbye"
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

        Handler(Looper.getMainLooper()).postDelayed(
            {
                requireActivity().finishAffinity()
                System.exit(0)
            },
            1500 // value in milliseconds
        )

    }

    // Colors the text and the underline red and returns the same field so that calls can be
    // chained.
    fun EditText.setRed() : EditText {
        this.setTextColor(Color.RED)
        this.backgroundTintList = ColorStateList.valueOf(Color.RED)

        return this
    }

    // Works like setRed but sets white, to undo the error color.
    fun EditText.setWhite() : EditText {
        this.setTextColor(Color.WHITE)
        this.backgroundTintList = ColorStateList.valueOf(Color.WHITE)

        return this
    }
}
