/*
 * Homepage tile that builds a hero from the nested "hero" object and links the two. It copies the
 * page URL to the hero and adds the hero picture to the click payload. Blank text fields fall back
 * to the hero's values, and the live flag comes from the hero's teaser video. A separate method
 * compares two tiles by their content.
 */
package com.jalnovan.twelvePlusCore.model.items

import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.Hero
import org.json.JSONObject

open class HomepageItem(homepageItemObj: JSONObject) : ImageItem(homepageItemObj) {
    /**
     * Reads from the jsonObject kept by the base item, which is the same object passed to this
     * constructor.
     */
    var hero = Hero(Core.utils.getJsonObject(jsonObject, "hero"))
    val gif = Core.utils.getJsonStringValue(jsonObject, "gif")

    init {
        hero.pageUrl = pageUrl
        // A click payload that is not JSON object text, such as an empty string, throws here.
        try {
            //add teaser hero image url to the click item
            hero.clickItem = JSONObject(clickItem).put(Name.teaser_picture.name, hero.picUrl).toString()
        } catch (e: Exception) {
            // On that failure the hero gets an empty payload, not the raw one.
            hero.clickItem = ""
        }

        //init missing item values from hero.
        if (title.isBlank()) {
            title = hero.title
        }
        if (subtitle.isBlank()) {
            subtitle = hero.subtitle
        }
        if (extraInfo.isBlank()) {
            extraInfo = hero.extraInfo
        }
        if (caption.isBlank()) {
            caption = hero.caption
        }
        // The live flag is always taken from the teaser video, even when the item's own JSON has
        // one.
        isLive = hero.playVideoInTeaser.isLive
    }

    /**
     * Compares content only, with no id, so two items parsed from equal JSON match.
     */
    fun isTheSameAs(other: HomepageItem): Boolean {
        return hero.playVideoInTeaser.isTheSameAs(other.hero.playVideoInTeaser) &&
                hero.isTheSameAs(other.hero) &&
                pageUrl == other.pageUrl &&
                title == other.title &&
                subtitle == other.subtitle &&
                extraInfo == other.extraInfo &&
                itemVcmId == other.itemVcmId &&
                gif == other.gif
    }
}
