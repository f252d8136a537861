/*
 * Holds a loader resource id and a size that is rescaled to the screen width when a context is
 * given.
 */
package com.jalnovan.kscore.ksplayer.model

import android.content.Context
import com.jalnovan.kscore.helpers.Utils

class CustomLoader (
    context: Context? = null,
    resId: Int = 0,
    width: Int = 0,
    height: Int = 0) {

    val resId = resId
    var width = width

    var height = height

    init {
        // scale the given size to the screen width
        if (context != null) {
            // Integer math runs left to right: width 100 on a 1080 px screen gives
            // 100*1080/375=288, then 288*9/16=162.
            this.width = width * Utils.getScreenWidth(context) / 375 * 9 / 16
            this.height = this.height * Utils.getScreenWidth(context) / 667
        }
    }
}
