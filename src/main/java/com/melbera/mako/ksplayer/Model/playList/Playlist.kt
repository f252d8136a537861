/*
 * Builds a playback playlist from a JSON object: the "media", "mediaCc" and "mediaClean" arrays
 * each become a list of Media sorted by cdnLB, highest first, and video details and next-episode
 * data are parsed at the same time. selectMedia makes a weighted random choice over cdnLB and
 * moves the winner to the front, where selectedMedia reads it. nextMedia drops that front entry so
 * the next one can be tried. mediaForPlay is shared mutable state: it is the same list object as
 * medias, or as mediaClean after a clean selection.
 */
package com.melbera.mako.ksplayer.Model.playList

import com.melbera.mako.ksplayer.helpers.StreamTimeFrame
import com.melbera.mako.ksplayer.helpers.Utils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

data class Playlist(val jsonObject: JSONObject) {
	
	val isEmpty = jsonObject.length() == 0
	val isNotEmpty = !isEmpty
	
	var consumer = ""
	
	var makoCatDFP = Utils.getJsonObject(jsonObject, "makoCatDFP")
	val custParams get() = Utils.getJsonObject(makoCatDFP, "cust_params").toString()
	
	private val medias = ArrayList<Media>()
	val ccMedias: ArrayList<Media> = arrayListOf()
	private val mediaClean: ArrayList<Media> = arrayListOf()
	
	private var mediaForPlay: ArrayList<Media> = ArrayList()
	/**
	 * Reads index 0, so mediaForPlay must be non-empty before this is called.
	 */
	val selectedMedia: Media get() = mediaForPlay[0]
	val hasNext: Boolean get() = isNotEmpty && mediaForPlay.size > 1
	
	val videoDetails = VideoDetails(Utils.getJsonObject(jsonObject, "videoDetails"))
	val nextEpisode = NextEpisode(Utils.getJsonObject(jsonObject, "nextEpisode"))
	val isLive: Boolean get() = videoDetails.isLive
	val isNotLive: Boolean get() = !isLive
	
	var creditsTime = Utils.getJsonFloatValue(jsonObject, "creditsTime")
	var streamTimeFrame: StreamTimeFrame = StreamTimeFrame.DEFAULT
	
	init {
		// each media list is kept sorted by its CDN load-balancing weight, highest first
		val mediaJsonArray = if (!jsonObject.isNull("media")) jsonObject.getJSONArray("media") else JSONArray()
		for (i in 0 until mediaJsonArray.length()) {
			medias.add(Media(mediaJsonArray.getJSONObject(i)))
		}
		medias.sortByDescending { it.cdnLB }
		// This is the same list object, not a copy, so the reordering in selectMedia and the
		// removals in nextMedia change medias too.
		mediaForPlay = medias
		
		val ccMediaJsonArray = if (!jsonObject.isNull("mediaCc")) jsonObject.getJSONArray("mediaCc") else JSONArray()
		for (i in 0 until ccMediaJsonArray.length()) {
			ccMedias.add(Media(ccMediaJsonArray.getJSONObject(i)))
		}
		ccMedias.sortByDescending { it.cdnLB }
		
		val cleanMediaJsonArray = if (!jsonObject.isNull("mediaClean")) jsonObject.getJSONArray("mediaClean") else JSONArray()
		for (i in 0 until cleanMediaJsonArray.length()) {
			mediaClean.add(Media(cleanMediaJsonArray.getJSONObject(i)))
		}
		mediaClean.sortByDescending { it.cdnLB }
	}
	
	/**
	 * The stream time frame is set before mediaForPlay may switch to the clean list, so the
	 * START_OVER check sees the previous front entry.
	 */
	fun selectMedia(isClean: Boolean = false): Media {
		setStreamTimeFrame()
		
		if (isClean && mediaClean.isNotEmpty()) {
			mediaForPlay = mediaClean
		}
		
		with(mediaForPlay) {
			if (this.isEmpty()) return Media(JSONObject())
			
			// Each entry gets the range [fromLB, toLB] of running weight totals; for weights 5, 3
			// and 2 the ranges are 0–5, 5–8 and 8–10 and count is 10.
			var count = 0
			
			for (it in this) {
				it.fromLB = count.toDouble()
				count += it.cdnLB
				it.toLB = count.toDouble()
			}
			
			// When the weights sum to zero, the draw is 0 and the first entry is kept.
			val random = if (count > 0) (1..count).random().toDouble() else 0.0
			
			// The first range containing the draw wins, so a boundary draw of 5 picks the first
			// entry, while a draw of 6 picks the second.
			for (it in this) {
				if (random <= it.toLB && it.fromLB <= random) {
					// The loop breaks straight after changing the list, so iteration never
					// continues over the modified list.
					this.remove(it)
					this.add(0, it)
					break
				}
			}
		}
		
		return selectedMedia
	}
	
	/**
	 * Returns an empty Media when at most one entry is left, the same condition under which
	 * hasNext is false.
	 */
	fun nextMedia(): Media {
		if (mediaForPlay.size > 1) {
			mediaForPlay.removeAt(0)
			return mediaForPlay[0]
		}
		return Media(JSONObject())
	}
	
	fun setStreamTimeFrame() {
		this.streamTimeFrame = when {
			/*switch-points of LIVE*/
			this.isLive -> if (mediaForPlay.isNotEmpty() && this.selectedMedia.startIn > 0) StreamTimeFrame.START_OVER else StreamTimeFrame.LIVE
			else ->
				/*switch-points of VOD*/
				when {
					this.videoDetails.programStartDate == 0L -> StreamTimeFrame.DEFAULT
					// ratingEndDate is compared with the current time in epoch milliseconds.
					this.videoDetails.ratingEndDate > Date().time -> StreamTimeFrame.C_PLUS_ONE
					else -> StreamTimeFrame.C_PLUS_TWO
				}
		}
	}
}
