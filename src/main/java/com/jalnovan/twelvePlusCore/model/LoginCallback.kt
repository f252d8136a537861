/*
 * Login flow listener in which every method has an empty default body, so implementers override
 * only the events they need.
 */
package com.jalnovan.twelvePlusCore.model

import com.jalnovan.kscore.user.model.Transaction
import com.jalnovan.kscore.user.model.User

interface LoginCallback {
    fun onEmailResponse(code: Int, response: String) {}
    fun onTransaction(transaction: Transaction) {}
    fun onPinError(code: Int, response: String) {}
    fun onUser(user: User) {}
    fun onGDT(action: GDTAction) {}
    fun onLogOut(success:Boolean) {}
}
