/*
 * Adds one tab per SearchComponent, labelled with its title. It forwards selection to the
 * TabListener as a position, forwards unselection as a plain call, and ignores reselection. When
 * added to an empty TabLayout, the first tab is selected before the listener is attached, so that
 * selection fires no callback. The posted call below makes up for this by reporting the selected
 * position afterwards.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.IndexSearchPageVH

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.TabListener
import com.jalnovan.twelvePlusCore.model.items.SearchComponent

class SearchTabsVH(itemView: View, val tabListener: TabListener, private val tabs: ArrayList<SearchComponent>) : RecyclerView.ViewHolder(itemView) {

    val tabLayout: TabLayout = itemView.findViewById(R.id.tab_layout)!!

    init {
        for (i in 0 until tabs.size) {
            val tab = tabLayout.newTab()
            tab.text = tabs[i].title
            tabLayout.addTab(tab, i)
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                tabListener.onTabSelected(tab.position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tabListener.onTabUnselected()
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        val vh : SearchTabsVH = this
        // report the initially selected tab once the layout has been set up
        Handler(Looper.getMainLooper()).post {
            // Runs on a later pass of the main looper. selectedTabPosition is -1 when tabs is
            // empty.
            vh.tabListener.onTabSelected(vh.tabLayout.selectedTabPosition)
        }

    }

    fun bind() {

    }

}
