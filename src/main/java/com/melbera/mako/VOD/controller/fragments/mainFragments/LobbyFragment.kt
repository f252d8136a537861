/*
 * Shows the home lobby screen: it loads the home page from a CMS URL through coreViewModel, shows
 * the page's components in a RecyclerView through LobbyAdapter, and runs the skeleton animation,
 * pull-to-refresh, header fade and mute state of an inline player. onViewCreated binds the views
 * and starts observing networkResponse. Each onResume then calls initViews, which fetches on first
 * load or restores and rebinds afterwards. The observer parses the response into page, puts the
 * main promotion first and filters components, then either starts the interstitial flow or
 * attaches the adapter. The flags firstLoad, isRefresh and withSound carry state between these
 * steps, and findViews must run before initViews because it fills the lateinit view fields.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.controller.activities.MyApplication
import com.melbera.mako.VOD.controller.adapters.lobby.LobbyAdapter
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogWelcomeFragment
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogWelcomeOnClickListener
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.view.LobbyAdapterCallBack
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.view.KsPlayerMediaRouteButton
import com.jalnovan.kscore.ksplayer.view.RootControl
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.HomepageItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import com.jalnovan.twelvePlusCore.model.pages.HomePage
import org.json.JSONObject

class LobbyFragment : InterstitialFragment(), LobbyAdapterCallBack, DialogWelcomeOnClickListener,
    ResultOnClickListener {

    /**
     * Stays true until fetchLobbyData first runs; initViews reads it to choose between starting a
     * fetch and restoring an already loaded screen.
     */
    private var firstLoad = true
    /**
     * Set by pull-to-refresh; the success branch of the observer or disableMute clears it and
     * hides the skeleton, while the error branch hides the skeleton but leaves it set.
     */
    var isRefresh = false
    /**
     * Records that the user turned sound on; scrollTop and showMute apply it again, and a refresh
     * resets it to false.
     */
    var withSound = false

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Built on first access around the same components list that page holds, so clearing or adding
     * components changes what it shows and needs notifyDataSetChanged; the cast is unchecked, so
     * each shown assignment first checks page is HomePage.
     */
    private val adapter by lazy { LobbyAdapter((page as HomePage).components, this, this) }

    lateinit var mediaRouteButton: KsPlayerMediaRouteButton
    /**
     * Looked up on every access, so it is null whenever the fragment has no view.
     */
    val muteBtn: ImageButton?
        get() = view?.findViewById(R.id.mute_btn)
    val unMuteBtn: ImageButton?
        get() = view?.findViewById(R.id.unmute_btn)

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var skeletonLayout: View
    private lateinit var logoTitle: AppCompatImageView
    private lateinit var subscriptionBtn: AppCompatImageButton
    private lateinit var fadeHeaderBackground: View

    override fun onPause() {
        super.onPause()
        Log.d(TAG_LIFECYCLE, "lobbyfragment onPause: ")
        // The player is killed with reason user only when the root control is playing live
        // content, otherwise with none; the container is emptied in the completion callback.
        view?.findViewById<FrameLayout>(R.id.lobby_player_container)?.let { container ->
            KsPlayerManager.killPlayer(container, reasonReport = if (container.findViewById<RootControl>(R.id.root_control)?.let { root -> root.isPlaying() && root.isLive() == true } == true) ReasonReport.user else ReasonReport.none) {
                container.removeAllViews()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG_LIFECYCLE, "lobbyfragment onResume: ")

        // With no base URL the app is restarted through MyApplication and the method returns
        // before any view work; if the application is not a MyApplication, execution falls through
        // to initViews.
        if(MainConfig.sources.baseUrl.isNullOrEmpty()){
            val myApplication = requireActivity().application as? MyApplication
            if (myApplication != null) {
                myApplication.currentActivity = requireActivity()
                myApplication.restartApp()
                return
            }
        }
        initViews()
        try {
            // A page view is reported only when components are already loaded and the resume does
            // not follow an interstitial; a resume after an interstitial just clears that flag,
            // and any exception is ignored.
            val previousItems = (page as? HomePage)?.components?.size ?: 0
            if(previousItems > 0 && !fragmentResumedAfterInterstitial) {
                coreViewModel.reportPv(requireContext())
            } else if (fragmentResumedAfterInterstitial) {
                fragmentResumedAfterInterstitial = false
            }
        } catch (ignore: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(TAG_LIFECYCLE, "lobbyfragment onCreateView: ")
        return inflater.inflate(R.layout.fragment_lobby, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG_LIFECYCLE, "lobbyfragment onViewCreated: ")

                findViews(view)
                observe()

    }

    /**
     * Besides scrolling up, this applies the unmuted state again if the user had turned sound on,
     * expands the header and rebinds every row.
     */
    override fun scrollTop() {
        recyclerView.smoothScrollToPosition(0)
        if (withSound) {
            disableMute()
        }
        appBarLayout.setExpanded(true)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("ORIENTATION_LANDSCAPE", "onConfigurationChanged: ORIENTATION_LANDSCAPE")
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("ORIENTATION_PORTRAIT", "onConfigurationChanged: ORIENTATION_PORTRAIT")
        }
    }

    private fun findViews(root: View) {
        root.run {
            appBarLayout = findViewById(R.id.header_layout)!!
            collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout)!!
            fadeHeaderBackground = findViewById( R.id.header_fade_background)!!
            mediaRouteButton = findViewById(R.id.media_route_button)!!
            // The mute buttons get click handlers only on the mobile platform; tapping muteBtn
            // turns sound on and tapping unMuteBtn turns it off, matching which one mute and
            // disableMute leave visible.
            if (Core.appData.platform == Platform.MOBILE) {
                with(ClickReportRepository) {
                    muteBtn?.setOnKsClickListener(resources.getString(R.string.common_navbar), resources.getString(R.string.mute_tag)) {
                        disableMute()
                    }
                    unMuteBtn?.setOnKsClickListener(resources.getString(R.string.common_navbar), resources.getString(R.string.mute_tag)) {
                        mute()
                    }
                }
            }
            subscriptionBtn = findViewById(R.id.secondary_subscription_btn)!!
            logoTitle = findViewById( R.id.logo_title)!!

            skeletonLayout = findViewById(R.id.skeleton_layout)!!
            recyclerView = requireView().findViewById(R.id.hp_recycler_view)!!
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)!!
        }
    }

    /**
     * Runs on every resume, so the offset and refresh listeners below are registered again on each
     * call.
     */
    private fun initViews() {
        if (firstLoad) {
            addSkeleton()
            fetchLobbyData()
        } else {
            restoreScreenViews()
            removeSkeleton()
            // Filtering runs again on later resumes because the history component depends on
            // history items that may have changed since the page was loaded.
            removeUnnecessaryComponents()
            if (recyclerView.adapter == null) {
                page?.let { page ->
                    if (page is HomePage)
                        recyclerView.adapter = adapter
                }
            } else {
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            Log.d("verticalOffset", "verticalOffset: $verticalOffset")
            // Pull-to-refresh is allowed only while the header is fully expanded, that is at
            // offset 0.
            swipeRefreshLayout.isEnabled = verticalOffset == 0
        })
        // A refresh empties the shared components list in place, so notifyDataSetChanged shows an
        // empty list until the observer refills it.
        swipeRefreshLayout.setOnRefreshListener {
            addSkeleton()
            withSound = false
            isRefresh = true
            try {
                (page as? HomePage)?.components?.clear()
            } catch (e: Exception) {
            }
            fetchLobbyData()
            recyclerView.adapter?.notifyDataSetChanged()
        }
        headerAlpha()
    }

    private fun addSkeleton() {
        AnimationUtils.loadAnimation(skeletonLayout.context, R.anim.alpha).apply {
            skeletonLayout.startAnimation(this)
        }
    }
    private fun removeSkeleton() {
        skeletonLayout.clearAnimation()
        skeletonLayout.visibility = View.GONE
    }

    private fun restoreScreenViews() {
        swipeRefreshLayout.visibility = View.VISIBLE
        fadeHeaderBackground.visibility = View.VISIBLE
        appBarLayout.visibility = View.VISIBLE
    }

    private fun headerAlpha() {
        recyclerView.setOnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            Log.d(
                "alpha",
                "rate:  " + ((scrollY - oldScrollY) / (v.height * 1f))
            )
            // Alpha drops by the scroll delta as a fraction of the list height: with a height of
            // 1000 px, scrolling down 100 px lowers it by 0.1, and scrolling back up raises it by
            // the same amount.
            fadeHeaderBackground.alpha = fadeHeaderBackground.alpha - ((scrollY - oldScrollY) / (v.height * 1f))
        }
    }

    private fun removeUnnecessaryComponents() {
        (page as? HomePage)?.let {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked. Because && binds tighter than ||, history is dropped only when
            // empty, specialButtons only on tablets, and ad always.
            val componentIterator = it.components.iterator()
            while (componentIterator.hasNext()) {
                val component = componentIterator.next()
                // drop empty history, ads and, on tablets, special buttons
                if (component.componentLayout == "history" && Core.historyManager.historyItemsComp.isEmpty() ||
                        component.componentLayout == "ad"  ||
                        component.componentLayout == "specialButtons" && context?.let { contextLet -> MainConfig.getIsTablet(contextLet) } == true) {
                    componentIterator.remove()
                }
            }
        }
    }

    private fun fetchLobbyData() {
        if (firstLoad)
            firstLoad = false
        // The home page path replaces %PAGE_URL%; if the result has no '?', the first '&' becomes
        // '?'. For example, base/%PAGE_URL%&x=1 with hp=home gives base/home&x=1 and then
        // base/home?x=1.
        var cmsUrl = MainConfig.sources.baseUrl.replace("%PAGE_URL%", MainConfig.sources.pages.hp)
        if (!cmsUrl.contains("?"))
            cmsUrl = cmsUrl.replaceFirst("&", "?")
        Log.d(TAG_LOBBY, "fetchLobbyData: ")

        addSkeleton()
        coreViewModel.getPage(requireContext(), cmsUrl)
    }

    fun observe() {
        // Earlier observers are removed first, so repeated calls to observe do not stack duplicate
        // handlers.
        coreViewModel.networkResponse.removeObservers(viewLifecycleOwner)
        coreViewModel.networkResponse.observe(viewLifecycleOwner) {
            Log.d(TAG_LOBBY, "observed: " + it?.javaClass)
            if (it is NetworkResponse.ResponseJSONObject) {
                if (isRefresh) {
                    removeSkeleton()
                    isRefresh = false
                }
                // The main promotion is inserted at index 0 after parsing so it is the first row,
                // and filtering then runs on the full list.
                page.initCurrent(it.response)
                (page as? HomePage)?.components?.add(
                    0,
                    (page as HomePage).mainPromotion
                )
                removeUnnecessaryComponents()
                swipeRefreshLayout.isRefreshing = false

                // While an interstitial is pending, the adapter is not attached here;
                // onInterstitialDismissed or onCloseWelcomePageClicked attaches it later.
                if (!interstitialDisplayed && DeepLinkManager.firstInter) {
                    registerInterstitialCallback()
                    handleInterstitial(page.mackoCatDfp, page.current.vcmId, page.current.pageUrl)
                } else {
                    page?.let { page -> if (page is HomePage) recyclerView.adapter = adapter }
                }
                // The live data is reset after each handled response so the same response is not
                // delivered again when observation restarts.
                coreViewModel.resetLiveData()
            } else if (it is NetworkResponse.ResponseError) {
                Log.d("checkLobby", "onError")
                removeSkeleton()
                coreViewModel.resetLiveData()
            }
        }
    }

    fun mute() {
        // Muting happens only while the fragment is visible, and any failure to reach the player
        // is ignored.
        if (this.isVisible) {
            try {
                val rootControl = requireActivity().findViewById<RootControl>(R.id.root_control)
                rootControl?.mute()
                withSound = false

                muteBtn?.visibility = View.VISIBLE
                unMuteBtn?.visibility = View.INVISIBLE
            } catch (exception: Exception) {
            }
        }
    }

    /**
     * Turning sound on also ends a pending refresh skeleton, the same way the observer's success
     * branch does.
     */
    fun disableMute() {
        withSound = true
        muteBtn?.visibility = View.INVISIBLE
        unMuteBtn?.visibility = View.VISIBLE
        val rootControl = requireActivity().findViewById<RootControl>(R.id.root_control)
        rootControl?.unMute()
        if (isRefresh) {
            removeSkeleton()
            isRefresh = false
        }
    }

    /**
     * Writes nothing to the bundle and does not call the superclass.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Applies the current withSound state again rather than toggling it.
     */
    override fun showMute() {
        if (withSound) {
            disableMute()
        } else {
            mute()
        }
    }

    override fun hideMute() {
        // On tablets the media route button's start and end constraints are unset (-1) and its
        // start margin is cleared; on phones the muted-state buttons are shown instead.
        if (context?.let { contextLet -> MainConfig.getIsTablet(contextLet) } == true) {
            (mediaRouteButton.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = -1
                endToEnd = -1
                marginStart = 0
            }
        } else {
            muteBtn?.visibility = View.VISIBLE
            unMuteBtn?.visibility = View.INVISIBLE
        }
    }

    override fun onInterstitialDismissed() {
        super.onInterstitialDismissed()
        Log.d("checkInterstitial", "LobbyFragment onInterstitialDismissed - handleInterstitial")

        // If reading the preference fails, the welcome dialog is treated as unseen; if reading the
        // config flag fails, it is treated as disabled.
        val welcomeSeen = try {
            Core.utils.getBoolFromPreferences(requireActivity(), requireContext().getString(
                R.string.shared_preferences_file_key), "welcomeSeen")
        } catch (ignore: Exception) {
            false
        }

        val showDialog = try {
            MainConfig.params.welcomePopUp
        } catch (ignore: Exception) {
            false
        }

        // There are three outcomes: show the welcome dialog once, open a pending deep link, or
        // reveal the lobby directly. handleInterstitial is called after whichever one runs.
        if (!welcomeSeen && showDialog) {
            if (isAdded) {
                openDialog()
            }
        } else {
            if (DeepLinkManager.url.isNotBlank()) {
                // A bare item is created from an empty JSON object with only pageUrl set, so the
                // normal item-click path can handle the deep link.
                val itemWithDeepLink = BaseItem(JSONObject()).also {
                    it.pageUrl = DeepLinkManager.url
                }
                onItemClick(itemWithDeepLink) // item with DeepLink
            } else {
                if (recyclerView.adapter == null) {
                    if (page is HomePage)
                        recyclerView.adapter = adapter
                }
                restoreScreenViews()
                removeSkeleton()
            }
        }
        handleInterstitial(page.mackoCatDfp, page.current.vcmId, page.current.pageUrl)
    }

    fun openDialog() {
        try {
            val fragmentManager = requireActivity().supportFragmentManager
            val dialogWelcomeFragment = DialogWelcomeFragment(this)
            dialogWelcomeFragment.show(fragmentManager, "dialog_tag")
            // The seen flag is saved right after show, so the dialog appears at most once; any
            // failure is swallowed.
            Core.utils.saveBoolToPreferences(requireContext(), requireContext().getString(
                R.string.shared_preferences_file_key),
                    "welcomeSeen",
                    true
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Closing the welcome dialog reveals the lobby the same way as the no-dialog branch of
     * onInterstitialDismissed.
     */
    override fun onCloseWelcomePageClicked() {
        if (recyclerView.adapter == null) {
            if (page is HomePage)
                recyclerView.adapter = adapter
        }
        restoreScreenViews()
        removeSkeleton()
    }

    override fun onItemClick(item: BaseItem) {
        (activity as? MainActivity)?.let { myActivity ->
            if (item is ImageItem) {
                // For image items, the item's position is copied into page.current before the
                // activity handles the click; -1 marks an item whose parent is not found, and a
                // null pid becomes the string "null".
                val parentItem = findItemParent(item.itemVcmId)
                page.current.oloc = parentItem?.orderingLocation ?: -1
                page.current.tloc = parentItem?.teaserLocation ?: -1
                page.current.pid = parentItem?.pid.toString()
                page.current.tpic = item.picUrl
            }
            myActivity.onItemClick(item)
        }
    }

    /**
     * Returns the first item whose vcmId matches, writing its component's pid into it. Outside
     * specialButtons and bigItem, ordering is the component index minus one and teaser is the
     * one-based item index: component 3, item 0 gives 2 and 1. The return exits the whole method
     * because forEachIndexed is inline.
     */
    private fun findItemParent(vcmId: String): HomepageItem? {
        (page as? HomePage)?.components?.forEachIndexed { compLocation, component ->
            component.lobbyItems.forEachIndexed { itemLocation, homepageItem ->
                if(homepageItem.itemVcmId == vcmId) {
                    homepageItem.pid = component.pid
                    if (component.componentLayout != "specialButtons" && component.componentLayout != "bigItem") {
                        homepageItem.orderingLocation = compLocation - 1
                        homepageItem.teaserLocation = itemLocation + 1
                    }
                    return homepageItem
                }
            }
        }
        return null
    }


    companion object {
        private const val TAG_LOBBY = "lobbyObserver"
        private const val TAG_LIFECYCLE = "appLifecycle"
        private const val TAG = "proceeds"

        @JvmStatic
        fun newInstance(): LobbyFragment {

            return LobbyFragment().apply {
                Log.d(TAG_LIFECYCLE, "lobbyfragment newInstance: ")
                Log.d(TAG, "LobbyFragment newInstance")
                // page is set to a HomePage here so the unchecked HomePage casts in this class
                // hold.
                page = HomePage()
            }
        }
    }
}
