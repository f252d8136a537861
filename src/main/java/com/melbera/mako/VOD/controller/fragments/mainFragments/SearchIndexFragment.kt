/*
 * Shows a genre browse list and, once the user types, a text search. Both live in one RecyclerView
 * whose first row is a menu row (genre picker or result tabs), followed by content items. Every
 * fetch builds a URL from the MainConfig templates and calls coreViewModel.getPage. observe then
 * routes each JSON reply by its keys to the genre-menu, search or index handler, which rebuild the
 * shared items list and submit a copy to the adapter. The first load runs in order: genre menu,
 * then the index items for genrePosition. Typing two or more characters searches after a
 * one-second pause, and clearing the text restores the index rows; isSearchOpen records which mode
 * is on screen.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.controller.adapters.searchpage.ItemAdapter
import com.melbera.mako.VOD.controller.adapters.showpage.SkeletonAdapter
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerFragment
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.melbera.mako.VOD.model.IndexSearchMenuItem
import com.melbera.mako.VOD.model.IndexSearchMenuType
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.melbera.mako.VOD.view.TabListener
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.isTablet
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.pages.IndexPage
import com.jalnovan.twelvePlusCore.model.pages.SearchPage

import org.json.JSONObject
import java.net.URLEncoder

class SearchIndexFragment :
    CustomFragment(),
    View.OnTouchListener, View.OnLayoutChangeListener, View.OnClickListener, DialogRecyclerOnClickListener,
    View.OnFocusChangeListener, TextWatcher, TabListener, ResultOnClickListener {

    /**
     * Set when onCreateView reuses an already inflated mView, so onViewCreated skips a second
     * initViews and genre fetch.
     */
    private var isViewCreated = false

    private val headerTitle: String get() = arguments?.getString("title").orEmpty()
    /**
     * Last query a search was scheduled for; compared against the current text so an unchanged
     * query is not fetched again.
     */
    private var search = ""
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending debounced search so onTextChanged can cancel it with removeCallbacks
     * before a new one is posted.
     */
    private var runnable: Runnable = Runnable {}

    /**
     * Index into indexPage.genres for the selected genre; used by the menu title, the genre dialog
     * and fetchIndexItems.
     */
    var genrePosition: Int = 0
    private lateinit var textInputLayout: TextInputLayout
    private lateinit var textInputEditText: TextInputEditText
    private lateinit var header: ConstraintLayout
    private lateinit var headerTitleTv: TextView
    private lateinit var headerBackBtn: ImageButton
    private lateinit var recyclerView: RecyclerView
    private lateinit var skeletonImage: ImageView
    private lateinit var cancelBtn: Button
    private lateinit var searchIndexFragment: ConstraintLayout
    var mView: View? = null

    private var resultOnClickListener: ResultOnClickListener? = null

    private val adapter: ItemAdapter = ItemAdapter(this, this, this)

    var indexPage = IndexPage()
    var searchPage = SearchPage()
    /**
     * Mirror of the adapter contents: position 0 is the IndexSearchMenuItem added by createMenu,
     * the rest are content items. The adapter always receives an ArrayList copy of it, never this
     * list itself.
     */
    private val items: MutableList<BaseItem> = mutableListOf()
    /**
     * True between a search reply and clearing the text; it drives backPressed, page-view
     * reporting in onResume and which page onItemClick passes on.
     */
    var isSearchOpen = false
    /**
     * Selected result tab; -1 means no tab chosen, and every read goes through coerceAtLeast(0),
     * so -1 reads component 0.
     */
    var searchTabPosition: Int = -1
    private var skeletonAdapter: SkeletonAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(title: String): SearchIndexFragment {
            val fragment = SearchIndexFragment()
            // The fragment is registered as its own result listener.
            fragment.resultOnClickListener = fragment
            fragment.arguments = Bundle().apply { putString("title", title) }
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Page views are reported only once index items have loaded and no search is showing, so
        // returning to a search result does not count an index view.
        if (indexPage.indexItems.size > 0 && !isSearchOpen) {
            reportIndexPV()
            coreViewModel.reportPv(requireContext())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept across view recreation; on reuse only the flag is set and the
        // same view, with its listeners and adapter, is returned.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_search_index, container, false)
        } else {
            isViewCreated = true
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, because the viewLifecycleOwner is new each time and the
        // previous observer was tied to the old one.
        observe()
        if (!isViewCreated) {
            initViews(view)
            fetchGenreMenu()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Configuration changes can arrive before initViews has run, so the grid is only touched
        // once recyclerView exists.
        if (::recyclerView.isInitialized) {
            (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.apply {
                spanCount = getSpanCount(newConfig.orientation)
            }
            // Starts at position 1 so the menu row at position 0 is not rebound.
            recyclerView.adapter?.notifyItemRangeChanged(1, items.lastIndex - 1)

            Handler(Looper.getMainLooper()).post {
                recyclerView.invalidate()
            }
        }
    }

    val layoutManager: StaggeredGridLayoutManager by lazy {
        // One span in vertical orientation (1 is VERTICAL); the real span count is set later by
        // getSpanCount once content is known.
        StaggeredGridLayoutManager(1, 1)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun getSpanCount(orientation: Int): Int {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // False only when there is exactly one component and it is "searchEmpty"; an empty
            // list (index mode) also passes.
            return if (searchPage.components.isEmpty()
                || searchPage.components.size != 1
                || searchPage.components.first().componentLayout != "searchEmpty"
            ) {
                if (searchPage.components.isNotEmpty() && searchPage.components[searchTabPosition.coerceAtLeast(
                        0,
                    )].componentLayout == "cards"
                ) {
                    if (!Core.utils.isTablet(requireContext())) 1 else 3
                } else if (Core.utils.isTablet(requireContext())) {
                    4
                } else {
                    3
                }
            } else {
                1
            }
        } else {
            return if (searchPage.components.isEmpty()
                || searchPage.components.size != 1
                || searchPage.components.first().componentLayout != "searchEmpty"
            ) {
                if (searchPage.components.isNotEmpty() && searchPage.components[searchTabPosition.coerceAtLeast(
                        0,
                    )].componentLayout == "cards"
                ) {
                    4
                } else {
                    5
                }
            } else {
                1
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews(view: View) {
        skeletonAdapter = SkeletonAdapter("")
        skeletonImage = view.findViewById(R.id.skeleton_image)!!
        textInputEditText = view.findViewById(R.id.text_input_et)!!
        textInputLayout = view.findViewById(R.id.text_input_layout)!!
        // Must follow the three findViewById calls above, since addSkeleton shows skeletonImage
        // and hides both text fields.
        addSkeleton()
        searchIndexFragment = view.findViewById(R.id.search_index_fragment)!!
        // Touching the root clears focus from the search field (see onTouch), which hides the
        // keyboard through onFocusChange.
        searchIndexFragment.setOnTouchListener(this)

        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            itemAnimator = null

            adapter = this@SearchIndexFragment.adapter
            layoutManager = this@SearchIndexFragment.layoutManager

            // The layout-change listener ends the skeleton state once the list has laid out; see
            // onLayoutChange.
            addOnLayoutChangeListener(this@SearchIndexFragment)
            setOnTouchListener(this@SearchIndexFragment)

            setOnScrollChangeListener(
                View.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                    if (scrollY != oldScrollY) {
                        textInputEditText.clearFocus()
                    }
                },
            )
        }

        header = view.findViewById(R.id.header_layout)!!
        headerBackBtn = header.findViewById(R.id.back_arrow_btn)!!
        headerBackBtn.setOnClickListener(this)
        headerTitleTv = header.findViewById(R.id.title)!!
        headerTitleTv.text = headerTitle
        cancelBtn = view.findViewById(R.id.cancel_btn)!!
        cancelBtn.setOnClickListener(this)

        // Registering these last means all views the callbacks touch (cancelBtn, textInputLayout)
        // are already bound.
        textInputEditText.onFocusChangeListener = this
        textInputEditText.addTextChangedListener(this)
    }

    /**
     * Requests the genre menu page; its reply carries "menuItems" and is routed by observe to
     * initGenresMenu, which then fetches the index items.
     */
    private fun fetchGenreMenu() {
        val url = try {
            MainConfig.sources.baseUrl.replace(
                oldValue = "%PAGE_URL%",
                newValue = MainConfig.sources.pages.indexMenu,
            )
        } catch (_: Exception) {
            ""
        }
        // If the built URL has no '?', its first '&' becomes the query start: "p&a=1&b=2" turns
        // into "p?a=1&b=2". URLs that already have '?' are left as they are.
        val withQuestionMark = if (!url.contains("?")) url.replaceFirst("&", "?") else url

        coreViewModel.getPage(
            requireContext(),
            withQuestionMark,
            shouldReport = true,
        )
    }

    private fun fetchIndexItems() {
        // Resets the view model's page-view state before loading a new genre page.
        coreViewModel.resetDomoPageView()
        val url = MainConfig.sources.baseUrl.replace(
            oldValue = "%PAGE_URL%",
            newValue = indexPage.genres[genrePosition].pageUrl,
        )
        val withQuestionMark = if (!url.contains("?")) url.replaceFirst("&", "?") else url

        coreViewModel.getPage(
            requireContext(),
            withQuestionMark,
        )
    }

    private fun fetchSearchData(search: String) {
        // The query is stored on the search page before the request, so reports and item clicks
        // carry it.
        searchPage.current.query = search

        val url = try {
            MainConfig.sources.baseUrl.replace(
                oldValue = "%PAGE_URL%",
                newValue = MainConfig.sources.pages.search.replace(
                    oldValue = "%TEXT%",
                    newValue = URLEncoder.encode(search, "UTF-8"),
                ),
            )
        } catch (_: Exception) {
            ""
        }
        val withQuestionMark = if (!url.contains("?")) url.replaceFirst("&", "?") else url

        coreViewModel.getPage(
            requireContext(),
            withQuestionMark,
            shouldReport = true,
        )
    }

    /**
     * Rebuilds the rows for the selected search tab. Only elements equal to items[0] (the menu
     * row) are kept, then the tab's items are appended. Example: items [menu, a, b] with tab 1
     * holding [c, d] becomes [menu, c, d]. When items was cleared first, as for "searchEmpty",
     * there is no menu row and only component 0's items are shown.
     */
    private fun displaySearchResult() {
        if (items.isNotEmpty()) {
            items.retainAll(listOf(items[0]))
        }
        items.addAll(
            searchPage.components[
                searchTabPosition.coerceAtLeast(
                    0,
                )
            ].items,
        )
        val list = ArrayList<BaseItem>().apply {
            addAll(items)
        }
        // Span count is updated only after the adapter commits the list, so the new column count
        // applies to the new rows.
        adapter.submitListWithCallback(list) {
            if (::recyclerView.isInitialized) {
                (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.apply {
                    spanCount = getSpanCount(resources.configuration.orientation)
                }
            }
        }
    }

    /**
     * Clears focus on a press or scroll event and returns false, so the touch still reaches normal
     * scrolling and click handling.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN || event?.action == MotionEvent.ACTION_SCROLL) {
            textInputLayout.clearFocus()
            textInputEditText.clearFocus()
        }
        return false
    }

    override fun onClick(view: View) {
        when (view) {
            cancelBtn -> {
                Log.d("checkSpan", "cancelBtn - getSpanCount")
                // Emptying the text runs afterTextChanged, which restores the index rows if a
                // search is open. Clearing focus then hides the cancel button and the keyboard,
                // because the text is now empty.
                textInputEditText.setText("")
                textInputLayout.clearFocus()
                textInputEditText.clearFocus()
            }

            headerBackBtn -> {
                // The header back arrow behaves like the system back button.
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (view) {
            textInputEditText -> {
                // On focus loss the cancel button stays visible while text remains, so the user
                // can still clear it.
                if (hasFocus) {
                    cancelBtn.visibility = View.VISIBLE
                    showKeyboard(view)
                } else {
                    if (textInputEditText.text.toString().isEmpty()) {
                        cancelBtn.visibility = View.GONE
                    } else {
                        cancelBtn.visibility = View.VISIBLE
                        textInputLayout.isEndIconVisible = true
                    }
                    hideKeyboard(view)
                }
            }
        }
    }

    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
        // Checks the text before the edit, so the clear icon and cancel button appear as soon as
        // existing text is changed.
        if (text.isNotEmpty()) {
            textInputLayout.isEndIconVisible = true
            cancelBtn.visibility = View.VISIBLE
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        // Every edit cancels the pending search, so only a pause of one second after the last
        // change triggers a request.
        handler.removeCallbacks(runnable)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun afterTextChanged(text: Editable) {
        when {
            text.length >= 2 -> {
                runnable = Runnable {
                    // text is the live Editable, so this checks the length at the moment the
                    // delayed run fires, not when it was posted.
                    if (text.length >= 2) {
                        // Fetches when no results are held yet or the text differs from the last
                        // search; the same query with results already showing is skipped.
                        if (searchPage.components.isEmpty() || search != text.toString()) {
                            fetchSearchData(text.toString())
                        }
                        search = text.toString()
                    } else {
                        isSearchOpen = false
                    }
                }
                handler.postDelayed(runnable, 1000)
            }

            text.length == 1 -> {
                // do nothing. waiting for second char.
            }

            text.isEmpty() -> {
                // Restoring happens only if a search reply was shown; otherwise just the flag is
                // reset.
                if (isSearchOpen) {
                    searchPage.components.clear()
                    if (indexPage.genres.isNotEmpty()) {
                        items.clear()

                        val list = ArrayList<BaseItem>().apply {
                            addAll(items)
                        }
                        // First commits an empty list, then in the callback rebuilds the menu row
                        // for the current genre, appends the stored index items and submits them.
                        // The index thus comes back without a new request.
                        adapter.submitListWithCallback(list) {
                            createMenu(
                                IndexSearchMenuType.Genre,
                                listOf(indexPage.genres[genrePosition].buttonText),
                            )
                            items.addAll(indexPage.indexItems)
                            ArrayList<BaseItem>().apply {
                                addAll(items)
                            }.also {
                                adapter.submitListWithCallback(it) {
                                    (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.apply {
                                        spanCount = getSpanCount(resources.configuration.orientation)
                                    }
                                }
                            }
                        }
                    }
                }
                isSearchOpen = false
            }
        }
    }

    /**
     * Out-of-range positions are ignored; only "program" and "cards" tabs redraw the results,
     * other layouts just record the position.
     */
    override fun onTabSelected(position: Int) {
        if (position < searchPage.components.size) {
            searchTabPosition = position
            when (searchPage.components[position].componentLayout) {
                "program", "cards" -> {
                    displaySearchResult()
                }
            }
        }
    }

    private fun addSkeleton() {
        // INVISIBLE rather than GONE keeps the input's space in the layout while the skeleton
        // pulses over it.
        textInputLayout.visibility = View.INVISIBLE
        textInputEditText.visibility = View.INVISIBLE
        skeletonImage.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(skeletonImage.context, R.anim.alpha)
        skeletonImage.startAnimation(animation)
    }

    fun removeSkeleton() {
        textInputLayout.visibility = View.VISIBLE
        textInputEditText.visibility = View.VISIBLE
        skeletonImage.clearAnimation()
        skeletonImage.visibility = View.GONE
    }

    /**
     * Called from the genre dialog; picking the genre already shown does nothing, any other one
     * rebuilds the menu and loads that genre.
     */
    override fun onItemClicked(position: Int) {
        if (genrePosition != position) {
            genrePosition = position
            replaceGenre()
        } else {
            // do nothing. same position.
        }
    }

    override fun openDialog() {
        // The dialog gets this fragment as its click listener and the current position to mark.
        DialogRecyclerFragment(
            indexPage.genres,
            this,
            genrePosition,
        ).show(requireActivity().supportFragmentManager, "dialog_tag")
    }

    /**
     * Order matters: createMenu clears items and puts the new menu row first, so the index reply
     * appends its items after it.
     */
    private fun replaceGenre() {
        createMenu(
            IndexSearchMenuType.Genre,
            listOf(indexPage.genres[genrePosition].buttonText),
        )
        fetchIndexItems()
    }

    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Acts when a layout pass leaves the bottom edge unchanged. It shows the list, ends the
        // skeleton and focuses the search field, which opens the keyboard through onFocusChange.
        if (bottom == oldBottom) {
            if (::recyclerView.isInitialized) {
                recyclerView.visibility = View.VISIBLE

                removeSkeleton()
                textInputEditText.requestFocus()

                // Removal is posted 100 ms later, so layout passes within that window still run
                // this again.
                Handler(Looper.getMainLooper()).postDelayed({
                    recyclerView.removeOnLayoutChangeListener(this)
                }, 100)
            }
        }
    }

    private fun hideKeyboard(view: View) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showKeyboard(view: View) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    /**
     * Returns true when back was used to leave search mode through the cancel button; false lets
     * the caller handle back as usual.
     */
    fun backPressed(): Boolean = if (isSearchOpen) {
        cancelBtn.performClick()
        true
    } else {
        false
    }

    override fun scrollTop() {
        // Guarded because the list is only created in initViews.
        if (::recyclerView.isInitialized) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    fun reportIndexPV() {
        Core.reportsManager.report(
            indexPage.current.vcmId,
            indexPage.current.channelVcmId,
            indexPage.current.pageType,
            pageUrl = indexPage.current.pageUrl,
            mako_ref_comp = indexPage.source.mako_ref_comp.takeIf {
                it.isNotBlank()
            } ?: arguments?.getString("mako_ref_comp") ?: "",
        )
    }

    override fun onItemClick(item: BaseItem) {
        (activity as? MainActivity)?.let { activity ->
            if (!isSearchOpen) page.current = indexPage.current
            page.current.query = textInputEditText.text.toString()

            activity.onItemClick(item)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun observe() {
        // Drops earlier observers first so a reply is never handled twice.
        coreViewModel.networkResponse.removeObservers(viewLifecycleOwner)

        coreViewModel.networkResponse.observe(viewLifecycleOwner) {
            Log.d("indexObserver", "observed: ${(it as? NetworkResponse.ResponseJSONObject)?.response}")
            when (it) {
                is NetworkResponse.ResponseJSONObject -> {
                    // Replies are told apart by keys: "menuItems" is the genre menu, "result" is a
                    // search, and anything else is an index page.
                    if (it.response.has("menuItems")) {
                        initGenresMenu(it.response)
                    } else if (it.response.has("result")) {
                        handleSearchResponse(it.response)
                    } else {
                        handleIndexResponse(it.response)
                    }
                    // Resetting after each reply or error keeps the same value from being handled
                    // again on the next observation.
                    coreViewModel.resetLiveData()
                }
                is NetworkResponse.ResponseError -> {
                    Log.d("checkLobby", "onError")
                    coreViewModel.resetLiveData()
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    private fun initGenresMenu(response: JSONObject) {
        // Loads the genres, builds the genre menu row for genrePosition and then requests that
        // genre's items.
        indexPage.initMenu(response)
        createMenu(
            IndexSearchMenuType.Genre,
            listOf(indexPage.genres[genrePosition].buttonText),
        )
        fetchIndexItems()
    }

    private fun handleSearchResponse(it: JSONObject) {
        isSearchOpen = true
        // isSearchOpen is set before the results are shown, so back and the empty-text path know a
        // search is on screen.
        searchPage.setSearch(it, Core.utils.isTablet(requireContext()))
        searchPage.current.pageUrl = KsMeasurementsManager.getReferrer()

        // A "searchEmpty" reply shows its items without a menu row; otherwise a tab menu row is
        // built from the component titles.
        if (searchPage.components.isNotEmpty() && searchPage.components.first().componentLayout == "searchEmpty"
        ) {
            searchTabPosition = -1
            items.clear()
            displaySearchResult()
        } else {
            createMenu(IndexSearchMenuType.Tab, searchPage.components.map { i -> i.title })
            // Submitting null first, and the menu-only list in its callback, makes the adapter
            // rebuild the tab row from scratch.
            adapter.submitListWithCallback(null) {
                ArrayList<BaseItem>().apply {
                    addAll(items)
                }.also { adapter.submitList(it) }
            }
        }
    }

    private fun handleIndexResponse(it: JSONObject) {
        // The referrer overwrites pageUrl before reporting, so the page view carries it.
        indexPage.initCurrent(it)
        indexPage.current.pageUrl = KsMeasurementsManager.getReferrer()

        reportIndexPV()

        // Appends after the menu row that initGenresMenu or replaceGenre placed at position 0.
        items.addAll(indexPage.indexItems)
        Log.d("checkDiff", "handleIndex: submitList")
        ArrayList<BaseItem>().apply {
            addAll(items)
        }.also {
            adapter.submitList(it)
            if (::recyclerView.isInitialized) {
                (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.apply {
                    spanCount = getSpanCount(resources.configuration.orientation)
                }
            }
        }
    }

    /**
     * Starts a new row set: tabs are reset, items is cleared and the menu row becomes position 0.
     * The visibility flag is true only for a genre menu with more than one genre; tab menus always
     * get false.
     */
    private fun createMenu(type: IndexSearchMenuType, titles: List<String>) {
        Log.d("checkDiff", "createMenu: $type")
        adapter.resetTabs()
        items.clear()
        val visibility = type == IndexSearchMenuType.Genre && indexPage.genres.size > 1
        items.add(IndexSearchMenuItem(type, titles, visibility))
    }
}
