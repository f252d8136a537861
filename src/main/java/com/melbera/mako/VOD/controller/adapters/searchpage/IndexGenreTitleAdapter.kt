/*
 * Adapter that always shows exactly one row. The row is built from the first string in title, plus
 * a flag that is true only when listSize is above 1 (for example, 1 gives false and 3 gives true).
 * Each view holder gets the dialog listener for clicks.
 */
package com.melbera.mako.VOD.controller.adapters.searchpage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH.IndexGenreTitleVH

class IndexGenreTitleAdapter(private val title: ArrayList<String>,
                             private val dialogOnClickListener: DialogRecyclerOnClickListener,
                             private val listSize: Int) : RecyclerView.Adapter<IndexGenreTitleVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexGenreTitleVH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.index_vh_item_genre_title, parent, false)
        return IndexGenreTitleVH(v, dialogOnClickListener)
    }

    override fun onBindViewHolder(holder: IndexGenreTitleVH, position: Int) {
        // title must not be empty, since first() throws on an empty list.
        holder.bind(listOf(title.first()), listSize > 1)
        // The cast requires a StaggeredGridLayoutManager, and isFullSpan stretches this single row
        // across every column.
        val params: StaggeredGridLayoutManager.LayoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        params.isFullSpan = true
        }

    override fun getItemCount(): Int {
        return 1    }


}
