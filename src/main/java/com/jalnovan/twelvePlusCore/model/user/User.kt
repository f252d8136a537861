/*
 * Holds an account's identity fields and its current transaction, taken from the constructor
 * arguments or, when jsonObject has keys, from JSON that overwrites them in init. toString writes
 * the same keys that init reads, with lastGdsRequestDate and the transaction as strings, so its
 * output can be parsed back into a User.
 */
package com.jalnovan.twelvePlusCore.model.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalnovan.twelvePlusCore.Core

import org.json.JSONObject

data class User(
    var accountId: String = "",
    var email: String = "",
    var userName: String = "",
    var lastGdsRequestDate: Long = 0L,
    val jsonObject: JSONObject = JSONObject(),
) {
    /**
     * Starts with an empty Transaction, so hasSubscription is false until setTransaction stores
     * one with keys; setValue requires these calls on the main thread.
     */
    private val _transaction = MutableLiveData(Transaction(JSONObject()))
    val transaction: LiveData<Transaction> = _transaction

    init {
        if(jsonObject.length()>0) {
            this.accountId = Core.utils.getJsonStringValue(jsonObject, "accountId")
            this.email = Core.utils.getJsonStringValue(jsonObject, "email")
            this.userName = Core.utils.getJsonStringValue(jsonObject, "userName")
            // The date is stored as a string and must parse as a Long, otherwise toLong throws out
            // of the constructor.
            this.lastGdsRequestDate = Core.utils.getJsonStringValue(jsonObject, "lastGdsRequestDate").toLong()
            // The transaction is stored as a serialized JSON string
            val rawData =
                Core.utils.getJsonStringValue(jsonObject, "transaction")
            if (rawData.isNotBlank()) {
                // A malformed transaction string is ignored, leaving the initial empty transaction
                // in place.
                try {
                    setTransaction(Transaction(JSONObject(rawData)))
                } catch (_: Exception) {
                }
            }
        }
    }

    fun isEmpty ():Boolean {
        return this.accountId.isBlank() && this.email.isBlank() && this.userName.isBlank()
    }
    fun isNotEmpty ():Boolean {
        return !isEmpty()
    }

    val hasSubscription: Boolean
        get() = transaction.value?.isNotEmpty() ?: false
    fun setTransaction(transaction: Transaction) {
        _transaction.value = transaction
    }
    override fun toString(): String {
        return JSONObject(hashMapOf(
            "accountId" to accountId,
            "email" to email,
            "userName" to userName,
            "lastGdsRequestDate" to lastGdsRequestDate.toString(),
            "transaction" to (transaction.value?.toString() ?: ""),
        ) as Map<*, *>).toString()
    }
}
