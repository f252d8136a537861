/*
 * Renders a genre heading as a button whose text is the first bound title. Tapping it asks the
 * injected listener to open a dialog. The drop-down icon appears only when bind is called with
 * showIcon true.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH

import android.view.View

import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.melbera.mako.VOD.controller.viewholders.itemsVH.BaseItemVH

class IndexGenreTitleVH(
    itemView: View,
    private val dialogOnClickListener: DialogRecyclerOnClickListener
) : BaseItemVH(itemView), View.OnClickListener {

    private val genreTitle: MaterialButton = itemView.findViewById(R.id.index_title)!!


    override fun bind(titles: List<String>, showIcon: Boolean, position: Int) {
        if (showIcon){
            genreTitle.icon = itemView.context.getDrawable(R.drawable.ic_baseline_arrow_drop_down_24)
        }else{
            // Clearing the icon matters because a recycled holder may still carry the icon from an
            // earlier bind.
            genreTitle.icon = null
        }

        genreTitle.apply {
            text = titles.first()
            setOnClickListener(this@IndexGenreTitleVH)
        }
    }

    override fun onClick(v: View?) {
        dialogOnClickListener.openDialog()
    }

}
