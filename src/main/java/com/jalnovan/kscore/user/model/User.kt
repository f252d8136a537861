/*
 * Holds a user's account fields and current transaction, filled from a JSONObject in init when one
 * is given. The transaction sits in LiveData so observers see each change, and toString writes the
 * same keys init reads, so its text can rebuild the user.
 */
package com.jalnovan.kscore.user.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

data class User (
    var accountId: String = "",
    var email: String = "",
    var userName: String = "",
    var lastGdsRequestDate: Long = 0L,
    val jsonObject: JSONObject = JSONObject()
) {
    /**
     * Starts as a Transaction built from an empty JSONObject, so hasSubscription depends only on
     * that object's content until setTransaction replaces it.
     */
    private val _transaction = MutableLiveData(Transaction(JSONObject()))
    val transaction: LiveData<Transaction> = _transaction

    init {
        if (Utils.isNotEmpty(jsonObject)) {
            accountId = Utils.getJsonStringValue(jsonObject, "accountId")
            email = Utils.getJsonStringValue(jsonObject, "email")
            userName = Utils.getJsonStringValue(jsonObject, "userName")
            // The stored value must parse as a Long; toLong throws NumberFormatException
            // otherwise, and no catch covers it here.
            lastGdsRequestDate = Utils.getJsonStringValue(jsonObject, "lastGdsRequestDate").toLong()
            val transactionStr = Utils.getJsonStringValue(jsonObject, "transaction")
            if (transactionStr.isNotBlank()) {
                // A malformed stored transaction is ignored
                try {
                    val transaction = Transaction(JSONObject(transactionStr))
                    this.setTransaction(transaction)
                } catch (e: Exception) {}
            }
        }
    }

    /**
     * A user counts as empty only when all three identity fields are blank; lastGdsRequestDate and
     * the transaction are not checked.
     */
    fun isEmpty(): Boolean = accountId.isBlank() && email.isBlank() && userName.isBlank()
    fun isNotEmpty(): Boolean = !isEmpty()
    val hasSubscription: Boolean
        get() {
            if (transaction.value?.isNotEmpty == true) return true
            return false
        }

    fun setTransaction(transaction: Transaction) {
        _transaction.value = transaction
    }

    override fun toString(): String  {
        return JSONObject(hashMapOf<String, Any?>(
            "accountId" to accountId,
            "email" to email,
            "userName" to userName,
            "lastGdsRequestDate" to lastGdsRequestDate.toString(),
            "transaction" to (transaction.value?.toString() ?: "")
        ) as Map<*, *>).toString()
    }
}
