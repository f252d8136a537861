/*
 * Hosts the login flow in one fragment container. The launching intent's message type picks the
 * first screen, and login-state changes from the view model either push the PIN screen over the
 * mail screen or close the activity. Each screen is pushed on the back stack, so back pops screens
 * until one remains and then closes. Every close goes through exit, which reports a back click and
 * returns a message type as the result code.
 */
package com.melbera.mako.VOD.controller.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.loginFragments.LogOutFragment
import com.melbera.mako.VOD.controller.fragments.loginFragments.LoginMailFragment
import com.melbera.mako.VOD.controller.fragments.loginFragments.LoginPinFragment
import com.melbera.mako.VOD.controller.viewmodela.LoginViewModel
import com.melbera.mako.VOD.databinding.ActivityLoginBinding
import com.melbera.mako.VOD.utils.LoginViewModelFactory
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.isTablet
import com.jalnovan.twelvePlusCore.model.LoginState
import com.jalnovan.kscore.helpers.MessageType

class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Lazy, so it must not be read before onCreate assigns binding; its id is the target of every
     * fragment replace and lookup.
     */
    val container: FrameLayout by lazy { binding.fragmentContainer }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loginViewModel = ViewModelProvider(this, LoginViewModelFactory()).get(LoginViewModel::class.java)

        val extras = intent.extras
        // Missing extras give UNSET, while extras without the key give 0 from getInt; either value
        // reaches buildLayout's default branch unless it matches a handled type.
        val messageType = extras?.getInt("messageType") ?: MessageType.UNSET
        buildLayout(messageType)
        binding.exitBtn.setOnClickListener {
            hideKeyboard()
            exit(MessageType.CANCEL)
        }
        binding.backArrowBtn.setOnClickListener{
            hideKeyboard()
        onBackPressed()
        }
        loginViewModel.loginState.observe(this) { loginState ->
            loginState ?: return@observe

            when (loginState) {
                is LoginState.EMAIL_VALID_TRUE -> {
                    // Skips the push while the PIN screen is already shown, so a repeated
                    // valid-email state does not stack a second PIN screen.
                    if (supportFragmentManager.findFragmentById(container.id) !is LoginPinFragment) {
                        inflatePinFragment()
                    }
                }
                is LoginState.TRANSACTION -> {
                    exit(MessageType.FINISH_LOGIN)
                }
                is LoginState.LOG_OUT -> {
                    Core.historyManager.getHistory(this)
                    exit(MessageType.LOG_OUT)
                }
                is LoginState.LOG_OUT_CANCEL -> {
                    exit(MessageType.DO_NOTHING)
                }
                else -> {}
            }
        }

        supportFragmentManager.addOnBackStackChangedListener {
            Log.d("onBackStackChangedListener", "onBackStackChanged")

            // Runs after every push or pop, so the arrow shows only while the PIN screen sits in
            // the container.
            binding.backArrowBtn.visibility = if(supportFragmentManager.findFragmentById(container.id) is LoginPinFragment)
                View.VISIBLE
            else
                View.GONE
        }
    }
    override fun onResume() {
        super.onResume()
        // Applied on each resume: tablets let the system choose the orientation, and phones are
        // locked to portrait.
        requestedOrientation =
            if(Core.utils.isTablet(this)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    private fun buildLayout(messageType: Int) {
        // Any value other than these four ends the activity at once, with CANCEL as the result
        // code.
        when (messageType) {
            MessageType.LOG_IN_MESSAGE -> {
                inflateLoginMessageFragment()
            }
            MessageType.SUBSCRIBE_MESSAGE -> {
                inflateSubscribeMessageFragment()
            }
            MessageType.LOG_OUT -> {
                inflateLogoutMessageFragment()
            }
            MessageType.LOG_IN_PAGE -> {
                inflateMailFragment()
            }
            else -> {
                setResult(MessageType.CANCEL)
                finish()
            }
        }
    }
    private fun inflateSubscribeMessageFragment() {
    }
    private fun inflateLoginMessageFragment() {
    }
    private fun inflateMailFragment() {
        try {
            // commitAllowingStateLoss lets the transaction run even after state was saved, and any
            // exception is swallowed. As the first back stack entry, the mail screen leaves a
            // count of 1, so back from it closes the activity.
            supportFragmentManager.beginTransaction()
                .replace(container.id, LoginMailFragment.newInstance(), "mailFragment")
                .addToBackStack("mailFragment")
                .commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    private fun inflatePinFragment() {
        try {
            // Pushed over the mail screen, it raises the back stack count to 2, so back returns to
            // the mail screen.
            supportFragmentManager.beginTransaction()
                .replace(container.id, LoginPinFragment.newInstance(), "pinFragment")
                .addToBackStack("pinFragment")
                .commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }


    private fun inflateLogoutMessageFragment() {
        try {
            supportFragmentManager.beginTransaction()
                .replace(container.id, LogOutFragment.newInstance(), "MessageFragmentLogout")
                .addToBackStack("MessageFragmentLogout")
                .commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(container.id) is LoginPinFragment)
            hideKeyboard()

        // With mail then PIN there are 2 entries, so back reports a click and pops to mail; with
        // one entry, back closes with CANCEL.
        when {
            supportFragmentManager.backStackEntryCount > 1 -> {
                ClickReportRepository.reportClick(
                    this,
                    KsMeasurementsManager.getClickItemForFabricatedPage(
                        resources.getString(R.string.common_navbar),
                        resources.getString(R.string.back_header)
                    )
                )
                super.onBackPressed()
            }
            else -> exit(MessageType.CANCEL)
        }
    }
    /**
     * Every close path reports the same navbar back click first, then passes the message type
     * straight through as the result code.
     */
    private fun exit(_messageType: Int) {
        ClickReportRepository.reportClick(
            this,
            KsMeasurementsManager.getClickItemForFabricatedPage(
                resources.getString(R.string.common_navbar),
                resources.getString(R.string.back_header)
            )
        )
        setResult(_messageType)
        finish()
    }

    private fun hideKeyboard() {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The back arrow is only a source of the window token, so its visibility does not matter
        // here.
        inputMethodManager.hideSoftInputFromWindow(binding.backArrowBtn.windowToken, 0)
    }
}
