/*
 * Builds a read-only product record from a JSON object at construction. Each scalar field is read
 * through the Core.utils getters, while the nested "group" object and the "features" array are
 * wrapped in the Group and Feature types. Features are collected into a map keyed by each
 * feature's value string, so callers look a feature up by value rather than by position. Every
 * property is computed once from jsonObject, and nothing re-reads it afterwards.
 */
package com.jalnovan.twelvePlusCore.model.user

import android.util.ArrayMap

import com.jalnovan.twelvePlusCore.Core

import org.json.JSONObject

/**
 * As a data class, its equals, hashCode and copy use only jsonObject, the one constructor
 * property; the parsed fields all follow from it.
 */
data class Product(val jsonObject: JSONObject) {
    val productID: Int = Core.utils.getJsonIntValue(jsonObject,"productID")
    val appID: String = Core.utils.getJsonStringValue(jsonObject,"appID")
    val appMinimumVersion: String = Core.utils.getJsonStringValue(jsonObject,"appMinimumVersion")
    val appMaxVersion: String = Core.utils.getJsonStringValue(jsonObject,"appMaxVersion")
    val orderID: Int = Core.utils.getJsonIntValue(jsonObject,"orderID")
    val productName: String = Core.utils.getJsonStringValue(jsonObject,"productName")
    val productDescription: String = Core.utils.getJsonStringValue(jsonObject,"productDescription")
    val period: Int = Core.utils.getJsonIntValue(jsonObject,"period")
    val renewable: Boolean = Core.utils.getJsonBooleanValue(jsonObject,"renewable")
    val storeProductID: String = Core.utils.getJsonStringValue(jsonObject,"storeProductID")
    val storePrice: String = Core.utils.getJsonStringValue(jsonObject,"storePrice")
    val premium: String = Core.utils.getJsonStringValue(jsonObject,"premium")
    val geoZone: String = Core.utils.getJsonStringValue(jsonObject,"geoZone")
    val ppv: Boolean = Core.utils.getJsonBooleanValue(jsonObject,"ppv")
    val active: Boolean = Core.utils.getJsonBooleanValue(jsonObject,"active")
    val trialPeriod: String = Core.utils.getJsonStringValue(jsonObject,"trialPeriod")
    val devicesNumber: Int = Core.utils.getJsonIntValue(jsonObject,"devicesNumber")
    val currency: String = Core.utils.getJsonStringValue(jsonObject,"currency")
    val group: Group = Group(Core.utils.getJsonObject(jsonObject, "group"))
    val features: ArrayMap<String,Feature> = ArrayMap()
    init {
        // Index the product's features by their value
        val jsonArray = Core.utils.getJsonArray(jsonObject, "features")
        for (i in 0 until jsonArray.length()) {
            // Each array element must be a JSON object; any other element makes this cast throw
            // and aborts construction of the whole Product.
            val jo = jsonArray[i] as JSONObject
            val feature = Feature(jo)
            // Features that share a value overwrite one another, so of two entries both valued
            // "hd" only the later one stays in the map.
            this.features[feature.value] = feature
        }
    }

    data class Group(val jsonObject: JSONObject) {
        val id: Int = Core.utils.getJsonIntValue(jsonObject,"id")
        val description: String = Core.utils.getJsonStringValue(jsonObject,"description")
        val ppv: Boolean = Core.utils.getJsonBooleanValue(jsonObject,"ppv")
        val color: String = Core.utils.getJsonStringValue(jsonObject,"color")
        val color2: String = Core.utils.getJsonStringValue(jsonObject,"color2")
    }

    data class Feature(val jsonObject: JSONObject) {
        val id: Int = Core.utils.getJsonIntValue(jsonObject,"id")
        val value: String = Core.utils.getJsonStringValue(jsonObject,"value")
        val name: String = Core.utils.getJsonStringValue(jsonObject,"name")
        val displayOnly: Boolean = Core.utils.getJsonBooleanValue(jsonObject,"displayOnly")
    }
}
