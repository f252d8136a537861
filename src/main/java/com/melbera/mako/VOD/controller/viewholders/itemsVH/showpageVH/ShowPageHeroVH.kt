/*
 * Fills a show page's header card from a Hero and one featured ImageItem. bind loads the poster
 * and logo with Glide and sets the extra-info, description and credits text, hiding each text view
 * when it has nothing to show. The play button is shown only for a non-empty item. Its label comes
 * from the item when it is a HistoryItem, otherwise from the hero. Its click marks the item as
 * "featured_episode" before passing it to resultOnClickListener. Each view is looked up once as
 * nullable, so a layout without one of these ids simply skips that part.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.model.CreditString
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.Hero
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.twelvePlusCore.model.items.CreditItem
import com.jalnovan.twelvePlusCore.model.items.HistoryItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem

class ShowPageHeroVH(itemView: View, private val resultOnClickListener: ResultOnClickListener) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Every view below may be null and every use in bind is null-guarded, so one holder class
     * serves layouts that leave out some of these ids.
     */
    private val programCardImage = itemView.findViewById<View>(R.id.poster) as ImageView?
    private val lobbyProgram = itemView.findViewById<View>(R.id.lobby_logo) as ImageView?
    private val extraInfo = itemView.findViewById<View>(R.id.description) as TextView?
    private val itemExtraInfo = itemView.findViewById<View>(R.id.extra_info) as MaterialTextView?
    private val showButton = itemView.findViewById<View>(R.id.show_button) as Button?
    private val credits = itemView.findViewById<View>(R.id.credits) as TextView?
    fun bind(hero: Hero, vodItem: ImageItem) {
        // Keeps the hero on the root view so code that holds only the view can read back which
        // hero it shows.
        itemView.tag = hero
        if (programCardImage != null) {
            Glide.with(programCardImage)
                .load(hero.picUrl)
                .into(programCardImage)
        }
        if (lobbyProgram != null) {
            Glide.with(lobbyProgram)
                .load(hero.logo)
                .into(lobbyProgram)
        }
        if (itemExtraInfo != null) {
            itemExtraInfo.text = hero.extraInfo
        }
        // Visibility is set on every bind, not only when hiding, because a recycled holder may
        // still show the previous hero's extra info.
        if (hero.extraInfo == "" || hero.extraInfo.isEmpty()) {
            itemExtraInfo?.visibility = View.GONE
        } else
            itemExtraInfo?.visibility = View.VISIBLE

        // Both branches set the label and visibility, so a recycled button never keeps an earlier
        // item's text or state.
        if (vodItem.isNotEmpty()) {
            showButton?.visibility = View.VISIBLE
            if (vodItem is HistoryItem)
                showButton?.text =
                    vodItem.buttonText
            else
                showButton?.text =
                    hero.buttonText
        } else {
            showButton?.visibility = View.GONE
            showButton?.text = ""
        }
        // The listener is attached even when the button is GONE. The handler writes mako_ref_comp
        // on the item before onItemClick, so the listener receives the item already tagged
        // "featured_episode".
        showButton?.setOnKsClickListener(vodItem.clickItem) {
            vodItem.mako_ref_comp = "featured_episode"
            resultOnClickListener.onItemClick(vodItem)
        }
        extraInfo?.text = hero.description
        // On tablets the description set above is passed again to setResizableText with 3 and
        // true. Other platforms keep the plain text.
        if (Core.appData.platform == Platform.TABLET) {
            if (extraInfo != null)
                extraInfo.setResizableText(
                    hero.description,
                    3,
                    true
                )
        }

        Log.d("credit baaaaaaaaaaa   ","bind: ${hero.credits.size} " )
        // An empty credits list hides the view, so no empty row is left behind.
        if (hero.credits.size > 0) {
            this.credits?.text =  createCreditsString(hero.credits,true).creditString
            this.credits?.visibility = View.VISIBLE
        } else {
            this.credits?.visibility = View.GONE
        }

    }

    /**
     * Appends "text value" for each credit whose text and value are both non-blank. It adds " | "
     * after every index except the last one. For example, [("Director","A"), ("Cast","B")] gives
     * "Director A | Cast B". onlyCredits is only copied into isOnlyCredits.
     */
    private fun createCreditsString(credits: ArrayList<CreditItem>, onlyCredits: Boolean): CreditString {
        val creditString = CreditString()
        creditString.isOnlyCredits = onlyCredits
        for ((index,value) in credits.withIndex()) {

            if (value.text.isNotBlank() && value.value.isNotBlank()) {
                creditString.creditString +=
                    "${value.text} ${value.value}" + if(index<credits.lastIndex) " | " else ""
            }

        }
        return creditString
    }
}
