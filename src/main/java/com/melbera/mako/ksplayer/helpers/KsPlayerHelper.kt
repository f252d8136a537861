/*
 * Gathers what a player item needs before playback: a playlist fetched by IDs, optional EPG clip
 * bounds, a tokenised stream URL, a start offset read from the HLS manifest, and the ad policy in
 * effect. prepare is the entry point. It calls fetchPlaylist, then fetchEpg for live EPG items,
 * fills in clip bounds and the item type, and reports through an OnPreparedListener. fetchToken
 * and prepareMediaSource are separate steps that also finish on such a listener. The playlist and
 * epg fields are overwritten by each response, so later reads see whatever arrived last, and reset
 * drops the playlist and the stored handler.
 */
package com.melbera.mako.ksplayer.helpers

import android.content.Context
import android.util.ArrayMap
import android.util.Log
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.melbera.mako.ksplayer.Model.KsPlayItem
import com.melbera.mako.ksplayer.Model.epg.Epg
import com.melbera.mako.ksplayer.Model.playList.Media
import com.melbera.mako.ksplayer.Model.playList.Playlist
import com.melbera.mako.ksplayer.helpers.managers.CastManager
import com.melbera.mako.ksplayer.helpers.managers.KsPlayerManager
import com.melbera.mako.ksplayer.helpers.managers.PlayerNetworkManager
import org.json.JSONObject

class KsPlayerHelper {

    /**
     * Set by prepare and cleared by reset; the null-safe calls make late callbacks do nothing
     * after a reset.
     */
    var prepareHandler: OnPreparedListener? = null
    /**
     * Fixed initialization vector passed to every encrypt and decrypt call in this class.
     */
    private val iv = "theExact16Chars="
    /**
     * Starts empty; replaced only by a non-failed fetchPlaylist response and by reset.
     */
    var playlist = Playlist(JSONObject())
    var epg = Epg(JSONObject())
    /**
     * Read by adsPolicy and written by handleToken (url) and prepareMediaSource (seekTo).
     */
    var ksPlayItem = KsPlayItem()


    val adsPolicy: VideoAdsPolicy
        get() {
            // Any of these vetoes ads outright: the item or the playlist has ads off, the item is
            // a teaser, or the user's policy is NO_ADS.
            if (!ksPlayItem.withAds || !playlist.videoDetails.hasAds ||
                ksPlayItem.itemType == ItemType.TEASER ||
                ksPlayItem.userPlayer.adsPolicy == VideoAdsPolicy.NO_ADS
            ) return VideoAdsPolicy.NO_ADS
            // A user limited to prerolls gets them only if the config allows a preroll for the
            // item's kind, where every non-VOD type counts as live.
            if (ksPlayItem.userPlayer.adsPolicy == VideoAdsPolicy.JUST_PREROLLS) {
                return if (ksPlayItem.itemType == ItemType.VOD) {
                    if (KsPlayerManager.playerConfig.adRules.vod.preroll) {
                        VideoAdsPolicy.JUST_PREROLLS
                    } else VideoAdsPolicy.NO_ADS
                } else {
                    if (KsPlayerManager.playerConfig.adRules.live.preroll) {
                        VideoAdsPolicy.JUST_PREROLLS
                    } else VideoAdsPolicy.NO_ADS
                }
            }
            // A user allowing all ads defers fully to the configured VOD or live policy. For
            // example, a VOD item whose config policy is JUST_PREROLLS gets JUST_PREROLLS.
            if (ksPlayItem.userPlayer.adsPolicy == VideoAdsPolicy.ALL_ADS) {
                return if (ksPlayItem.itemType == ItemType.VOD) {
                    KsPlayerManager.playerConfig.adRules.vod.policy
                } else {
                    KsPlayerManager.playerConfig.adRules.live.policy
                }
            }
            // Reached only when the user's policy is none of the three values checked above.
            return VideoAdsPolicy.ALL_ADS
        }

    fun prepare(context: Context, ksPlayItem: KsPlayItem, handler: OnPreparedListener) {
        prepareHandler = handler
        Log.d("videocheck", "KsPlayerHelper prepare")
        // A ready URL wins over IDs and completes at once, with no fetch and no clip bounds.
        if (ksPlayItem.url.isNotBlank()) {// play by url
            Utils.log(null, "play by url")
            prepareHandler?.onPrepared()
        } else if (ksPlayItem.videoVcmId.isNotBlank() && ksPlayItem.channelId.isNotBlank() && ksPlayItem.galleryChannelId.isNotBlank()) {
            // play by ID
            Utils.log(null, "play by ID")
            fetchPlaylist(context, ksPlayItem.videoVcmId, ksPlayItem.channelId, ksPlayItem.galleryChannelId, object : PlayerHttpResponseCallback {
                override fun onSuccess() {
                    // EPG is fetched only when the playlist is live, the playlist allows EPG, and
                    // the item asks for it.
                    if (playlist.isLive() && playlist.videoDetails.extraParams.showEPG && ksPlayItem.epg) {
                        fetchEpg(context, object : PlayerHttpResponseCallback {
                            override fun onSuccess() {
                                Log.d("videocheck", "KsPlayerHelper epg response")
                                if (!epg.isEmpty()) {
                                    // A position of 0 or less leaves both clip bounds at 0.
                                    // Otherwise the bounds are the start and end times of that EPG
                                    // entry.
                                    val currentLivePosition = epg.currentLivePosition()
                                    ksPlayItem.clipIn = if (currentLivePosition > 0)
                                        epg.epgList[currentLivePosition].startTime else 0L
                                    ksPlayItem.clipOut = if (currentLivePosition > 0)
                                        epg.epgList[currentLivePosition].endTime else 0L
                                }
                                // Runs after the clip bounds are set, because setItemType uses
                                // clipIn to tell EPG_LIVE from LIVE.
                                if (ksPlayItem.itemType == ItemType.UNDEFINE) {
                                    ksPlayItem.itemType = setItemType(playlist, ksPlayItem)
                                }
                                prepareHandler?.onPrepared()
                            }

                            override fun onError(messageType: Int, showMessage: Boolean) {
                                prepareHandler?.onError(messageType, showMessage)
                            }
                        })
                    } else {
                        // Duration is multiplied by 1000 to match the clip bounds. For example,
                        // startIn 5000 and duration 60 give clipIn 5000 and clipOut 65000.
                        if (playlist.selectedMedia.startIn > 0) {
                            ksPlayItem.clipIn = playlist.selectedMedia.startIn
                            ksPlayItem.clipOut = playlist.selectedMedia.startIn + playlist.selectedMedia.duration * 1000
                        } else {
                            ksPlayItem.clipIn = 0
                            ksPlayItem.clipOut = playlist.selectedMedia.duration * 1000
                        }
                        if (ksPlayItem.itemType == ItemType.UNDEFINE) {
                            ksPlayItem.itemType = setItemType(playlist, ksPlayItem)
                        }
                        prepareHandler?.onPrepared()
                    }
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    prepareHandler?.onError(messageType, showMessage)
                }
            })
        }
    }

    private fun fetchPlaylist(context: Context, vcmId: String, channelId: String, galleryId: String, handler: PlayerHttpResponseCallback) {
        Log.d("videocheck", "KsPlayerHelper fetchPlaylist")

        Utils.log(null, "fetchPlaylist")
        // Both a config that is not ready and an empty URL template end in GENERAL_DATA_ERROR
        // without any request.
        if (KsPlayerManager.playerConfig.isReady()) {
            var url = KsPlayerManager.playerConfig.sources.playlistUrl
            if (url.isNotEmpty()) {
                // Fills the template's placeholders. A placeholder that is absent from the
                // template is left as is.
                url = url.replace(oldValue = "%VCM_ID%", newValue = vcmId)
                url = url.replace(oldValue = "%CHANNEL_ID%", newValue = channelId)
                url = url.replace(oldValue = "%GALLERY_ID%", newValue = galleryId)

                // The cast consumer is used only while casting is active and a non-blank cast
                // consumer is set; otherwise the regular consumer is used.
                val consumer = if (CastManager.getSharedInstance(context).castState.value != PlayerCastState.none && !KsPlayerManager.data.castConsumer.isNullOrBlank()) {
                    KsPlayerManager.data.castConsumer
                } else KsPlayerManager.data.consumer
                url = url.replace(oldValue = "%CONSUMER%", newValue = consumer)
                PlayerNetworkManager.get(url, context, object : PlayerHttpResponseCallback {
                    override fun onError(messageType: Int, showMessage: Boolean) {
                        // Always asks for the message to be shown, whatever the network layer
                        // reported.
                        handler.onError(messageType, true)
                    }

                    override fun onSuccess(response: JSONObject) {
                        Log.d("videocheck", "KsPlayerHelper playlist response")
                        Utils.log(null, "playlist onSuccess")
                        // The consumer is stored on the playlist so later steps know which one
                        // produced it.
                        playlist = Playlist(response).apply { this.consumer = consumer }
                        if (!playlist.isEmpty()) handler.onSuccess() else handler.onError(MessageType.GENERAL_DATA_ERROR, true)
                    }

                    override fun onSuccess(response: String) {
                        Utils.log(null, "get keys for playlist")
                        // A string response is treated as encrypted. It is decrypted with the
                        // first key, and if that yields an empty object it is retried with the
                        // second key.
                        val key = KsPlayerManager.data.keys["note1_n"]!!
                        var playlistJSON = Utils.decrypt(key, iv, response)
                        if (!(playlistJSON.length() > 0)) {
                            val key = KsPlayerManager.data.keys["note1_o"]!!
                            playlistJSON = Utils.decrypt(key, iv, response)
                        }

                        // An object that is still empty becomes an empty playlist and is reported
                        // below as GENERAL_DATA_ERROR.
                        playlist = Playlist(playlistJSON).apply { this.consumer = consumer }
                        if (!playlist.isEmpty()) handler.onSuccess() else handler.onError(MessageType.GENERAL_DATA_ERROR, true)
                    }
                })
            } else {
                handler.onError(MessageType.GENERAL_DATA_ERROR, true)
            }
        } else {
            handler.onError(MessageType.GENERAL_DATA_ERROR, true)
        }

    }

    fun fetchToken(context: Context, media: Media, videoVcmid: String, handle: OnPreparedListener) {
        Log.d("videocheck", "KsPlayerHelper fetchToken")

        Utils.log(null, "fetchToken")
        // The request parameters. "dac" is sent only when the user has a non-blank account ID.
        val params = ArrayMap<String, Any>().apply {
            put("da", KsPlayerManager.data.appId)
            put("du", KsPlayerManager.data.deviceId)
            put("et", "ngt")
            put("na", KsPlayerManager.data.appVersion)
            put("rv", media.cdn)
            put("lp", media.url)
            put("dv", videoVcmid)
            if (ksPlayItem.userPlayer.accountID.isNotBlank()) put("dac", ksPlayItem.userPlayer.accountID)
        }
        val url = KsPlayerManager.playerConfig.sources.tokenUrl
        // The request is encrypted with the same key that decrypts a string reply below.
        PlayerNetworkManager.postEncrypted(
            url,
            context,
            params,
            KsPlayerManager.data.keys["note3"]!!,
            iv,
            object : PlayerHttpResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    handleToken(response, media, handle)
                }

                override fun onSuccess(response: String) {
                    val key = KsPlayerManager.data.keys["note3"]!!
                    val returnValue = Utils.decrypt(key, iv, response)
                    handleToken(returnValue, media, handle)
                }

                override fun onError(messageType: Int, showMessage: Boolean) {
                    handle.onError(messageType, true)
                }
            })
    }


    /**
     * On success this writes the tokenised URL into the ksPlayItem field. A blank token is mapped
     * from caseId to an error message type.
     */
    fun handleToken(token: JSONObject, media: Media, handler: OnPreparedListener) {
        val returnValue = Utils.validateToken(token)
        var tokenString = returnValue["token"] as? String ?: ""
        if (tokenString.isNotBlank()) {
            // The token is joined with & if the URL already has a query string, otherwise with ?.
            // For example, "a.m3u8?x=1" becomes "a.m3u8?x=1&" followed by the token.
            ksPlayItem.url = StringBuilder(media.url).append(if (media.url.contains("?")) "&" else "?").append(tokenString)
                .toString()
            handler.onPrepared()

        } else {
            // Both subscription failure cases become PLAYER_TOKEN_BLOCK_CONTENT; any other case
            // becomes a general data error.
            when (val status = returnValue["caseId"]) {
                Utils.FAILED_TO_GET_TOKEN_SUBSCRIPTION_NOT_VALID_GET_PRODUCT, Utils.FAILED_TO_GET_TOKEN_SUBSCRIPTION_NOT_VALID -> handler.onError(
                    MessageType.PLAYER_TOKEN_BLOCK_CONTENT, true
                )
                else -> handler.onError(MessageType.GENERAL_DATA_ERROR, true)
            }
        }
    }

    fun fetchEpg(context: Context, handler: PlayerHttpResponseCallback) {
        Log.d("videocheck", "KsPlayerHelper fetchEpg")
        Utils.log(null, "fetchEpg")
        val url = KsPlayerManager.playerConfig.sources.epgUrl
        // The same EPG URL is used for every item; no item IDs are substituted into it.
        PlayerNetworkManager.get(url, context, object : PlayerHttpResponseCallback {
            override fun onSuccess(response: JSONObject) {
                epg = Epg(response)
                handler.onSuccess()
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                // An EPG failure still reports success, so prepare goes on with the epg field
                // unchanged.
                handler.onSuccess()
            }
        })
    }

    fun setItemType(playlist: Playlist, ksPlayItem: KsPlayItem): ItemType {
        Log.d("videocheck", "KsPlayerHelper setItemType")
        // The order of the checks decides the type. An empty playlist is always TEASER, any
        // non-live one is VOD, and live items are split by startIn and then by clipIn.
        return when {
            playlist.isEmpty() -> ItemType.TEASER
            playlist.isNotLive() -> ItemType.VOD
            playlist.selectedMedia.startIn > 0 -> ItemType.START_OVER
            ksPlayItem.clipIn > 0 -> ItemType.EPG_LIVE
            else -> ItemType.LIVE
        }
    }

    fun prepareMediaSource(mediaSource: MediaSource, handler: OnPreparedListener) {
        Log.d("videocheck", "KsPlayerHelper prepareMediaSource")
        // Prepares the source only to read its first timeline and then releases it; no playback
        // starts here.
        try {
            //Start IN
            mediaSource.prepareSource(object : MediaSource.MediaSourceCaller {
                override fun onSourceInfoRefreshed(source: MediaSource, timeline: Timeline) {
                    Log.d("videocheck", "KsPlayerHelper prepareMediaSource onSourceInfoRefreshed")
                    // The HLS playlist start time is in microseconds and is divided down to
                    // milliseconds. An empty timeline or a non-HLS manifest gives 0, and seekTo is
                    // then left untouched.
                    val startInMillies: Long = if (timeline.isEmpty) 0L else {
                        (timeline.getWindow(0, Timeline.Window()).manifest as? HlsManifest)?.mediaPlaylist?.startTimeUs?.div(1000) ?: 0L
                    }
                    if (startInMillies > 0) {
                        // seekTo is the offset of the clip start into the stream. For example, a
                        // stream start of 1000000 and clipIn 1030000 give seekTo 30000.
                        if (ksPlayItem.clipIn > startInMillies) {
                            ksPlayItem.seekTo = ksPlayItem.clipIn - startInMillies
                        }
                    }
                    // The source is released before onPrepared so the caller can prepare it again
                    // for real playback.
                    mediaSource.releaseSource(this)
                    handler.onPrepared()
                }
            }, null, PlayerId.UNSET)
        } catch (e: Exception) {
            // Catches exceptions thrown while prepareSource is being called and reports them as a
            // general data error.
            Log.d("prepareError", "prepareMediaSource: ${e.cause} | ${e.message}")
            handler.onError(MessageType.GENERAL_DATA_ERROR, true)
        }
    }

    fun reset() {
        Log.d("videocheck", "KsPlayerHelper reset and prepareHandler = null")

        // epg and ksPlayItem are kept; only the playlist, its time frame and the handler are
        // reset.
        playlist = Playlist(JSONObject())
        playlist.setStreamTimeFrame(StreamTimeFrame.DEFAULT)
        prepareHandler = null
    }
}
