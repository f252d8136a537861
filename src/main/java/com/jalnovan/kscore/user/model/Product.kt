/*
 * Parses a product JSON object into typed fields, all computed once at construction through Utils
 * readers. The nested "group" object becomes a Group. Each element of the "features" array becomes
 * a Feature, stored in an ArrayMap keyed by the feature's value string, so callers such as
 * UserManager's ads policy can test for a feature by key. These are data classes with only
 * jsonObject in the constructor, so equals, hashCode and copy consider only that object and not
 * the derived fields.
 */
package com.jalnovan.kscore.user.model

import android.util.ArrayMap
import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

data class Product(
	val jsonObject: JSONObject
)
{
	val productID: Int = Utils.getJsonIntValue(jsonObject, "productID")
	val appID: String? = Utils.getJsonStringValue(jsonObject, "appID")
	val appMinimumVersion: String? = Utils.getJsonStringValue(jsonObject, "appMinimumVersion")
	val appMaxVersion: String? = Utils.getJsonStringValue(jsonObject, "appMaxVersion")
	val orderID: Int = Utils.getJsonIntValue(jsonObject, "orderID")
	val productName: String? = Utils.getJsonStringValue(jsonObject, "productName")
	val productDescription: String? = Utils.getJsonStringValue(jsonObject, "productDescription")
	val period: Int = Utils.getJsonIntValue(jsonObject, "period")
	val renewable: Boolean = Utils.getJsonBooleanValue(jsonObject, "renewable")
	val storeProductID: String? = Utils.getJsonStringValue(jsonObject, "storeProductID")
	val storePrice: String? = Utils.getJsonStringValue(jsonObject, "storePrice")
	val premium: String? = Utils.getJsonStringValue(jsonObject, "premium")
	val geoZone: String? = Utils.getJsonStringValue(jsonObject, "geoZone")
	val ppv: Boolean = Utils.getJsonBooleanValue(jsonObject, "ppv")
	val active: Boolean = Utils.getJsonBooleanValue(jsonObject, "active")
	val trialPeriod: String? = Utils.getJsonStringValue(jsonObject, "trialPeriod")
	val devicesNumber: Int = Utils.getJsonIntValue(jsonObject, "devicesNumber")
	val currency: String? = Utils.getJsonStringValue(jsonObject, "currency")
	val group: Group = Group(Utils.getJsonObject(jsonObject,"group"))
	/**
	 * Keyed by Feature.value, which may be null; if two features share a value, the later array
	 * element replaces the earlier one.
	 */
	val features: ArrayMap<String, Feature> = ArrayMap()

	init
	{
		val jsonArray = Utils.getJsonArray(jsonObject,"features")
		for (i in 0 until jsonArray.length())
		{
			// The cast throws ClassCastException if an array element is not a JSONObject, which
			// aborts construction of the whole Product.
			val feature = Feature(jsonArray[i] as JSONObject)
			features[feature.value] = feature
		}
	}

	data class Group(
		val jsonObject: JSONObject
	)
	{
		val id: Int = Utils.getJsonIntValue(jsonObject, "id")
		val description: String? = Utils.getJsonStringValue(jsonObject, "description")
		val ppv: Boolean = Utils.getJsonBooleanValue(jsonObject, "ppv")
		val color: String? = Utils.getJsonStringValue(jsonObject, "color")
		val color2: String? = Utils.getJsonStringValue(jsonObject, "color2")
	}

	data class Feature(
		val jsonObject: JSONObject
	)
	{
		val id: Int = Utils.getJsonIntValue(jsonObject, "id")
		val value: String? = Utils.getJsonStringValue(jsonObject, "value")
		val name: String? = Utils.getJsonStringValue(jsonObject, "name")
		val displayOnly: Boolean = Utils.getJsonBooleanValue(jsonObject, "displayOnly")
	}
}
