/*
 * Reads video metadata from a JSON object into immutable properties when the object is
 * constructed, each through a Utils lookup by key. Playlist uses isLive, programStartDate and
 * ratingEndDate from here to choose a stream time frame.
 */
package com.melbera.mako.ksplayer.Model.playList

import com.melbera.mako.ksplayer.helpers.Utils
import org.json.JSONObject

data class VideoDetails(val jsonObject: JSONObject) {
	
	/**
	 * True only when the JSON has no keys at all, whatever the individual fields contain.
	 */
	val isEmpty = jsonObject.length() == 0
	val summary = Utils.getJsonStringValue(jsonObject, "summary")
	val isLive = Utils.getJsonBooleanValue(jsonObject, "isLive")
	val vid = Utils.getJsonStringValue(jsonObject, "vid")
	val picUrl = Utils.getJsonStringValue(jsonObject, "picUrl")
	/**
	 * Unlike the other boolean lookups, this one passes true as an extra argument.
	 */
	val hasAds = Utils.getJsonBooleanValue(jsonObject, "hasAds", true)
	val guid = Utils.getJsonStringValue(jsonObject, "guid")
	val programStartDate = Utils.getJsonLongValue(jsonObject, "programStartDate")
	val episodeName = Utils.getJsonStringValue(jsonObject, "episodeName")
	/**
	 * Each "@" becomes a spaced bullet, so "Drama@Comedy" turns into "Drama ∙ Comedy".
	 */
	val extraInfo = Utils.getJsonStringValue(jsonObject, "extraInfo").replace("@", " \u2219 ")
	val showShare = Utils.getJsonBooleanValue(jsonObject, "showShare")
	val sharingLimit = Utils.getJsonIntValue(jsonObject, "sharingLimit")
	val directLink = Utils.getJsonStringValue(jsonObject, "directLink")
	val ratingEndDate = Utils.getJsonLongValue(jsonObject, "ratingEndDate")
	val contentType = Utils.getJsonStringValue(jsonObject, "contentType")
	val pageUrl = Utils.getJsonStringValue(jsonObject, "pageUrl")
	val newsPageUrl = Utils.getJsonStringValue(jsonObject, "newsPageUrl")
	val programName = Utils.getJsonStringValue(jsonObject, "programName")
	val buttonText = Utils.getJsonStringValue(jsonObject, "buttonText")
	val thumbnailPath = Utils.getJsonStringValue(jsonObject, "thumbnailPath")
	/**
	 * The nested "extraParams" object is wrapped in its own parser.
	 */
	val extraParams = ExtraParams(Utils.getJsonObject(jsonObject, "extraParams"))
}
