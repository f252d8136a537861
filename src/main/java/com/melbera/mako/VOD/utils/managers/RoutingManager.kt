/*
 * Decides how a page link opens. The link's host is normalised, the result is matched against the
 * regex patterns in routingData, and the screen of the first match picks one of three paths: start
 * PlayerActivity, push a ShowPageFragment onto the current tab, or open the link in a Chrome
 * custom tab. routingData is shared mutable state on this singleton and must be filled before
 * presentPage is called. While it is empty, every link resolves to NONE.
 */
package com.melbera.mako.VOD.utils.managers

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.controller.fragments.mainFragments.ShowPageFragment
import com.melbera.mako.VOD.model.Routing
import com.melbera.mako.VOD.model.bottomNavigationBar.Tab
import com.melbera.mako.VOD.utils.ChromeCustomTabsApi
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.twelvePlusCore.model.pages.PageParams

object RoutingManager {
    enum class PageType {
        PLAYER, PROGRAM, NONE
    }

    val TAG = "RoutingManager"
    /**
     * Each Routing pairs a target screen with regex patterns. List order sets priority, because
     * the first matching pattern wins.
     */
    val routingData: ArrayList<Routing> = arrayListOf()

    /**
     * Walks every routing and every pattern in order and returns on the first full match. It falls
     * back to NONE when nothing matches or the list is empty.
     */
    private fun findRoutingInstruction(inPageUrl: String): PageType {
        val url = fixHost(inPageUrl)
        routingData.forEach { routing ->
            routing.patterns.forEach {
                // matches requires the whole normalised URL to fit the expression, not just a
                // substring. Each regex is compiled again on every call.
                if (url.matches(Regex(it.expression))) {
                    return routing.screen
                }
            }
        }
        return PageType.NONE
    }

    /**
     * Every occurrence of the mobile prefixes is rewritten to the www form, not only the one in
     * the host. A bare value such as "abc" has no slash, so it becomes the main host plus "/abc".
     */
    private fun fixHost(url: String): String {
        var newUrl = url
            .replace("mobileapp.", "www.")
            .replace("mobile.", "www.")

        // Relative paths get the main host prepended
        if (!newUrl.startsWith("https://www.vod-portal.example")) {
            val s = if (newUrl.contains("/")) "" else "/"
            newUrl = "https://www.vod-portal.example" + s + newUrl
        }

        return newUrl
    }

    fun presentPage(
        url: String = "",
        vcmId: String = "",
        currentTab: Tab,
        supportFragmentManager: FragmentManager,
        activity: Activity,
        source: PageParams? = null
    ) {

        // The routing lookup uses the normalised URL, but each branch below receives the URL
        // exactly as it was passed in.
        when (findRoutingInstruction(url)) {
            PageType.PLAYER -> {
                val vcmIdVal = CastManager.getSharedInstance(activity).currentVcmId
                // Skip opening the player when the same video is already being cast
                if (vcmIdVal.isBlank() || vcmIdVal != vcmId) {
                    val intent = Intent(activity, PlayerActivity::class.java)
                    intent.putExtra("pageUrl", url)
                    intent.putExtra("source", source)
                    intent.putExtra("vcmId", vcmId)
                    activity.startActivity(intent)
                }
            }

            PageType.PROGRAM -> {
                val program = ShowPageFragment.newInstance(url, source ?: PageParams())

                // Only the homepage and search tabs push the show page. On any other tab this
                // branch does nothing. The tag keeps back-stack entries distinguishable per tab.
                if (currentTab.id == "homepage") {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment, program, "homepageShowFragment")
                        .addToBackStack("homepageShowFragment")
                        .commit()
                    // The tab keeps its own record of the pushed fragments alongside the fragment
                    // manager's back stack.
                    currentTab.fragments.add(program)
                }

                if (currentTab.id == "search") {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment, program, "indexShowFragment")
                        .addToBackStack("indexShowFragment")
                        .commit()
                    currentTab.fragments.add(program)
                }
            }

            PageType.NONE -> {
                Log.i(TAG, "PageType.NONE")
                ChromeCustomTabsApi().openLinkInChromeCustomTabs(activity, url)
            }
        }
    }
}
