/*
 * Supplies ViewModelProvider with a LoginViewModel whose LoginManager points at the entitlements
 * source from MainConfig.
 */
package com.melbera.mako.VOD.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melbera.mako.VOD.controller.viewmodela.LoginViewModel
import com.melbera.mako.VOD.model.config.MainConfig
import com.jalnovan.twelvePlusCore.managers.LoginManager

/**
 * Builds the LoginViewModel around a LoginManager on the served entitlements URL.
 */
class LoginViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted, so every request gets a new LoginViewModel.
        // MainConfig.sources is read here, so it must be loaded before the first request.
        return LoginViewModel(LoginManager(MainConfig.sources.entitlements)) as T
    }
}
