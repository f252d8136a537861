/*
 * Keeps a TabLayout in step with a title list and turns user tab changes into TabListener calls.
 * bind rebuilds the tabs and selects one with the listener detached, then posts the chosen index
 * to the main looper, so the listener hears the starting tab once per bind. Reselecting a tab
 * reports nothing.
 */
package com.melbera.mako.VOD.controller.viewholders.itemsVH

import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.TabListener

/**
 * One row holding the whole tab strip, used by the show page and the search/index page. Tabs are
 * added in title order, so a tab's position is also the index passed to the listener.
 */
class TabsVH(itemView: View, val tabListener: TabListener) : BaseItemVH(itemView) {

    private val tabLayout: TabLayout = itemView.findViewById(R.id.tab_layout)!!

    /**
     * Kept in one field so each bind removes the same instance it added; a new object per bind
     * would stack listeners.
     */
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            tabListener.onTabSelected(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tabListener.onTabUnselected()
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Rebuilds the tabs from titles and selects position; -1 (nothing picked yet) or a position
     * past the end selects the first tab. The selection is reported once the layout pass is over.
     */
    override fun bind(titles: List<String>, showIcon: Boolean, position: Int) {
        // The listener is off while the tabs are rebuilt, so adding them reports nothing.
        tabLayout.removeOnTabSelectedListener(onTabSelectedListener)
        tabLayout.removeAllTabs()
        titles.forEach { title ->
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        // For example, with three titles, position 2 selects 2 while -1 or 5 select 0; with no
        // titles, getTabAt returns null and nothing is reported.
        val selected = if (position in titles.indices) position else 0
        tabLayout.getTabAt(selected)?.select()
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        if (titles.isNotEmpty()) {
            // Each bind posts its own report, so two quick binds report twice, in order.
            Handler(Looper.getMainLooper()).post {
                tabListener.onTabSelected(selected)
            }
        }
    }
}
