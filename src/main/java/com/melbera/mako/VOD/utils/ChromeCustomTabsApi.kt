/*
 * Hands a URL to whatever activity the system picks for ACTION_VIEW.
 */
package com.melbera.mako.VOD.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens a link outside the app. androidx.browser is not in the build, so this is a plain
 * ACTION_VIEW intent rather than a custom tab.
 */
class ChromeCustomTabsApi {

    fun openLinkInChromeCustomTabs(activity: Activity, url: String) {
        // Uri.parse does not validate url, and startActivity throws ActivityNotFoundException when
        // nothing on the device handles the intent.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
