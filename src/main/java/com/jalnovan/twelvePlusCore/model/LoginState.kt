/*
 * A closed set of singleton login and validation states; because the class is sealed, a when over
 * LoginState can be exhaustive without an else branch.
 */
package com.jalnovan.twelvePlusCore.model

sealed class LoginState{
    object LOG_IN : LoginState()
    object LOG_OUT : LoginState()
    object LOG_OUT_CANCEL : LoginState()
    object SUBSCRIBE : LoginState()
    object SET : LoginState()
    object UNSET : LoginState()
    object TRANSACTION : LoginState()
    object EMAIL_SYNTAX_TRUE : LoginState()
    object EMAIL_SYNTAX_FALSE : LoginState()
    object EMAIL_VALID_TRUE : LoginState()
    object EMAIL_VALID_FALSE : LoginState()
    object PIN_VALID_TRUE : LoginState()
    object PIN_VALID_FALSE : LoginState()
}
