/*
 * Runs the live-channel player screen. It inflates a container binding, builds a live EPG play
 * item from the page and hands it to the player manager, then reacts to the player's callbacks. An
 * EPG list overlay in moreEpisodesContainer opens from the controls and closes by swipe, tap or
 * callback, and picking an item goes through swapEpg on the root control. Double-tap seeking
 * builds absolute positions from the current EPG item's start time plus the progress bar value.
 * Lifecycle methods kill the player in background or picture-in-picture and restart it in
 * onResume, with epgOpen and stopWatchingVisible carrying state between these paths.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.databinding.ActivityPlayerContainerBinding
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.view.player.EpgClickListener
import com.melbera.mako.VOD.view.player.EpgView
import com.melbera.mako.VOD.view.player.ErrorMessageLayout
import com.melbera.mako.VOD.view.player.FloatingButtonsView
import com.melbera.mako.VOD.view.player.FragmentCallbacks
import com.melbera.mako.VOD.view.player.LivePlayerView
import com.jalnovan.kscore.helpers.PiPSupportCallback
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.controller.KsApplication
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.PlayerCastState
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem
import com.jalnovan.kscore.ksplayer.model.measurments.PlayerPageParams
import com.jalnovan.kscore.ksplayer.view.RootControl
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.isTablet
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.twelvePlusCore.model.pages.ShowPageMobile
import org.json.JSONObject

/**
 * Also acts as the EpgClickListener, passing itself to each EpgView it creates so list taps come
 * back to onChangeEpg and onCloseEpg.
 */
class PlayerLiveFragment : BasePlayerFragment(), EpgClickListener {

    /**
     * Holds only the "pageUrl" string, which initViews stores when the page is already set.
     */
    var bundle: Bundle = Bundle()
    /**
     * True from openEpgPage until onCloseEpg or onChangeEpg; closeWindows and the cast handler
     * read it to decide whether to close the overlay or keep playback paused.
     */
    var epgOpen = false
    /**
     * Set only while the continue-watching message is shown, so onResume calls continueWatching
     * instead of startPlayer, and onCloseEpg knows the visible error view is this message and may
     * hide it.
     */
    private var stopWatchingVisible = false
    private lateinit var binding : ActivityPlayerContainerBinding
    private lateinit var floatingButtonsLayout: FloatingButtonsView
    private lateinit var errorMessageLayout: ErrorMessageLayout

    /**
     * Looked up on every call, so it yields null when no view with this id is in the tree or the
     * view is not a LivePlayerView; callers chain with ?. for that reason.
     */
    private fun getPlayerView(): LivePlayerView? = (this.binding.root.findViewById<View>(
        R.id.playerView
    ) as? LivePlayerView)

    var pipCallback: PiPSupportCallback? = null

    companion object {
        /**
         * Page and callbacks are set as properties on the new instance rather than passed through
         * fragment arguments.
         */
        fun newInstance(page: ShowPageMobile, fragmentCallbacks: FragmentCallbacks, pipCallback: PiPSupportCallback) = PlayerLiveFragment().also {
            it.page = page
            it.fragmentCallbacks = fragmentCallbacks
            it.pipCallback = pipCallback
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Every lateinit view and the rootControl getter read this binding, so it must be assigned
        // before initViews runs from onViewCreated.
        binding = ActivityPlayerContainerBinding.inflate(inflater, container, false)
        Log.d("lifecycles", "onCreateView frag")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        Log.d("lifecycles", "onViewCreated frag")
    }

    override fun initViews() {

        floatingButtonsLayout  = binding.floatingButtonsLayout
        // The listener is attached before init so the buttons view has its callback target from
        // the start.
        floatingButtonsLayout.floatingButtonsViewListener = this
        floatingButtonsLayout.init(this)

        // Guarded because page is only readable once pageInitialized is true.
        if(pageInitialized)
            bundle.putString("pageUrl", page.vodItem.pageUrl)

        errorMessageLayout = binding.errorMessageLayout
        // The swipe-to-dismiss gesture on the EPG overlay is wired only on tablets.
        if (Core.utils.isTablet(requireContext())) {

            val moreEpisodesGestures = object : View.OnTouchListener {
                // y1 holds the touch-down position and y2 the lift position; only their difference
                // is used.
                var y1 = 0f
                var y2 = 0f

                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    Log.d("checkSwipe", "onTouch: event = ${event.action}")
                    return when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            y1 = event.y
                            // Returning false leaves the event to the view's own handling, such as
                            // the click listener on the gradient.
                            false
                        }

                        MotionEvent.ACTION_UP -> {
                            y2 = event.y
                            val delta = y2 - y1
                            Log.d("checkSwipe", "onTouch: delta = $delta")
                            // Only a downward drag of at least 100 pixels dismisses; a press at
                            // y=200 released at y=320 gives delta 120 and closes, while an upward
                            // swipe gives a negative delta and does nothing.
                            if (delta >= 100f) {
                                // Slides the overlay down by its own height, and only after the
                                // animation ends hides it, re-enables controls and resumes
                                // playback.
                                binding.moreEpisodesContainer.animate()
                                    .translationY(binding.moreEpisodesContainer.height.toFloat())
                                    .withEndAction {
                                        this@PlayerLiveFragment.hideMoreEpisodesView()
                                        rootControl?.play(ActionReport.resume, ReasonReport.moreEpisode)
                                    }
                                    .start()
                                true
                            } else false
                        }

                        else -> false
                    }
                }
            }

            binding.moreEpisodesContainer.setOnTouchListener(moreEpisodesGestures)
            binding.moreEpisodeGrad?.setOnTouchListener(moreEpisodesGestures)
            // Tapping the gradient closes the overlay at once, without the slide animation.
            binding.moreEpisodeGrad?.setOnClickListener {
                Log.d("checkSwipe", "moreEpisodesGestures Click")
                hideMoreEpisodesView()
                rootControl?.play(ActionReport.resume, ReasonReport.moreEpisode)
            }

        }
    }

    /**
     * Resolved on each access from the binding, so it is null until the player has put a view with
     * this id into the tree.
     */
    override val rootControl: RootControl?
        get() {
            return this.binding.root.findViewById(R.id.root_control)
        }

    override fun startPlayer() {

        // A locked item is never played: any running player is killed, the container is emptied in
        // the kill callback, and the block dialog is shown instead.
        if(pageInitialized && page.vodItem.isLocked){
            KsPlayerManager.killPlayer(this.binding.playerContainer, ActionReport.none, ReasonReport.none) {
                this.binding.playerContainer.removeAllViews()
            }
            openBlockContentDialog(page.vodItem.itemVcmId)
            return
        }

        if (pageInitialized) {
            floatingButtonsLayout.visibility = View.GONE
            // When the app is in the background the referrer component is replaced with
            // "ResumePlayDirectly"; otherwise the page source value is reported.
            val playerParams = PlayerPageParams(
                sch = page.source.sch,
                pid = page.source.pid,
                tpic = page.source.tpic,
                oloc = page.source.oloc,
                tloc = page.source.tloc,
                mako_video_state = "player_page",
                mako_ref_comp = if(KsPlayerManager.isAppOnBackGround) "ResumePlayDirectly" else page.source.mako_ref_comp
            )

            val item = KsPlayItem(
                channelId = page.vodItem.channelId,
                videoVcmId = page.vodItem.itemVcmId,
                galleryChannelId = page.vodItem.galleryChannelId,
                itemType = ItemType.EPG_LIVE,
                useController = !((activity?.application as? KsApplication)?.isPiP == true),
                mute = false,
                domoPlay = page.vodItem.domoPlay,
                playerPageParams = playerParams,
                playerState = PlayerState.full_screen
            )

            // Old player views are cleared so the manager attaches the new player to an empty
            // container.
            if (binding.playerContainer.childCount > 0)
                binding.playerContainer.removeAllViews()

            KsPlayerManager.play(item, binding.playerContainer, this)
        }
    }

    /**
     * The bundle's key selects the action; keys are checked in this order and only the first match
     * is handled.
     */
    override fun onPlayerClick(data: Bundle) {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        if (data.containsKey("closeBtn"))
            fragmentCallbacks?.onExit(reasonReport = ReasonReport.back)

        else if (data.containsKey("epgBtn"))
            openEpgPage()

        else if (data.containsKey("backToLive")) {
            // Jumps back to the live program by reusing onChangeEpg, and only when an EPG exists,
            // is not empty and has a non-empty current live item.
            val epg = rootControl?.epg ?: return
            if (epg.isNotEmpty()){
                val liveItem = epg.currentLiveItem()
                if (liveItem.isNotEmpty)
                    onChangeEpg(liveItem)
            }
        }

        else if (data.containsKey("shrBtn")) {
            // The player is killed with the share reason before the chooser opens; the shared text
            // is the value stored under the "shrBtn" key.
            KsPlayerManager.killPlayer(binding.playerContainer, reasonReport = ReasonReport.share) {
            }

            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, data.getString("shrBtn"))
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "text/plain"
            }

            val shareIntent = Intent.createChooser(sendIntent, null)
            ContextCompat.startActivity(requireContext(), shareIntent, null)
        }
    }

    override fun onControlsVisibilityChange(visibility: Int) {
        super.onControlsVisibilityChange(visibility)
        // Floating buttons are hidden whenever the controls appear; this method never shows them
        // again.
        if (visibility == View.VISIBLE) floatingButtonsLayout.visibility = View.GONE
    }

    override fun onContentPlayingChanged(isPlaying: Boolean) {
        super.onContentPlayingChanged(isPlaying)
        pipCallback?.onIsPlayingChanged(isPlaying)
    }

    override fun onError(messageType: Int, showMessage: Boolean) {
        super.onError(messageType, showMessage)

        // Skips the error page while in picture-in-picture.
        if ((activity?.application as? KsApplication)?.isPiP == true) // no error page while in PiP mode
            return

        errorMessageLayout.buildPage(messageType, this)
        errorMessageLayout.visibility = View.VISIBLE
        // After the error page is built, the player is killed and the EPG overlay's views are
        // removed.
        KsPlayerManager.killPlayer(this.binding.playerContainer) {
        }
        this.binding.moreEpisodesContainer.removeAllViews()
    }

    private fun openEpgPage() {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        epgOpen = true

        // The EpgView is created only while the container is empty; onCloseEpg and onChangeEpg
        // remove it, so each reopen builds a fresh list from the current EPG.
        if (this.binding.moreEpisodesContainer.childCount == 0) {
            val epgView = EpgView(requireContext(), epgClickListener = this@PlayerLiveFragment)
            this.binding.moreEpisodesContainer.addView(epgView)
            epgView.init(rootControl?.epg?.epgList!!)
        }

        // Controls stay disabled while the overlay is up; hideMoreEpisodesView enables them again.
        rootControl?.disableControls()
        // Resets the offset because the swipe dismissal leaves the container shifted down by its
        // height.
        this.binding.moreEpisodesContainer.translationY = 0F
        this.binding.moreEpisodeGrad?.visibility = View.VISIBLE
        this.binding.moreEpisodesContainer.visibility = View.VISIBLE
        this.binding.moreEpisodeGrad?.visibility = View.VISIBLE
    }

    override fun floatingButtonsSingleClick() {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
    }

    override fun floatingButtonsDoubleTap(view: View, secondsToJump: Int) {

        rootControl?.lastKeyStroke = System.currentTimeMillis()
        // Fast-forward target is EPG start plus progress plus 10000. With start 1,000,000 and
        // progress 50,000 the target is 1,060,000; past the item's end time the seek is clamped to
        // the end time.
        if (view == binding.root.findViewById<View>(
                R.id.player_ffw
            ))
        {
            val currentTime: Long = (getPlayerView()?.currentEpg?.startTime ?: 0L) +
                (getPlayerView()?.progressBar?.progress ?: 0) + 10000L
            val currentEpgLength: Long = getPlayerView()?.currentEpg?.endTime ?: 0L

            if (currentTime > currentEpgLength) {
                getPlayerView()?.buttonsBehavior()
                rootControl?.ksSeekTo(getPlayerView()?.currentEpg?.endTime ?: 0L)
            } else {
                // The 35000 look-ahead is checked against the DVR end; with dvrEndTimeUTC
                // 1,080,000 the value 1,085,000 is beyond it, so only buttonsBehavior runs and no
                // seek happens.
                val endTime: Long = (getPlayerView()?.currentEpg?.startTime ?: 0L) +
                    (getPlayerView()?.progressBar?.progress ?: 0) + 35000L


                if (endTime > (rootControl?.dvrEndTimeUTC ?: 0L)) {
                    getPlayerView()?.buttonsBehavior()

                } else {
                    getPlayerView()?.buttonsBehavior()
                    rootControl?.ksSeekTo(
                        (getPlayerView()?.currentEpg?.startTime ?: 0L) +
                            (getPlayerView()?.progressBar?.progress ?: 0) + 10000L
                    )
                }
            }

        }
        if (view == binding.root.findViewById<View>(
                R.id.player_rw
            ))
        {
            // Rewind target is start plus progress minus 10000; with start 1,000,000 and progress
            // 5,000 it is 995,000, before the start, so the seek goes to the start time with the
            // extra true flag.
            val currentTime: Long = (getPlayerView()?.currentEpg?.startTime ?: 0L) +
                (getPlayerView()?.progressBar?.progress?.toLong() ?: 0L) - 10000L
            val currentEpgStart: Long = getPlayerView()?.currentEpg?.startTime ?: 0L

            if (currentTime < (currentEpgStart)) {
                rootControl?.ksSeekTo(getPlayerView()?.currentEpg?.startTime ?: 0L, true)

            } else {
                rootControl?.ksSeekTo((getPlayerView()?.currentEpg?.startTime  ?: 0L) + (getPlayerView()?.progressBar?.progress ?: 0) - 10000L)
            }
        }
    }

    /**
     * Closing the EPG removes the EpgView, hides the overlay and resumes playback.
     */
    override fun onCloseEpg() {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        getPlayerView()?.fromPause = false
        epgOpen = false
        hideMoreEpisodesView()
        this.binding.moreEpisodesContainer.removeAllViews()
        this.binding.moreEpisodeGrad?.visibility = View.GONE
        // The error view is hidden here only when it is the continue-watching message, so other
        // error pages stay up.
        if (errorMessageLayout.visibility == View.VISIBLE && stopWatchingVisible) {
            errorMessageLayout.visibility = View.GONE
            stopWatchingVisible = false
        }
        rootControl?.play()
    }

    /**
     * Moves the playing flag from the current item to the chosen one and hides the overlay before
     * swapping content.
     */
    override fun onChangeEpg(nextItem: EpgItem) {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        getPlayerView()?.fromPause = false
        epgOpen = false
        hideMoreEpisodesView()
        this.binding.moreEpisodesContainer.removeAllViews()
        this.binding.moreEpisodeGrad?.visibility = View.GONE
        getPlayerView()?.currentEpg?.isPlaying = false
        nextItem.isPlaying = true

        // A live item that differs from the current one, or any live item when the player came
        // from live, is swapped with true and shows back-to-start; reselecting the same live item
        // swaps with false and shows back-to-live, as do all non-live items.
        if (nextItem.isLive()) {
            if (nextItem != getPlayerView()?.currentEpg || getPlayerView()?.isFromLive == true) {
                rootControl?.swapEpg(nextItem, true)
                getPlayerView()?.backToLive?.visibility = View.GONE
                getPlayerView()?.backToStart?.visibility = View.VISIBLE
            } else {
                rootControl?.swapEpg(nextItem, false)
                getPlayerView()?.backToLive?.visibility = View.VISIBLE
                getPlayerView()?.backToStart?.visibility = View.GONE
            }
        } else {

            rootControl?.swapEpg(nextItem, false)
            getPlayerView()?.backToLive?.visibility = View.VISIBLE
            getPlayerView()?.backToStart?.visibility = View.GONE
        }

        val epgView = (this.binding.moreEpisodesContainer.getChildAt(0) as? EpgView)
        epgView?.recyclerView?.adapter?.notifyItemChanged(rootControl?.epg!!.getItemPosition(getPlayerView()?.currentEpg ?: EpgItem(
            JSONObject()
        )))
        epgView?.recyclerView?.adapter?.notifyItemChanged(rootControl?.epg!!.getItemPosition(nextItem))
        // Refreshes the controller UI for the newly chosen item.
        getPlayerView()?.updateControllersUI(nextItem)
    }


    override fun onPause() {
        super.onPause()
        Log.d("lifecycles", "onPause frag")
        Log.d("appLifecycle", "PlayerLiveFragment onPause")
    }

    override fun onStop() {
        super.onStop()
        // Read only for the log line below.
        val isPlaying = rootControl?.isPlaying()

        Log.d("appLifecycle", "PlayerLiveFragment onStop isPlaying = $isPlaying isAppOnBackground = ${KsPlayerManager.isAppOnBackGround}")

        // In background or picture-in-picture the overlay and error view are closed and the player
        // killed, so playerExists is false on return and onResume restarts playback.
        if (KsPlayerManager.isAppOnBackGround || ((activity?.application as? KsApplication)?.isPiP == true)) {
            closeWindows()
            errorMessageLayout.visibility = View.GONE
            // The kill reason is back in picture-in-picture and appBackground otherwise.
            KsPlayerManager.killPlayer(binding.playerContainer, reasonReport = if (((activity?.application as? KsApplication)?.isPiP == true))
                ReasonReport.back else ReasonReport.appBackground){
            }
        }
    }

    /**
     * In picture-in-picture the window is closed; otherwise the continue-watching message is
     * shown, the flag set and the player killed until the user continues.
     */
    override fun onStopWatchingTime() {
        if ((activity?.application as? KsApplication)?.isPiP == true) // in PiP mode close the PiP window instead of showing the message
            Utils.killPiP(requireContext())
        else {
            errorMessageLayout.buildPage(MessageType.PLAYER_CONTINUE_WATCHING_ERROR, this@PlayerLiveFragment)
            errorMessageLayout.visibility = View.VISIBLE
            stopWatchingVisible = true
            KsPlayerManager.killPlayer(this.binding.playerContainer) {
            }
        }
    }

    override fun onResume() {
        val isAppOnBackground = KsPlayerManager.isAppOnBackGround
        Log.d("appLifecycle", "PlayerLiveFragment onResume isAppOnBackground = $isAppOnBackground | playerExists = ${rootControl?.playerExists}")
        Log.d("lifecycles", "onResume frag")
        // With the continue-watching message up, resuming clears it and restarts the player.
        if (stopWatchingVisible)
            continueWatching()
        else {
            // The player is restarted unless it both exists and is ready.
            if (rootControl?.playerExists == true && rootControl?.playerReady == true) {
            } else
                startPlayer()
        }
        super.onResume()
    }

    /**
     * Only hides the overlay and re-enables controls; the EpgView stays in the container.
     */
    fun hideMoreEpisodesView() {
        this.binding.moreEpisodesContainer.visibility = View.GONE
        this.binding.moreEpisodeGrad?.visibility = View.GONE
        rootControl?.enableControls()
    }

    override fun closeErrorView() {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        errorMessageLayout.visibility = View.GONE
        fragmentCallbacks?.onExit(reasonReport = ReasonReport.back)
    }

    /**
     * Returns true only when it closed the EPG overlay, telling the caller something was closed.
     */
    override fun closeWindows(): Boolean {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        if (epgOpen) {
            onCloseEpg()
            return true
        }
        return false
    }

    /**
     * The error type is not used; every retry hides the error view and restarts the player.
     */
    override fun tryAgain(errorType: Int) {
        getPlayerView()?.fromPause = false
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        errorMessageLayout.visibility = View.GONE
        startPlayer()
    }

    /**
     * Clears the stop-watching state before restarting so onResume and onCloseEpg no longer treat
     * the error view as that message.
     */
    override fun continueWatching() {
        getPlayerView()?.fromPause = false
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        errorMessageLayout.visibility = View.GONE
        stopWatchingVisible = false
        startPlayer()
    }

    override fun onCastState(castState: PlayerCastState){
        super.onCastState(castState)
        try {
            Log.d("castCheck", "PlayerVodFragment observer castState = ${castState}")
            when (castState) {

                PlayerCastState.none -> {
                    // When casting ends, playback stays paused while the EPG is open and resumes
                    // otherwise.
                    if (epgOpen)
                        rootControl?.pause(reasonReport = ReasonReport.none)
                    else {
                        getPlayerView()?.fromPause = false
                        rootControl?.play()
                    }
                }
                PlayerCastState.connecting -> {
                    rootControl?.pause(reasonReport = ReasonReport.cast)
                }

                PlayerCastState.connected,
                PlayerCastState.casting -> {

                    val control = rootControl ?: return
                    val castToVcmId = page.vodItem.itemVcmId
                    val currentVcmId = CastManager.getSharedInstance(requireContext()).currentVcmId

                    // A blank item id, or an id already being cast, exits the screen instead of
                    // starting a new cast.
                    if (castToVcmId.isBlank() || currentVcmId == castToVcmId) {
                        fragmentCallbacks?.onExit()
                        return
                    }
                    // The cast flag is true when the playlist consumer differs from the configured
                    // cast consumer.
                    control.cast(rootControl!!.playlist.consumer != MainConfig.params.castConsumer)
                }

                else -> {
                }
            }
        }
        catch (e: Exception){
        }

    }

}
