/*
 * Fetches seek-preview thumbnails with Glide from a URL template and keeps the bitmaps in an
 * LruCache sized in KiB. init must run first to set the template. getThumbnail maps a playback
 * position to a frame number and either returns the cached bitmap or loads it. In both cases it
 * then prefetches ten neighbouring frames in the seek direction. Callbacks report each image to
 * show, and each prefetched frame that has loaded or was already cached.
 */
package com.melbera.mako.ksplayer.helpers.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.LruCache
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melbera.mako.ksplayer.KsPlayer
import com.melbera.mako.ksplayer.helpers.ThumbnailManagerCallbacks
import com.melbera.mako.ksplayer.helpers.Utils

class ThumbnailManager(val context: Context, val thumbnailManagerCallbacks: ThumbnailManagerCallbacks?) {

    private var thumbnailsBaseUrl = ""
    private var imagePath = ""
    private var max = 0
    /**
     * Distance in frames, ahead or behind, at which the prefetch window starts once
     * lazyInitCounter is non-zero.
     */
    private var skipFrames = 10

    /**
     * One eighth of the heap limit in KiB, so a 256 MiB heap gives 32768 KiB. sizeOf also counts
     * KiB, so the units match.
     */
    private val maxCacheSize = (Runtime.getRuntime().maxMemory() / 1024).toInt()/8

    val memCache = object : LruCache<String, Bitmap>(maxCacheSize) {
        override fun sizeOf(key: String, image: Bitmap): Int {
            return image.byteCount / 1024
        }
    }

    fun init(ksPlayer: KsPlayer?) {
        thumbnailsBaseUrl = ksPlayer?.playlist?.videoDetails?.thumbnailPath ?: ""
        max = ksPlayer?.ksContentDuration ?: 0
    }

    /**
     * position is in milliseconds, so 25000 ms gives frame 2, and %frameNumber% in the template is
     * replaced with 2.
     */
    fun getThumbnail(position: Long, isFfw: Boolean, lazyInitCounter: Int) {
        // One thumbnail frame per 10 seconds of playback
        val frameLocation = (position / 10000).toInt()
        // imagePath is a shared field, so the async callback uses a copy taken when the load
        // starts, and each bitmap is cached under its own path.
        imagePath = thumbnailsBaseUrl.replace("%frameNumber%", frameLocation.toString())
        val image = memCache.get(imagePath)
        // On a cache hit the bitmap is delivered at once, and prefetching starts at this same
        // frame.
        if (image != null) {
            thumbnailManagerCallbacks?.onImage(image)
            Log.d("thumbnail", "image is at cache $imagePath")
            cacheThumbnails(frameLocation, isFfw)
        } else {
            var i = frameLocation
            // On a miss with a non-zero lazyInitCounter, the prefetch window starts skipFrames
            // away. From frame 20 it covers frames 30 to 39 when moving forward, or frames 10 down
            // to 1 when moving back.
            if (lazyInitCounter != 0) {
                i = if (isFfw) frameLocation + skipFrames else frameLocation - skipFrames
            }
            cacheThumbnails(i, isFfw)
            val loadPath = imagePath
            // Glide's own memory cache is skipped, so memCache is the only in-memory copy this
            // class keeps.
            Glide.with(context)
                    .asBitmap()
                    .load(imagePath)
                    .skipMemoryCache(true)
                    .into(object : CustomTarget<Bitmap>(){
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // If the put throws, the failure is logged and the bitmap is still
                            // delivered to the callback.
                            try {
                                memCache.put(loadPath, resource)
                            } catch (ex: Exception) {
                                Utils.log(msg = "out of memory for thumbnails")
                            }
                            thumbnailManagerCallbacks?.onImage(resource)
                        }
                    })
        }
    }

    private fun cacheThumbnails(frameLocation: Int, isFfw: Boolean) {
        // Ten frames starting at frameLocation itself and stepping by one in the seek direction.
        // Each frame triggers onLazyInitCounter, either at once if cached or after its load
        // arrives. A failed load never triggers it, because only onResourceReady is overridden.
        for (i in 0..9) {
            var location = frameLocation
            location = if (isFfw) {
                location + i
            } else {
                location - i
            }
            val path = thumbnailsBaseUrl.replace("%frameNumber%", location.toString())
            if (memCache.get(path) == null) {
                Log.d("cacheThumbnail", "start cache number $i")
                Glide.with(context)
                        .asBitmap()
                        .load(path)
                        .skipMemoryCache(true)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {}
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                try {
                                    Log.d("cacheThumbnail", "load cache")
                                    var image = memCache.get(path)
                                    // Checked again on arrival because another load of the same
                                    // path may have filled the entry first; the bitmap stored
                                    // first is kept.
                                    if (image == null) {
                                        memCache.put(path, resource)
                                    }
                                    thumbnailManagerCallbacks?.onLazyInitCounter()
                                    Log.d("thumbnail", "add image at $path to cache")

                                } catch (ex: Exception) {
                                    Utils.log(msg = "out of memory for thumbnails")
                                }
                            }
                        })
            } else {
                thumbnailManagerCallbacks?.onLazyInitCounter()
            }
        }
    }
}
