/*
 * Wraps a purchase record parsed from JSON, including its full Product. Emptiness depends on
 * whether the source JSON has any keys, not on the parsed fields.
 */
package com.jalnovan.twelvePlusCore.model.user

import com.jalnovan.twelvePlusCore.Core

import org.json.JSONObject

data class Transaction(val jsonObject: JSONObject) {
    val productId: Int = Core.utils.getJsonIntValue(jsonObject,"productId")
    val transactionDate: Long = Core.utils.getJsonLongValue(jsonObject,"transactionDate")
    val expirationDate: Long = Core.utils.getJsonLongValue(jsonObject,"expirationDate")
    val currency: String = Core.utils.getJsonStringValue(jsonObject,"currency")
    val productName: String = Core.utils.getJsonStringValue(jsonObject,"productName")
    val productPrice: String = Core.utils.getJsonStringValue(jsonObject,"productPrice")
    val productDescription: String = Core.utils.getJsonStringValue(jsonObject,"productDescription")
    val freeProductUsed: Int = Core.utils.getJsonIntValue(jsonObject,"freeProductUsed")
    val product: Product = Product(Core.utils.getJsonObject(jsonObject, "product"))

    fun isEmpty(): Boolean {
        return !isNotEmpty()
    }

    fun isNotEmpty(): Boolean {
        return jsonObject.length() > 0
    }
    override fun toString(): String {
        // An empty transaction prints as "" rather than "{}", so User stores it as a blank string
        // and skips re-parsing it when loading.
        return if (jsonObject.length() > 0) jsonObject.toString() else ""
    }
}
