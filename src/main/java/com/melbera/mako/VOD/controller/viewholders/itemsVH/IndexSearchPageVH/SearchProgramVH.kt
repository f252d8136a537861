/*
 * Shows a program result by loading the bound item's picUrl into the program image with Glide,
 * after the base class binding runs.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.BaseItemVH
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.Item

class SearchProgramVH(itemView: View) : BaseItemVH(itemView) {

    private val indexProgramImage: ImageView = itemView.findViewById(R.id.index_program_image)!!

    override fun bind(item: BaseItem, resultOnClickListener: ResultOnClickListener) {
        super.bind(item, resultOnClickListener)

        (item as Item).apply {
            // The cast to Item throws ClassCastException if the adapter binds any other BaseItem
            // type.
            Glide.with(itemView.context).load(picUrl).into(indexProgramImage)
        }
    }
}
