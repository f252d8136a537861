/*
 * Reads one video's metadata from a JSON object into read-only fields when it is constructed,
 * using Utils helpers with per-field fallbacks, and wraps the nested extraParams object in
 * ExtraParams. Playlist reads isLive, programStartDate and ratingEndDate from it to choose its
 * stream time frame.
 */
package com.jalnovan.kscore.ksplayer.model.playList

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

data class VideoDetails(val jsonObject: JSONObject) {
    val isEmpty: Boolean = Utils.isEmpty(jsonObject)

    val summary: String = Utils.getJsonStringValue(jsonObject, "summary")

    val isLive: Boolean = Utils.getJsonBooleanValue(jsonObject, "isLive")

    /**
     * vid and vidId pass "1" as their fallback instead of an empty string.
     */
    val vid: String = Utils.getJsonStringValue(jsonObject, "vid", "1")

    val vidId: String = Utils.getJsonStringValue(jsonObject, "vidId", "1")

    val picUrl: String = Utils.getJsonStringValue(jsonObject, "picUrl")

    /**
     * The fallback is true, so a missing hasAds key leaves ads enabled.
     */
    val hasAds: Boolean = Utils.getJsonBooleanValue(jsonObject, "hasAds", true)

    val guid: String = Utils.getJsonStringValue(jsonObject, "guid")

    /**
     * Playlist treats 0 here as having no start date and then picks the default time frame.
     */
    val programStartDate: Long = Utils.getJsonLongValue(jsonObject, "programStartDate")

    val episodeName: String = Utils.getJsonStringValue(jsonObject, "episodeName")

    /**
     * Every "@" becomes a spaced bullet, for example "Drama@45 min" becomes "Drama ∙ 45 min".
     */
    val extraInfo: String = Utils.getJsonStringValue(jsonObject, "extraInfo").replace("@", " \u2219 ")

    val showShare: Boolean = Utils.getJsonBooleanValue(jsonObject, "showShare")

    val sharingLimit: Int = Utils.getJsonIntValue(jsonObject, "sharingLimit")

    val directLink: String = Utils.getJsonStringValue(jsonObject, "directLink")

    val ratingEndDate: Long = Utils.getJsonLongValue(jsonObject, "ratingEndDate")

    val contentType: String = Utils.getJsonStringValue(jsonObject, "contentType")

    val pageUrl: String = Utils.getJsonStringValue(jsonObject, "pageUrl")

    val newsPageUrl: String = Utils.getJsonStringValue(jsonObject, "newsPageUrl")

    val programName: String = Utils.getJsonStringValue(jsonObject, "programName")

    val buttonText: String = Utils.getJsonStringValue(jsonObject, "buttonText")

    val thumbnailPath: String = Utils.getJsonStringValue(jsonObject, "thumbnailPath")

    val extraParams: ExtraParams = ExtraParams(Utils.getJsonObject(jsonObject, "extraParams"))
}
