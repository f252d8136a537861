/*
 * Shows the account screen from the current value of UserManager.user: name and email, plus
 * product name, price, currency and expiry date when the user has a subscription. Once the view
 * exists, a non-empty user may first trigger callGDS, and then initViews fills the layout. Every
 * resume reports a page view. The header title comes from the "title" argument that newInstance
 * sets. Each field is read by casting to User, so a null or non-User value leaves empty texts and
 * the unsubscribed layout.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.databinding.FragmentMyAccountBinding
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.utils.ChromeCustomTabsApi
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener
import com.jalnovan.kscore.user.UserManager
import com.jalnovan.kscore.user.model.User
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.LoginManager

class MyAccountFragment : CustomFragment() {
  private lateinit var binding: FragmentMyAccountBinding
  /**
   * Read on every access, and a missing bundle or key gives an empty title rather than null.
   */
  private val headerTitle: String get() = arguments?.getString("title").orEmpty()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = FragmentMyAccountBinding.inflate(inflater)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (UserManager.user.value as? User)?.let {
      // This runs before initViews, so the views show the user value as it is at this moment, not
      // any later update.
      if (it.isNotEmpty()) callGDS()
    }
    initViews()
  }


  override fun onResume() {
    super.onResume()
    reportPV()
  }

  fun initViews() {
    // Goes through view?, so the title is skipped without error if no view exists yet.
    view?.findViewById<TextView>(R.id.title)?.let {
      it.text = headerTitle
    }
    // The !! throws if the inflated layout has no back_arrow_btn.
    binding.root.findViewById<ImageView>(R.id.back_arrow_btn)!!.let {
      it.visibility = View.VISIBLE
      it.setOnClickListener {
        requireActivity().onBackPressed()
      }
    }
    // The page tag and the canceling-info tag are passed along with the click so the click can be
    // reported.
    binding.cancelAccount.setOnKsClickListener(resources.getString(R.string.account_page_tag), resources.getString(R.string.account_page_canceling_info_tag)) {
      ChromeCustomTabsApi().openLinkInChromeCustomTabs(requireActivity(), "https://help.vodapp.example/vod-help/cancel-article.htm#cancelation")
    }
    binding.nameText.text = (UserManager.user.value as? User)?.userName ?: ""
    binding.mailText.text = (UserManager.user.value as? User)?.email ?: ""
    // With == true, a null user or null flag falls to the unsubscribed branch.
    if ((UserManager.user.value as? User)?.hasSubscription == true) {
      binding.accountNameText.text = (UserManager.user.value as? User)?.transaction?.value?.productName ?: ""
      // Each missing part becomes an empty string, so a missing transaction still shows the spaces
      // and the fixed suffix.
      binding.priceText.text = "${((UserManager.user.value as? User)?.transaction?.value?.productPrice ?: "")} ${((UserManager.user.value as? User)?.transaction?.value?.currency ?: "")} לחודש"
      ((UserManager.user.value as? User)?.transaction?.value?.expirationDate ?: 0).also { expirationDate ->
        if (expirationDate > 0) binding.dateText.text = Core.utils.utcToDateString(expirationDate)
      }
      binding.paidViews.visibility = View.VISIBLE
      binding.accountNameText.background = ColorDrawable(Color.parseColor("#2D2B3D"))
    } else {
      binding.paidViews.visibility = View.GONE
      // The unsubscribed variant uses the rounded-bottom drawable because paidViews is hidden
      // below it.
      binding.accountNameText.background = ResourcesCompat.getDrawable(resources, R.drawable.my_account_bg_8dp_corners_bottom, null)
      binding.accountNameText.text = "ללא חבילת צפייה"
    }
  }

  fun callGDS() {
    // A null lastGdsRequestDate counts as 0, so the elapsed time is the full epoch time. For
    // example, with last 1,000,000, now 1,600,000 and interval 500,000, 600,000 > 500,000 calls
    // GDS, while an exact tie does not.
    System.currentTimeMillis().let { currentTime ->
      if ((currentTime - ((UserManager.user.value as? User)?.lastGdsRequestDate ?: 0) > MainConfig.params.gdsInterval))
        LoginManager(MainConfig.sources.entitlements).callGDS(requireContext(), true)
    }
  }

  fun reportPV() {
    "myAccount_Logged".let {
      // The fixed page-view report is sent first, before the view-model report.
      Core.reportsManager.report("myAccount_Logged",
        "b5f4c13070733210VgnVCM2000002a0c10acRCRD",
        "Subvertical",
        "",
        "",
        "https://www.vodsite.example/$it?platform=mobileApp",
        "",
        "myAccount_Logged",
        0,
        0,
        "",
        "",
        "",
        ""
      )
      // Without a cached domoPageView, the custom page is fetched by the account tag; otherwise
      // the page view is reported.
      if (coreViewModel.domoPageView == null) {
        coreViewModel.getCustomPage(requireContext(), resources.getString(R.string.account_page_tag))
      } else coreViewModel.reportPv(requireContext())
    }
  }

  companion object {
    /**
     * This lets Java call MyAccountFragment.newInstance directly.
     */
    @JvmStatic
    fun newInstance(title: String) = MyAccountFragment().apply {
      // The title is kept in arguments so that a fragment recreated by the system still has it.
      arguments = Bundle().apply { putString("title", title) }
    }
  }


}
