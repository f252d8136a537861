/*
 * Binds the logout confirmation layout and forwards both buttons to the LoginViewModel it shares
 * with the activity: logout passes a context to logOut, and back sends DO_NOTHING. The fragment
 * closes nothing itself.
 */
package com.melbera.mako.VOD.controller.fragments.loginFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.melbera.mako.VOD.controller.viewmodela.LoginViewModel
import com.melbera.mako.VOD.databinding.FragmentLoginLogoutBinding
import com.melbera.mako.VOD.utils.LoginViewModelFactory
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.ksmeasurements.view.CoreFragment

/**
 * Asks to confirm the logout. Both buttons go through the activity-scoped view model, whose
 * LOG_OUT or LOG_OUT_CANCEL state closes LoginActivity.
 */
class LogOutFragment : CoreFragment() {

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: FragmentLoginLogoutBinding
    /**
     * lazy defers the lookup to first use, after the fragment is attached, when requireActivity
     * can succeed.
     */
    val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(requireActivity(), LoginViewModelFactory())[LoginViewModel::class.java]
    }

    companion object {
        /**
         * JvmStatic lets Java call LogOutFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance() = LogOutFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the view to container itself.
        binding = FragmentLoginLogoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.logoutButton.setOnClickListener {
            loginViewModel.logOut(requireContext())
        }
        binding.backButton.setOnClickListener {
            loginViewModel.onMessageButtonClicked(MessageType.DO_NOTHING)
        }
    }
}
