/*
 * Hosts full-screen VOD playback and the overlays around it: read-more, more-episodes, floating
 * credit buttons with an auto-next countdown, and error or continue-watching messages. startPlayer
 * tears down any current player and starts a new KsPlayItem built from the current page, a history
 * seek position and a shared extras bundle. Player callbacks, overlay listeners and lifecycle
 * methods all read and write a few shared flags, which decide whether the auto-advance fires,
 * which overlays need closing and what happens after login. Switching episodes always goes through
 * killPlayer, then hands the new page URL to fragmentCallbacks. Watch progress is written to the
 * history manager as episodes change, overlays open and the app goes to the background.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.doOnEnd
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MyApplication
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.databinding.ActivityPlayerContainerBinding
import com.melbera.mako.VOD.model.config.MainConfig
import com.melbera.mako.VOD.view.player.ErrorMessageLayout
import com.melbera.mako.VOD.view.player.FloatingButtonsView
import com.melbera.mako.VOD.view.player.FragmentCallbacks
import com.melbera.mako.VOD.view.player.MoreEpisodesClickListener
import com.melbera.mako.VOD.view.player.MoreEpisodesView
import com.melbera.mako.VOD.view.player.ReadMoreLayoutView
import com.melbera.mako.VOD.view.player.ReadMoreViewListener
import com.melbera.mako.VOD.view.player.VodPlayerView
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.KsPlayerState
import com.jalnovan.kscore.ksplayer.helpers.PlayerCastState
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.measurments.PlayerPageParams
import com.jalnovan.kscore.ksplayer.view.RootControl
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.isTablet
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.twelvePlusCore.model.items.CreditItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import com.jalnovan.twelvePlusCore.model.menuItems.ShowMenuItemMobile
import com.jalnovan.twelvePlusCore.model.pages.PageParams
import com.jalnovan.twelvePlusCore.model.pages.ShowPageMobile

class PlayerVodFragment : BasePlayerFragment(),
    ReadMoreViewListener,
    MoreEpisodesClickListener {
    /**
     * Shown by onError and onStopWatchingTime; hidden by the retry, continue and close handlers
     * and in onStop.
     */
    private lateinit var errorMessageLayout: ErrorMessageLayout
    private val viewModel: CoreViewModel by activityViewModels()
    private lateinit var readMoreLayout: ReadMoreLayoutView
    private lateinit var floatingButtonsLayout: FloatingButtonsView
    private lateinit var btnProgressBar: ProgressBar
    /**
     * Starts as an empty animator so that the isRunning checks in stopObjectAnimation and onPause
     * work before onCreditTime has built the real countdown.
     */
    private var objectAnimator = ObjectAnimator()
    /**
     * Set when the more-episodes panel opens and cleared when it closes or an item is chosen;
     * onResume reads it to pick which page to start after login.
     */
    var moreEpisodesOpen = false
    var readMoreOpen = false
    var stopWatchingVisible = false
    /**
     * Gate for the auto-advance at the end of the credit countdown; startPlayer, creditsPressed,
     * nextEpisode and stopObjectAnimation clear it, and onCreditTime sets it.
     */
    var allowContinueNextEpisode = false
    /**
     * One bundle is reused for every episode: createBundle overwrites its keys, episode selection
     * replaces "pageUrl", and the same instance goes to readMoreLayout and to KsPlayItem.extra.
     */
    var bundle = Bundle()

    private lateinit var binding: ActivityPlayerContainerBinding

    companion object {
        /**
         * Sets page and callbacks straight on the new instance rather than through fragment
         * arguments.
         */
        fun newInstance(page: ShowPageMobile, fragmentCallbacks : FragmentCallbacks) =
            PlayerVodFragment().apply {
                this.page = page
                this.fragmentCallbacks = fragmentCallbacks
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ActivityPlayerContainerBinding.inflate(inflater, container, false)
        Log.d("lifecycle_bugs", "onCreateView: ")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("lifecycle_bugs", "onViewCreated: ")
        initViews()
    }

    override fun onMoreEpisodesOpenDialog() {
        super.onMoreEpisodesOpenDialog()
    }

    /**
     * Must run before any player callback, because most handlers use the lateinit views assigned
     * here.
     */
    override fun initViews() {
        readMoreLayout = binding.readMoreLayout
        readMoreLayout.readMoreLayoutViewListener = this
        floatingButtonsLayout = binding.floatingButtonsLayout
        floatingButtonsLayout.floatingButtonsViewListener = this
        floatingButtonsLayout.init(this)
        errorMessageLayout = binding.errorMessageLayout
        // The non-null assertion makes a layout without this progress bar fail right here, not
        // later in the countdown.
        btnProgressBar = binding.root.findViewById<ProgressBar>(R.id.btn_progress_bar)!!
        createBundle()
        // The more-episodes view is created once and left uninitialized; openMoreEpisodes fills it
        // on first open and checks childCount to know it is present.
        val moreEpisodesView = MoreEpisodesView(requireContext(), null, 0, this)
        moreEpisodesView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Clearing the container first keeps exactly one child, which openMoreEpisodes reads as
        // child 0.
        binding.moreEpisodesContainer.removeAllViews()
        binding.moreEpisodesContainer.addView(moreEpisodesView)

        // Swipe-to-close is attached only on tablets; on other devices the panel closes only
        // through its own callbacks.
        if(Core.utils.isTablet(requireContext())) {
            // Swiping the more-episodes panel down closes it and resumes playback
            val moreEpisodesGestures = object : View.OnTouchListener {
                private var y1 = 0f
                private var y2 = 0f
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    Log.d("checkSwipe", "onTouch: event = ${event.action}")
                    return when (event.action) {
                        // Returning false on DOWN leaves the touch unconsumed, so the views' own
                        // click handling still runs; only a qualifying swipe consumes the UP.
                        MotionEvent.ACTION_DOWN -> {
                            y1 = event.y
                            false
                        }
                        MotionEvent.ACTION_UP -> {
                            y2 = event.y
                            val delta = y2 - y1
                            Log.d("checkSwipe", "onTouch: delta = $delta")
                            // Screen y grows downward, so a positive delta is a downward swipe:
                            // DOWN at 200 and UP at 340 gives 140, which closes the panel, while
                            // UP at 260 gives 60 and does nothing.
                            if (delta >= 100) {
                                // Slides the panel down by its own height, then hides it, turns
                                // the player controls back on and resumes playback once the slide
                                // ends.
                                binding.moreEpisodesContainer.animate()
                                    .translationY(binding.moreEpisodesContainer.height.toFloat())
                                    .withEndAction {
                                        hideMoreEpisodesView()
                                        rootControl?.enableControls()
                                        rootControl?.play(
                                            ActionReport.resume,
                                            ReasonReport.moreEpisode
                                        )
                                    }.start()
                                true
                            } else {
                                false
                            }
                        }
                        else -> false
                    }
                }
            }
            binding.moreEpisodesContainer.setOnTouchListener(moreEpisodesGestures)
            binding.moreEpisodeGrad?.setOnTouchListener(moreEpisodesGestures)
            binding.moreEpisodeGrad?.setOnClickListener {
                Log.d("checkSwipe", "moreEpisodesGestures Click")
                hideMoreEpisodesView()
                rootControl?.enableControls()
                rootControl?.play(ActionReport.resume, ReasonReport.moreEpisode)
            }
        }
    }

    /**
     * Order matters: page is swapped first, so the bundle and the history entry written below
     * belong to the new episode, not the one that just played.
     */
    fun startNextEpisode(page: ShowPageMobile, isNextEpisode: Boolean) {
        this.page = page
        createBundle()
        if (isNextEpisode) {
            // With nextEpisode true, saveHistoryItem records the new episode as not fully watched
            // with zero watched time, even when the player is not a VOD item.
            saveHistoryItem(true)
        }
        startPlayer()
    }

    /**
     * Does nothing until page is set; keys not written here, such as a previous page's "credits",
     * stay in the shared bundle.
     */
    private fun createBundle() {
        if (pageInitialized) {
            bundle.apply {
                putString(
                    "pageUrl", page.vodItem.pageUrl
                )
                page.menuItems.forEach {
                    val item = it as ShowMenuItemMobile
                    // Only the menu item with id "credits" adds to the bundle, through
                    // createCreditsString.
                    if (item.id == "credits") {
                        putString("credits", createCreditsString(item.credits))
                    }
                }
                putString(
                    "title", page.hero.title
                )
                putString(
                    "extraInfo", page.hero.extraInfo
                )
                putString(
                    "subtitle", page.hero.subtitle
                )
                putString(
                    "description", page.hero.description
                )
            }
        }
    }

    /**
     * Every start tears down the current player first; the new item is built inside the block
     * handed to killPlayer, after removeAllViews clears the container.
     */
    override fun startPlayer() {
        if (pageInitialized) {
            val locked = page.vodItem.isLocked
            // Locked content gets no player at all: the container is emptied and the block-content
            // dialog is shown for this item.
            if (locked) {
                KsPlayerManager.killPlayer(binding.playerContainer, ActionReport.none, ReasonReport.none) {
                    binding.playerContainer.removeAllViews()
                }
                openBlockContentDialog(page.vodItem.itemVcmId)
                return
            }
            KsPlayerManager.killPlayer(binding.playerContainer) {
                binding.playerContainer.removeAllViews()
                // A fresh start hides the credit buttons and the more-episodes panel and rebinds
                // read-more to the current bundle.
                floatingButtonsLayout.visibility = View.GONE
                hideMoreEpisodesView()
                readMoreLayout.init(this, bundle)
                val source = PlayerPageParams(page.source.sch,
                    page.source.pid,
                    page.source.tloc,
                    page.source.oloc,
                    page.source.tpic,
                    "player_page",
                    page.source.mako_ref_comp)
                val channelId = page.vodItem.channelId
                val vcmId = page.vodItem.itemVcmId
                val galleryChannelId = page.vodItem.galleryChannelId
                val isCastConnected =
                    CastManager.getSharedInstance(requireContext()).castState.value == PlayerCastState.none
                // Seek position comes from history in milliseconds, or 0 when the item is absent
                // or fully watched.
                val lastPosition = getPositionFromHistory(page.vodItem.itemVcmId)
                val domoPlay = page.vodItem.domoPlay

                val ksPlayItem = KsPlayItem(
                    videoVcmId = vcmId,
                    channelId = channelId,
                    galleryChannelId = galleryChannelId,
                    seekTo = lastPosition,
                    domoPlay = domoPlay,
                    playerState = PlayerState.full_screen,
                    extra = bundle,
                    playerPageParams = source
                )
                // Cleared before play so that a countdown left from the previous episode cannot
                // auto-advance the new one.
                allowContinueNextEpisode = false
                KsPlayerManager.play(ksPlayItem, binding.playerContainer, this)
            }
        }
    }

    /**
     * Each click refreshes lastKeyStroke on rootControl; the bundle key names which button was
     * pressed, and its value carries the URL or text for that action.
     */
    override fun onPlayerClick(data: Bundle) {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        if (data.containsKey("closeBtn")) {
            fragmentCallbacks?.onExit(reasonReport = ReasonReport.back)
        } else if (data.containsKey("airPlayBtn")) {
        } else if (data.containsKey("nextEpisodeBtn")) {
            val url = data.getString("nextEpisodeBtn", "")
            openNextEpisode(url, ActionReport.pause, ReasonReport.nextEpisode)
        } else if (data.containsKey("readMoreBtn")) {
            readMoreOpen = true
            readMoreLayout.visibility = View.VISIBLE
        } else if (data.containsKey("moreEpisodesBtn")) {
            moreEpisodesOpen = true
            val str = data.getString("moreEpisodesBtn", "")
            openMoreEpisodes(str)
        } else if (data.containsKey("shrBtn")) {
            // VOD items are only paused for sharing; any other item type has its player killed
            // with the share reason.
            if (rootControl?.ksPlayItem?.itemType == ItemType.VOD) {
                rootControl?.pause(ActionReport.pause, ReasonReport.share)
            } else {
                KsPlayerManager.killPlayer(binding.playerContainer, reasonReport = ReasonReport.share){}
            }
            // Sends the shared text through the system chooser as plain text.
            val i = Intent()
            i.action = Intent.ACTION_SEND
            i.putExtra(Intent.EXTRA_TEXT, data.getString("shrBtn"))
            i.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            i.type = "text/plain"
            val shareIntent = Intent.createChooser(i, null)
            ContextCompat.startActivity(requireContext(),shareIntent, null)
        }
    }

    override fun onControlsVisibilityChange(visibility: Int) {
        Log.d("checkCallback","onControlsVisibilityChange: $visibility")
        // Acts only when the controls are hidden while the speed spinner is open: the speed card
        // turns transparent and the spinner's dropdown is closed.
        if (visibility != View.VISIBLE &&
                (playerView?.spinnerIsOpen == true)
            ) {
            binding.root.findViewById<CardView>(R.id.speed_rate_layout)!!
                .setCardBackgroundColor(resources.getColor(R.color.transparent, null))
            try {
                // onDetachedFromWindow is not public on Spinner, so it is reached by reflection
                // with access forced on; any failure is caught and printed.
                val method = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
                method.isAccessible = true
                method.invoke(binding.root.findViewById<Spinner>(R.id.speed_rate))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    override fun onError(messageType: Int, showMessage: Boolean) {
        super.onError(messageType, showMessage)
        // The message layout is built for this messageType with this fragment as its listener, so
        // closeErrorView and tryAgain are called back here.
        errorMessageLayout.buildPage(messageType, this)
        errorMessageLayout.visibility = View.VISIBLE
    }

    /**
     * Timeline from credit time: buttons show at once, the countdown bar fills from 0 to 100
     * between 1 and 6 seconds, then auto-advance runs if still allowed and the buttons hide.
     */
    override fun onCreditTime() {
        super.onCreditTime()
        playerView?.hideController()
        btnProgressBar.progress = 0
        // Time left before the content ends; it is 0 when no player is attached, so the floating
        // layout stays hidden then.
        val timeForCredits: Long = if (rootControl != null) {
            rootControl!!.ksContentDuration - rootControl?.ksContentPosition!!
        } else 0L
        // The floating buttons are shown only with more than 5000 left, e.g. duration 1,800,000 at
        // position 1,790,000 leaves 10,000 and shows them.
        if (timeForCredits > 5000) {
            floatingButtonsLayout.visibility = View.VISIBLE
        }
        // Arms the auto-advance; creditsPressed, nextEpisode or stopObjectAnimation can disarm it
        // before the countdown ends.
        allowContinueNextEpisode = true
        binding.root.findViewById<ImageView>(R.id.floating_close_btn)!!.visibility = View.VISIBLE
        binding.root.findViewById<MaterialButton>(R.id.credits_btn)!!.visibility = View.VISIBLE
        binding.root.findViewById<CardView>(R.id.next_btn_layout)!!.visibility = View.VISIBLE
        binding.root.findViewById<ConstraintLayout>(R.id.floating_buttons_layout)!!
            .setBackground(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.screen_shadow,
                    null
                )
            )
        Handler(Looper.getMainLooper()).postDelayed({
            // Counts from the bar's current progress, which was reset to 0 above, up to 100 over
            // 5000 ms.
            objectAnimator = ObjectAnimator.ofInt(
                btnProgressBar,
                "progress",
                btnProgressBar.progress,
                100
            ).setDuration(5000)
            objectAnimator.addUpdateListener { animator ->
                btnProgressBar.progress = animator.animatedValue as Int
            }
            objectAnimator.start()
            // The end action also runs when the animation is cancelled, so it checks the flag
            // instead of advancing unconditionally.
            objectAnimator.doOnEnd {
                if (allowContinueNextEpisode) {
                    // An empty string is passed on when the playlist has no next episode.
                    val url = rootControl?.playlist?.nextEpisode?.pageUrl.orEmpty()
                    openNextEpisode(url, ActionReport.complete, ReasonReport.autoNextEpisode)
                }
            }
            // Hides the close, credits and next buttons and drops the shadow 5 seconds after the
            // countdown starts, whether or not it advanced.
            Handler(Looper.getMainLooper()).postDelayed({
                binding.root.findViewById<ImageView>(R.id.floating_close_btn)!!.visibility =
                    View.INVISIBLE
                binding.root.findViewById<MaterialButton>(R.id.credits_btn)!!.visibility =
                    View.INVISIBLE
                binding.root.findViewById<CardView>(R.id.next_btn_layout)!!.visibility =
                    View.INVISIBLE
                binding.root.findViewById<ConstraintLayout>(R.id.floating_buttons_layout)!!
                    .setBackground(null)
            }, 5 * 1000)
        }, 1000)
    }

    /**
     * Joins non-blank text/value pairs with " | ", e.g. ("Director", "A") and ("Cast", "B") give
     * "Director A | Cast B"; an empty list gives "".
     */
    private fun createCreditsString(credits: ArrayList<CreditItem>): String {
        var creditStr = ""
        credits.forEachIndexed { index, it ->
            if (it.text.isNotBlank() && it.value.isNotBlank()) {
                creditStr += "${it.text} ${it.value}${if (index < credits.lastIndex) " | " else ""}"
            }
        }
        return creditStr
    }

    /**
     * The flag is cleared before cancel because cancelling an Android animator also calls its end
     * listeners, which would otherwise still open the next episode.
     */
    fun stopObjectAnimation() {
        if (objectAnimator.isRunning) {
            allowContinueNextEpisode = false
            objectAnimator.cancel()
        }
    }

    /**
     * Returns true when a read-more or more-episodes overlay was open and has been closed without
     * resuming playback, and false when nothing was open.
     */
    override fun closeWindows(): Boolean {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        if (readMoreOpen || moreEpisodesOpen) {
            onCloseReadMore(false)
            onCloseMoreEpisodes(false)
            return true
        }
        return false
    }

    internal fun openNextEpisode(
        nextEpisodeUrl: String,
        actionReport: ActionReport,
        reasonReport: ReasonReport
    ) {
        btnProgressBar.progress = 0
        // History is saved only when playback reached historyMinTime seconds or the item is
        // already in history; with no player the position counts as 0.
        if ((rootControl?.ksContentPositionInSeconds ?: 0).toInt() >= KsPlayerManager.playerConfig.params.historyMinTime
            || Core.historyManager.itemExists(page.vodItem.itemVcmId)
        ) {
            saveHistoryItem()
        }
        // The reason is turned into a ref-comp string for the next page's source; any other reason
        // falls back to "nextEpisode".
        val refComp = when (reasonReport) {
            ReasonReport.nextEpisode -> "nextEpisode"
            ReasonReport.endManualNextEpisode -> "EndManualNextEpisode"
            ReasonReport.autoNextEpisode -> "AutoNextEpisode"
            else -> "nextEpisode"
        }
        hideMoreEpisodesView()
        // Stores the target URL so that the shared bundle points at the page about to load.
        bundle.putString("pageUrl", nextEpisodeUrl)
        // The player is killed with the given action and reason, and the next page is requested
        // only inside the kill block.
        KsPlayerManager.killPlayer(binding.playerContainer, actionReport, reasonReport) {
            fragmentCallbacks?.startNextEpisode(nextEpisodeUrl, true, createSource(refComp))
        }
    }

    /**
     * Needs both an initialized page and the MoreEpisodesView added in initViews; without either
     * it does nothing.
     */
    private fun openMoreEpisodes(pageUrl: String) {
        if (pageInitialized) {
            Log.d("checkSwipe", "more episodes empty? = ${binding.moreEpisodesContainer.childCount == 0}")
            if(binding.moreEpisodesContainer.childCount != 0)
            {
                rootControl?.lastKeyStroke = System.currentTimeMillis()
                // Player controls are turned off while the panel covers them; every close path
                // turns them back on.
                rootControl?.disableControls()
                // Resets the offset left by the tablet swipe-close animation, which slides the
                // container down by its height.
                binding.moreEpisodesContainer.translationY = 0f
                binding.moreEpisodesContainer.visibility = View.VISIBLE

                binding.moreEpisodeGrad?.visibility = View.VISIBLE

                // Same history threshold as openNextEpisode, but it asserts rootControl is
                // non-null.
                if (rootControl!!.ksContentPositionInSeconds >= KsPlayerManager.playerConfig.params.historyMinTime
                    || Core.historyManager.itemExists(page.vodItem.itemVcmId)
                ) {
                    saveHistoryItem()
                }
                // The current page is tagged with this ref comp before the panel is initialized
                // with it.
                page.current.mako_ref_comp = "Player_MoreEpisodes"
                val view = binding.moreEpisodesContainer.getChildAt(0) as? MoreEpisodesView
                view?.let {
                    Log.d("checkSwipe", "more episodes is initielized? = ${it.isInitialized}")
                    // The panel is initialized only on first open; later opens reuse its content.
                    if (!it.isInitialized) {
                        it.init(page.vodItem.itemVcmId, pageUrl, page.current)
                    }
                }
            }
        }
    }

    /**
     * shouldResume is false when called from closeWindows and onResume, so those paths close the
     * overlay without resuming playback.
     */
    override fun onCloseReadMore(shouldResume: Boolean) {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        readMoreOpen = false
        readMoreLayout.visibility = View.INVISIBLE
        if (shouldResume) {
            rootControl?.play(ActionReport.resume, ReasonReport.credits)
        }
    }

    /**
     * Hides the credit buttons and exits the player with the back reason.
     */
    override fun closeFloatingButtonsWindow() {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        Log.d("playerBackPress", "PlayerVodFragment closeFloatingButtonsWindow")
        floatingButtonsLayout.visibility = View.GONE
        fragmentCallbacks?.onExit(reasonReport = ReasonReport.back)
    }

    /**
     * Manual skip: clears the flag so that a running countdown cannot start the same next episode
     * a second time.
     */
    override fun nextEpisode() {
        allowContinueNextEpisode = false
        val url = rootControl?.playlist?.nextEpisode?.pageUrl.orEmpty()
        openNextEpisode(url, ActionReport.complete, ReasonReport.endManualNextEpisode)
    }

    override fun floatingButtonsSingleClick() {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
    }

    /**
     * Compares the tapped view with the forward and rewind views, jumping forward or back by
     * secondsToJump; any other view only refreshes lastKeyStroke and hides the controls.
     */
    override fun floatingButtonsDoubleTap(view: View, secondsToJump: Int) {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        if (view == binding.root.findViewById<View>(R.id.player_ffw)) {
            rootControl?.jump(secondsToJump)
        }
        if (view == binding.root.findViewById<View>(R.id.player_rw)) {
            rootControl?.jump(-secondsToJump)
        }
        playerView?.hideController()
    }

    /**
     * The countdown is stopped first so that its end action cannot start a second openNextEpisode
     * alongside the one below.
     */
    override fun onPlayerFinish(nextEpisodeExists: Boolean) {
        super.onPlayerFinish(nextEpisodeExists)
        stopObjectAnimation()
        if (nextEpisodeExists) {
            val url = rootControl?.playlist?.nextEpisode?.pageUrl.orEmpty()
            openNextEpisode(url, ActionReport.none, ReasonReport.none)
        } else {
            Log.d("checkcrush", "onPlayerFinish: ")
            Log.d("playerBackPress", "PlayerVodFragment onPlayerFinish")
            fragmentCallbacks?.onExit(ActionReport.none, ReasonReport.none)
        }
    }

    override fun onCloseMoreEpisodes(shouldResume: Boolean) {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        moreEpisodesOpen = false
        hideMoreEpisodesView()
        rootControl?.enableControls()
        if (shouldResume) {
            rootControl?.play(ActionReport.resume, ReasonReport.moreEpisode)
        }
    }

    /**
     * Picking the episode already playing closes the panel and resumes; any other item replaces
     * "pageUrl" in the bundle before the lock check.
     */
    override fun onMoreEpisodesItemClick(item: ImageItem) {
        if (pageInitialized) {
            rootControl?.lastKeyStroke = System.currentTimeMillis()
            if (item.itemVcmId != page.vodItem.itemVcmId) {
                bundle.putString("pageUrl", item.pageUrl)
                if (item.isLocked) {
                    // A locked pick returns before moreEpisodesOpen is cleared, so after a
                    // LoggedIn login flow onResume starts the stored pageUrl.
                    openBlockContentDialog(item.itemVcmId)
                    return
                } else {
                    fragmentCallbacks?.startNextEpisode(item.pageUrl, false, createSource( "Player_MoreEpisodes"))
                }
            } else {
                hideMoreEpisodesView()
                rootControl?.enableControls()
                rootControl?.play()
            }
            moreEpisodesOpen = false
        }
    }

    /**
     * Hides both the panel and its gradient; moreEpisodesOpen is left to the caller.
     */
    fun hideMoreEpisodesView()
    {
        binding.moreEpisodesContainer.visibility = View.GONE

        binding.moreEpisodeGrad?.visibility = View.GONE
    }

    /**
     * Builds the source for the next page from the ref comp and, when page is set, the current
     * page's vcm, channel and sch values.
     */
    private fun createSource(refComp: String): PageParams {
        val source = PageParams()
        source.mako_ref_comp = refComp
        if (pageInitialized) {
            source.vcmId = page.current.vcmId
            source.channelVcmId = page.current.channelVcmId
            source.sch = page.current.sch
        }
        return source
    }

    override fun onPause() {
        super.onPause()
        Log.d("lifecycle_bugs", "onPause: ")
        Log.d("appLifecycle", "PlayerVodFragment onPause")
        Log.d("playerBackPress", "PlayerVodFragment onPause")
        // The countdown is paused rather than cancelled, so its auto-advance flag stays as it was.
        if (objectAnimator.isRunning) {
            objectAnimator.pause()
        }
    }

    /**
     * Writes to page.serviceHistoryItem only for VOD players, or for a new episode when
     * nextEpisode is true, and then saves and reports it.
     */
    fun saveHistoryItem(nextEpisode: Boolean = false) {
        if (pageInitialized) {
            if (rootControl?.ksPlayItem?.itemType == ItemType.VOD || nextEpisode) {
                page.serviceHistoryItem.put(
                    "fullyWatched", !nextEpisode && (playerView?.fullyWatched == true)
                )
                page.serviceHistoryItem.put(
                    "watchedDuration", if (!nextEpisode) (rootControl?.contentPosition
                        ?: 0).div(1000).toInt() else 0
                )
                // videoDuration is written only while it is missing or 0, so a known duration is
                // kept.
                if (com.jalnovan.kscore.helpers.Utils.getJsonLongValue(page.serviceHistoryItem, "videoDuration", 0) == 0L) {
                    page.serviceHistoryItem.put(
                        "videoDuration", if (!nextEpisode) (rootControl?.contentDuration
                            ?: 0).div(1000).toInt() else 0
                    )
                }
                Core.historyManager.saveAndReportItem(requireActivity(), page.serviceHistoryItem)
            }
        }
    }

    /**
     * Hides the credit buttons and disarms the auto-advance; the countdown animation keeps
     * running, but its end action sees the cleared flag.
     */
    override fun creditsPressed() {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        btnProgressBar.progress = 0
        floatingButtonsLayout.visibility = View.GONE
        allowContinueNextEpisode = false
    }

    /**
     * Looked up again on every access; any exception from the lookup gives null.
     */
    val playerView: VodPlayerView?
        get() {
            return try {
                binding.root.findViewById(R.id.playerView)
            }catch (e: Exception) {
                null
            }
        }

    /**
     * Read from the player container on every access, so it is null whenever no player is attached
     * there.
     */
    override val rootControl: RootControl? get() = binding.playerContainer.findViewById(R.id.root_control)

    override fun onStop()
    {
        super.onStop()
        Log.d("appLifecycle", "PlayerVodFragment onStop isAppOnBackground = ${KsPlayerManager.isAppOnBackGround}")
        // Everything below runs only when KsPlayerManager reports the app in the background, and
        // all exceptions are caught.
        try {

            // If app on the background
            if (KsPlayerManager.isAppOnBackGround) {

                // Watched duration more than min time saved in history OR item already exists in history
                if (rootControl?.ksContentPositionInSeconds ?: 0 >= KsPlayerManager.playerConfig.params.historyMinTime
                    || Core.historyManager.itemExists(page.vodItem.itemVcmId)
                ) {

                    // Item exists in history
                    if (Core.historyManager.itemExists(page.vodItem.itemVcmId)) {
                        saveHistoryItem()
                    }

                    // Player fully watched
                    if ((playerView?.fullyWatched == true)) {
                        val nextEpisodeUrl = rootControl?.playlist?.nextEpisode?.pageUrl

                        // If next episode exists
                        if (!nextEpisodeUrl.isNullOrBlank()) {
                            // When the current item is fully watched, the next episode's URL is
                            // reported to history.
                            Core.historyManager.saveAndReportNextEpisode(
                                requireActivity(),
                                nextEpisodeUrl
                            )
                        }
                    }
                }
                errorMessageLayout.visibility = View.GONE
                stopObjectAnimation()

                // If content Playing
                if ((rootControl?.isPlaying() == true) || (rootControl?.ksPlayerState
                        == KsPlayerState.CONTENT_STOP) || (rootControl?.isPlaying() == false
                            && rootControl?.ksPlayerState == KsPlayerState.CONTENT_PLAYING)
                ) {
                    // vod
                    if (rootControl?.ksPlayItem?.itemType == ItemType.VOD) {
                        rootControl?.pause(reasonReport = ReasonReport.appBackground)

                        // live
                    } else {
                        KsPlayerManager.killPlayer(binding.playerContainer, reasonReport = ReasonReport.appBackground) {}
                    }
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("appLifecycle", "PlayerVodFragment onDestroy")
        Log.d("checkKillReport", "PlayerVodFragment onDestroy | thread = ${Thread.currentThread()}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("checkKillReport", "PlayerVodFragment onDestroyView | thread = ${Thread.currentThread()}")
    }

    override fun onResume() {
        Log.d("appLifecycle", "PlayerVodFragment onResume isAppOnBackground = ${KsPlayerManager.isAppOnBackGround}")
        Log.d("lifecycle_bugs", "onResume: numberOfActivities = ${(requireActivity().application as? MyApplication)?.numberOfActivities}")
        // A pending login flow is consumed once: it is reset to Undefined whatever its result, and
        // only LoggedIn restarts playback.
        if (loginFlow != PlayerActivity.LoginFlow.Undefined) {
            if (loginFlow == PlayerActivity.LoginFlow.LoggedIn) {
                val pageUrl = bundle.getString("pageUrl", "")
                // moreEpisodesOpen together with a stored URL means a locked episode was picked
                // before login, so that episode is started.
                if (moreEpisodesOpen && pageUrl.isNotBlank()) {
                    fragmentCallbacks?.startNextEpisode(
                        pageUrl,
                        true,
                        createSource("Login")
                    )
                } else {
                    page.source.mako_ref_comp = "Login"
                    viewModel.reportPv(requireContext())
                    startPlayer()
                }
            }
            loginFlow = PlayerActivity.LoginFlow.Undefined
        } else {
            // Without a login flow, an existing VOD player resumes, while a live or missing player
            // is started again from scratch.
            if (rootControl != null && rootControl?.playerExists == true) {
                if (rootControl?.ksPlayItem?.itemType == ItemType.VOD) {
                    rootControl?.play(ActionReport.resume, ReasonReport.appBackground)
                } else {
                    startPlayer()
                }
            } else {
                startPlayer()
            }
            // A continue-watching message that was still up is cleared, and startPlayer is called
            // through continueWatching.
            if (stopWatchingVisible) {
                continueWatching()
            }
            if (readMoreOpen || moreEpisodesOpen) {
                onCloseReadMore(false)
                onCloseMoreEpisodes(false)
            }
        }
        // super.onResume is called last, after the fragment's own resume handling.
        super.onResume()
    }

    /**
     * Shows the continue-watching message, records it in stopWatchingVisible for onResume, and
     * kills the player.
     */
    override fun onStopWatchingTime() {
        errorMessageLayout.buildPage(MessageType.PLAYER_CONTINUE_WATCHING_ERROR, this)
        errorMessageLayout.visibility = View.VISIBLE
        stopWatchingVisible = true
        KsPlayerManager.killPlayer(binding.playerContainer){}
    }

    override fun closeErrorView() {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        stopObjectAnimation()
        errorMessageLayout.visibility = View.GONE
        fragmentCallbacks?.onExit(reasonReport = ReasonReport.back)
    }

    /**
     * Restarts playback whatever errorType was reported, then hides the message.
     */
    override fun tryAgain(errorType: Int) {
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        startPlayer()
        errorMessageLayout.visibility = View.GONE
    }

    override fun continueWatching() {
        stopWatchingVisible = false
        rootControl?.lastKeyStroke = System.currentTimeMillis()
        errorMessageLayout.visibility = View.GONE
        startPlayer()
    }

    /**
     * Returns milliseconds to seek to, e.g. a history item with watchedDuration 90 gives 90,000;
     * an empty or fully watched item gives 0.
     */
    private fun getPositionFromHistory(vcmId: String): Long {
        val historyItem = Core.historyManager.getHistoryItemByVcmId(vcmId)
        historyItem.let {
            if (it.isNotEmpty() && !it.fullyWatched) {
                return (it.watchedDuration * 1000).toLong()
            }
            return 0
        }
    }

    override fun onCastState(castState: PlayerCastState) {
        super.onCastState(castState)
        try {

            Log.d("castCheck", "PlayerVodFragment observer castState = $castState")

            // Exceptions thrown while handling any cast state are caught and ignored.
            when (castState) {

                PlayerCastState.connecting -> {
                    rootControl?.pause(reasonReport = ReasonReport.cast)
                }

                PlayerCastState.none -> {
                    // The progress bar is lateinit, so it is reset only once initViews has
                    // assigned it.
                    if(::btnProgressBar.isInitialized) {
                        btnProgressBar.progress = 0
                    }
                    rootControl?.play()
                }

                PlayerCastState.connected, PlayerCastState.casting -> {
                    if (rootControl != null) {
                        val vcmId = page.vodItem.itemVcmId
                        val castVcmId =
                            CastManager.getSharedInstance(requireContext()).currentVcmId
                        // With no vcm id, or when the cast device already plays this item, the
                        // player screen exits instead of starting a new cast.
                        if (vcmId.isBlank() || castVcmId == vcmId) {
                            fragmentCallbacks?.onExit()
                        } else {
                            // The argument to cast is true when the playlist's consumer differs
                            // from the configured cast consumer.
                            val sameConsumer =
                                rootControl!!.playlist.consumer == MainConfig.params.castConsumer
                            rootControl?.cast(!sameConsumer)
                        }
                    } else {
                        fragmentCallbacks?.onExit()
                    }
                }
                else -> {
                }
            }
        }catch (e: Exception)
        {}
    }
}
