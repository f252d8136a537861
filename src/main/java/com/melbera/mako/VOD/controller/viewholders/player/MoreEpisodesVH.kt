/*
 * Binds an episode tile in the player's more-episodes list: image, title, extra info, an optional
 * lock icon, and a watch-progress bar. The progress comes from Core.historyManager's record for
 * the item's vcm id. The bound BaseItem must be both an Item and an ImageItem, or a cast throws. A
 * click passes the ImageItem to the listener, and with a null listener taps do nothing.
 */
package com.melbera.mako.VOD.controller.viewholders.player

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.player.MoreEpisodesClickListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import com.jalnovan.twelvePlusCore.model.items.Item

class MoreEpisodesVH(itemView: View, private val moreEpisodesClickListener: MoreEpisodesClickListener?) :
    PlayerBaseItemVH(itemView) {
    private val title: TextView = itemView.findViewById(R.id.item_title)!!
    private val extraInfo: TextView = itemView.findViewById(R.id.item_extra_info)!!
    private val image: ImageView = itemView.findViewById(R.id.more_episodes_image)!!
    private val shadowBottom: ImageView = itemView.findViewById(R.id.bottom_shadow)!!
    private val progressBar: ProgressBar = itemView.findViewById(R.id.btn_progress_bar)!!
    /**
     * Nullable because the layout may lack this view; the uses of lockImage below are then
     * skipped.
     */
    private val lockImage: ImageView? = itemView.findViewById(R.id.lock_image)

    init {
        image.clipToOutline = true
        lockImage?.clipToOutline = true
    }

    override fun bind(item: BaseItem) {
        Glide
            .with(image)
            .load((item as Item).picUrl)
            .into(image)
        image.clipToOutline = true
        val imageItem = item as ImageItem
        title.text = item.title
        extraInfo.text = imageItem.extraInfo
        itemView.setOnClickListener {
            moreEpisodesClickListener?.onMoreEpisodesItemClick(imageItem)
        }
        Core.historyManager.getHistoryItemByVcmId(item.itemVcmId).apply {
            // Shown only when both durations are positive, so an entry with no watch time or no
            // known length hides the bar.
            progressBar.visibility =
                if (videoDuration > 0 && watchedDuration > 0) View.VISIBLE else View.GONE
            progressBar.apply {
                if (progressBar.visibility == View.VISIBLE) {
                    max = videoDuration
                    // The watched time is capped at the duration: 700 of 600 fills the bar, and
                    // 300 of 600 fills half.
                    progress =
                        if (watchedDuration <= videoDuration) watchedDuration else videoDuration
                }
            }
            if (progressBar.visibility == View.VISIBLE) {
                shadowBottom.visibility = View.VISIBLE
            }
        }
        // The lock icon follows isLocked on every bind, so a recycled holder does not keep the
        // last item's lock state.
        lockImage?.visibility = if (item.isLocked) View.VISIBLE else View.GONE
    }
}
