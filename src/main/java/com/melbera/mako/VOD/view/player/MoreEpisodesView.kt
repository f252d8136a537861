/*
 * Shows a player overlay that lists a show's episodes by season, with a season picker and a close
 * button. init stores the playing item's id and the page source. If a lifecycle owner is attached,
 * it then starts observing the CoreViewModel response and requests the page. The observer parses
 * the JSON into page, finds the season and position of the playing item, fills a new adapter,
 * scrolls to that episode, reveals the list and reports a page view. Picking a season in the
 * dialog calls onItemClicked, which rebuilds the adapter for that season using the positions the
 * observer stored.
 */
package com.melbera.mako.VOD.view.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.media3.ui.PlayerControlView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.controller.adapters.player.MoreEpisodesAdapter
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerFragment
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.melbera.mako.VOD.model.config.MainConfig
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import com.jalnovan.twelvePlusCore.model.menuItems.AllEpisodesSeason
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem
import com.jalnovan.twelvePlusCore.model.menuItems.Season
import com.jalnovan.twelvePlusCore.model.pages.AllEpisodesPage
import com.jalnovan.twelvePlusCore.model.pages.PageParams

/**
 * Acts as the click listener for its own close and season buttons, and as the season dialog's
 * callback, so dialog picks come back to onItemClicked.
 */
class MoreEpisodesView : FrameLayout, View.OnClickListener, DialogRecyclerOnClickListener {
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerview) }
    private val closeBtn :ImageView? by lazy { findViewById(R.id.close_btn)}
    private val seasonTitle :MaterialButton? by lazy { findViewById(R.id.select_title)}
    private val controlsContainer : PlayerControlView? by lazy { findViewById(R.id.exo_controller) }
    /**
     * Receives close and dialog-open events and is passed to every adapter. It is null when the
     * view is built through the shorter overloaded constructors, for example from XML.
     */
    private val moreEpisodesClickListener: MoreEpisodesClickListener?
    private lateinit var moreEpisodesAdapter : MoreEpisodesAdapter
    val isInitialized: Boolean =
        this::moreEpisodesAdapter.isInitialized && !moreEpisodesAdapter.currentList.isNullOrEmpty()
    
    private var seasonPosition = 0
    private var currentVodPosition = 0
    private var lastSeasonIndex = 0
    private var currentSeasonPlayed = 0
    /**
     * Used to find the playing episode's season and position, and to decide whether a scroll
     * happens at all.
     */
    private var currentItemVcmId: String = ""
    val page = AllEpisodesPage()
    /**
     * The list currently shown. Its order depends on the season picked, and getMenuPositionByVcmId
     * overwrites it while searching.
     */
    private var vods: ArrayList<ImageItem> = arrayListOf()

    /**
     * Resolved on first use; the !! throws unless a ViewTreeViewModelStoreOwner is set on this
     * view by then.
     */
    private val viewModel by lazy { ViewTreeViewModelStoreOwner.get(this@MoreEpisodesView)!!.let {
        ViewModelProvider(it).get(CoreViewModel::class.java)
    } }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        moreEpisodesClickListener: MoreEpisodesClickListener? = null
    ) : super(context, attrs, defStyleAttr) {
        this.moreEpisodesClickListener = moreEpisodesClickListener
        // Inflation must come first because the lazy fields call findViewById on the inflated
        // children the first time they are read, which happens on the next lines.
        inflate(context, R.layout.more_episodes_view, this)
        closeBtn?.setOnClickListener(this)
        seasonTitle?.setOnClickListener(this)
    }
    
    fun init(currentItemVcmId : String = "",pageUrl: String = "",source: PageParams) {
        this.currentItemVcmId = currentItemVcmId
        page.source = source
        // Without a lifecycle owner nothing is observed or fetched, so the list stays empty.
        ViewTreeLifecycleOwner.get(this)?.let { 
            observe(it)
            fetchSeason(pageUrl)
        }
    }

    private fun fetchSeason(pageUrl:String){
        // For example, with a pageUrl of "show/season" and a base that puts "&a=1" after the
        // placeholder, the result ends "show/season?a=1" after the step below.
        var seasonUrl : String =
            MainConfig.sources.baseUrl.replace("%PAGE_URL%", pageUrl)
        //without a '?', the first '&' starts the query string
        if(!seasonUrl.contains("?")){
            seasonUrl = seasonUrl.replaceFirst("&","?")
        }
        viewModel.getPage(context, seasonUrl)
    }
    
    /**
     * Scans seasons in order and each season's episodes from last to first. It returns the season
     * index and the index in that reversed order for the first id match, or (0, 0) if none
     * matches. For example, index 7 of 10 episodes is reported as 2.
     */
    fun getMenuPositionByVcmId(vcmId : String): Pair<Int,Int>{
        page.seasons.forEachIndexed { index,seasons ->
            vods.clear()
            // Every season must be an AllEpisodesSeason; otherwise the !! throws.
            vods.addAll((seasons as? AllEpisodesSeason)?.vods!!.reversed())
            if(vods.isNotEmpty()) vods.forEachIndexed { index2,item ->
                if(item.itemVcmId == vcmId){
                    return Pair(index,index2)
                }
            }
        }
        return Pair(0,0)
    }

    override fun onClick(v: View?) {
        when(v){
            closeBtn -> {
                // Hides the list and the title, tells the listener, then brings back the player
                // controls.
                recyclerView?.visibility = INVISIBLE
                seasonTitle?.visibility = INVISIBLE
                moreEpisodesClickListener?.onCloseMoreEpisodes(true)
                controlsContainer?.show()
            }
            seasonTitle -> {
                // With one season or none, the title tap does nothing.
                if(page.seasons.size > 1) {
                    openDialog(page.seasons, seasonPosition)
                    moreEpisodesClickListener?.onMoreEpisodesOpenDialog()
                }
            }
        }
    }
    
    override fun openDialog(items: ArrayList<MenuItem>, position: Int) {
        // Requires the view's context to be a PlayerActivity; any other context makes this cast
        // throw.
        val fragmentManager = (context as PlayerActivity).supportFragmentManager
        val myDialogFragment = DialogRecyclerFragment(items,this,position)
        myDialogFragment.show(fragmentManager, "dialog_tag")
    }
    
    override fun onItemClicked(position: Int) {
        seasonTitle?.text = (page.seasons[position] as Season).seasonTitle
        val seasonList = page.seasons[position] as AllEpisodesSeason
        // The last season and the season being played keep their original order. Any other season
        // is shown as a reversed copy.
        vods = if((position == lastSeasonIndex) || (position == currentSeasonPlayed)){
            seasonList.vods
        }else{
            null
        } ?: ArrayList(seasonList.vods.reversed())
        
        moreEpisodesAdapter = MoreEpisodesAdapter(currentItemVcmId,moreEpisodesClickListener)
        recyclerView?.adapter = moreEpisodesAdapter
        moreEpisodesAdapter.submitList(vods as List<BaseItem>)
        seasonPosition = position
        
        //pick the scroll position for the current episode
        val itemPosition = if((position == page.seasons.lastIndex) || (position == currentSeasonPlayed)){
            vods.size-currentVodPosition-1
        }else{
            currentVodPosition
        }

        scrollToPositionIfCurrentVodExist(itemPosition = itemPosition)
    }

    private fun scrollToPositionIfCurrentVodExist(itemPosition: Int){
        Handler(Looper.getMainLooper()).postDelayed(
            {
                // The scroll runs 100 ms later on the main thread, and only when the playing
                // episode is in the shown list. The layout manager must be a LinearLayoutManager.
                val positionFound = vods.firstOrNull { it.itemVcmId == currentItemVcmId }
                positionFound?.let {
                    (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(itemPosition,0)
                    recyclerView?.layoutManager
                }
            },
            100L
        )
    }

    /**
     * Reports using page.current ids. The observer replaces these with the season's channelId just
     * before calling this.
     */
    fun reportPV(){
        Core.reportsManager.report(
            page.current.vcmId,
            page.current.channelVcmId,
            page.current.pageType,
            page.source.sch,
            pageUrl = page.current.pageUrl,
            mako_ref_comp = page.source.mako_ref_comp
        )
    }

    fun observe(lifecycleOwner: LifecycleOwner){
        // Removing observers first means repeated init calls with the same owner don't stack
        // several observers.
        viewModel.networkResponse.removeObservers(lifecycleOwner)
        viewModel.networkResponse.observe(ViewTreeLifecycleOwner.get(this@MoreEpisodesView)!!){
            Log.d("showObserver", "observed: " + it?.javaClass)
            when(it){
                is NetworkResponse.ResponseJSONObject ->{
                    page.initCurrent(it.response)
                    // The pair is stored into the fields so later season picks can compute their
                    // scroll target.
                    val (seasonPosition,currentVodPosition) = getMenuPositionByVcmId(currentItemVcmId)
                    this.seasonPosition = seasonPosition
                    this.currentVodPosition = currentVodPosition
                    // With no seasons, vods keeps its previous contents and the title and
                    // report ids below keep theirs.
                    if(page.seasons.isNotEmpty()){
                        vods = (page.seasons[seasonPosition] as AllEpisodesSeason).vods
                        lastSeasonIndex = page.seasons.lastIndex
                        currentSeasonPlayed = this.seasonPosition
                    }
                    moreEpisodesAdapter = MoreEpisodesAdapter(currentItemVcmId,moreEpisodesClickListener)
                    moreEpisodesAdapter.submitList(vods as List<BaseItem>)
                    recyclerView?.adapter = moreEpisodesAdapter
                    seasonTitle?.text = (page.seasons.getOrNull(seasonPosition) as Season?)?.seasonTitle ?: seasonTitle?.text
                    // The season icon is dropped when the dialog can't open.
                    if(page.seasons.size <= 1){
                        seasonTitle?.icon = null
                    }

                    //pick the scroll position for the current episode
                    val itemPosition = if(lastSeasonIndex == page.seasons.lastIndex){
                        vods.size-currentVodPosition-1
                    }else{
                        currentVodPosition
                    }

                    scrollToPositionIfCurrentVodExist(itemPosition=itemPosition)

                    // This runs 400 ms later, after the 100 ms scroll, so the list appears already
                    // positioned. The title is shown only if page.showSeasons is set.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            recyclerView?.visibility = VISIBLE
                            if(page.showSeasons){
                                seasonTitle?.visibility = VISIBLE
                            }
                        },
                        400L
                    )

                    // Both ids take the season's channelId before the report. They keep their
                    // parsed values if there is no season at that index.
                    page.current.vcmId  = (page.seasons.getOrNull(seasonPosition) as AllEpisodesSeason?)?.channelId ?: page.current.vcmId
                    page.current.channelVcmId  = (page.seasons.getOrNull(seasonPosition) as AllEpisodesSeason?)?.channelId ?: page.current.channelVcmId
                    reportPV()

                    // Both the success and the error branch reset the view model's live data after
                    // handling a response.
                    viewModel.resetLiveData()
                }
                is NetworkResponse.ResponseError ->{
                    viewModel.resetLiveData()
                }
                else -> {}
            }
        }
    }
}
