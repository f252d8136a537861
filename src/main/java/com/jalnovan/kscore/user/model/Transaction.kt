/*
 * Wraps a transaction JSON object, reading its fields and nested Product once at construction; the
 * product is built from whatever Utils returns for the "product" key. Emptiness is decided by
 * Utils.isNotEmpty on the raw object.
 */
package com.jalnovan.kscore.user.model

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

data class Transaction(
	val jsonObject: JSONObject
)
{
	val productId: String? = Utils.getJsonStringValue(jsonObject, "productId")
	val transactionDate: Long = Utils.getJsonLongValue(jsonObject, "transactionDate")
	val expirationDate: Long = Utils.getJsonLongValue(jsonObject, "expirationDate")
	val currency: String? = Utils.getJsonStringValue(jsonObject, "currency")
	val productName: String? = Utils.getJsonStringValue(jsonObject, "productName")
	val productPrice: String? = Utils.getJsonStringValue(jsonObject, "productPrice")
	val productDescription: String? = Utils.getJsonStringValue(jsonObject, "productDescription")
	val freeProductUsed: Int = Utils.getJsonIntValue(jsonObject, "freeProductUsed")
	val product: Product = Product(Utils.getJsonObject(jsonObject,"product"))

	val isEmpty
		get() = !isNotEmpty

	val isNotEmpty
		get() = Utils.isNotEmpty(jsonObject)

	override fun toString(): String
	{
		// An empty transaction renders as an empty string, while a non-empty one renders as its
		// raw JSON text rather than the data class's generated field list.
		return if (isNotEmpty)
		{
			jsonObject.toString()
		} else
		{
			""
		}
	}
}
