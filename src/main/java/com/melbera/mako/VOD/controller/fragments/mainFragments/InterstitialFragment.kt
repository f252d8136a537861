package com.melbera.mako.VOD.controller.fragments.mainFragments

import android.util.Log

import com.melbera.mako.VOD.utils.managers.InterstitialManager
import com.jalnovan.twelvePlusCore.model.pages.Page

open class InterstitialFragment : CustomFragment(), InterstitialManager.InterstitialCallbacks {

    var interstitialDisplayed = false
    var fragmentResumedAfterInterstitial = false

    /**
     * Callbacks go to this fragment only after this is called; without it onInterstitialLoaded
     * never fires.
     */
    fun registerInterstitialCallback() {
        InterstitialManager.registerCallback(this)
    }

    fun handleInterstitial(makoCatDFP: Page.MakoCatDFP, vcmId: String, pageUrl: String) {
        Log.d("checkInterstitial", "InterstitialFragment handleInterstitial. isLoading = ${InterstitialManager.isLoading()}}")
        // While a load is in progress nothing is done, so repeated calls never start a second
        // request.
        if (InterstitialManager.isLoading()) return

        // ads are available and the preload flag is set: show the interstitial right away
        if (InterstitialManager.hasAds && makoCatDFP.preload &&
                !interstitialDisplayed) {
            Log.d("checkInterstitial", "InterstitialFragment handleInterstitial - showInterstitial")
            InterstitialManager.showInterstitial(requireActivity())
        } else {
            // otherwise (re)load it; it is shown on load only if it hasn't been displayed yet
            Log.d("checkInterstitial", "InterstitialFragment handleInterstitial - prepareInterstitial. interstitialDisplayed = $interstitialDisplayed")
            // The last argument is true only before the first dismissal, so once an interstitial
            // has been seen, later loads don't show it again.
            InterstitialManager.prepareInterstitial(
                requireContext(), makoCatDFP, vcmId,
                pageUrl, !interstitialDisplayed)
        }
    }

    override fun onInterstitialLoaded() {
        // we keep tracking on successful ad loading. If ad has been already opened, we do nothing
        if (!interstitialDisplayed && isAdded) {
            InterstitialManager.showInterstitial(requireActivity())
        }
    }

    /**
     * Dismissal is the only place interstitialDisplayed becomes true; nothing shown here resets
     * it.
     */
    override fun onInterstitialDismissed() {
        interstitialDisplayed = true
        fragmentResumedAfterInterstitial = true
    }


}
