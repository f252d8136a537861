/*
 * Tracks one login flow as a single LiveData state: email syntax check, email validation, PIN
 * entry, a GDS call and logout. Work that needs the server goes to LoginManager, and its results
 * come back through the overridden LoginCallback methods, which map each result to a LoginState.
 * The init block registers this object as the manager's callback, so the callbacks only reach this
 * view model after construction.
 */
package com.melbera.mako.VOD.controller.viewmodela

import android.content.Context
import android.util.Patterns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalnovan.kscore.user.model.Transaction
import com.jalnovan.kscore.user.model.User
import com.jalnovan.twelvePlusCore.managers.LoginManager
import com.jalnovan.twelvePlusCore.model.LoginCallback
import com.jalnovan.twelvePlusCore.model.LoginState
import com.jalnovan.kscore.helpers.MessageType

class LoginViewModel(private val loginManager: LoginManager) : ViewModel(), LoginCallback {
    /**
     * LiveData setValue must run on the main thread, so every callback that writes here has to be
     * invoked on the main thread.
     */
    private val _loginState = MutableLiveData<LoginState>(LoginState.UNSET)
    val loginState: LiveData<LoginState> = _loginState

    //EMAIL:
    var validMail = ""
    var message = ""

    init {
        loginManager.loginCallback = this
    }

    fun resetLoginState() {
        _loginState.value = LoginState.UNSET
    }

    fun checkEmailSyntax(mail: String) {
        if (Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            _loginState.value = LoginState.EMAIL_SYNTAX_TRUE
        } else {
            _loginState.value = LoginState.EMAIL_SYNTAX_FALSE
        }
    }

    fun loginMail(context: Context, mail: String) {
        loginManager.processMail(context, mail)
    }

    override fun onEmailResponse(code: Int, response: String) {
        // Only code 1 counts as valid. For example, code 0 with response "x" stores "x" in message
        // and emits EMAIL_VALID_FALSE.
        if (code == 1) {
            validMail = response
            _loginState.value = LoginState.EMAIL_VALID_TRUE
        } else {
            message = response
            _loginState.value = LoginState.EMAIL_VALID_FALSE
        }
    }

    //PIN:
    fun editPin() {
        _loginState.value = LoginState.SET
    }

    fun loginPin(context: Context, pin: String) {
        loginManager.processPin(context, pin)
    }

    override fun onPinError(code: Int, response: String) {
        message = response
        _loginState.value = LoginState.PIN_VALID_FALSE
    }

    /**
     * The user is not kept here; only the state changes.
     */
    override fun onUser(user: User) {
        _loginState.value = LoginState.PIN_VALID_TRUE
    }

    fun callGDS(context: Context) {
        loginManager.callGDS(context)
    }

    override fun onTransaction(transaction: Transaction) {
        _loginState.value = LoginState.TRANSACTION
    }

    //LOGOUT:
    fun logOut(context: Context) {
        loginManager.logout(context)
        // LOG_OUT is emitted straight after the call, without waiting for any result from the
        // manager.
        _loginState.value = LoginState.LOG_OUT
    }

    fun onMessageButtonClicked(messageType: Int) {
        // Only DO_NOTHING maps to a state; every other message type leaves the state unchanged.
        if(messageType == MessageType.DO_NOTHING) {
            _loginState.value = LoginState.LOG_OUT_CANCEL
        }
    }
}
