/*
 * A full-screen dialog shown over blocked content. It inflates a buy layout when UserManager.user
 * holds a non-empty value and a login layout otherwise, and the same check picks the reporting ref
 * and page URL. Once the view exists, it pads for the status bar, routes all four buttons to one
 * onClick and reports a page view. Cancel, back and login each report a click item and then call
 * the listener. Sign-up reports a click and opens the purchase page in a Chrome Custom Tab.
 * Instances are built through newInstance, which sets vcmId and the listener.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.utils.ChromeCustomTabsApi
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.view.CoreDialogFragment
import com.jalnovan.kscore.user.UserManager
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.isTablet
import com.jalnovan.twelvePlusCore.model.pages.PageParams

class DialogBlockedContentFragment : CoreDialogFragment(), View.OnClickListener {
    /**
     * When null, cancel, back and login clicks only report and nothing dismisses the dialog.
     */
    private var dialogOnClickListener: DialogBlockedContentOnClickListener? = null
    /**
     * Passed to reportPV as the fifth report argument, next to the fixed page params.
     */
    var vcmId = ""

    /**
     * Each lazy caches its first lookup, so it must first be read after the view exists, as
     * onViewCreated does; a read while view is null would stay null.
     */
    val cancel: ImageButton? by lazy {
        view?.findViewById(R.id.exit_btn)
    }

    val login: MaterialButton? by lazy {
        view?.findViewById(R.id.login)
    }

    val back: MaterialButton? by lazy {
        view?.findViewById(R.id.back)
    }

    val signUp: TextView? by lazy {
        view?.findViewById(R.id.signUp)
    }

    /**
     * Evaluated once, when the fragment object is constructed. onCreateView reads the user state
     * again later, when it inflates the layout.
     */
    private val ref = if (UserManager.user.value?.isNotEmpty() == true) "BlockedContent_Back" else "BlockedContent_Connect"

    /**
     * Describes this page for reportPV; its pageUrl uses the same user check as ref.
     */
    val pageParams = PageParams(
        vcmId = "b5f4c13070733210VgnVCM2000002a0c10acRCRD",
        friendlyUrl = ref,
        mako_ref_comp = ref,
        pageUrl = if (UserManager.user.value?.isNotEmpty() == true) "https://www.mako.co.il/BlockedContent_Back?platform=smartTV" else "https://www.mako.co.il/BlockedContent_Connect?platform=smartTV",
        pageType = "Subvertical",
        channelName = ref
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it is called here rather than in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
    }

    /**
     * The buy layout is used when a user value is present and the login layout otherwise; views
     * missing from the chosen layout leave their lazy fields null.
     */
    override fun onCreateView(
        inflater: LayoutInflater
        , container: ViewGroup?
        , savedInstanceState: Bundle?
    ): View? = if (UserManager.user.value?.isNotEmpty() == true) {
        inflater.inflate(R.layout.block_content_buy, container)
    } else {
        inflater.inflate(R.layout.block_content_login, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarHeight()
        cancel?.setOnClickListener(this)
        back?.setOnClickListener(this)
        login?.setOnClickListener(this)
        signUp?.setOnClickListener(this)
        reportPV()
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume so it is applied again each time the dialog returns: unspecified on
        // tablets, portrait on phones.
        activity?.requestedOrientation = if (Core.utils.isTablet(requireContext())) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

    }

    override fun onClick(v: View?) {
        // Cancel and back share one click report and one callback.
        if (v == cancel || v == back) {
            // Reporting errors are swallowed so the listener callback below still runs.
            try {
                ClickReportRepository.reportClick(
                    v?.context ?: requireContext(),
                    KsMeasurementsManager.getClickItemForFabricatedPage(
                        resources.getString(R.string.common_navbar),
                        resources.getString(R.string.back_header)
                    )
                )
            } catch (e: Exception) {
            }
            dialogOnClickListener?.onCancelClicked(this)
        } else if (v == login) {
            try {
                ClickReportRepository.reportClick(
                    v?.context ?: requireContext(),
                    KsMeasurementsManager.getClickItemForFabricatedPage(
                        resources.getString(R.string.block_content_page_tag),
                        resources.getString(R.string.block_content_page_login_tag)
                    )
                )
            } catch (e: Exception) {
            }
            dialogOnClickListener?.onLoginClicked(this)
        } else if (v == signUp) {
            try {
                ClickReportRepository.reportClick(
                    v?.context ?: requireContext(),
                    KsMeasurementsManager.getClickItemForFabricatedPage(
                        resources.getString(R.string.block_content_page_tag),
                        resources.getString(R.string.block_content_page_signup_tag)
                    )
                )
            } catch (e: Exception) {
            }
            try {
                ChromeCustomTabsApi().openLinkInChromeCustomTabs(
                    requireActivity(),
                    "https://www.mako.co.il/mako-vod-purchase"
                )
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            /**
             * After the default back handling, onClick(back) sends the back click report and the
             * onCancelClicked callback, the same as tapping back.
             */
            override fun onBackPressed() {
                super.onBackPressed()
                Log.d("checkBack", "DialogBlockedContentFragment onBackPressed: ")
                onClick(back)
            }
        }
    }

    /**
     * The top of the activity window's visible frame is taken as the status bar height; a top of
     * 63 pads the root 63 px down so the content starts below the bar.
     */
    private fun setStatusBarHeight() {
        val rect = Rect()
        val win: Window = requireActivity().window
        win.decorView.getWindowVisibleDisplayFrame(rect)
        val statusBarHeight: Int = rect.top
        view?.setPadding(0, statusBarHeight, 0, 0)
        Log.d("checkStatusBar", "statusBarHeight = $statusBarHeight")
    }

    private fun reportPV() {
        Core.reportsManager.report(
            pageParams.vcmId,
            pageParams.channelVcmId,
            pageParams.pageType,
            "",
            vcmId,
            pageParams.pageUrl
        )
        // With no domoPageView cached yet, the custom page is fetched by tag; otherwise the view
        // model reports the page view directly.
        if (viewModel.domoPageView == null) {
            viewModel.getCustomPage(requireContext(), resources.getString(R.string.block_content_page_tag))
        } else {
            viewModel.reportPv(requireContext())
        }
    }

    companion object {
        /**
         * The vcmId and listener are set as plain fields on the new instance.
         */
        @JvmStatic
        fun newInstance(vcmId: String, dialogOnClickListener: DialogBlockedContentOnClickListener?): DialogBlockedContentFragment {
            return DialogBlockedContentFragment()
                .apply {
                    this.vcmId = vcmId
                    this.dialogOnClickListener = dialogOnClickListener
                }
        }
    }
}
