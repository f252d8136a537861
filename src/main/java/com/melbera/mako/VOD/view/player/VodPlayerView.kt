/*
 * Overlays the player with its controls: a top bar, play, pause and skip buttons, a seek bar with
 * a preview thumbnail, a bottom bar with a speed spinner and episode links, and a title section.
 * onInitialized reads the item's extra Bundle into the title views and sizes the thumbnail.
 * onPlayerReady sets the seek bar range, and onProgress keeps the bar and the count-up label in
 * step with playback. A user drag moves the thumbnail and seeks when released. Every button goes
 * through onClick, which seeks, pauses or hands a Bundle keyed by the button to playerCallback.
 */
package com.melbera.mako.VOD.view.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.media3.common.C

import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogReadMore
import com.melbera.mako.VOD.model.config.MainConfig
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerReportsManager
import com.jalnovan.kscore.ksplayer.view.KsPlayerView
import com.jalnovan.twelvePlusCore.Core

class VodPlayerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : KsPlayerView(context, attrs, defStyleAttr), View.OnClickListener, AdapterView.OnItemSelectedListener {

    //Top buttons
    internal val closeBtn: ImageView? = findViewById(R.id.close_btn)
    /**
     * Child views are looked up inside their parent layout, so a missing parent leaves every child
     * null and the null-safe calls below skip them.
     */
    internal val topButtons: ConstraintLayout? = findViewById(R.id.top_buttons_layout)
    private val shareBtn: ImageView? = topButtons?.findViewById(R.id.share_btn)

    //Main controllers
    internal val mainControllers: ConstraintLayout? = findViewById(R.id.main_controllers_layout)
    private val playBtn: ImageView? = mainControllers?.findViewById(R.id.play_btn)
    private val forwardBtn: ImageView? = mainControllers?.findViewById(R.id.forward_btn)
    private val backwardsBtn: ImageView? = mainControllers?.findViewById(R.id.rewind_btn)
    private val pauseBtn: ImageView? = mainControllers?.findViewById(R.id.pause_btn)

    //Progress bar
    val progressBar: SeekBar? = findViewById(R.id.player_progress_bar)
    private val progressBarLayout: ConstraintLayout? = findViewById(R.id.progressbar_layout)
    private var fullDurationTv: TextView? = progressBarLayout?.findViewById(R.id.full_duration)
    private var progressTv: TextView? = progressBarLayout?.findViewById(R.id.count_up)

    //Bottom view
    internal val bottomLayout: ConstraintLayout? = findViewById(R.id.bottom_layout)
    private val moreEpisodesBtn: ImageButton? = bottomLayout?.findViewById(R.id.more_episodes)
    private val nextEpisodeBtn: ImageButton? = bottomLayout?.findViewById(R.id.next_episode)
    private val nextEpisodeText: TextView? = bottomLayout?.findViewById(R.id.next_episode_text)
    internal val speedRate: Spinner? = bottomLayout?.findViewById(R.id.speed_rate)
    private val speed: TextView? = bottomLayout?.findViewById(R.id.speed)
    private val speedText: TextView? = bottomLayout?.findViewById(R.id.speed_text)
    private val moreEpisodesText: TextView? = bottomLayout?.findViewById(R.id.more_episodes_text)
    private val speedRateLayout: CardView? = bottomLayout?.findViewById(R.id.speed_rate_layout)
    private val subscribeBtn: ImageView? = bottomLayout?.findViewById(R.id.player_buy_subscription)

    //Hero section
    internal val thumbnail: Thumbnail? = findViewById(R.id.thumbnail)
    internal val hero: ConstraintLayout? = findViewById(R.id.hero_layout)
    private var subtitleTV: TextView? = hero?.findViewById(R.id.subtitle)
    private var titleTV: TextView? = hero?.findViewById(R.id.title)
    private var extraInfoTV: TextView? = hero?.findViewById(R.id.extra_info)
    private val readMoreBtn: MaterialButton? = hero?.findViewById(R.id.read_more_btn)

    /**
     * Never changes in this class; the drag handler passes `lastProgress < progress` to
     * getThumbnail.
     */
    private var lastProgress = -1
    /**
     * Left edge of the seek bar track: left plus paddingLeft. Lazy means it is computed once, on
     * first read, and that value is kept.
     */
    internal val thumbnailStartPosition: Float by lazy {
        progressBar?.let { (it.left + it.paddingLeft).toFloat() } ?: 0f
    }
    /**
     * 0.32 of the screen width is the VOD thumbnail width set in thumbnailProportions. Example:
     * screen 1000, track start 20 gives 20 + 160 = 180, the first point where a centred thumbnail
     * fits.
     */
    internal val startSyncedPoint: Float by lazy {
        (thumbnailStartPosition + Core.utils.getScreenWidth(context) * 0.32 / 2).toFloat()
    }
    /**
     * Right track edge minus half the thumbnail width. Example: right 980, paddingRight 20 gives
     * 960 - 160 = 800.
     */
    internal val endSyncedPoint: Float by lazy {
        progressBar?.let {
            ((it.right - it.paddingRight) - Core.utils.getScreenWidth(context) * 0.32 / 2).toFloat()
        } ?: 0f
    }
    /**
     * Added to a track offset, this centres the thumbnail on the thumb. Example: 20 - 160 = -140.
     */
    internal val progressSyncedPoint: Float by lazy {
        (thumbnailStartPosition - Core.utils.getScreenWidth(context) * 0.32 / 2).toFloat()
    }

    /**
     * Assigned in onInitialized; readMoreBtn clicks read it, so a click before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bundle: Bundle
    var spinnerIsOpen: Boolean = false

    /**
     * The secondary constructors delegate with null attrs and a default style of 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Turns a position into a pixel offset along the track: position / duration times the track
     * width without padding. Example: 30000 of 120000 on a 960 px track gives 240. A duration of 0
     * gives NaN or Infinity from float division.
     */
    fun getThumbPosition(
        timeBar: View,
        position: Long,
        duration: Long,
    ): Float {
        return (position.toFloat() / duration *
                (timeBar.right - timeBar.left - timeBar.paddingLeft - timeBar.paddingRight).toFloat())
    }

    /**
     * Greys out and disables the forward button when the position is within 25 seconds of
     * dvrEndTimeUTC. Example: end 1,000,000 and position 980,000 is at least 975,000, so it is
     * disabled. Otherwise it is re-enabled with a white tint.
     */
    fun buttonsBehavior() {
        val limit = 25000
        if (positionUTC >= dvrEndTimeUTC - limit) {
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

    init {
        initViews()

        // Shared by the drag callbacks: it is the thumb's x in the same coordinates as the synced
        // points.
        var position = 0f

        progressBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set by onProgress arrives with fromUser false, so only user drags move
                // the thumbnail.
                if (fromUser) {
                    position = (getThumbPosition(
                        progressBar,
                        progress.toLong(),
                        progressBar.max.toLong()
                    )) + thumbnailStartPosition

                    if(ksPlayItem?.itemType == ItemType.VOD) {
                        // For VOD, the thumbnail is pinned to the left edge before
                        // startSyncedPoint, stays where it is beyond endSyncedPoint, and is
                        // centred in between. Example: offset 240 gives position 260, which lies
                        // in [180, 800], so x = 240 - 140 = 100.
                        thumbnail?.x = if (position < startSyncedPoint) {
                            thumbnailStartPosition
                        } else if (position > endSyncedPoint) {
                            thumbnail?.x ?: 0f
                        } else {
                            getThumbPosition(
                                progressBar,
                                progress.toLong(),
                                progressBar.max.toLong()
                            ) + progressSyncedPoint
                        }
                    } else {
                        // For other item types, x is the offset plus half of 10% of the screen
                        // width, e.g. 240 + 50.
                        thumbnail?.x = (getThumbPosition(
                            progressBar,
                            progress.toLong(),
                            progressBar.max.toLong()
                        ) + (Core.utils.getScreenWidth(context) * 0.1 / 2).toFloat())
                    }

                    thumbnail?.setProgressTime(Core.utils.msToTimeString(progress.toLong()))

                    // Requests a preview frame; the bitmap comes back through onImage.
                    getThumbnail(progress.toLong(), lastProgress < progress)
                }
            }

            // Hides every overlay except the thumbnail while dragging and pauses with the dvr
            // reason. The layouts come back when onContentPlayingChanged reports playing.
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
                // For START_OVER, progress is an offset from clipIn. Example: clipIn 1,000,000 and
                // progress 500,000 give 1,500,000. A target within the last 60 s before now seeks
                // with C.TIME_UNSET, the value the forward button also uses past the current time.
                // The `!!` throws if clipIn or the bar is null.
                if (ksPlayItem?.itemType == ItemType.START_OVER) {
                    val keyPoint = ksPlayItem?.clipIn!! + progressBar?.progress!!

                    if (keyPoint > System.currentTimeMillis() - 60000) {
                        ksSeekTo(C.TIME_UNSET)
                    } else {
                        ksSeekTo(keyPoint, true)
                    }
                    buttonsBehavior()
                } else {
                    // For VOD the bar's max is the content duration, so progress is already a
                    // position in ms.
                    ksSeekTo(seekBar.progress.toLong())
                }
            }
        })

        val speedRateArray = resources.getStringArray(R.array.speed_rate_array)
        val adapter = object : ArrayAdapter<String>(
            context,
            R.layout.speed_rate_item, speedRateArray
        ) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)

                // Marks the currently selected row in the dropdown with a black background.
                if (position == speedRate?.selectedItemPosition) {
                    view.setBackgroundColor(
                        resources.getColor(
                            R.color.black, null
                        )
                    )
                }
                return view
            }
        }

        adapter.setDropDownViewResource(R.layout.speed_rate_item)

        speedRate?.adapter = adapter
        speedRate?.onItemSelectedListener = this

        // Index 1 maps to speed 1f in onItemSelected.
        speedRate?.setSelection(1)

        // Returns false so the Spinner still gets the touch and opens. On finger-up, the card
        // colour works as a toggle: transparent (0) on a non-tablet turns black90 and marks it
        // open; anything else resets to transparent and closed.
        speedRate?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                setLastKeyStroke(System.currentTimeMillis())
                spinnerIsOpen = true

                if(speedRateLayout?.cardBackgroundColor?.defaultColor == 0 && !MainConfig.getIsTablet(context)) {
                    speedRateLayout?.setCardBackgroundColor(resources.getColor(R.color.black90, null))
                } else {
                    spinnerIsOpen = false
                    speedRateLayout?.setCardBackgroundColor(resources.getColor(R.color.transparent, null))
                }
            }

            false
        }

        // When focus is lost, the spinner is clicked and the card is reset to transparent.
        speedRate?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                setLastKeyStroke(System.currentTimeMillis())
                speedRate?.performClick()
                speedRateLayout?.setCardBackgroundColor(resources.getColor(R.color.transparent, null))
            }
        }

        // A tap on the label opens the spinner as if it were touched.
        speedText?.setOnClickListener {
            speedRate?.performClick()
        }
    }

    /**
     * All buttons share this view's onClick. The controller block is sized from the screen: width
     * 0.4 and height 0.18 of that width, e.g. 400 × 72 on a 1000 px screen.
     */
    private fun initViews() {
        closeBtn?.setOnClickListener(this)
        shareBtn?.setOnClickListener(this)
        playBtn?.setOnClickListener(this)
        forwardBtn?.setOnClickListener(this)
        backwardsBtn?.setOnClickListener(this)
        pauseBtn?.setOnClickListener(this)
        subscribeBtn?.setOnClickListener(this)
        readMoreBtn?.setOnClickListener(this)
        nextEpisodeBtn?.setOnClickListener(this)
        nextEpisodeText?.setOnClickListener(this)
        moreEpisodesBtn?.setOnClickListener(this)
        moreEpisodesText?.setOnClickListener(this)

        mainControllers?.layoutParams?.width = (Core.utils.getScreenWidth(context) * 0.4).toInt()
        mainControllers?.layoutParams?.height = ((mainControllers?.layoutParams?.width ?: 0) * 0.18).toInt()
    }

    /**
     * VOD example on a 1000 px screen: box 320 × 208, image 320 × 176, label 320 × 38. START_OVER
     * hides the image and keeps only the time label. Other item types are left as they are. The
     * 0.32 must match the synced points.
     */
    private fun thumbnailProportions() {
        thumbnail?.let {
            if(ksPlayItem?.itemType == ItemType.VOD) {
                it.imageView?.visibility = View.VISIBLE

                it.layoutParams?.width = (Core.utils.getScreenWidth(context) * 0.32).toInt()
                it.layoutParams?.height = (it.layoutParams.width * 0.65).toInt()

                it.imageView?.layoutParams?.width =
                    (Core.utils.getScreenWidth(context) * 0.32).toInt()
                it.imageView?.layoutParams?.height =
                    (it.layoutParams.width * 0.55).toInt()
                it.imageView?.clipToOutline = true

                it.textView?.layoutParams?.width =
                    (Core.utils.getScreenWidth(context) * 0.32).toInt()
                it.textView?.layoutParams?.height =
                    (it.layoutParams.width * 0.12).toInt()

                it.imageView?.clipToOutline = true

                it.background = AppCompatResources.getDrawable(
                    context,
                    R.drawable.rectangle_8dp_corners_black
                )

                it.textView?.background = AppCompatResources.getDrawable(
                    context,
                    R.drawable.textview_black_bottom_rounded_corners
                )
            } else if (ksPlayItem?.itemType == ItemType.START_OVER) {
                it.imageView?.visibility = View.GONE
                it.background = null
                it.textView?.background = AppCompatResources.getDrawable(
                    context,
                    R.drawable.rectangle_8dp_corners_black
                )
            }
        }
    }

    override fun onImage(bitmap: Bitmap) {
        thumbnail?.setImage(bitmap)
    }

    /**
     * Runs the base setup first, then prepares and sizes the thumbnail before reading the extras.
     */
    override fun onInitialized() {
        super.onInitialized()

        initThumbnail()
        thumbnailProportions()

        // The cast throws if extra is null or not a Bundle. "title" has no default, so it may be
        // null.
        bundle = ksPlayItem?.extra as Bundle

        val videoTitle = bundle.getString("title")
        val extraInfo = bundle.getString("extraInfo", "")
        val subtitle = bundle.getString("subtitle", "")

        titleTV?.text = videoTitle
        extraInfoTV?.text = extraInfo
        subtitleTV?.text = subtitle
        readMoreBtn?.visibility = View.VISIBLE

        // A null thumbnailPath compares as not true, so the image stays visible in that case.
        if(ksPlayItem?.itemType == ItemType.START_OVER || playlist?.videoDetails?.thumbnailPath?.isBlank() == true) {
            thumbnail?.imageView?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Every click refreshes the last-keystroke time, including clicks that match no button.
        setLastKeyStroke(System.currentTimeMillis())

        if (v == closeBtn) {
            playBtn?.visibility = View.VISIBLE
            forwardBtn?.visibility = View.VISIBLE
            backwardsBtn?.visibility = View.VISIBLE
            topButtons?.visibility = View.VISIBLE
            closeBtn?.visibility = View.VISIBLE
            shareBtn?.visibility = View.VISIBLE
            hero?.visibility = View.VISIBLE
            progressBar?.isEnabled = true
            progressBar?.visibility = View.VISIBLE
            progressBarLayout?.visibility = View.VISIBLE

            // The host tells actions apart by the Bundle key; here the value is empty.
            playerCallback?.onPlayerClick(bundleOf("closeBtn" to ""))
        } else if (v == playBtn) {
            play()
        } else if (v == forwardBtn) {
            // Read-more and more-episodes stop taking clicks until onContentPlayingChanged(true)
            // turns them back on.
            readMoreBtn?.isClickable = false
            moreEpisodesBtn?.isClickable = false
            moreEpisodesText?.isClickable = false

            if (ksPlayItem?.itemType == ItemType.START_OVER) {
                //forward
                val forwardPosition = ksPlayItem?.clipIn!! + (progressBar?.progress ?: 0) + 10000

                if (forwardPosition > System.currentTimeMillis()) {
                    ksSeekTo(C.TIME_UNSET, actionReport = ActionReport.SkipForward,
                        reasonReport = ReasonReport.user
                    )
                }//reached live video
                else {
                    ksSeekTo(forwardPosition, actionReport = ActionReport.SkipForward)
                    buttonsBehavior()
                }
            } else {
                //media forward
                if (contentPosition + 10000 > contentDuration)
                    ksSeekTo(contentDuration, actionReport = ActionReport.SkipForward, reasonReport = ReasonReport.user)
                else
                    ksSeekTo(
                        (progressBar?.progress?.toLong() ?: 0L) + 10000,
                        actionReport = ActionReport.SkipForward, reasonReport = ReasonReport.user
                ) //jumps 10 seconds forward
            }
        } else if (v == backwardsBtn) {
            readMoreBtn?.isClickable = false
            moreEpisodesBtn?.isClickable = false
            moreEpisodesText?.isClickable = false

            if (ksPlayItem?.itemType == ItemType.START_OVER) {
                //rewind
                val rewindPosition = ksPlayItem?.clipIn!! + (progressBar?.progress ?: 0) - 10000

                if (rewindPosition < ksPlayItem?.clipIn!!) {
                    ksSeekTo(ksPlayItem?.clipIn!!, true, actionReport = ActionReport.SkipBackward,
                        reasonReport = ReasonReport.user
                    )
                }
                else {
                    ksSeekTo(rewindPosition, actionReport = ActionReport.SkipBackward,
                        reasonReport = ReasonReport.user
                    )
                }
                buttonsBehavior()
            } else {
                //media rewind
                if(contentPosition - 10000 < 0)
                    ksSeekTo(0, actionReport = ActionReport.SkipBackward, reasonReport = ReasonReport.user)
                else
                    ksSeekTo((progressBar?.progress?.toLong() ?: 0L) - 10000,
                        actionReport = ActionReport.SkipBackward, reasonReport = ReasonReport.user
                ) //jumps 10 seconds back
            }
        } else if (v == pauseBtn) {
            pause(reasonReport = ReasonReport.user)
        } else if (v == readMoreBtn) {
            // On tablets a dialog opens from the Bundle extras; the cast throws if the context is
            // not a PlayerActivity. Elsewhere the controls hide and the host handles it.
            if (MainConfig.getIsTablet(context)) {
                pause(reasonReport = ReasonReport.credits)

                val fm: FragmentManager = (context as PlayerActivity).supportFragmentManager

                val description = bundle.getString("description", "")
                val title = bundle.getString("title", "")
                val subtitle = bundle.getString("subtitle", "")
                val extraInfo = bundle.getString("extraInfo", "")

                val alertDialog = DialogReadMore(
                    description,
                    title,
                    subtitle,
                    extraInfo
                )
                alertDialog.show(fm, "dialog_tag")
            } else {
                pause(reasonReport = ReasonReport.credits)
                controlsContainer.hide()
                playerCallback?.onPlayerClick(bundleOf("readMoreBtn" to ""))
            }
        } else if (v == nextEpisodeText || v == nextEpisodeBtn) {
            // The `!!` throws if playlist or nextEpisode is null.
            playerCallback?.onPlayerClick(bundleOf("nextEpisodeBtn" to playlist?.nextEpisode!!.pageUrl))
        } else if (v == shareBtn) {
            playerCallback?.onPlayerClick(bundleOf("shrBtn" to playlist?.videoDetails?.directLink))
        } else if (v == moreEpisodesText || v == moreEpisodesBtn) {
            pause(reasonReport = ReasonReport.moreEpisode)
            controlsContainer.hide()
            // newsPageUrl is used when it is not blank; otherwise pageUrl.
            playerCallback?.onPlayerClick(if (playlist!!.videoDetails.newsPageUrl.isNotBlank()) bundleOf(
                "moreEpisodesBtn" to playlist!!.videoDetails.newsPageUrl
            ) else bundleOf(
                "moreEpisodesBtn" to playlist!!.videoDetails.pageUrl
            )
            )
        }
    }

    /**
     * Sets the max only while it still has the SeekBar default of 100, so later ready callbacks
     * keep the first range. contentDuration is truncated to Int, which overflows past about 24.8
     * days in ms.
     */
    override fun onPlayerReady() {
        super.onPlayerReady()
        progressBar?.progress = 0

        // only while the max is still the SeekBar default of 100
        if (progressBar?.max == 100) {

            if (ksPlayItem?.itemType == ItemType.START_OVER) {
                progressBar?.max = ksContentDuration
                fullDurationTv?.text = Core.utils.msToTimeString(ksContentDuration.toLong())
            } else {
                progressBar?.max = contentDuration.toInt()
                fullDurationTv?.text = Core.utils.msToTimeString(contentDuration)
            }
        }
    }

    override fun onContentPlayingChanged(isPlaying: Boolean) {

        // Reveals the overlay when playing; blank subtitle or extra-info fields are GONE.
        if (isPlaying) {
            extraInfoTV?.visibility = if (extraInfoTV?.text?.isBlank() == true) View.GONE else View.VISIBLE
            subtitleTV?.visibility = if (subtitleTV?.text?.isBlank() == true) View.GONE else View.VISIBLE

            if (playlist?.videoDetails?.showShare == true) shareBtn?.visibility = View.VISIBLE

            if (playlist?.nextEpisode?.isNotEmpty == true &&
                playlist!!.nextEpisode.pageUrl.isNotBlank()) {
                nextEpisodeBtn?.visibility = View.VISIBLE
                nextEpisodeText?.visibility = View.VISIBLE
            }

            if (playlist!!.nextEpisode.isNotEmpty && playlist!!.nextEpisode.pageUrl.isNotBlank()) {
                nextEpisodeBtn?.visibility = View.VISIBLE
                nextEpisodeText?.visibility = View.VISIBLE
            }

            speedText?.visibility = View.VISIBLE
            speedRateLayout?.visibility = View.VISIBLE

            progressBarLayout?.visibility = View.VISIBLE
            mainControllers?.visibility = View.VISIBLE
            hero?.visibility = View.VISIBLE
            topButtons?.visibility = View.VISIBLE
            bottomLayout?.visibility = View.VISIBLE
            readMoreBtn?.visibility = View.VISIBLE
            progressBar?.isEnabled = true
            progressBar?.visibility = View.VISIBLE
            progressBarLayout?.visibility = View.VISIBLE
            // Always true here, since this branch runs only when playing.
            readMoreBtn?.isClickable = isPlaying

            // The more-episodes links appear only when a page URL exists.
            if (playlist?.videoDetails?.pageUrl?.isNotBlank() == true ||
                playlist?.videoDetails?.newsPageUrl?.isNotBlank() == true) {
                moreEpisodesBtn?.isClickable = isPlaying
                moreEpisodesBtn?.visibility = View.VISIBLE
                moreEpisodesText?.isClickable = isPlaying
                moreEpisodesText?.visibility = View.VISIBLE
            }

            closeBtn?.visibility = View.VISIBLE
        }

        // While the last reported action is a skip, isPlaying false leaves the play and pause
        // buttons as they are; only a resume swaps them.
        if (
            PlayerReportsManager.action == ActionReport.SkipForward ||
            PlayerReportsManager.action == ActionReport.SkipBackward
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

    override fun onProgress(progress: Int) {
        super.onProgress(progress)

        // This write reaches the seek listener with fromUser false, so the thumbnail stays put.
        progressBar?.progress = progress
        progressTv?.text = Core.utils.msToTimeString(progress.toLong())
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        //not needed
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        setLastKeyStroke(System.currentTimeMillis())

        (parent?.getChildAt(0) as TextView).setTextSize(20f)

        speedRateLayout?.setCardBackgroundColor(resources.getColor(R.color.transparent, null))

        // Index to speed: 0 is 2x, 1 is 1x, 2 is 0.75x, 3 is 0.5x; other positions change nothing.
        when (position) {
            0 -> {
                setSpeed(2f)
            }

            1 -> {
                setSpeed(1f)
            }

            2 -> {
                setSpeed(.75f)
            }

            3 -> {
                setSpeed(.5f)
            }
        }
    }
}
