/*
 * Shows the first bound title as error text in the row, and does nothing when the layout lacks
 * that view.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH

import android.view.View
import android.widget.TextView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.BaseItemVH

class EmptyProgramVH(itemView: View) : BaseItemVH(itemView) {

    private val errorText: TextView? = itemView.findViewById(R.id.error_text)

    override fun bind(titles: List<String>, showIcon: Boolean, position: Int) {
        errorText?.apply {
            // The titles list must not be empty, because first() throws on an empty list.
            text = titles.first()
        }
    }

}
