/*
 * Shows the current season's title on a button and, when there is more than one season, lets a
 * click open a season picker through dialogOnClickListener. bind finds the current season, stores
 * its index in the button's tag and sets a drop-down icon only when there is a choice to make. The
 * click handler reads that tag back as the selected position for the dialog.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH

import android.content.Context
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.jalnovan.twelvePlusCore.model.menuItems.BaseSeason
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem

class ShowPageSeasonTitleVH(itemView: View, private val dialogOnClickListener: DialogRecyclerOnClickListener
) : RecyclerView.ViewHolder(itemView) {

    private val seasonTitle: MaterialButton = itemView.findViewById(R.id.title)!!

    fun bind(
        items: ArrayList<MenuItem>,
        context: Context
    ) {

        //search for the current season
        for ((index, item) in items.withIndex()) {
            // Every item is cast to BaseSeason, so the list must hold only seasons. The first one
            // marked current wins. If none is current, the title and tag keep whatever an earlier
            // bind left there.
            if ((item as BaseSeason).current) {
                seasonTitle.text = (items[index] as BaseSeason).seasonTitle
                seasonTitle.tag = index
                break
            }
        }

        // With zero or one season there is nothing to pick, so the drop-down arrow is removed.
        if (items.size <= 1) {
            seasonTitle.icon = null
        } else
            seasonTitle.icon =
                AppCompatResources.getDrawable(context, R.drawable.ic_baseline_arrow_drop_down_24)


        seasonTitle.setOnClickListener {
            if (items.size > 1)
                // The tag is read at click time and falls back to 0 when it is not an Int, for
                // example when no current season was found on a fresh holder.
                dialogOnClickListener.openDialog(items, (seasonTitle.tag as? Int) ?: 0)
        }

    }
}
