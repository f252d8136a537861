/*
 * Drives the on-screen controls of a live TV player with DVR rewind over an EPG programme guide.
 * The seek bar holds milliseconds from the start of the current programme. onProgress fills it in,
 * updates the time labels, checks the forward button through buttonsBehavior, and moves currentEpg
 * on to the next programme once the current one ends. Clicks turn into seeks, pauses or bundles
 * sent to playerCallback, and they swap the back-to-live and back-to-start buttons so that usually
 * only one shows. onPlayerReady sizes the bar to the content duration, and updateControllersUI
 * later resizes it to a single programme.
 */
package com.melbera.mako.VOD.view.player

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.media3.common.C.TIME_UNSET

import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerReportsManager
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem
import com.jalnovan.kscore.ksplayer.view.KsPlayerView
import com.jalnovan.twelvePlusCore.Core

import org.json.JSONObject

/**
 * Views are looked up once, while the view is being built, so the layout must already be inflated
 * by KsPlayerView by then. Every reference is nullable and every use goes through ?., so a view
 * missing from the layout is simply skipped.
 */
class LivePlayerView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    KsPlayerView(context, attrs, defStyleAttr), View.OnClickListener {

    private val closeBtn = findViewById<ImageView>(R.id.close_btn)
    private val topButtons = findViewById<ConstraintLayout>(R.id.top_buttons_layout)
    private val shareBtn = topButtons?.findViewById<ImageView>(R.id.share_btn)
    private val mainControllers = findViewById<ConstraintLayout>(R.id.main_controllers_layout)
    val playBtn = mainControllers?.findViewById<ImageView>(R.id.play_btn)
    private val forwardBtn = mainControllers?.findViewById<ImageView>(R.id.forward_btn)
    private val backwardsBtn = mainControllers?.findViewById<ImageView>(R.id.rewind_btn)
    val pauseBtn = mainControllers?.findViewById<ImageView>(R.id.pause_btn)
    val progressBar = findViewById<SeekBar>(R.id.player_progress_bar)
    private val progressBarLayout = findViewById<ConstraintLayout>(R.id.progressbar_layout)
    private var fullDurationTv = progressBarLayout?.findViewById<TextView>(R.id.full_duration)
    private var progressTv = progressBarLayout?.findViewById<TextView>(R.id.count_up)
    private val bottomLayout = findViewById<ConstraintLayout>(R.id.bottom_layout)
    private val subscribeBtn = bottomLayout?.findViewById<ImageView>(R.id.player_buy_subscription)
    private val thumbnail = findViewById<Thumbnail>(R.id.thumbnail)
    private val epgBtn = findViewById<MaterialButton>(R.id.epg)
    val backToStart = findViewById<MaterialButton>(R.id.back_to_start)
    val backToLive = findViewById<MaterialButton>(R.id.back_to_live)
    private val hero = findViewById<ConstraintLayout>(R.id.hero_layout)
    private var subtitleTV = hero?.findViewById<TextView>(R.id.subtitle)
    private var titleTV = hero?.findViewById<TextView>(R.id.title)
    private var extraInfoTV = hero?.findViewById<TextView>(R.id.extra_info)
    private var playingNow = findViewById<MaterialButton>(R.id.playing_now)
    /**
     * Set to true only by the pause button. Every other playback control sets it back to false.
     */
    var fromPause = false
    /**
     * Set when back-to-live is pressed. updateControllersUI reads it once to show back-to-start
     * instead of back-to-live, then resets it.
     */
    var isFromLive = false
    /**
     * Starts as an item built from an empty JSON object. onPlayerReady replaces it with the live
     * programme, and updateControllersUI replaces it with whichever programme is shown.
     */
    var currentEpg = EpgItem(JSONObject())
    private var lastProgress = -1
    init {
        initViews()
        // Kept outside the listener so the last computed thumb offset survives from one
        // onProgressChanged call to the next.
        var position = 0f
        progressBar?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // A drag starts: the preview thumbnail appears alone, all other overlays are hidden,
            // and playback pauses with the dvr reason.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                setLastKeyStroke(System.currentTimeMillis())
                thumbnail?.visibility = View.VISIBLE
                bottomLayout?.visibility = View.INVISIBLE
                hero?.visibility = View.INVISIBLE
                mainControllers?.visibility = View.INVISIBLE
                topButtons?.visibility = View.INVISIBLE
                closeBtn?.visibility = View.INVISIBLE
                pause(reasonReport = ReasonReport.dvr)
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                thumbnail?.visibility = View.GONE
                closeBtn?.visibility = View.VISIBLE
                // Turns the bar value into an absolute timestamp. For example, clipIn = 1,000,000
                // and progress = 250,000 select 1,250,000.
                val selectedTimeStamp = ksPlayItem!!.clipIn + seekBar.progress
                // Within the last minute counts as live: jump to the live edge
                if (selectedTimeStamp > System.currentTimeMillis() - 60000) {
                    ksSeekTo(TIME_UNSET)
                } else {
                    ksSeekTo(seekBar.progress.toLong() + ksPlayItem!!.clipIn, true)
                }
                // This check runs apart from the live-edge check above. A point 30 s in the past
                // still jumps to live, yet back-to-live is shown because the timestamp is earlier
                // than now.
                if (selectedTimeStamp < System.currentTimeMillis()) {
                    backToLive?.visibility = View.VISIBLE
                    backToStart?.visibility = View.GONE
                } else {
                    backToLive?.visibility = View.GONE
                    backToStart?.visibility = View.VISIBLE
                }
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Maps the progress value to a pixel offset along the bar. Half of 10% of the
                    // screen width is then added: on a 1920 px screen that is 96 px, so a 240 px
                    // offset places the thumbnail at x = 336.
                    position = getThumbPosition(progressBar as View, progress.toLong(), progressBar!!.max.toLong())
                    thumbnail?.let {
                        it.x = position + (Core.utils.getScreenWidth(context = context) * 0.1 / 2).toFloat()
                    }
                    thumbnail?.setProgressTime(Core.utils.msToTimeString(progress.toLong()).toString())
                    // The second argument is true when the new progress is larger than
                    // lastProgress.
                    getThumbnail(progress.toLong(), lastProgress < progress)
                }
            }
        })
    }

    private fun initViews(){
        closeBtn?.setOnClickListener(this)
        shareBtn?.setOnClickListener(this)
        playBtn?.setOnClickListener(this)
        forwardBtn?.setOnClickListener(this)
        backwardsBtn?.setOnClickListener(this)
        pauseBtn?.setOnClickListener(this)
        subscribeBtn?.setOnClickListener(this)
        epgBtn?.setOnClickListener(this)
        backToLive?.setOnClickListener(this)
        backToStart?.setOnClickListener(this)
        // Sizes are fractions of the screen width. On a 1920 px screen the main controls become
        // 768 px wide and 138 px high (768 × 0.18, truncated), and the top buttons become 576 px
        // wide.
        mainControllers?.layoutParams?.width = (Core.utils.getScreenWidth(context = context) * .40).toInt()
        mainControllers?.layoutParams?.height = (mainControllers?.layoutParams?.width!! * .18).toInt()
        topButtons?.layoutParams?.width = (Core.utils.getScreenWidth(context = context) * .30).toInt()
        thumbnail?.imageView?.visibility = View.GONE
    }

    override fun onInitialized() {
        super.onInitialized()
        // With no EPG there is no timeline to move through, so the seek bar, time labels, skip
        // controls and start/live buttons are hidden and only close stays.
        if (epg == null || epg!!.isEmpty()) {
            closeBtn?.visibility = View.VISIBLE
            backToStart?.visibility = View.GONE
            backToLive?.visibility = View.GONE
            progressTv?.visibility = View.GONE
            fullDurationTv?.visibility = View.GONE
            mainControllers?.visibility = View.GONE
            progressBarLayout?.visibility = View.GONE
        } else {
            // If the lookup throws for any reason, the name falls back to "", which then hides the
            // title.
            val name = try {
                epg?.epgList?.getOrNull(epg?.currentLivePosition() ?: 0)?.programName ?: ""
            } catch (exception: Exception) {
               ""
            }
            if (name.isBlank()) {
                titleTV?.visibility = View.GONE
            } else {
                titleTV?.visibility = View.VISIBLE
                titleTV?.text = name
            }
            extraInfoTV?.visibility = View.GONE
            subtitleTV?.visibility = View.GONE
            if (playlist?.videoDetails?.showShare == true) shareBtn?.visibility = View.VISIBLE
            backToStart?.visibility = View.VISIBLE
            playingNow?.visibility = if(playlist?.videoDetails?.isLive!!) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(view: View?) {
        // Every click, including one that matches no branch, records the time of interaction
        // first.
        setLastKeyStroke(System.currentTimeMillis())
        when (view) {
            closeBtn -> {
                playerCallback?.onPlayerClick(bundleOf("closeBtn" to ""))
            }
            playBtn -> {
                fromPause = false
                play()
            }
            forwardBtn -> {
                fromPause = false
                epgBtn?.visibility = View.INVISIBLE
                if (progressBar != null) {
                    // Forward skip aims 10 s ahead of the current point in the programme. Past the
                    // programme's end it lands on endTime. Within 35 s of the DVR end it jumps to
                    // the live edge. Otherwise it seeks to the computed time.
                    val position = currentEpg.startTime + progressBar!!.progress + 10000
                    if (position > currentEpg.endTime) {
                        buttonsBehavior()
                        ksSeekTo(
                            position = currentEpg.endTime,
                            reasonReport = ReasonReport.user,
                            actionReport = ActionReport.SkipForward
                        )
                    } else {
                        // Example: with dvrEndTimeUTC at startTime + 100,000 and progress 70,000,
                        // the sum 105,000 is past the DVR end, so the seek goes to TIME_UNSET
                        // (live) rather than to +80,000.
                        if (currentEpg.startTime + progressBar!!.progress + 35000 > dvrEndTimeUTC) {
                            buttonsBehavior()
                            ksSeekTo(
                                position = TIME_UNSET,
                                reasonReport = ReasonReport.user,
                                actionReport = ActionReport.SkipForward
                            )
                        } else {
                            buttonsBehavior()
                            ksSeekTo(
                                position = currentEpg.startTime + progressBar!!.progress + 10000,
                                reasonReport = ReasonReport.user,
                                actionReport = ActionReport.SkipForward
                            )
                        }
                    }
                }
            }
            backwardsBtn -> {
                fromPause = false
                epgBtn?.visibility = View.INVISIBLE
                backToLive?.visibility = View.VISIBLE
                backToStart?.visibility = View.INVISIBLE
                if (progressBar != null) {
                    // Backward skip aims 10 s earlier. It is clamped to the programme start, and
                    // that clamped seek is the only one here that passes utc = true.
                    val position = currentEpg.startTime + progressBar!!.progress - 10000
                    if (position < currentEpg.startTime) {
                        ksSeekTo(
                            position = currentEpg.startTime,
                            utc = true,
                            reasonReport = ReasonReport.user,
                            actionReport = ActionReport.SkipBackward
                        )
                    } else {
                        ksSeekTo(
                            position = currentEpg.startTime + progressBar!!.progress - 10000,
                            reasonReport = ReasonReport.user,
                            actionReport = ActionReport.SkipBackward
                        )
                    }
                }
            }
            pauseBtn -> {
                fromPause = true
                backToLive?.visibility = View.VISIBLE
                backToStart?.visibility = View.GONE
                pause(reasonReport = ReasonReport.user)
            }
            backToLive -> {
                fromPause = false
                // Remembers whether the programme being left was live, for the next
                // updateControllersUI.
                isFromLive = currentEpg.isLive()
                // When the stream has program date-time, the host handles the return to live.
                // Otherwise the player seeks to the live edge itself.
                if (hasProgramDateTime) playerCallback?.onPlayerClick(bundleOf("backToLive" to ""))
                else ksSeekTo(position = TIME_UNSET)
                epgBtn?.visibility = View.INVISIBLE
                buttonsBehavior()
                backToStart?.visibility = View.VISIBLE
                backToLive?.visibility = View.INVISIBLE
            }
            backToStart -> {
                fromPause = false
                // Restarts from the play item's clipIn. It is treated as UTC only when the stream
                // carries program date-time.
                ksSeekTo(position = ksPlayItem!!.clipIn,
                    utc = hasProgramDateTime,
                    actionReport = ActionReport.startover,
                    reasonReport = ReasonReport.user)
                backToStart?.visibility = View.INVISIBLE
                backToLive?.visibility = View.VISIBLE
                epgBtn?.visibility = View.INVISIBLE
            }
            epgBtn -> {
                backToLive?.visibility = View.VISIBLE
                backToStart?.visibility = View.GONE
                // Playback pauses and the controls container is hidden before the host is asked to
                // open the EPG.
                pause(reasonReport = ReasonReport.epg)
                controlsContainer?.hide()
                playerCallback?.onPlayerClick(bundleOf("epgBtn" to ""))
            }
            shareBtn -> {
                backToLive?.visibility = View.VISIBLE
                backToStart?.visibility = View.GONE
                playerCallback?.onPlayerClick(bundleOf("shrBtn" to playlist?.videoDetails?.directLink))
            }
        }
    }

    override fun onPlayerReady() {
        super.onPlayerReady()
        fullDurationTv?.text = Core.utils.msToTimeString(ksContentDuration.toLong()).toString()
        // A SeekBar's default max is 100. This check therefore picks the current live programme
        // only while the bar still has that default, before the line below sets max to the content
        // duration.
        if (progressBar?.max == 100) epg?.takeIf { it.isNotEmpty() }?.let { currentEpg = it.currentLiveItem() }
        progressBar?.max = ksContentDuration.toInt()
        buttonsBehavior()
    }

    override fun onContentPlayingChanged(isPlaying: Boolean) {
        if (epg != null && epg?.isNotEmpty() == true) {
            if (isPlaying) {
                mainControllers?.visibility = View.VISIBLE
                hero?.visibility = View.VISIBLE
                progressBarLayout?.visibility = View.VISIBLE
                topButtons?.visibility = View.VISIBLE
                bottomLayout?.visibility = View.VISIBLE
                epgBtn?.visibility = if(epg != null && epg?.isNotEmpty() == true) View.VISIBLE
                else View.INVISIBLE
                closeBtn?.visibility = View.VISIBLE
            }
            // During a skip, only a change to playing updates the buttons. A not-playing report in
            // the middle of the seek leaves play and pause as they were.
            if (PlayerReportsManager.action == ActionReport.SkipForward
                || PlayerReportsManager.action == ActionReport.SkipBackward
            ) {
                if (isPlaying) {
                    playBtn?.visibility = View.GONE
                    pauseBtn?.visibility = View.VISIBLE
                }
            } else {
                playBtn?.visibility = if (isPlaying) View.GONE else View.VISIBLE
                pauseBtn?.visibility = if (isPlaying) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onProgress(progress: Int) {
        super.onProgress(progress)
        progressBar?.progress = progress
        Log.d("testDvr", "onProgress: progress = $progress")
        val endTime = dvrEndTimeUTC
        Log.d(
            "endtime",
            "time from end ${(endTime - (currentEpg.startTime + progress))}"
        )
        progressTv?.text = Core.utils.msToTimeString(progress.toLong()).toString()
        buttonsBehavior()
        // Once playback passes currentEpg.endTime, the item is marked as not playing. If a next
        // item exists, it becomes the playing item and is swapped in, and the controls are rebuilt
        // for it. At the last item nothing changes.
        if (currentEpg.isNotEmpty) {
            if (currentEpg.startTime + progress >= currentEpg.endTime) {
                epg?.takeIf { it.isNotEmpty() }?.let {
                    currentEpg.isPlaying = false
                    val nextEpg = it.getNextItem(currentEpg)
                    if (nextEpg.isNotEmpty) {
                        nextEpg.isPlaying = true
                        swapEpg(nextEpg, false)
                        updateControllersUI(nextEpg)
                    }
                }
            }
        }
    }

    fun buttonsBehavior() {
        // Forward is greyed out and made non-clickable whenever the position is within 35 s of the
        // DVR end. For example, 20 s before the end it is disabled, and 40 s before the end it is
        // enabled again.
        if (positionUTC >= dvrEndTimeUTC - 35000) {
            forwardBtn?.isClickable = false
            forwardBtn?.isFocusable = false
            forwardBtn?.setColorFilter(
                ContextCompat.getColor(context, R.color.grey),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            forwardBtn?.isClickable = true
            forwardBtn?.isFocusable = true
            forwardBtn?.setColorFilter(
                ContextCompat.getColor(context, R.color.white),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    /**
     * Scales position/duration by the bar's inner width. Example: 30,000 of 120,000 on a 1000 px
     * bar with 20 px padding on each side gives 0.25 × 960 = 240 px. A duration of 0 gives a
     * non-finite value.
     */
    fun getThumbPosition(timeBar: View, position: Long, duration: Long): Float {
        return position.toFloat() / duration * (timeBar.right - timeBar.left -
                timeBar.paddingLeft - timeBar.paddingRight)
    }

    fun updateControllersUI(epgItem: EpgItem) {
        currentEpg = epgItem
        playingNow?.visibility = if(currentEpg.isLive()) View.VISIBLE else View.GONE
        // Both terms are measured from dvrStartTimeUTC, so the max works out to endTime −
        // startTime. For example, a one-hour programme gives a bar of 3,600,000 ms.
        val startTime = epgItem.startTime - dvrStartTimeUTC
        setMaxProgress((epgItem.endTime - dvrStartTimeUTC - startTime).toInt())
        titleTV?.text = epgItem.programName
        if (!epgItem.isLive()) {
            backToLive?.visibility = View.VISIBLE
            backToStart?.visibility = View.GONE
        }
        // Checked after the non-live rule, so a return from live overrides it and shows
        // back-to-start.
        if (isFromLive) {
            backToLive?.visibility = View.GONE
            backToStart?.visibility = View.VISIBLE
            isFromLive = false
        }
        // Forward is enabled first and then checked again, so it stays disabled only if the
        // position is still near the DVR end.
        forwardBtn?.isClickable = true
        forwardBtn?.isFocusable = true
        forwardBtn?.setColorFilter(
            ContextCompat.getColor(context, R.color.white),
            PorterDuff.Mode.MULTIPLY
        )
        buttonsBehavior()
    }

    /**
     * Keeps the bar's max and the full-duration label in step. Both are in milliseconds.
     */
    private fun setMaxProgress(maxProgress: Int){
        progressBar?.max = maxProgress
        fullDurationTv?.text = Core.utils.msToTimeString(maxProgress.toLong()).toString()
    }
}
