/*
 * Shows the app-update prompt in a mandatory or optional form, taking its texts from
 * MainConfig.versionControlAlert. newInstance sets the mode and the listener. onCreateView adjusts
 * the window, wires the buttons and records the display time. onViewCreated then either requests a
 * page by tag or reports a page view through the inherited viewModel. The update button opens the
 * store listing, and only in optional mode does it also close the dialog and notify the listener.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.model.config.MainConfig
import com.jalnovan.kscore.ksmeasurements.view.CoreDialogFragment
import com.jalnovan.twelvePlusCore.Core

import kotlin.jvm.JvmStatic

class DialogVersionControlFragment: CoreDialogFragment() {

    private lateinit var messageTitle: TextView
    private lateinit var subtitle: TextView
    private lateinit var updateBtn: MaterialButton
    private lateinit var cancelBtn: MaterialButton
    /**
     * Set only by newInstance and never saved in a Bundle; a system-re-created instance shows the
     * optional form with no listener.
     */
    private var mandatory = false
    /**
     * Nullable, so clicks on a re-created instance skip the callback without failing.
     */
    private var dialogOnClickListener: DialogVersionControlOnClickListener? = null

    companion object {
        /**
         * Use this rather than the constructor, which leaves the optional mode and no listener.
         */
        @JvmStatic
        fun newInstance(
            mandatory: Boolean,
            dialogOnClickListener: DialogVersionControlOnClickListener
        ): DialogVersionControlFragment {
            return DialogVersionControlFragment().apply {
                this.mandatory = mandatory
                this.dialogOnClickListener = dialogOnClickListener
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        hideNavigationBar()
        return layoutInflater.inflate(R.layout.lobby_message, viewGroup).apply {
            initViews(this)
            // Runs on every view creation, so the stored time is that of the latest display, not
            // the first.
            saveDateTime()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When domoPageView is null the page is requested by the update_page_tag string; otherwise
        // only reportPv is called.
        if (viewModel.domoPageView == null) {
            viewModel.getCustomPage(requireContext(), resources.getString(R.string.update_page_tag))
        } else {
            viewModel.reportPv(requireContext())
        }
    }

    private fun initViews(view: View) {
        messageTitle = view.findViewById(R.id.message_title)!!
        subtitle = view.findViewById(R.id.subtitle)!!
        updateBtn = view.findViewById(R.id.update_btn)!!
        updateBtn.setOnClickListener {
            // The market: scheme targets an installed store app, using this app's own package
            // name.
            val uriUrl = Uri.parse("market://details?id=" + requireActivity().packageName)
            val launchBrowser = Intent(Intent.ACTION_VIEW, uriUrl)

            // NO_HISTORY drops the store activity from history once it is left, and NEW_DOCUMENT
            // with MULTIPLE_TASK opens it in a new task.
            launchBrowser.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )

            // If no app handles the market: URI, the catch opens the same listing through its web
            // URL.
            try {
                startActivity(launchBrowser)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + requireActivity().packageName)
                    )
                )
            }

            // Mandatory mode leaves the dialog open and skips the callback; optional mode
            // dismisses first, then calls onUpdateClicked.
            if (!mandatory) {
                dismiss()
                dialogOnClickListener?.onUpdateClicked()
            }

        }
        cancelBtn = view.findViewById(R.id.cancel_btn)!!
        cancelBtn.setOnClickListener {
            // The listener hears the cancel before the dialog is dismissed.
            dialogOnClickListener?.onCancelClicked()
            dismiss()
        }

        if(mandatory)
        {
            messageTitle.text = MainConfig.versionControlAlert.mandatory.title
            subtitle.text = MainConfig.versionControlAlert.mandatory.subtitle
            updateBtn.text = MainConfig.versionControlAlert.mandatory.updateButton
            // Hiding cancel leaves update as the only button, and in mandatory mode it does not
            // close the dialog.
            cancelBtn.visibility = View.GONE
        }
        else {
            messageTitle.text = MainConfig.versionControlAlert.optional.title
            subtitle.text = MainConfig.versionControlAlert.optional.subtitle
            updateBtn.text = MainConfig.versionControlAlert.optional.updateButton
            cancelBtn.text = MainConfig.versionControlAlert.optional.cancelButton
            cancelBtn.visibility = View.VISIBLE
        }
    }

    private fun saveDateTime() {
        val timestamp = System.currentTimeMillis()
        // Stores the current time in milliseconds under versionControlAlertDisplayDate in the
        // app's preferences file, replacing any earlier value.
        Core.utils.saveLongToPreferences(
            requireContext(),
            requireContext().getString(R.string.shared_preferences_file_key),
            "versionControlAlertDisplayDate",
            timestamp
        )
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, once the dialog window exists, so the prompt covers the whole screen.
        dialog?.window?.apply {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            setLayout(width, height)
        }
    }

    // Shows the dialog unfocusable so it keeps the activity's system UI flags, then makes it focusable again.
    private fun hideNavigationBar() {
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog!!.window!!.decorView.systemUiVisibility =
            requireActivity().window.decorView.systemUiVisibility
        dialog!!.setOnShowListener {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            (requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(
                dialog!!.window!!.decorView,
                dialog!!.window!!.attributes
            )
        }
    }

}
