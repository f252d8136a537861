/*
 * Fetches and caches preview bitmaps for a playback position, building each image URL by putting a
 * frame number into a template path. Call init first, since it sets the template and the duration.
 * getThumbnail maps the position to a frame and serves it from the shared LRU cache or loads it
 * through Glide. In either case it starts loads for ten nearby frames in the seek direction.
 * Results reach the callbacks: onImage for the requested frame and onLazyInitCounter for each
 * nearby frame that is loaded or already cached.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.LruCache
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.KsPlayer
import com.jalnovan.kscore.ksplayer.helpers.ThumbnailManagerCallbacks

class ThumbnailManager(val context: Context,
                       val thumbnailManagerCallbacks: ThumbnailManagerCallbacks?) {


    /**
     * One eighth of the VM's maximum heap, in KB; sizeOf also counts in KB, so the units match.
     */
    private var maxCacheSize = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 8

    private var thumbnailsBaseUrl = ""

    private var imagePath = ""

    private var skipFrames = 10

    private var max = 0

    /**
     * Bitmaps are keyed by full image URL, and the least recently used ones are evicted once their
     * total KB exceeds maxCacheSize.
     */
    val memCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(maxCacheSize) {
        override fun sizeOf(k: String?, bitmap: Bitmap): Int {
            return bitmap.byteCount / 1024
        }
    }


    /**
     * A null player, playlist or path leaves an empty template, so every built URL is empty.
     */
    fun init(ksPlayer: KsPlayer?) {
        this.thumbnailsBaseUrl = ksPlayer?.playlist?.videoDetails?.thumbnailPath ?: ""
        this.max = ksPlayer?.ksContentDuration ?: 0
    }

    fun getThumbnail(position: Long, isFfw : Boolean, lazyInitCounter: Int ) {
        // One frame per 10,000 ms of position, truncated: 25,300 gives frame 2.
        val frameNumber = (position / 10000).toInt()
        imagePath = thumbnailsBaseUrl.replace("%frameNumber%", "$frameNumber")
        memCache.get(imagePath)?.let { bitmap ->
            thumbnailManagerCallbacks?.onImage(bitmap)
            Log.d("thumbnail", "image is at cache $imagePath")
            cacheThumbnails(frameNumber, isFfw)
        } ?: run {
            // cache images
            val startJump = frameNumber
            var startJump2 = startJump
            // With a counter of 0, caching starts at the requested frame; otherwise it jumps
            // skipFrames ahead or back, e.g. frame 20 rewinding caches frames 10 down to 1.
            if (lazyInitCounter != 0) {
                if (isFfw) {
                    startJump2 = startJump + skipFrames
                } else {
                    // rew
                    startJump2 = startJump - skipFrames
                }
            }

            cacheThumbnails(startJump2, isFfw)

            // get image
            val requestedPath = imagePath
            Glide.with(context)
                .asBitmap()
                .load(requestedPath)
                .skipMemoryCache(true)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        try {
                            memCache.put(requestedPath, resource)
                        } catch (ex: Exception) {
                            Utils.log(message = "out of memory for thumbnails")
                        }

                        thumbnailManagerCallbacks?.onImage(resource)
                    }
                })
        }
    }

    /**
     * Covers ten frames starting at second itself: second to second+9 forward, second down to
     * second-9 backward; negative frame numbers are not filtered.
     */
    private fun cacheThumbnails(second: Int, isFFW: Boolean) {
        for (i in 0 until 10) {
            // start to cache next 10 frames
            val secondToCache = if (isFFW) {
                // ffw
                second + i
            } else {
                second - i
            }
            // start caching the image
            val imageUrl = thumbnailsBaseUrl.replace("%frameNumber%", "$secondToCache")

            if (memCache.get(imageUrl) == null) {
                Log.d("cacheThumbnail", "start cache number $i")
                Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .skipMemoryCache(true)
                    .into(
                        object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?,
                            ) {
                                try {
                                    Log.d("cacheThumbnail", "load cache")
                                    // Checked again because another load for the same URL may have
                                    // finished first; the existing entry is kept.
                                    if (memCache.get(imageUrl) == null) {
                                        memCache.put(imageUrl, resource)
                                    }
                                    // Fires once for each nearby frame, whether it was just loaded
                                    // or already cached.
                                    thumbnailManagerCallbacks?.onLazyInitCounter()
                                    Log.d("thumbnail", "add image at $imageUrl to cache")
                                } catch (ex: Exception) {
                                    Utils.log(message = "out of memory for thumbnails")
                                }
                            }
                        }
                    )
            } else {
                //image exist at cache
                thumbnailManagerCallbacks?.onLazyInitCounter()
            }
        }
    }

}
