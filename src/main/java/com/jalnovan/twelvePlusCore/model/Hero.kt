/*
 * Builds a serializable hero model from a JSON object. Property initializers read each field
 * through Core.utils, and a nested PlayVideoInTeaser is read from its own sub-object. The init
 * block then gathers the pics array and fills a blank picUrl. getParams writes a subset back out
 * as a JSON string and undoes the extraInfo separator change made here.
 */
package com.jalnovan.twelvePlusCore.model

import com.jalnovan.kscore.helpers.Utils.getJsonStringValue
import com.jalnovan.kscore.helpers.Utils.isNotEmpty
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.items.CreditItem
import java.io.Serializable
import org.json.JSONObject

class Hero(heroObj: JSONObject) : Serializable {
    var title: String = Core.utils.getJsonStringValue(heroObj, "title")
    var caption: String = Core.utils.getJsonStringValue(heroObj, "caption")
    var subtitle: String = Core.utils.getJsonStringValue(heroObj, "subtitle")
    var description: String = Core.utils.getJsonStringValue(heroObj, "description")
    /**
     * Each "@" becomes a spaced bullet, so "Drama@HD" reads "Drama ∙ HD"; getParams turns the
     * bullet back into "@".
     */
    var extraInfo: String = Core.utils.getJsonStringValue(heroObj, "extraInfo").replace("@", " \u2219 ")
    var logo: String = Core.utils.getJsonStringValue(heroObj, "logo")
    var buttonText: String = Core.utils.getJsonStringValue(heroObj, "buttonText")
    var showPlayButton = Core.utils.getJsonBooleanValue(heroObj, "showPlayButton", false)
    /**
     * pageUrl and clickItem are not read from the JSON and start empty.
     */
    var pageUrl: String = ""
    var clickItem: String = ""
    /**
     * The "pic" key wins; "picUrl" is read only when "pic" yields a blank string, and a
     * still-blank result may be filled by init.
     */
    var picUrl: String = heroObj.getJsonStringValue("pic").ifBlank { heroObj.getJsonStringValue("picUrl") }
    var progress: Int = 0
    var progressMax: Int = 0
    var playVideoInTeaser = PlayVideoInTeaser(Core.utils.getJsonObject(heroObj, "playVideoInTeaser"))
    private val pics = ArrayList<String>()
    val credits = arrayListOf<CreditItem>()

    /**
     * True when any listed text field is non-blank, pics has an entry or the teaser has a video
     * field; clickItem, progress, showPlayButton and credits do not count.
     */
    fun isNotEmpty(): Boolean =
                !title.isBlank() ||
                !caption.isBlank() ||
                !subtitle.isBlank() ||
                !description.isBlank() ||
                !extraInfo.isBlank() ||
                !logo.isBlank() ||
                !buttonText.isBlank() ||
                !pageUrl.isBlank() ||
                !picUrl.isBlank() ||
                pics.size > 0 ||
                playVideoInTeaser.isNotEmpty()


    fun isEmpty(): Boolean = !isNotEmpty()

    /**
     * Runs after the property initializers above, so picUrl already holds the JSON value and pics
     * exists.
     */
    init {
        val picsArray = Core.utils.getJsonArray(heroObj, "pics")
        if (picsArray.isNotEmpty()) {
            for (i in 0 until picsArray.length()) {
                // An entry that is not a JSONObject fails the cast and is skipped silently, and
                // the loop goes on with the rest.
                try {
                    pics.add(Core.utils.getJsonStringValue(picsArray.get(i) as JSONObject, "picUrl"))
                } catch (e: Exception) {
                }
            }
        }

        // Without a main picture, use a random one from the list
        if (pics.isNotEmpty()) {
            // Picked again on each construction, so two Heroes built from the same JSON can get
            // different pictures; with three pics the index is 0, 1 or 2.
            val rand = (pics.indices).random()
            picUrl = picUrl.ifBlank { pics[rand] }
        }
    }

    class PlayVideoInTeaser(playVideoInTeaserObj: JSONObject) : Serializable {
        var promoUrl = Core.utils.getJsonStringValue(playVideoInTeaserObj, "promoUrl")
        var videoVcmId = Core.utils.getJsonStringValue(playVideoInTeaserObj, "videoVcmId")
        var videoChannelId = Core.utils.getJsonStringValue(playVideoInTeaserObj, "videoChannelId")
        var videoGalleryChannelId = Core.utils.getJsonStringValue(playVideoInTeaserObj, "videoGalleryChannelId")
        var isLive = Core.utils.getJsonBooleanValue(playVideoInTeaserObj, "isLive", false)
        val domoPlay = Core.utils.getJsonObject(playVideoInTeaserObj, "domoPlay")

        /**
         * isLive and domoPlay never make a teaser non-empty; only the four id or URL strings do.
         */
        fun isNotEmpty(): Boolean =
                    promoUrl.isNotBlank() ||
                    videoVcmId.isNotBlank() ||
                    videoChannelId.isNotBlank() ||
                    videoGalleryChannelId.isNotBlank()


        fun isEmpty(): Boolean = !isNotEmpty()

        fun isTheSameAs(other: PlayVideoInTeaser) =
                promoUrl == other.promoUrl &&
                        videoVcmId == other.videoVcmId &&
                        videoChannelId == other.videoChannelId &&
                        videoGalleryChannelId == other.videoGalleryChannelId &&
                        isLive == other.isLive &&
                        domoPlay == other.domoPlay
    }

    /**
     * Quotes in subtitle, description, title and extraInfo are escaped, so He said "hi" becomes He
     * said \"hi\"; logo and picUrl go in as they are.
     */
    fun getParams() = "{" +
            "\"subtitle\":\"${subtitle.replace("\"","\\\"")}\"," +
            "\"logo\":\"$logo\"," +
            "\"description\":\"${description.replace("\"","\\\"")}\"," +
            "\"title\":\"${title.replace("\"","\\\"")}\"," +
            "\"picUrl\":\"$picUrl\"," +
            "\"extraInfo\":\"${extraInfo.replace(" \u2219 ","@").replace("\"","\\\"")}\"" +
            "}"

    /**
     * Compares the eight display fields only; pictures, pageUrl, clickItem, progress, teaser and
     * credits may differ.
     */
    fun isTheSameAs(other: Hero) =
            title == other.title &&
                    caption == other.caption &&
                    subtitle == other.subtitle &&
                    description == other.description &&
                    extraInfo == other.extraInfo &&
                    logo == other.logo &&
                    buttonText == other.buttonText &&
                    showPlayButton == other.showPlayButton

    fun isNotTheSameAs(other: Hero) = !isTheSameAs(other)
}
