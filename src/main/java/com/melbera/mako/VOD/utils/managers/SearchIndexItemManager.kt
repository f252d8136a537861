/*
 * Turns search and index list items into integer view types and builds the matching view holder
 * for each type. setViewType inspects an item's class and its type or componentLayout field to
 * pick a ViewTypes value. createViewHolder compares the integer it receives against those same
 * values to choose a layout and holder class. The two listeners passed in at construction go only
 * to the tab-row and genre-title holders. Any integer that matches no branch gets the
 * empty-program holder.
 */
package com.melbera.mako.VOD.utils.managers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.melbera.mako.VOD.controller.viewholders.itemsVH.BaseItemVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH.EmptyProgramVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH.IndexGenreTitleVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH.IndexSearchSkeletonVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH.SearchCardsVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH.SearchProgramVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.TabsVH
import com.melbera.mako.VOD.model.IndexSearchMenuItem
import com.melbera.mako.VOD.model.IndexSearchMenuType
import com.melbera.mako.VOD.view.TabListener
import com.jalnovan.twelvePlusCore.model.items.BaseItem
import com.jalnovan.twelvePlusCore.model.items.ImageItem

class SearchIndexItemManager(
    private val tabListener: TabListener,
    private val dialogOnClickListener: DialogRecyclerOnClickListener
) {

    fun createViewHolder(parent: ViewGroup, viewType: Int): BaseItemVH {
        val view: View

        // Branches are checked one after another, and each returns as soon as it matches. For
        // example, a "cards" ImageItem maps to type 1, which inflates index_vh_item_card and
        // returns SearchCardsVH.
        if (viewType == ViewTypes.SKELETON.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.skeleton_item_vh, parent, false)
            return IndexSearchSkeletonVH(view)
        }

        if (viewType == ViewTypes.GENRE.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.index_vh_item_genre_title, parent, false)
            return IndexGenreTitleVH(view, dialogOnClickListener)
        }

        if (viewType == ViewTypes.TAB.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_tabs_row, parent, false)
            return TabsVH(view, tabListener)
        }

        if (viewType == ViewTypes.CARDS.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.index_vh_item_card, parent, false)
            return SearchCardsVH(view)
        }

        if (viewType == ViewTypes.PROGRAM.type) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.index_vh_item_program, parent, false)
            // The program card's content is clipped to its background outline.
            view.clipToOutline = true
            return SearchProgramVH(view)
        }

        //ViewTypes.EMPTY.type could be included in this else
        view = LayoutInflater.from(parent.context)
            .inflate(R.layout.index_vh_item_empty, parent, false)
        return EmptyProgramVH(view)
    }

    /**
     * The integers are what setViewType returns and createViewHolder compares against, so changing
     * one value changes which layout is built.
     */
    enum class ViewTypes(val type: Int) {
        EMPTY(0), CARDS(1), PROGRAM(2), GENRE(3), TAB(4), SKELETON(5)
    }

    fun setViewType(item: BaseItem): Int {
        return when (item) {
            is IndexSearchMenuItem -> {
                // Menu types not listed here map to -1. createViewHolder has no branch for -1, so
                // those items render with the empty layout.
                when (item.type) {
                    IndexSearchMenuType.Skeleton -> ViewTypes.SKELETON.type
                    IndexSearchMenuType.Tab -> ViewTypes.TAB.type
                    IndexSearchMenuType.Genre -> ViewTypes.GENRE.type
                    else -> -1
                }
            }

            is ImageItem -> {
                // The string comparison is exact and case-sensitive. Any other value, including an
                // empty one, gives EMPTY (0).
                when (item.componentLayout) {
                    "cards" -> ViewTypes.CARDS.type
                    "program" -> ViewTypes.PROGRAM.type
                    else -> ViewTypes.EMPTY.type
                }
            }

            else -> ViewTypes.PROGRAM.type

        }
    }
}
