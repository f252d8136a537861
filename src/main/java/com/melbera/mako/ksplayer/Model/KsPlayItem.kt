package com.melbera.mako.ksplayer.Model

import android.graphics.drawable.Drawable
import com.melbera.mako.ksplayer.helpers.ItemType
import java.io.Serializable

/**
 * The class contains all the play item params.
 *
 * Details of each param are described under the relevant property.
 *
 * @property url url to play (vod content)
 * @property videoVcmId the vcm id of the video you will like to load
 * @property channelId (optional) vod channel id for server load optimization, if [videoVcmId] is not null
 * @property galleryChannelId (optional) gallery channel id for getting the gallery metadata
 * @property image image will appear in audio mode, that will appear as background in the player
 * @property title title of the piece of content
 * @property subtitle subtitle of the piece of content
 * @property withAds ignore ads even if the content contains ads
 * @property paidContent paid user
 * @property isCleanMedia clip of ver user
 * @property clipIn set time in player to start playing while hasn't been played until it reaches [clipOut] (if not 0), in milliSeconds
 * @property clipOut set time in player to stop playing, in milliSeconds
 * @property seekTo set time in player to seek while player getting ready, in milliSeconds
 * @property mute set true to mute player
 * @property epg set false to hide epg when playing vod item
 * @property overlays set false to hide overlays
 * @property galleryChannelId galleryChannelId KA gallery project to open that media content inside (in fullScreenMode)
 * @property playWhenReady set false to block player automatic play
 * @property useController TRUE (default) to show exo default controller, false to hide
 * @property itemType the type of content
 * @property isLoop the media should be played as loop
 * @property doubleTap the player should enable or disable [doubleTap] on double tap
 * @property JumpValueInSeconds The value for data forwarding or rewinding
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
    var clipIn: Long = 0,
    var clipOut: Long = 0,
    var seekTo: Long = 0,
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
    var userPlayer: UserPlayer = UserPlayer()
) : Serializable {
    /**
     * is ready when the url is set, or when videoVcmId, channelId and galleryChannelId are all set
     */
    fun isReadyToPlay(): Boolean {
        // Kotlin's && binds tighter than ||, so a non-blank url alone is enough, and otherwise all
        // three ids must be non-blank. Blank means empty or whitespace only; the isNullOrBlank
        // calls never see null here because the properties are non-null Strings. Adding another id
        // check has to stay inside the && group, or it will block items that only have a url. With
        // the defaults (every string empty) the item is never ready, so a caller must set either
        // url or the vcm id together with both channel ids before playing.
        return url.isNullOrBlank().not() || videoVcmId.isNullOrBlank().not()
                && channelId.isNullOrBlank().not()
                && galleryChannelId.isNullOrBlank().not()
    }

}
