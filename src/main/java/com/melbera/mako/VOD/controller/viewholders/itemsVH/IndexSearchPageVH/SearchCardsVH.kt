/*
 * Fills a search result card from the bound item: a Glide-loaded image, extra info, program name
 * and title. It then shows a watch-progress bar from the history entry found by itemVcmId. The
 * bottom shadow is shown only when the bar is shown. The item must be both an Item and an
 * ImageItem, or the casts throw.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.BaseItemVH
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem
import com.jalnovan.twelvePlusCore.model.items.Item

class SearchCardsVH(itemView: View) : BaseItemVH(itemView) {

    private val indexCardsImage: ImageView = itemView.findViewById(R.id.index_card_image)!!
    private val indexExtraInfo: TextView = itemView.findViewById(R.id.index_extra_info)!!
    private val indexTitle: TextView = itemView.findViewById(R.id.index_title)!!
    private val indexProgramName: TextView = itemView.findViewById(R.id.index_program_name)!!

    private val progressBar: ProgressBar by lazy { itemView.findViewById(R.id.btn_progress_bar)!! }
    private val shadowBottom: ImageView by lazy { itemView.findViewById(R.id.bottom_shadow)!! }

    override fun bind(item: BaseItem, resultOnClickListener: ResultOnClickListener) {
        super.bind(item, resultOnClickListener)
        (item as Item).apply {
            Glide.with(indexCardsImage).load(picUrl).into(indexCardsImage)
        }
        indexExtraInfo.text = (item as ImageItem).extraInfo
        indexProgramName.text = item.programName
        indexTitle.text = (item as Item).title


        // Progress-bar
        val data = Core.historyManager.getHistoryItemByVcmId(item.itemVcmId)

        progressBar.apply {
            // The bar is hidden unless both durations are positive, so a duration of 0 or nothing
            // watched hides it.
            visibility =
                if (data.videoDuration > 0 && data.watchedDuration > 0) View.VISIBLE else View.GONE

            if (visibility == View.VISIBLE) {
                max = data.videoDuration
                // Progress is clamped so it never exceeds max: watched 700 of 600 shows a full
                // bar.
                progress = if (data.watchedDuration <= data.videoDuration)
                    data.watchedDuration
                else data.videoDuration
            }
        }
        shadowBottom.visibility =
            if (progressBar.visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE

    }
}
