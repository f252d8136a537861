/*
 * Extends Utils with a tablet check that needs both the app's set platform and a wide screen.
 */
package com.jalnovan.twelvePlusCore.managers

import android.content.Context
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core

fun Utils.isTablet(context: Context): Boolean {
    // A TABLET platform whose smallest width is under 600dp still returns false.
    return Core.appData.platform == Platform.TABLET
            && context.resources.configuration.smallestScreenWidthDp >= 600
}

