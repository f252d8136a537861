/*
 * Parses a playlist JSON object into three media lists (regular, closed-caption and clean), along
 * with video details, next-episode data and ad targeting data taken from makoCatDFP. Each media
 * list is sorted by cdnLB, highest first. mediaForPlay begins as the regular list and is the only
 * list that selectMedia, nextMedia, selectedMedia, hasNext and hasMedia look at. selectMedia first
 * sets streamTimeFrame from the current front media. It may then switch to the clean list, and
 * finally moves a weighted random pick to index 0, which selectedMedia always returns. nextMedia
 * then drops the front entry to fall back to the next one.
 */
package com.jalnovan.kscore.ksplayer.model.playList

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.StreamTimeFrame
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

data class Playlist(val jsonObject: JSONObject) {
    /**
     * When this is true, hasNext and hasMedia both report false whatever the media lists hold.
     */
    val isEmpty: Boolean = Utils.isEmpty(jsonObject)

    val isNotEmpty: Boolean = !isEmpty

    var consumer: String = ""

    var makoCatDFP: JSONObject = Utils.getJsonObject(jsonObject, "makoCatDFP")

    private val medias = ArrayList<Media>()

    val ccMedias = ArrayList<Media>()

    private val mediaClean = ArrayList<Media>()

    private var mediaForPlay = ArrayList<Media>()

    val videoDetails: VideoDetails = VideoDetails(Utils.getJsonObject(jsonObject, "videoDetails"))

    val nextEpisode: NextEpisode = NextEpisode(Utils.getJsonObject(jsonObject, "nextEpisode"))

    var creditsTime: Float = Utils.getJsonFloatValue(jsonObject, "creditsTime")

    var streamTimeFrame = StreamTimeFrame.DEFAULT

    init {
        // isNull is true both for a missing key and for a JSON null, so either case gives an empty
        // list; getJSONArray throws if the value is not an array.
        val mediasArray: JSONArray = if (jsonObject.isNull("media")) {
            JSONArray()
        } else {
            jsonObject.getJSONArray("media")
        }
        for (i in 0 until mediasArray.length()) {
            val mediaObj = mediasArray.getJSONObject(i)
            medias.add(Media(mediaObj))
        }

        if (medias.size > 1) {
            // For example, entries with cdnLB 30 and 70 become 70 then 30, so before any
            // selectMedia call the heaviest entry sits at index 0.
            medias.sortByDescending { it.cdnLB }
        }

        // This assigns the same list object, so reordering and removals made through mediaForPlay
        // also change medias.
        mediaForPlay = medias
        val ccMediasArray: JSONArray = if (jsonObject.isNull("mediaCc")) {
            JSONArray()
        } else {
            jsonObject.getJSONArray("mediaCc")
        }
        for (i in 0 until ccMediasArray.length()) {
            val mediaObj = ccMediasArray.getJSONObject(i)
            ccMedias.add(Media(mediaObj))
        }

        if (ccMedias.size > 1) {
            ccMedias.sortByDescending { it.cdnLB }
        }

        val cleanMediaArray: JSONArray = if (jsonObject.isNull("mediaClean")) {
            JSONArray()
        } else {
            jsonObject.getJSONArray("mediaClean")
        }
        for (i in 0 until cleanMediaArray.length()) {
            val mediaObj = cleanMediaArray.getJSONObject(i)
            mediaClean.add(Media(mediaObj))
        }

        if (mediaClean.size > 1) {
            mediaClean.sortByDescending { it.cdnLB }
        }
    }

    val custParams: String get() {
        val customParams = Utils.getJsonObject(makoCatDFP, "cust_params")
        return customParams.toString()
    }

    fun getIu(): String {
        return Utils.getJsonStringValue(makoCatDFP, "iu")
    }

    /**
     * Returns a Media built from an empty JSON object when no entry is left.
     */
    val selectedMedia: Media get() {
        return if (mediaForPlay.lastIndex >= 0) mediaForPlay[0] else Media(JSONObject())
    }

    /**
     * At least two entries are needed so that nextMedia has one to fall back to.
     */
    val hasNext: Boolean get() {
        return isNotEmpty && mediaForPlay.size > 1
    }

    val hasMedia: Boolean get() {
        return isNotEmpty && mediaForPlay.size > 0
    }

    val isLive: Boolean get() = videoDetails.isLive

    val isNotLive: Boolean get() = !isLive

    val domoPlay get() = Utils.getJsonObject(jsonObject, "domoPlay")

    fun selectMedia(isClean: Boolean = false): Media {
        setStreamTimeFrame()

        // The clean list is used only when requested and non-empty; once switched, later calls
        // keep using it because mediaForPlay is never reset.
        if (isClean && mediaClean.isNotEmpty()) {
            mediaForPlay = mediaClean
        }
        return if (mediaForPlay.isNotEmpty()) {
            // Weighted pick by cdnLB: each media owns a range, the one hit by the random value moves to the front
            var leadingBalance = 0
            // Example: cdnLB 70 and 30 give ranges 0..70 and 70..100. A random value of 85 moves
            // the second entry to the front; 70 matches both, and the first match wins.
            for (item in mediaForPlay) {
                item.fromLB = leadingBalance.toDouble()
                leadingBalance += item.cdnLB
                item.toLB = leadingBalance.toDouble()
            }

            // With no positive total weight the range would be empty, so the first media is kept.
            if (leadingBalance < 1) return selectedMedia
            val random = (1..leadingBalance).random()
            for (item in mediaForPlay) {
                val from = item.fromLB
                val to = item.toLB
                if (to >= random && from <= random) {
                    mediaForPlay.remove(item)
                    mediaForPlay.add(0, item)
                    break
                }
            }
            return selectedMedia
        } else {
            Media(JSONObject())
        }
    }

    fun nextMedia(): Media {
        // The front entry is removed for good; with one or no entries the list is left as it is
        // and an empty Media is returned.
        return if (mediaForPlay.size > 1) {
            mediaForPlay.removeAt(0)
            mediaForPlay[0]
        } else {
            Media(JSONObject())
        }
    }

    fun setStreamTimeFrame() {
        streamTimeFrame = when {
            // A live stream whose current front media has a positive startIn is treated as
            // start-over.
            isLive -> if (selectedMedia.startIn > 0L) {
                StreamTimeFrame.START_OVER
            } else {
                StreamTimeFrame.LIVE
            }
            // A programStartDate of 0 means no start date; otherwise ratingEndDate is compared
            // with the current epoch milliseconds, and a later value gives C_PLUS_ONE.
            videoDetails.programStartDate == 0L -> StreamTimeFrame.DEFAULT
            videoDetails.ratingEndDate > Date().time -> StreamTimeFrame.C_PLUS_ONE
            else -> StreamTimeFrame.C_PLUS_TWO
        }
    }
}
