/*
 * Parses an alert JSON into two VersionControlItem settings, mandatory and optional, read from
 * sub-objects of the same shape. Each item reads its texts, maximum app version and days before
 * showing again through Core.utils.
 */
package com.melbera.mako.VOD.model

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.Core

import java.io.Serializable

import org.json.JSONObject

class VersionControlAlert(jsonObject: JSONObject) {

    class VersionControlItem(jsonObject: JSONObject): Serializable {
        /**
         * Both flags come from one Utils.isNotEmpty check, so they always disagree.
         */
        val isNotEmpty= Utils.isNotEmpty(jsonObject)
        val isEmpty= !isNotEmpty
        val maxAppVersion= Core.utils.getJsonFloatValue(jsonObject, "maxAppVersion")
        val icon= Core.utils.getJsonStringValue(jsonObject, "icon")
        val title= Core.utils.getJsonStringValue(jsonObject, "title")
        val subtitle= Core.utils.getJsonStringValue(jsonObject, "subtitle")
        val cancelButton= Core.utils.getJsonStringValue(jsonObject, "cancelButton")
        val updateButton= Core.utils.getJsonStringValue(jsonObject, "updateButton")
        val daysToDisplayAgain= Core.utils.getJsonIntValue(jsonObject, "daysToDisplayAgain")
    }

    /**
     * Both items are built when the alert is constructed. VersionControlItem is Serializable, but
     * VersionControlAlert itself is not.
     */
    val mandatory= VersionControlItem(Core.utils.getJsonObject(jsonObject, "mandatory"))
    val optional= VersionControlItem(Core.utils.getJsonObject(jsonObject, "optional"))
}
