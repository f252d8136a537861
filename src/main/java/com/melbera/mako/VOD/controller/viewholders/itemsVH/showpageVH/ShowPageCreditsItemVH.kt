/*
 * Shows a credits row by casting the bound item to CreditString and copying its text into the
 * credits view. Binding any other item type makes the cast throw ClassCastException.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH

import android.view.View
import android.widget.TextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.model.CreditString
import com.jalnovan.twelvePlusCore.model.items.BaseItem

class ShowPageCreditsItemVH(itemView: View) : ShowPageBaseItemVH(itemView) {
    private val creditsTextView: TextView = itemView.findViewById(R.id.credits)!!
    override fun bind(baseItem: BaseItem) {
        val creditsString = baseItem as CreditString
        creditsTextView.text = creditsString.creditString
    }
}
