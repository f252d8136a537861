/*
 * Shows a program page: the first onResume requests the page JSON through coreViewModel, and
 * observe() turns each response into rows of one RecyclerView fed by a ConcatAdapter. The first
 * successful response goes through initPage, which parses the page, adds the hero and season
 * adapters and creates the tabs and bottom adapters. Later responses, such as after picking a
 * season, only re-parse the current section. In both cases setContent then decides which tabs and
 * list rows appear. A pulsing full-screen skeleton stays visible until the interstitial step
 * finishes in onInterstitialDismissed. Tab, season and item callbacks change the bottom list,
 * request another page or hand the item to MainActivity, sharing page, currentItem and isFirstLoad
 * between them.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.controller.adapters.showpage.ShowPageBottomAdapter
import com.melbera.mako.VOD.controller.adapters.showpage.ShowPageEmptyAdapter
import com.melbera.mako.VOD.controller.adapters.showpage.ShowPageHeroAdapter
import com.melbera.mako.VOD.controller.adapters.showpage.ShowPageSeasonAdapter
import com.melbera.mako.VOD.controller.adapters.showpage.ShowPageTabsAdapter
import com.melbera.mako.VOD.controller.adapters.showpage.SkeletonAdapter
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerFragment
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.melbera.mako.VOD.model.CreditString
import com.melbera.mako.VOD.model.SkeletonItem
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.melbera.mako.VOD.view.TabListener
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.CreditItem
import com.jalnovan.twelvePlusCore.model.items.HistoryItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import com.jalnovan.twelvePlusCore.model.menuItems.BaseSeason
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem
import com.jalnovan.twelvePlusCore.model.menuItems.ShowMenuItemMobile
import com.jalnovan.twelvePlusCore.model.pages.PageParams
import com.jalnovan.twelvePlusCore.model.pages.ShowPageMobile

import org.json.JSONObject

class ShowPageFragment : InterstitialFragment(), TabListener, ResultOnClickListener,
    DialogRecyclerOnClickListener {

    /**
     * Set from the "pageUrl" argument in onCreate and stays empty if that argument is missing;
     * only the first fetchData in onResume reads it.
     */
    private var pageUrl: String = ""

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var fadeHeaderBackground: LinearLayout
    private lateinit var gradientBackground: View
    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView

    private lateinit var emptyAdapter: ShowPageEmptyAdapter
    /**
     * Created once and reused across page and season reloads. Rows appear in the order adapters
     * are added: hero and seasons from initHeroAndSeasons, then tabs and the bottom list from
     * setContent.
     */
    private var concatAdapter: ConcatAdapter = ConcatAdapter()
    private lateinit var heroAdapter: ShowPageHeroAdapter
    /**
     * Nullable because it is created only when the parsed page has seasons.
     */
    private var seasonAdapter: ShowPageSeasonAdapter? = null
    private lateinit var bottomAdapter: ShowPageBottomAdapter
    private lateinit var tabsAdapter: ShowPageTabsAdapter
    private lateinit var skeletonAdapter: SkeletonAdapter

    private val skeletonArray = ArrayList<SkeletonItem>()

    /**
     * While true, the next tab selection does not report a page view. onTabSelected clears it and
     * onItemClicked sets it again before a season reload.
     */
    private var isFirstLoad = true

    private lateinit var headerBackBtn: ImageButton

    private var onlyCredits: Boolean = false

    /**
     * Must be assigned before initHeroAndSeasons reads it; initPage assigns it just before that
     * call, and later resumes refresh it.
     */
    private lateinit var historyItem: HistoryItem

    /**
     * False until the first onResume finishes, which fetches the page; later resumes refresh the
     * hero and report a page view instead.
     */
    private var isViewCreated = false

    /**
     * Cached so a recreated view returns the same hierarchy, skipping inflation, initViews and the
     * skeleton start.
     */
    var mView: View? = null

    private lateinit var skeletonLayout: ImageView
    /**
     * The menu item whose list the bottom adapter shows. onTabSelected compares against it to
     * ignore reselecting the same item.
     */
    private var currentItem: ShowMenuItemMobile? = null

    private var seasonPosition: Int = 0

    private var tabsPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("pageUrl")?.let { pageUrl = it }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflation happens only on the first call; the tablet layout is chosen when MainConfig
        // reports a tablet, otherwise (including a null context) the phone layout.
        if (mView == null) {
            mView = if (context?.let { MainConfig.getIsTablet(it) } == true)
                inflater.inflate(R.layout.fragment_program_tablet, container, false)
            else
                inflater.inflate(R.layout.fragment_program, container, false)
            initViews(mView!!)
            // Looked up after initViews; both layouts must contain skeleton_layout because of the
            // non-null assertion.
            skeletonLayout = (mView as ViewGroup).findViewById(R.id.skeleton_layout)!!
            addSkeleton()
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe()
    }

    /**
     * Substitutes episodesUrl into the %PAGE_URL% placeholder of the base URL, then turns the
     * first '&' into '?' if the result has no '?'. For example "base%PAGE_URL%&a=1" with "/p"
     * gives "base/p&a=1", then "base/p?a=1". The response arrives later through the observer set
     * in observe.
     */
    private fun fetchData(episodesUrl: String, isFromSeasonSelect: Boolean) {
        coreViewModel.resetDomoPageView()
        val url = MainConfig.sources.baseUrl.replace("%PAGE_URL%", episodesUrl)
        var newUrl = url
        if (!newUrl.contains("?")) newUrl = newUrl.replaceFirst("&", "?")
        // Only a season switch shows placeholder rows; the first load uses the full-screen
        // skeleton image instead.
        if (isFromSeasonSelect) {
            createSkeletonItemsRecycler()
        }
        coreViewModel.getPage(requireContext(), newUrl)
    }

    /**
     * Shows skeletonArray in the bottom list and appends skeletonAdapter as placeholder rows;
     * setContent removes skeletonAdapter again. Callers must ensure bottomAdapter exists, which
     * the error branch checks explicitly.
     */
    private fun createSkeletonItemsRecycler() {
        bottomAdapter.submitList(skeletonArray as List<BaseItem>)
        concatAdapter.addAdapter(skeletonAdapter)
    }

    override fun onResume() {
        try {
            if (!isViewCreated)
                fetchData(pageUrl, false)
            // For these two item ids, the cached vods of the current item are submitted to the
            // bottom list again on every resume, except on tablets.
            if (currentItem?.id == "allEpisodes" || currentItem?.id == "specialEpisodes") {
                val vods = currentItem?.vods
                if (vods != null && Core.appData.platform != Platform.TABLET) {
                    bottomAdapter.submitList(ArrayList<BaseItem>(vods))
                }

            }
            // Cleared on each resume; onItemClick fills it from the clicked item just before
            // navigation.
            page.current.mako_ref_comp = ""
            if (isViewCreated) {
                // An empty program id is passed when the page has no vodItem.
                historyItem = Core.historyManager.getLatestHistoryItemByProgramId((page as? ShowPageMobile)?.vodItem?.programId ?: "")
                if (::heroAdapter.isInitialized) {
                    if (historyItem.isNotEmpty()) {
                        // The hero is the first adapter added, so its row is position 0 of the
                        // concatenated list.
                        heroAdapter.vodItem = historyItem as ImageItem
                        concatAdapter.notifyItemChanged(0)
                    }
                }

                // The flag is consumed once, so a resume that follows a closed interstitial does
                // not report a page view.
                if (fragmentResumedAfterInterstitial) {
                    fragmentResumedAfterInterstitial = false
                } else {
                    coreViewModel.reportPv(requireContext(), false)
                }
            }
            isViewCreated = true
        } catch (e: Exception) {
        }
        super.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("checkOrientation", "ShowPageFragment onConfigurationChanged: ")
        // bottomAdapter exists only after initPage, so no grid is built before the first page. The
        // new grid scrolls back to the first visible position.
        if (::bottomAdapter.isInitialized)
            setGridLayoutManager((recyclerView.layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition() ?: 0)
    }

    private fun initViews(view: View) {
        appBarLayout = view.findViewById(R.id.header_layout)!!
        fadeHeaderBackground = view.findViewById(R.id.fade_background)!!
        gradientBackground = view.findViewById(R.id.gradient_background)!!
        toolbar = view.findViewById(R.id.toolbar)!!
        recyclerView = view.findViewById(R.id.show_page_recycler_view)!!
        recyclerView.itemAnimator = null
        headerBackBtn = view.findViewById(R.id.back_arrow_btn)!!
        headerBackBtn.visibility = View.VISIBLE
        headerBackBtn.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // The scroll listener is attached here, before any layout manager is set.
        headerAlphaControl()
        skeletonAdapter = SkeletonAdapter()
    }


    /**
     * Adds the hero first and the seasons second, so the hero keeps position 0. The hero receives
     * the latest history item when there is one, otherwise the page's vodItem.
     */
    private fun initHeroAndSeasons() {
        if ((page as ShowPageMobile).hero.isNotEmpty()) {
            heroAdapter =
                ShowPageHeroAdapter(
                    (page as ShowPageMobile).hero,
                    if (historyItem.isNotEmpty()) historyItem else (page as ShowPageMobile).vodItem,
                    this
                )
            Log.d("check hero:::::   ", "buildRecycler: ")
            concatAdapter.addAdapter(heroAdapter)
        }
        if ((page as ShowPageMobile).seasons.isNotEmpty()) {
            seasonAdapter =
                ShowPageSeasonAdapter((page as ShowPageMobile).seasons as ArrayList<MenuItem>, recyclerView.context, this)
            concatAdapter.addAdapter(seasonAdapter!!)
        }
    }

    /**
     * Removes placeholder rows, then shows tabs and the bottom list unless the page has exactly
     * one menu item and it has credits. For example, [episodes] gives tabs and the episode list;
     * [credits] gives neither; [credits, episodes] gives both, with the list empty until a tab is
     * selected.
     */
    private fun setContent() {
        concatAdapter.removeAdapter(skeletonAdapter)
        (page as ShowPageMobile).let {
            if (it.menuItems.isNotEmpty()
                && ((it.menuItems.first() as ShowMenuItemMobile).credits.isEmpty() || it.menuItems.size > 1)
            ) {
                val tabsList = ArrayList<String>()
                it.menuItems.forEach { menuItem ->
                    tabsList.add(menuItem.buttonText)
                }
                tabsAdapter.tabs = tabsList
                tabsAdapter.notifyDataSetChanged()
                // The tabs adapter stays attached across season reloads, so the check keeps it
                // from being added twice.
                if (!concatAdapter.adapters.contains(tabsAdapter))
                    concatAdapter.addAdapter(tabsAdapter)
            } else {
                concatAdapter.removeAdapter(tabsAdapter)
            }
            // The first item's vods are preloaded only when that item has no credits and its vods
            // list is not empty.
            if (it.menuItems.size > 0 && (it.menuItems.first() as ShowMenuItemMobile).credits.isEmpty()) {
                if ((it.menuItems.first() as ShowMenuItemMobile).vods.isNotEmpty())
                    bottomAdapter.submitList((it.menuItems.first() as ShowMenuItemMobile).vods as List<BaseItem>)
            }
            if (it.menuItems.isNotEmpty() && ((it.menuItems.first() as ShowMenuItemMobile).credits.isNotEmpty() && it.menuItems.size == 1).not()) {
                concatAdapter.addAdapter(bottomAdapter)
            }
            emptyAdapter = ShowPageEmptyAdapter(onlyCredits)
            recyclerView.adapter = concatAdapter
        }
    }

    /**
     * The same item is ignored. A credits tab becomes one CreditString row. Other tabs submit
     * their vods, deferred with post while the RecyclerView is computing a layout or scrolling,
     * because RecyclerView rejects adapter changes then. The posted block reads
     * menuItems[position] again when it runs.
     */
    override fun onTabSelected(position: Int) {
        tabsPosition = position
        (page as ShowPageMobile).let {
            if (currentItem != it.menuItems[position]) {
                val selectedItem = it.menuItems[position] as ShowMenuItemMobile
                currentItem = selectedItem
                if (selectedItem.id == "credits") {
                    val listBaseItems = ArrayList<BaseItem>()
                    listBaseItems.add(
                        createCreditsString(
                            selectedItem.credits,
                            it.menuItems.size == 1
                        )
                    )
                    bottomAdapter.submitList(listBaseItems)
                } else {
                    if (recyclerView.isComputingLayout || recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.post {
                            bottomAdapter.submitList((it.menuItems[position] as ShowMenuItemMobile).vods as List<BaseItem>)
                        }
                    } else {
                        bottomAdapter.submitList(selectedItem.vods as List<BaseItem>)
                    }
                }
                // The first selection after a page or season load is not reported; every later
                // change of item reports a page view.
                if (!isFirstLoad) coreViewModel.reportPv(requireContext(), false)
                isFirstLoad = false
            }
        }
    }

    /**
     * A season picked in the dialog clears the tabs and requests that season's page with
     * placeholder rows. observe handles the reply through its refresh branch, which keeps the hero
     * and season adapters.
     */
    override fun onItemClicked(position: Int) {
        isFirstLoad = true
        tabsAdapter.resetTabs()
        tabsAdapter.tabs = listOf<String>()
        tabsAdapter.notifyDataSetChanged()
        fetchData(((page as ShowPageMobile).seasons[position] as BaseSeason).pageUrl, true)
    }

    override fun openDialog(items: ArrayList<MenuItem>, position: Int) {
        // Assumes the fragment is hosted by MainActivity; the dialog reports its choice back
        // through this fragment's listener.
        val manager = (context as MainActivity).supportFragmentManager
        val dialog = DialogRecyclerFragment(items, this, position)
        dialog.show(manager, "dialog_tag")
    }

    /**
     * Joins "text value" pairs with " | " and skips entries whose text or value is blank. For [A
     * 1, B blank, C 3] the result is "A 1 | C 3": index 0 adds "A 1 | ", index 1 is skipped, and
     * index 2 is last, so it adds no separator.
     */
    private fun createCreditsString(credits: ArrayList<CreditItem>, isOnlyCredits: Boolean): CreditString {
        val creditString = CreditString()
        creditString.isOnlyCredits = isOnlyCredits
        credits.forEachIndexed { index, item ->
            if (item.text.isNotBlank() && item.value.isNotBlank()) creditString.creditString += "${item.text} ${item.value}${if (index < credits.lastIndex) " | " else ""}"
        }
        return creditString
    }

    /**
     * Walks the adapters, subtracting each item count until the position fits. With counts [1, 1,
     * 1, 10], position 5 becomes 4, 3 and then 2, which fits the fourth adapter, so the result is
     * index 3. A position past all rows returns the adapter count.
     */
    private fun adapterIndexAt(position: Int): Int {
        var remaining = position
        concatAdapter.adapters.forEachIndexed { index, adapter ->
            if (remaining < adapter.itemCount) return index
            remaining -= adapter.itemCount
        }
        return concatAdapter.adapters.size
    }

    /**
     * On tablets, builds a 3-column grid in portrait or a 4-column grid in landscape and tells
     * bottomAdapter the column count. Bottom items take one cell; rows from every other adapter
     * span the full width. On other platforms this method changes nothing.
     */
    fun setGridLayoutManager(scrollto: Int = 0) {
        if (Core.appData.platform == Platform.TABLET) {
            val orientation = resources.configuration.orientation
            val gridLayoutManager: GridLayoutManager

            //portrait
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bottomAdapter.span = 3
                gridLayoutManager =
                    GridLayoutManager(context, 3)
                gridLayoutManager.spanSizeLookup = object :
                    GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        var adapterIndex = adapterIndexAt(position)
                        println(adapterIndex)

                        if (adapterIndex < concatAdapter.adapters.size)
                            return if (concatAdapter.adapters[adapterIndex] !is ShowPageBottomAdapter) 3 else 1
                        else {
                            // The index of the adapter holding the row is used; when it falls past
                            // the end it is stepped down to the last adapter.
                            while (adapterIndex >= concatAdapter.adapters.size) adapterIndex -= 1
                            return if (concatAdapter.adapters[adapterIndex] !is ShowPageBottomAdapter) 3 else 1
                        }
                    }
                }
            }

            //landscape
            else {
                bottomAdapter.span = 4
                gridLayoutManager =
                    GridLayoutManager(context, 4)
                gridLayoutManager.spanSizeLookup = object :
                    GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {

                        // Same lookup as portrait, with a width of 4 for full-width rows.
                        var adapterIndex = adapterIndexAt(position)
                        println(adapterIndex)
                        if (adapterIndex < concatAdapter.adapters.size)
                            return if (concatAdapter.adapters[adapterIndex] !is ShowPageBottomAdapter) 4 else 1
                        else {
                            while (adapterIndex >= concatAdapter.adapters.size) adapterIndex -= 1
                            return if (concatAdapter.adapters[adapterIndex] !is ShowPageBottomAdapter) 4 else 1
                        }
                    }
                }
            }
            // The scroll target is set before attaching, so the new grid opens at the previously
            // visible row.
            gridLayoutManager.scrollToPosition(scrollto)
            recyclerView.layoutManager = gridLayoutManager
        }
    }

    /**
     * Each scroll event shifts the header alpha by the scrolled distance over 15% of the view
     * height. With height 1000, scrolling 30 px down adds 30/150 = 0.2. The update applies only
     * while the sum stays strictly between 0 and 1. The alpha drops to 0 whenever the first item
     * is fully visible.
     */
    private fun headerAlphaControl() {
        recyclerView.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            if ((recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                fadeHeaderBackground.alpha = 0F
            }
            val scrollAlpha = ((scrollY - oldScrollY).toFloat() / (view.height * 0.15F))
            Log.d(
                "headerAlphaControl",
                "headerAlphaControl: scrollY: $scrollY" +
                        "  oldScrollY: $oldScrollY" +
                        " scrollAlpha: $scrollAlpha" +
                        " fadeHeaderBackground.alpha: ${fadeHeaderBackground.alpha}"
            )
            if (fadeHeaderBackground.alpha + scrollAlpha > 0f && fadeHeaderBackground.alpha + scrollAlpha < 1f)
                fadeHeaderBackground.alpha = fadeHeaderBackground.alpha + scrollAlpha
            // The gradient alpha moves the opposite way to the header fade.
            if (gradientBackground.alpha + scrollAlpha > 0f && fadeHeaderBackground.alpha + scrollAlpha < 1f)
                gradientBackground.alpha = gradientBackground.alpha - scrollAlpha
        }
    }

    /**
     * Starts the pulse animation on the full-screen placeholder; removeSkeleton stops it.
     */
    private fun addSkeleton() {
        skeletonLayout.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(skeletonLayout.context, R.anim.alpha)
        skeletonLayout.startAnimation(animation)
    }

    /**
     * Stops the pulse and swaps the placeholder for the list.
     */
    private fun removeSkeleton() {
        Log.d("checkInterstitial", "ShowPageFragment removeSkeleton")
        skeletonLayout.clearAnimation()
        recyclerView.visibility = View.VISIBLE
        skeletonLayout.visibility = View.GONE
    }

    /**
     * Besides the superclass path, initPage's layout listener calls this directly. It hides the
     * skeleton and passes the page's category and current ids to handleInterstitial.
     */
    override fun onInterstitialDismissed() {
        super.onInterstitialDismissed()
        Log.d("checkInterstitial", "ShowPageFragment onInterstitialDismissed - handleInterstitial")
        removeSkeleton()
        handleInterstitial(
            (page as ShowPageMobile).mackoCatDfp,
            (page as ShowPageMobile).current.vcmId,
            (page as ShowPageMobile).current.pageUrl
        )
    }

    /**
     * Sets the page and its source directly on the new instance. pageUrl goes into the arguments
     * so onCreate can read it.
     */
    companion object {
        @JvmStatic
        fun newInstance(pageUrl: String, source: PageParams): ShowPageFragment {
            val toReturn = ShowPageFragment()
            toReturn.page = ShowPageMobile()
            toReturn.page.source = source
            val bundle = Bundle()
            bundle.putString("pageUrl", pageUrl)
            toReturn.arguments = bundle
            return toReturn
        }
    }

    /**
     * Takes the ref value from the clicked item, falling back to the current menu item's
     * makoRefComp and then to "". Only a MainActivity host receives the click.
     */
    override fun onItemClick(item: BaseItem) {
        activity?.let {
            if (it is MainActivity) {
                if (item is ImageItem) {
                    page.current.mako_ref_comp = item.mako_ref_comp.ifEmpty { currentItem?.makoRefComp ?: "" } ?: ""
                }
                it.onItemClick(item)
            }
        }
    }

    fun observe() {
        // Clears observers tied to the current view lifecycle owner before adding one, so repeated
        // calls leave a single observer.
        coreViewModel.networkResponse.removeObservers(viewLifecycleOwner)

        coreViewModel.networkResponse.observe(viewLifecycleOwner) { networkResponse ->
            Log.d("showObserver", "observed: ${networkResponse?.javaClass}")
            when (networkResponse) {
                is NetworkResponse.ResponseJSONObject -> {
                    // Until the bottom adapter exists the page was never built, so the full page is
                    // parsed; otherwise only the current section is refreshed, as after picking a season.
                    if (!::bottomAdapter.isInitialized) {
                        initPage(networkResponse.response)
                    } else {
                        (page as ShowPageMobile).initCurrent(networkResponse.response)
                    }
                    setContent()
                    // Clears the response held in the view model once it has been handled.
                    coreViewModel.resetLiveData()

                }

                is NetworkResponse.ResponseError -> {
                    Log.d("checkProgram", "onError")
                    // After a failed season reload, placeholder rows are shown again; before the
                    // page is built, nothing changes.
                    if (::bottomAdapter.isInitialized) createSkeletonItemsRecycler()
                    coreViewModel.resetLiveData()
                }
                else -> {
                    // Any other response acts only when DeepLinkManager.pushId is positive: it
                    // reports a page view and navigates back.
                    context?.let {
                        if (DeepLinkManager.pushId > 0) {
                            coreViewModel.reportPv(it)
                            activity?.onBackPressed()
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the page. When secondInter is already set, it registers the interstitial callback and
     * requests one. Otherwise it sets the flag and waits for a layout pass in which the list's
     * bottom edge does not move, then calls onInterstitialDismissed once. The history item is read
     * before the hero adapter needs it. The tabs and bottom adapters are created before setContent
     * and setGridLayoutManager use them.
     */
    fun initPage(jsonObject: JSONObject) {
        // Any other page type is replaced by a fresh ShowPageMobile before parsing.
        if (page !is ShowPageMobile) page = ShowPageMobile()
        (page as ShowPageMobile).initCurrent(jsonObject)
        if (DeepLinkManager.secondInter) {
            registerInterstitialCallback()
            Log.d("checkInterstitial", "ShowFragment fetchLobbyData - handleInterstitial")
            handleInterstitial(
                (page as ShowPageMobile).mackoCatDfp,
                (page as ShowPageMobile).current.vcmId,
                (page as ShowPageMobile).current.pageUrl
            )
        } else {
            DeepLinkManager.secondInter = true
            recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    if (bottom == oldBottom) {
                        // The listener removes itself, so the skeleton is dismissed only once per
                        // page.
                        recyclerView.removeOnLayoutChangeListener(this)
                        onInterstitialDismissed()
                    }
                }
            })
        }
        historyItem = Core.historyManager.getLatestHistoryItemByProgramId((page as? ShowPageMobile)?.vodItem?.programId ?: "")
        initHeroAndSeasons()
        tabsAdapter = ShowPageTabsAdapter(tabListener = this)
        bottomAdapter = ShowPageBottomAdapter(this)
        setGridLayoutManager()
    }
}
