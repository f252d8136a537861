/*
 * Base lobby tile holder. bind loads the item's picture into the optional image view with Glide
 * and tags the row with the item. On tap it sends a click report that adds list and component
 * positions, then passes the item to the listener. Subclasses call super.bind first and then fill
 * their own views.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.HomepageItem
import org.json.JSONObject

open class LobbyBaseItemVH(itemView : View) : RecyclerView.ViewHolder(itemView) {
    internal val image: ImageView? by lazy { itemView.findViewById(R.id.image) }
    init {
        image?.clipToOutline = true
    }
    open fun bind(baseItem : BaseItem, resultOnClickListener: ResultOnClickListener) {
        // This cast throws ClassCastException for any BaseItem that is not a HomepageItem.
        val homepageItem = baseItem as HomepageItem
        itemView.tag = homepageItem
        image?.let { Glide.with(it).load(homepageItem.picUrl).into(it) }
        itemView.setOnClickListener {
            try {
                ClickReportRepository.reportClick(
                    itemView.context, JSONObject(baseItem.clickItem).apply {
                        // The 0-based adapter position is reported 1-based, so the first row gives
                        // 1. orderingLocation is shifted down by one, so 3 becomes 2.
                        put(Name.teaser_location.name, absoluteAdapterPosition + 1)
                        put(Name.component_location.name, (baseItem as HomepageItem).orderingLocation - 1)
                    })
            }catch (e:Exception){
                // A failed report, such as clickItem not parsing as JSON, is only logged, so the
                // tap still reaches the listener below.
                Log.d("checkDomoClick", e.toString())
            }
            resultOnClickListener.onItemClick(baseItem)
        }
    }


}
