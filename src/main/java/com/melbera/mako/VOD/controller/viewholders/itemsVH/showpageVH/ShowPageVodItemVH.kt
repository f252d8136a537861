/*
 * Binds one episode card on the show page from an ImageItem. It loads the image into a kept Glide
 * target and shows either the extra info or the subtitle under the title. It draws a
 * watch-progress bar and bottom shadow from the history entry for the item's itemVcmId, and shows
 * a lock icon for locked items. A click forwards the item to resultOnClickListener only when the
 * item is not empty. Views resolve lazily with !!, so a missing id throws on first access.
 * vodImage is touched in init, so that one resolves at construction.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem

class ShowPageVodItemVH(itemView: View, private val resultOnClickListener: ResultOnClickListener) :
    ShowPageBaseItemVH(itemView) {

    private val vodImage: ImageView by lazy{itemView.findViewById(R.id.program_card_image)!!}
    private val vodExtraInfo: TextView by lazy {itemView.findViewById(R.id.program_extra_info)!!}
    private val vodTitle: TextView by lazy {itemView.findViewById(R.id.program_title)!!}
    private val vodSubtitle: TextView by lazy {itemView.findViewById(R.id.program_subtitle)!!}
    private val progressBar: ProgressBar by lazy {itemView.findViewById(R.id.program_progressbar)!!}
    private val shadowBottom: ImageView by lazy {itemView.findViewById(R.id.bottom_shadow)!!}
    private val lock_image: ImageView by lazy {itemView.findViewById(R.id.lock_image)!!}
    /**
     * Holds the last Glide target so the next bind of a recycled holder can clear that request
     * first. Otherwise a slow earlier image could land on the new item.
     */
    private var imageTarget: CustomTarget<Drawable?>? = null

    init {
        vodImage.clipToOutline = true
    }

    override fun bind(vodItem: BaseItem) {

        // The cast means only ImageItem instances may be bound here. Any other BaseItem throws.
        val item = (vodItem as ImageItem)

        //vod pic
        imageTarget?.let { Glide.with(vodImage).clear(it) }
        imageTarget = Glide.with(vodImage)
            .load(item.picUrl)
            .into(object : CustomTarget<Drawable?>() {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable?>?
                ) {
                    vodImage.setImageDrawable(resource)
                }

                // Nothing is done on clear, so the drawable already in the view stays until the
                // next image arrives.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })


        // Exactly one of the two lines is visible. Non-blank extra info wins, and the subtitle is
        // the fallback even when it is empty.
        val showSubtitle = item.extraInfo.isNotBlank()

        if(showSubtitle) {
            vodExtraInfo.text = item.extraInfo
            vodExtraInfo.visibility = View.VISIBLE
            vodSubtitle.visibility = View.GONE
        }else{
            vodSubtitle.text = item.subtitle
            vodSubtitle.visibility = View.VISIBLE
            vodExtraInfo.visibility = View.GONE
        }

        vodTitle.text = item.title

        itemView.setOnKsClickListener(vodItem.clickItem) {

            if ((vodItem as ImageItem).isNotEmpty()) {
                resultOnClickListener.onItemClick(vodItem)
            }
        }

        //historyManager
        val historyManager = Core.historyManager
        // The progress bar needs both a positive duration and a positive watched time. An item
        // never started or with unknown length shows no bar.
        val historyItem = historyManager.getHistoryItemByVcmId(item.itemVcmId)
        progressBar.visibility =
            if (historyItem.videoDuration > 0 && historyItem.watchedDuration > 0) View.VISIBLE else View.GONE

        if (progressBar.visibility == View.VISIBLE) {
            progressBar.max = historyItem.videoDuration
            // Progress is capped at the duration, so watched 130 with duration 120 gives a full
            // bar at 120 instead of an overflow.
            progressBar.progress =
                if (historyItem.watchedDuration <= historyItem.videoDuration) historyItem.watchedDuration else historyItem.videoDuration
        }

        // The shadow follows the progress bar. INVISIBLE rather than GONE keeps its layout space
        // when there is no bar.
        shadowBottom.visibility =
            if (progressBar.visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE

        lock_image.visibility = if (item.isLocked) View.VISIBLE else View.GONE
    }


}
