/*
 * Serializable record pairing a video ads policy, defaulting to ALL_ADS, with a user's expiration,
 * product, account and group values; it holds no logic.
 */
package com.melbera.mako.ksplayer.Model

import com.melbera.mako.ksplayer.helpers.VideoAdsPolicy
import java.io.Serializable

data class UserPlayer(
	var adsPolicy: VideoAdsPolicy = VideoAdsPolicy.ALL_ADS,
	var expirationDate: Long = 0,
	var productID: Int = 0,
	var accountID: String = "",
	var storeProductID: String = "",
	var userGroup: String = ""
) : Serializable
