/*
 * Runs a six-digit PIN entry screen made of six single-character fields, which move focus forward
 * on input and back on delete; once all six are filled, the joined code goes to the view model's
 * loginPin. The activity-scoped LoginViewModel is reset on attach and again on resend. Its
 * loginState, observed once per view from onResume, clears the fields, shows the error styling,
 * hides the keyboard and calls callGDS, or shows the resent notice. show and hide always switch
 * the progress bar and the resend button together, and isError stops pinBehaviour repainting when
 * the state has not changed.
 */
package com.melbera.mako.VOD.controller.fragments.loginFragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewmodela.LoginViewModel
import com.melbera.mako.VOD.databinding.FragmentLoginPinBinding
import com.melbera.mako.VOD.utils.LoginViewModelFactory
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener
import com.jalnovan.kscore.ksmeasurements.view.CoreFragment
import com.jalnovan.twelvePlusCore.model.LoginState

class LoginPinFragment: CoreFragment(), View.OnFocusChangeListener {

    /**
     * Because the activity is the owner, any fragment that asks the same activity for
     * LoginViewModel gets this same instance, including its validMail.
     */
    val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            LoginViewModelFactory()
        )[LoginViewModel::class.java]
    }
    /**
     * These resolve once, on first read, from the current binding, so they must not be read before
     * onCreateView assigns binding.
     */
    private val pin1: EditText by lazy { binding.pin1 }
    private val pin2: EditText by lazy { binding.pin2 }
    private val pin3: EditText by lazy { binding.pin3 }
    private val pin4: EditText by lazy { binding.pin4 }
    private val pin5: EditText by lazy { binding.pin5 }
    private val pin6: EditText by lazy { binding.pin6 }
    val reSend: TextView by lazy { binding.reSend }
    private val pinValidationError: TextView by lazy { binding.pinValidationError }

    /**
     * Holds the last value pinBehaviour applied; since it starts false, a first
     * pinBehaviour(false) repaints nothing.
     */
    private var isError = false

    /**
     * Holds the view the loginState observer was registered for, so onResume can tell a new view
     * from a resumed one.
     */
    private var observedView: View? = null

    private lateinit var binding: FragmentLoginPinBinding

    companion object {
        @JvmStatic
        fun newInstance() = LoginPinFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is the first read of the lazy view model, and requireActivity can succeed here
        // because the fragment is now attached.
        loginViewModel.resetLoginState()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLoginPinBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fetches the custom page for the code page tag if none is held yet; otherwise it only
        // reports a page view.
        if (coreViewModel.domoPageView == null)
            coreViewModel.getCustomPage(
                requireContext(),
                resources.getString(R.string.code_page_tag)
            )
        else { coreViewModel.reportPv(requireContext()) }

        // Each watcher gets the field that follows it; pin6 gets null, and the watcher never moves
        // forward from pin6.
        pin1.addTextChangedListener(GenericTextWatcher(pin1, pin2))
        pin2.addTextChangedListener(GenericTextWatcher(pin2, pin3))
        pin3.addTextChangedListener(GenericTextWatcher(pin3, pin4))
        pin4.addTextChangedListener(GenericTextWatcher(pin4, pin5))
        pin5.addTextChangedListener(GenericTextWatcher(pin5, pin6))
        pin6.addTextChangedListener(GenericTextWatcher(pin6, null))

        // Each key listener gets the field before it; pin1 gets null, and GenericKeyEvent never
        // uses that because of its pin1 id check.
        pin1.setOnKeyListener(GenericKeyEvent(pin1, null))
        pin2.setOnKeyListener(GenericKeyEvent(pin2, pin1))
        pin3.setOnKeyListener(GenericKeyEvent(pin3, pin2))
        pin4.setOnKeyListener(GenericKeyEvent(pin4, pin3))
        pin5.setOnKeyListener(GenericKeyEvent(pin5, pin4))
        pin6.setOnKeyListener(GenericKeyEvent(pin6, pin5))

        // Only pin1 gets the focus listener, and focus moving to the other fields does not trigger
        // it.
        pin1.onFocusChangeListener = this
        reSend.apply {
            // On resend, both messages are hidden and the progress bar is shown, which also
            // disables reSend until an observed state calls hide. Then loginMail runs again with
            // the stored mail.
            this.setOnKsClickListener(resources.getString(R.string.code_page_tag), resources.getString(R.string.code_page_resend_tag)){
                loginViewModel.resetLoginState()
                binding.pinValidationError.visibility = View.INVISIBLE
                binding.pinValidationResentTxt.visibility = View.INVISIBLE
                show(binding.contentLoadingProgressBar)
                loginViewModel.loginMail(requireContext(), loginViewModel.validMail)
            }
        }

        binding.mail.text = loginViewModel.validMail
        pinValidationError.visibility = View.INVISIBLE
        binding.pinValidationResentTxt.visibility = View.INVISIBLE

        // Focusing pin1 fires onFocusChange, which asks for the soft keyboard.
        pin1.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume against the view lifecycle, once per view, so a later resume of
        // the same view adds no further observer.
        if (observedView === view) return
        observedView = view
        // The observer is bound to viewLifecycleOwner, so it is removed when this view is
        // destroyed, and the observedView check lets the next view register again.
        loginViewModel.loginState.observe(viewLifecycleOwner) { loginState ->
            hide(binding.contentLoadingProgressBar)
            loginState ?: return@observe
            if (loginState == LoginState.UNSET){
                // Each setText fires that field's watcher. With an empty field, the joined code is
                // shorter than six and the text length is 0, so nothing is submitted and focus
                // does not move.
                pin1.setText(null)
                pin2.setText(null)
                pin3.setText(null)
                pin4.setText(null)
                pin5.setText(null)
                pin6.setText(null)
                pin1.requestFocus()
            }
            else if(loginState is LoginState.PIN_VALID_FALSE){
               pinBehaviour(true)
            }
            else if(loginState is LoginState.PIN_VALID_TRUE){
                (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(requireView().windowToken, 0)
                // The keyboard is hidden before callGDS runs on a valid PIN.
                loginViewModel.callGDS(requireContext())
            }else if(loginState is LoginState.EMAIL_VALID_TRUE){
                hide(binding.contentLoadingProgressBar)
                binding.pinValidationResentTxt.visibility = View.VISIBLE
            }
        }
    }
    private fun setError(view: View, error: Boolean) {
        if (error) {
            view.background =
                ResourcesCompat.getDrawable(view.resources, R.drawable.round_corners_8dp_stroke_red, null)
        } else {
            view.background =
                ResourcesCompat.getDrawable(view.resources, R.drawable.round_corners_8dp_stroke_white60, null)
        }
    }

     /**
      * Repaints the six backgrounds and the message only when the error state changes. For
      * example, going from true to false gives white60 strokes, empty text and GONE, not
      * INVISIBLE. The resent notice is hidden on every call.
      */
     fun pinBehaviour(isError: Boolean) {
        if (isError != this.isError) {
            setError(pin1, isError)
            setError(pin2, isError)
            setError(pin3, isError)
            setError(pin4, isError)
            setError(pin5, isError)
            setError(pin6, isError)

            pinValidationError.text = if (isError) loginViewModel.message else ""
            pinValidationError.visibility = if (isError) View.VISIBLE else View.GONE
        }
         binding.pinValidationResentTxt.visibility = View.INVISIBLE
        this.isError = isError
    }

    /**
     * The resend button is disabled while the progress bar is visible, so a new request cannot
     * start until hide runs.
     */
    private fun show(progressBar: ProgressBar){
        reSend.isEnabled = false
        progressBar.visibility = View.VISIBLE
    }
    private fun hide(progressBar: ProgressBar){
        reSend.isEnabled = true
        progressBar.visibility = View.INVISIBLE
    }
    fun hideKeyboard(view: View) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    private fun showKeyboard(view: View) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }
    inner class GenericKeyEvent(
        private val currentView: EditText,
        private val previousView: EditText?
    ) : View.OnKeyListener {
        override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Backspace in an empty field other than pin1 clears the previous field, moves focus
            // there and consumes the event. For example, an empty pin3 clears pin2 and focuses it.
            // In a non-empty field it returns false, so the field deletes its own character.
            if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                if (currentView.id != R.id.pin1 && currentView.text.isEmpty()) {
                    previousView!!.setText(null)
                    previousView.requestFocus()
                    return true
                }
            }
            return false
        }
    }

    inner class GenericTextWatcher(
        private val currentView: View,
        private val nextView: View?
    ) : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence, i: Int,
            i1: Int, i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence, i: Int,
            i1: Int, i2: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable) {
            // Every edit, including the clears done for UNSET, calls editPin and drops the error
            // styling before the length check.
            loginViewModel.editPin()
            pinBehaviour(false)
            // Joins the six texts; "1","2","3","4","5","6" gives "123456", length 6, which reports
            // the send-pin click, shows progress and submits.
            val pinCode =
                "${pin1.text}${pin2.text}${pin3.text}${pin4.text}${pin5.text}${pin6.text}"
            if (pinCode.length == 6) {
                Log.d("checkPinCode", "pinCode entered")
                ClickReportRepository.reportClick(requireContext(),
                    KsMeasurementsManager.getClickItemForFabricatedPage(resources.getString(R.string.code_page_tag),
                    resources.getString(R.string.code_page_send_pin_tag)))
                show(binding.contentLoadingProgressBar)
                loginViewModel.loginPin(requireContext(), pinCode)
            } else
                {
                val text = editable.toString()
                // Move focus forward once a digit is typed in any field but the last
                if (currentView == pin1 || currentView == pin2 || currentView == pin3 || currentView == pin4 || currentView == pin5) {
                    // Moves forward only when the edited field now holds exactly one character, so
                    // clearing a field never moves focus.
                    if (text.length == 1) nextView!!.requestFocus()
                }
            }
        }
    }

    override fun onFocusChange(view: View, b: Boolean) {
        // Ignores b, so the keyboard is requested both when pin1 gains focus and when it loses it.
        showKeyboard(view)
    }
}
