/*
 * Fills a lobby card on top of the base holder's image and click handling. It sets title,
 * subtitle, a watch-progress bar from the history manager, duration, corner logo, lock icon and
 * caption. bind decides visibility in several passes, and later passes overwrite earlier ones. The
 * last block that touches the progress bar, logo, corner shadow and bottom shadow sets their final
 * state.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.HistoryItem
import com.jalnovan.twelvePlusCore.model.items.HomepageItem

class LobbyCardsItemVH(itemView : View) : LobbyBaseItemVH(itemView) {
    /**
     * The !! makes the first access throw if the layout lacks this id. The nullable views below
     * may be absent from some layouts.
     */
    private val title: MaterialTextView by lazy { itemView.findViewById(R.id.card_title)!! }
    private val subtitle: MaterialTextView by lazy { itemView.findViewById(R.id.card_subtitle)!! }
    private val progressBar: ProgressBar by lazy { itemView.findViewById(R.id.btn_progress_bar)!! }
    private val shadowBottom: ImageView by lazy { itemView.findViewById(R.id.bottom_shadow)!! }
    private val caption: TextView by lazy { itemView.findViewById(R.id.caption)!! }
    private val cornerShadow: ImageView by lazy { itemView.findViewById(R.id.corner_shadow)!! }
    private val lockImage: ImageView? by lazy { itemView.findViewById(R.id.lock_image) }
    private val reduceLogo: ImageView? by lazy { itemView.findViewById(R.id.reduceLogo) }
    private val duration: TextView? by lazy { itemView.findViewById(R.id.duration) }

    init {
        image?.clipToOutline = true
        shadowBottom.clipToOutline = true
    }
    override fun bind(lobbyItem: BaseItem, resultOnClickListener: ResultOnClickListener) {
        super.bind(lobbyItem, resultOnClickListener)
        val homepageItem = lobbyItem as HomepageItem

        title.text = homepageItem.title
        if (title.text.equals(null) || title.text == "") title.isVisible = false
        else title.isVisible = true

        val historyList = Core.historyManager.historyItems
        // History is keyed by itemVcmId. A null result means the item has no watch history.
        val historyItem = if (lobbyItem is HomepageItem) { historyList[(lobbyItem).itemVcmId] } else null

        subtitle.text = homepageItem.extraInfo
        if (subtitle.text.equals(null) || subtitle.text == "") subtitle.isVisible = false
        else subtitle.isVisible = true

        // Reset first, because a recycled holder may still show the bar from an item that had
        // history.
        progressBar.isVisible = false
        if (historyItem != null) {
            progressBar.isVisible = true
            progressBar.max = historyItem.videoDuration
            // max is the video length and progress is the watched part. For example, 600 and 150
            // fill a quarter of the bar. A history entry with a null watchedDuration throws here.
            progressBar.progress = historyItem.watchedDuration!!
            shadowBottom.isVisible = true
        }

        duration?.isVisible = false
        // This match is case-sensitive, so only URLs containing "Video-" show the duration here.
        if (lobbyItem.pageUrl.contains("Video-")) {
            if (homepageItem.duration.isNotEmpty()) {
                duration?.text = homepageItem.duration
                duration?.isVisible = true
            }
            shadowBottom.isVisible = true
        }

        // Because && binds tighter than ||, this reads as: a HistoryItem with a hero logo, or any
        // item with a reduceLogo.
        if (lobbyItem is HistoryItem && homepageItem.hero.logo.isNotEmpty() || homepageItem.reduceLogo.isNotEmpty()) {
            // A HistoryItem shows its hero logo, and any other item shows its reduceLogo.
            val logo = if (lobbyItem is HistoryItem) homepageItem.hero.logo else homepageItem.reduceLogo
            reduceLogo?.let { Glide.with(it).load(logo).into(it) }
            reduceLogo?.isVisible = true
            cornerShadow.isVisible = true
        } else {
            reduceLogo?.isVisible = false
            cornerShadow.isVisible = false
        }

        // Overwrites the earlier shadow settings. The bottom shadow now depends only on a visible
        // progress bar or a non-empty duration string.
        shadowBottom.isVisible = (progressBar.isVisible || homepageItem.duration.isNotEmpty())

        lockImage?.isVisible = homepageItem.isLocked

        // Locked items show the lock icon instead of the caption.
        if (homepageItem.caption.isNotEmpty() && !homepageItem.isLocked) {
            caption.isVisible = true
            caption.text = homepageItem.caption
        } else caption.isVisible = false

        // Matches "video" or "Video" anywhere in the URL, which is wider than the "Video-" test
        // above. Because this block runs last, such items end with the logo and both shadows
        // visible.
        if ((lobbyItem.pageUrl.contains("video") || lobbyItem.pageUrl.contains("Video"))) {
            if (historyItem != null) {
                (duration?.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 25, 50)
                // Re-assigning layoutParams makes the view apply the new margins, 25 px right and
                // 50 px bottom.
                duration?.layoutParams = (duration?.layoutParams as ViewGroup.MarginLayoutParams)
                progressBar.isVisible = true
                progressBar.max = historyItem.videoDuration
                progressBar.progress = historyItem.watchedDuration!!
            }
            // Loads reduceLogo even for a HistoryItem, which replaces the hero logo chosen above.
            reduceLogo?.let { Glide.with(it).load(homepageItem.reduceLogo).into(it) }
            reduceLogo?.isVisible = true
            cornerShadow.isVisible = true
            shadowBottom.isVisible = true
        } else {
            if (historyItem != null) {
                progressBar.isVisible = true
                progressBar.max = historyItem.videoDuration
                progressBar.progress = historyItem.watchedDuration!!
            }
        }
    }
}
