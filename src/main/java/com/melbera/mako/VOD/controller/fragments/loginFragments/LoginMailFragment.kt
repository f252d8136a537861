/*
 * Runs the email step of login. Tapping the login button or pressing the keyboard's done action
 * sends the typed address to the shared LoginViewModel for a syntax check. The fragment then
 * reacts to the login states the view model emits: it shows error styling, or it starts the mail
 * login with a spinner while the inputs are disabled. Editing the field clears every error and
 * resets the state, so each attempt starts fresh.
 */
package com.melbera.mako.VOD.controller.fragments.loginFragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewmodela.LoginViewModel
import com.melbera.mako.VOD.databinding.FragmentLoginMailBinding
import com.melbera.mako.VOD.utils.ChromeCustomTabsApi
import com.melbera.mako.VOD.utils.LoginViewModelFactory
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener
import com.jalnovan.kscore.ksmeasurements.view.CoreFragment
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.model.LoginState

class LoginMailFragment : CoreFragment() {
    private lateinit var binding: FragmentLoginMailBinding
    /**
     * The view model is scoped to the activity, not the fragment, so its state outlives this
     * fragment's view and is shared with anything else using the same activity and factory.
     */
    val loginViewModel by lazy {
        ViewModelProvider(requireActivity(), LoginViewModelFactory()).get(LoginViewModel::class.java)
    }
    /**
     * These four codes select a branch in setError and must stay distinct.
     */
    val noError = 0
    val syntaxError = 1
    val syntaxOK = 2
    val validationError = 3

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d("LoginMailFragment", "onCreateView: ")
        binding = FragmentLoginMailBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        reportPV()

        setError(noError)

        // Clears any state left from an earlier visit before observing, so an old result is not
        // acted on when the view is created again.
        loginViewModel.resetLoginState()

        loginViewModel.loginState.observe(viewLifecycleOwner) {
            // Every new state first re-enables the inputs and hides the spinner, so only the
            // branch that starts a request turns them back off.
            hide(binding.contentLoadingProgressBar)
            when (it) {
                is LoginState.EMAIL_SYNTAX_FALSE -> {
                    setError(syntaxError)
                }
                is LoginState.EMAIL_SYNTAX_TRUE -> {
                    setError(syntaxOK)
                    show(binding.contentLoadingProgressBar)
                    // The text is read again here. The inputs were just disabled, so it cannot
                    // change between the check and the request.
                    loginViewModel.loginMail(requireContext(), binding.mail.text.toString())
                    hideKeyboard(binding.login)
                }
                is LoginState.EMAIL_VALID_FALSE -> {
                    // A valid syntax that the server rejects ends up here, and the message comes
                    // from loginViewModel.message.
                    setError(validationError)
                }
                is LoginState.EMAIL_VALID_TRUE -> {
                }
                else -> {}
            }
        }

        binding.mail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any edit, even one character, goes through the noError branch, which also calls
                // resetLoginState.
                setError(noError)
            }
        })

        binding.mail.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onClick()
            }
            // The handler returns true for every action, so the editor consumes each one, but only
            // IME_ACTION_DONE submits.
            return@setOnEditorActionListener true
        }

        binding.login.setOnClickListener { onClick() }
        binding.signUp.setOnKsClickListener(resources.getString(R.string.login_page_tag),resources.getString(
            R.string.login_page_signup_tag)) {
            try {
                // Any exception from opening the tab is caught and ignored, so the tap simply does
                // nothing.
                ChromeCustomTabsApi().openLinkInChromeCustomTabs(requireActivity(),"https://www.tvportal.example/vod-signup")
            }catch (e:Exception){}        }

    }

    private fun onClick(){
        // The click is reported before the check, so it counts even when the address is rejected.
        ClickReportRepository.reportClick(requireContext(),KsMeasurementsManager.getClickItemForFabricatedPage(resources.getString(R.string.login_page_tag),resources.getString(R.string.login_page_send_code_tag)))
        loginViewModel.checkEmailSyntax(binding.mail.text.toString())
    }

    private fun setError(errorType: Int) {
        // The radius is eight times Core.utils.getDp for this context; if that returns 2.0, cr is
        // 16f.
        val cr = Core.utils.getDp(requireContext()) * 8f
        when (errorType) {
            noError -> {
                binding.outlinedTextField.error = null
                binding.outlinedTextField.setBoxCornerRadii(cr, cr, cr, cr)
                binding.mailError.visibility = View.GONE
                binding.syntaxError.visibility = View.GONE
                loginViewModel.resetLoginState()
            }
            syntaxError -> {
                // a blank error only switches the field into its error style
                binding.outlinedTextField.error = " "
                // Only the third corner is squared off while the error shows; the noError,
                // syntaxOK and validationError branches put all four corners back to cr.
                binding.outlinedTextField.setBoxCornerRadii(cr, cr, 0f, cr)
                binding.syntaxError.text = "יש להזין כתובת מייל תקינה "
                if (!(binding.syntaxError.isVisible)) {
                    binding.syntaxError.visibility = View.VISIBLE
                }
            }
            syntaxOK -> {
                // Error styling is cleared only if it is set, so a field that was already clean is
                // not touched. The syntaxError view is left as it is.
                if (binding.outlinedTextField.error != null) {
                    binding.outlinedTextField.error = null
                    binding.outlinedTextField.setBoxCornerRadii(cr, cr, cr, cr)
                }

                if (binding.mailError.isVisible) {
                    binding.mailError.visibility = View.GONE
                }
            }
            validationError -> {
                if (binding.outlinedTextField.error != null) {
                    binding.outlinedTextField.error = null
                    binding.outlinedTextField.setBoxCornerRadii(cr, cr, cr, cr)
                }

                // The message is read when this runs, so it must be set on the view model before
                // EMAIL_VALID_FALSE is emitted.
                binding.mailError.text = loginViewModel.message
                if (!(binding.mailError.isVisible)) {
                    binding.mailError.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showKeyboard(view: View) {
        if (view.requestFocus()) {
            val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun hideKeyboard(view: View) {
        // A safe cast is used, so if the service is not an InputMethodManager nothing happens; the
        // view's window token tells it which window to hide from.
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Used together with hide: show locks the input, button and field while a request runs, and
     * hide undoes all of that when the next state arrives.
     */
    private fun show(progressBar: ProgressBar) {
        binding.mail.isEnabled = false
        binding.outlinedTextField.isEnabled = false
        binding.login.isEnabled = false
        progressBar.visibility = View.VISIBLE
    }

    private fun hide(progressbar: ProgressBar) {
        binding.mail.isEnabled = true
        binding.outlinedTextField.isEnabled = true
        binding.login.isEnabled = true
        progressbar.visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            LoginMailFragment().apply {

            }
    }
    private fun reportPV(){
        Core.reportsManager.report("Login",
            "b5f4c13070733210VgnVCM2000002a0c10acRCRD",
            "Subvertical",
            "",
            "",
            "https://www.tvportal.example/Login?platform=mobileApp",
            "",
            "",
            0,
            0,
            "",
            "",
            "",
            "")
        // If no page data has been loaded yet, it is fetched by the page tag; otherwise the page
        // view is reported directly.
        if(coreViewModel.domoPageView == null){
            coreViewModel.getCustomPage(requireContext(),resources.getString(R.string.login_page_tag))
        }else{
            coreViewModel.reportPv(requireContext())
        }
    }
}
