/*
 * Shared base for player fragments that turns a blocked-content player error into a non-cancelable
 * dialog and tracks how the resulting login prompt ends. onError routes
 * MessageType.PLAYER_TOKEN_BLOCK_CONTENT to openBlockContentDialog, which sets loginFlow to
 * OnScreen. The dialog's listener then either sets Canceled and exits or restores landscape, or
 * hands login to fragmentCallbacks. page must be set before such an error arrives, because onError
 * reads page.vodItem.itemVcmId. Subclasses supply the views, player start, window closing and
 * rootControl.
 */
package com.melbera.mako.VOD.controller.fragments.playerFragments

import android.content.pm.ActivityInfo
import android.util.Log

import com.melbera.mako.VOD.controller.activities.PlayerActivity
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogBlockedContentFragment
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogBlockedContentOnClickListener
import com.melbera.mako.VOD.view.player.ErrorListener
import com.melbera.mako.VOD.view.player.FloatingButtonsViewListener
import com.melbera.mako.VOD.view.player.FragmentCallbacks
import com.jalnovan.kscore.ksplayer.controller.CastSupportFragment
import com.jalnovan.kscore.ksplayer.view.RootControl
import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.twelvePlusCore.model.pages.ShowPageMobile

abstract class BasePlayerFragment : CastSupportFragment(), FloatingButtonsViewListener,
    ErrorListener {

    /**
     * Within this class it becomes OnScreen when the dialog opens and Canceled when the user
     * cancels.
     */
    var loginFlow: PlayerActivity.LoginFlow = PlayerActivity.LoginFlow.Undefined
    var fragmentCallbacks: FragmentCallbacks? = null
    abstract val rootControl: RootControl?

    abstract fun initViews()
    abstract fun startPlayer()
    abstract fun closeWindows(): Boolean
    lateinit var page: ShowPageMobile
    /**
     * Check this before reading page, since reading the lateinit page while it is unset throws.
     */
    val pageInitialized get() = ::page.isInitialized

    override fun closeFloatingButtonsWindow() {
        super.closeFloatingButtonsWindow()
    }

    override fun nextEpisode() {
        super.nextEpisode()
    }

    override fun creditsPressed() {
        super.creditsPressed()
    }

    fun openBlockContentDialog(vcmId: String) {
        loginFlow = PlayerActivity.LoginFlow.OnScreen
        val dialogBlockContentFragment = DialogBlockedContentFragment.newInstance(
            vcmId,
            object : DialogBlockedContentOnClickListener {
                override fun onCancelClicked(fragment: DialogBlockedContentFragment) {
                    Log.d("blockContent", "PlayerVodFragment onCancelClicked: ")
                    loginFlow = PlayerActivity.LoginFlow.Canceled
                    // Without a running player there is nothing to return to, so leave the screen
                    if (rootControl?.playerExists != true) {
                        fragmentCallbacks?.onExit()
                    } else activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    super.onCancelClicked(fragment)
                }

                override fun onLoginClicked(fragment: DialogBlockedContentFragment) {
                    // Login is handed to the host, and loginFlow is left at OnScreen here.
                    fragmentCallbacks?.onLogin()
                    super.onLoginClicked(fragment)
                }

            })
        // Back presses and outside taps cannot dismiss it, so the listener's cancel and login
        // buttons are the way out.
        dialogBlockContentFragment.isCancelable = false
        dialogBlockContentFragment.show(childFragmentManager, null)
    }

    override fun onError(messageType: Int, showMessage: Boolean) {
        // Message types other than blocked content are ignored here.
        when (messageType) {
            MessageType.PLAYER_TOKEN_BLOCK_CONTENT -> {
                openBlockContentDialog(page.vodItem.itemVcmId)
            }
        }
    }
}
