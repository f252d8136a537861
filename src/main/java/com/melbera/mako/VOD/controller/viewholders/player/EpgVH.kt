/*
 * Shows one programme-guide entry in the player: its picture, name and start time, with markers
 * for live, currently playing or future. Past and live entries are clickable and pass the item to
 * EpgClickListener, while future entries get an overlay and are not clickable. The indication icon
 * is then sized as a square scaled from the screen width.
 */
package com.melbera.mako.VOD.controller.viewholders.player

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.player.EpgClickListener
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem
import com.jalnovan.twelvePlusCore.Core

class EpgVH(itemView: View, private val epgClickListener: EpgClickListener) :
    PlayerBaseItemVH(itemView) {
    private val title: TextView = itemView.findViewById(R.id.item_title)!!
    private val image: ImageView = itemView.findViewById(R.id.more_episodes_image)!!
    private val indication: ImageView = itemView.findViewById(R.id.indication)!!
    private val nowInTwelve: ImageView = itemView.findViewById(R.id.now_in_twelve)!!
    private val playingNow: TextView = itemView.findViewById(R.id.play_now)!!
    private val unclickableBackground: View = itemView.findViewById(R.id.unclickable_background)!!
    private val extraInfo: TextView = itemView.findViewById(R.id.item_extra_info)!!

    init {
        // Clips the image and the overlay to the shape of their outlines; bind sets this again for
        // the image.
        image.clipToOutline = true
        unclickableBackground.clipToOutline = true
    }

    override fun bind(item: EpgItem) {
        Glide
            .with(image)
            .load(item.picture)
            .into(image)
        image.clipToOutline = true
        title.text = item.programName
        extraInfo.text = item.displayStartTime
        // Clickability and the overlay depend only on isFuture. The when block below then sets the
        // badges and the icon, so a live entry that is playing ends with the restart icon.
        if (!item.isFuture()) {
            itemView.isClickable = true
            itemView.setOnClickListener {
                epgClickListener.onChangeEpg(item)
            }
            indication.visibility = View.VISIBLE
            unclickableBackground.visibility = View.GONE
        } else {
            itemView.isClickable = false
            indication.visibility = View.GONE
            unclickableBackground.visibility = View.VISIBLE
            indication.setImageResource(R.drawable.gray_arrow)
        }
        when {
            // Live is checked before isPlaying: a live entry shows the now badge instead of the
            // playing text, and it gets the restart icon only when it is also playing.
            item.isLive() -> {
                playingNow.visibility = View.GONE
                nowInTwelve.visibility = View.VISIBLE
                if (item.isPlaying) {
                    indication.setImageResource(R.drawable.restart_ic)
                }
            }
            item.isPlaying -> {
                playingNow.visibility = View.VISIBLE
                nowInTwelve.visibility = View.GONE
                indication.setImageResource(R.drawable.restart_ic)
            }
            else -> {
                playingNow.visibility = View.GONE
                nowInTwelve.visibility = View.GONE
            }
        }
        // The width is screen width times the dimension divided by getDp. For example, 1080 × 0.3
        // / 3 gives 108, and the height copies the width so the icon stays square.
        indication.layoutParams.width =
            (Core.utils.getScreenWidth(itemView.context) * itemView.context.resources.getDimension(
                R.dimen.epg_item_width_proportions
            ) / Core.utils.getDp(itemView.context)).toInt()
        indication.layoutParams.height = indication.layoutParams.width
    }
}
