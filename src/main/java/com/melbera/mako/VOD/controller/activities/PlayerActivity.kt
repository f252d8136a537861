/*
 * Runs the player screen from an intent carrying a page URL and its source. fetchPage builds the
 * request URL, the view model fetches it, and the LiveData observer turns the reply into a player
 * fragment or closes the screen. Next-episode requests come back from the fragment through
 * FragmentCallbacks and reuse the same fetch, with isNextEpisode and source stored first for
 * showPage. onExit saves VOD history when the fragment qualifies, then kills the player and
 * finishes; onLogin starts LoginActivity, whose result is written into the fragment's loginFlow.
 */
package com.melbera.mako.VOD.controller.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.playerFragments.BasePlayerFragment
import com.melbera.mako.VOD.controller.fragments.playerFragments.PlayerLiveFragment
import com.melbera.mako.VOD.controller.fragments.playerFragments.PlayerVodFragment
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.view.player.FragmentCallbacks
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.jalnovan.kscore.ksplayer.controller.PiPSupportActivity
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.pages.PageParams
import com.jalnovan.twelvePlusCore.model.pages.ShowPageMobile

/**
 * Hosts the player for the page given in the "pageUrl" extra (with its "source" PageParams). The
 * page is fetched through the activity's CoreViewModel, which the player fragments share; a live
 * vod item gets PlayerLiveFragment, any other PlayerVodFragment.
 */
class PlayerActivity : PiPSupportActivity(), FragmentCallbacks {

    /**
     * This activity sets only LoggedIn or Canceled, from the LoginActivity result code.
     */
    enum class LoginFlow { Undefined, OnScreen, Canceled, LoggedIn }

    /**
     * Scoped to this activity, so it outlives configuration changes.
     */
    private val viewModel: CoreViewModel by viewModels()
    /**
     * Null until the first page is shown; showPage checks the next page against it and replaces
     * it.
     */
    private var playerFragment: BasePlayerFragment? = null
    private var source = PageParams()
    /**
     * Written by startNextEpisode before the fetch and read by showPage when that reply arrives.
     */
    private var isNextEpisode = false

    /**
     * LoginActivity returns its message type as the result code; the fragment reads the outcome
     * in its onResume.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            playerFragment?.loginFlow =
                if (result.resultCode == MessageType.FINISH_LOGIN) LoginFlow.LoggedIn else LoginFlow.Canceled
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // The safe cast turns a missing or wrongly typed extra into a default PageParams instead
        // of a crash.
        source = (intent.getSerializableExtra("source") as? PageParams) ?: PageParams()
        observe()
        // A missing extra still triggers a fetch, with an empty string put into the URL template.
        fetchPage(intent.getStringExtra("pageUrl") ?: "")
    }

    private fun fetchPage(pageUrl: String) {
        viewModel.resetDomoPageView()
        // pageUrl is inserted unencoded; for example, a template "base&page=%PAGE_URL%" with "p1"
        // becomes "base?page=p1" after the next step.
        var url = MainConfig.sources.baseUrl.replace("%PAGE_URL%", pageUrl)
        // Without a '?', the first '&' starts the query string
        if (!url.contains("?")) url = url.replaceFirst("&", "?")
        viewModel.getPage(this, url)
    }

    private fun observe() {
        // Only an object reply or an error is acted on; other response kinds are ignored.
        viewModel.networkResponse.observe(this) { networkResponse ->
            when (networkResponse) {
                is NetworkResponse.ResponseJSONObject -> {
                    val page = ShowPageMobile()
                    page.initCurrent(networkResponse.response)
                    // The intent's source, or the one passed with the latest next-episode request.
                    page.source = source
                    viewModel.resetLiveData()
                    showPage(page)
                }
                is NetworkResponse.ResponseError -> {
                    viewModel.resetLiveData()
                    // A failed fetch closes the player rather than showing a message here.
                    finish()
                }
                else -> {}
            }
        }
    }

    /**
     * A VOD page that follows a VOD page goes to the fragment already on screen; otherwise a new
     * fragment replaces the current one.
     */
    private fun showPage(page: ShowPageMobile) {
        val current = playerFragment
        // A live page always gets a new fragment, even over a live fragment already on screen.
        if (current is PlayerVodFragment && !page.vodItem.isLive) {
            current.startNextEpisode(page, isNextEpisode)
            return
        }
        val fragment = if (page.vodItem.isLive) PlayerLiveFragment.newInstance(page, this, this)
        else PlayerVodFragment.newInstance(page, this)
        playerFragment = fragment
        // commit is asynchronous, so playerFragment points to the new fragment before the fragment
        // manager attaches it.
        supportFragmentManager.beginTransaction().replace(R.id.player_fragment_container, fragment).commit()
    }

    /**
     * Stores the flag and source before fetching, since showPage reads them only when the reply
     * arrives.
     */
    override fun startNextEpisode(pageUrl: String, isNextEpisode: Boolean, source: PageParams) {
        this.isNextEpisode = isNextEpisode
        this.source = source
        fetchPage(pageUrl)
    }

    override fun onExit(actionReport: ActionReport, reasonReport: ReasonReport) {
        val container: ViewGroup = findViewById(R.id.player_fragment_container)!!
        // A VOD place is saved before the player is killed, under the fragment's own history rule.
        (playerFragment as? PlayerVodFragment)?.let {
            // A null rootControl counts as 0 s; for example, 10 s watched with a historyMinTime of
            // 30 is saved only if the item already has history.
            if ((it.rootControl?.ksContentPositionInSeconds ?: 0) >= KsPlayerManager.playerConfig.params.historyMinTime
                || Core.historyManager.itemExists(it.page.vodItem.itemVcmId)
            ) {
                it.saveHistoryItem()
            }
        }
        // killPlayer calls back only through a player it finds, so with none the screen closes at
        // once.
        if (container.findViewById<View>(com.jalnovan.kscore.R.id.videoPlayerWithAdPlayback) == null) finish()
        else KsPlayerManager.killPlayer(container, actionReport, reasonReport) { finish() }
    }

    /**
     * The result code of LoginActivity arrives in startForResult.
     */
    override fun onLogin() {
        startForResult.launch(
            Intent(this, LoginActivity::class.java).putExtras(bundleOf("messageType" to MessageType.LOG_IN_PAGE))
        )
    }

    /** Only the live player goes into picture-in-picture (it handles it), and only while the served config enables it. */
    override fun canEnterPiP(): Boolean = MainConfig.params.pipEnabled && playerFragment is PlayerLiveFragment

    /**
     * A null fragment counts as nothing closed, so back exits with reason back and onExit's
     * default action report.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // An open panel is closed first; only then does back leave the player.
        if (playerFragment?.closeWindows() != true) onExit(reasonReport = ReasonReport.back)
    }
}
