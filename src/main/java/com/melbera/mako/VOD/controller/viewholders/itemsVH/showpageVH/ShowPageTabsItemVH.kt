/*
 * Adds one tab per MenuItem, labelled with its buttonText. It forwards selection to the
 * TabListener as the matching menu item, forwards unselection as a plain call, and ignores
 * reselection. The constructor reports nothing for the tab selected first. Instead, each bind call
 * posts a report of whichever tab is selected when the post runs.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.TabListener
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem
import com.jalnovan.twelvePlusCore.model.menuItems.ShowMenuItemMobile

class ShowPageTabsItemVH(itemView: View, val tabListener: TabListener, private val tabs: ArrayList<MenuItem>) : RecyclerView.ViewHolder(itemView) {

    private val tabLayout: TabLayout = itemView.findViewById(R.id.tab_layout)!!

    init {
        Log.d("tabs", "bind: ")
        for (i in 0 until tabs.size) {
            val tab = tabLayout.newTab()
            tab.text = tabs[i].buttonText
            tabLayout.addTab(tab, i)
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab's position matches its index in tabs because each tab was added at index
                // i. The cast requires every item to be a ShowMenuItemMobile.
                tabListener.onTabSelected(tabs[tab.position] as ShowMenuItemMobile)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tabListener.onTabUnselected()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

    }
    fun bind( ) {
        val vh: ShowPageTabsItemVH = this
        Handler(Looper.getMainLooper()).post {
            vh.tabListener.onTabSelected(vh.tabs[vh.tabLayout.selectedTabPosition])
        }
    }

}
