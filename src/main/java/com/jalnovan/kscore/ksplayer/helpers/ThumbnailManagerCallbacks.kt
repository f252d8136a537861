/*
 * Thumbnail callbacks: onImage is optional, while onLazyInitCounter must be implemented.
 */
package com.jalnovan.kscore.ksplayer.helpers

import android.graphics.Bitmap

interface ThumbnailManagerCallbacks {
    fun onImage(bitmap: Bitmap) {}
    fun onLazyInitCounter()
}
