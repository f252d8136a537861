/*
 * Base for main-screen fragments: holds home-page flag, tab id, container id and page, and offers
 * empty hooks that subclasses override for scrolling, refreshing, resuming and analytics.
 */
package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.app.Activity

import com.jalnovan.kscore.ksmeasurements.view.CoreFragment
import com.jalnovan.twelvePlusCore.model.pages.Page

abstract class CustomFragment : CoreFragment() {

    var isHomePage = false
    var tabId = 0
    var fragmentContainerId = 0
    var page = Page()

    open fun scrollTop(){}

    open fun refresh(){}

    open fun fragmentOnResume(activity: Activity){}

    open fun reportAnalyticsEvents(activity: Activity) {}
}
