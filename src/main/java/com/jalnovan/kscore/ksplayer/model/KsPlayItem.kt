/*
 * Holds everything the player needs to start one item: its source, display text, clip and seek
 * positions, playback and control flags, and measurement data. The item can be played once it has
 * a direct url or all three VCM ids, so a default instance is never ready until one of these is
 * filled.
 */
package com.jalnovan.kscore.ksplayer.model

import android.graphics.drawable.Drawable
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.model.measurments.PlayerPageParams
import java.io.Serializable
import org.json.JSONObject

/**
 * Because this is a data class, copy() is shallow: a copy shares the same playerPageParams and
 * domoPlay objects as the original. For example, with url blank, videoVcmId "a", channelId "b" and
 * galleryChannelId blank, isReadyToPlay returns false.
 */
data class KsPlayItem(
    var url: String = "",
    var videoVcmId: String = "",
    var channelId: String = "",
    var galleryChannelId: String = "",
    var image: Any? = null,
    var title: String = "",
    var subtitle: String = "",
    var withAds: Boolean = true,
    var paidContent: String = "",
    var isCleanMedia: Boolean = false,
    var clipIn: Long = 0L,
    var clipOut: Long = 0L,
    var seekTo: Long = 0L,
    var mute: Boolean = false,
    var isLoop: Boolean = false,
    var epg: Boolean = true,
    var overlays: Boolean = true,
    var defaultArtwork: Drawable? = null,
    var playWhenReady: Boolean = true,
    var itemType: ItemType = ItemType.UNDEFINE,
    var useController: Boolean = true,
    var doubleTap: Boolean = false,
    var JumpValueInSeconds: Int = 10,
    var extra: Any? = null,
    val playerPageParams: PlayerPageParams = PlayerPageParams(),
    val domoPlay: JSONObject = JSONObject(),
    var playerState: PlayerState = PlayerState.undefined
) : Serializable {
    // Playable with a direct url, or with the full set of VCM ids.
    fun isReadyToPlay(): Boolean = !url.isBlank()
            || !(videoVcmId.isBlank() || channelId.isBlank() || galleryChannelId.isBlank())
}
