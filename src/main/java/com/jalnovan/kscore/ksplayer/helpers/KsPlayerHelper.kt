/*
 * Resolves a KsPlayItem into something playable and decides which ads may run with it. prepare
 * either accepts an item that already has a url, or fetches the playlist by VCM, channel and
 * gallery ids, optionally fetches the EPG for live streams, and fills clipIn/clipOut before
 * calling the OnPreparedListener. fetchToken and handleToken then sign the selected media's url,
 * and prepareMediaSource turns clipIn into a seek offset once the stream's start time is known.
 * playlist, epg and ksPlayItem are shared mutable state written by these callbacks, and reset
 * clears them between items.
 */
package com.jalnovan.kscore.ksplayer.helpers

import android.content.Context
import android.util.ArrayMap
import android.util.Log

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.source.MediaSource

import com.jalnovan.kscore.helpers.MessageType
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.helpers.managers.PlayerNetworkManager
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.epg.Epg
import com.jalnovan.kscore.ksplayer.model.playList.Media
import com.jalnovan.kscore.ksplayer.model.playList.Playlist
import com.jalnovan.kscore.user.UserManager

import org.json.JSONObject

class KsPlayerHelper {
    var ksPlayItem: KsPlayItem = KsPlayItem()
    var playlist: Playlist = Playlist(JSONObject())
    var epg: Epg = Epg(JSONObject())
    private val iv = "theExact16Chars="
    var prepareHandler: OnPreparedListener? = null

    /**
     * The checks run in a fixed order, and any one of them can end with NO_ADS: the item's withAds
     * flag and a non-blank DFP tag, then the playlist's hasAds, then the item type, then the
     * user's policy. For JUST_PREROLLS and ALL_ADS users, the vod rules are used only for VOD
     * items, and every other type uses the live rules. A user policy that matches none of the
     * three values falls through to ALL_ADS.
     */
    fun getAdsPolicy(): VideoAdsPolicy {
        if (ksPlayItem.withAds && KsPlayerManager.playerConfig.params.dfpAdTag.isNotBlank()) {
            // DENY ADS IF VIDEO NOT HAVE ADS
            if (!playlist.videoDetails.hasAds) {
                return VideoAdsPolicy.NO_ADS
            }

            return when (ksPlayItem.itemType) {
                ItemType.UNDEFINE, ItemType.TEASER -> VideoAdsPolicy.NO_ADS
                else -> {
                    if (UserManager.getUserAdsPolicy() == VideoAdsPolicy.NO_ADS) {
                        return VideoAdsPolicy.NO_ADS
                    }

                    if (UserManager.getUserAdsPolicy() == VideoAdsPolicy.JUST_PREROLLS) {
                        return if (ksPlayItem.itemType == ItemType.VOD)
                            KsPlayerManager.playerConfig.adRules.vod.getPolicyForPreroll()
                        else
                            KsPlayerManager.playerConfig.adRules.live.getPolicyForPreroll()
                    }

                    if (UserManager.getUserAdsPolicy() == VideoAdsPolicy.ALL_ADS) {
                        return if (ksPlayItem.itemType == ItemType.VOD)
                            KsPlayerManager.playerConfig.adRules.vod.getPolicyForAllAds()
                        else
                            KsPlayerManager.playerConfig.adRules.live.getPolicyForAllAds()
                    }
                    return VideoAdsPolicy.ALL_ADS
                }
            }
        } else {
            return VideoAdsPolicy.NO_ADS
        }
    }

    /**
     * The first branch that matches wins, so a non-blank url skips the playlist fetch even when
     * the ids are also set. The listener is stored in prepareHandler, and reset clears it so that
     * later callbacks go nowhere.
     */
    fun prepare(context: Context, ksPlayItem: KsPlayItem, handler: OnPreparedListener) {
        prepareHandler = handler
        Log.d("videocheck","KsPlayerHelper prepare")
        when {
            ksPlayItem.url.isNotBlank() -> {
                Utils.log("play by url")

                if (ksPlayItem.itemType == ItemType.UNDEFINE) {
                    setItemType()
                }

                prepareHandler?.onPrepared()
            }
            ksPlayItem.videoVcmId.isNotBlank() && ksPlayItem.channelId.isNotBlank() && ksPlayItem.galleryChannelId.isNotBlank() -> {
                Utils.log("play by ID")

                fetchPlaylist(context, ksPlayItem.videoVcmId, ksPlayItem.channelId, ksPlayItem.galleryChannelId, object :
                    PlayerHttpResponseCallback {
                    override fun onSuccess() {
                        // This fills the item's domoPlay in place, and only when it is empty.
                        validate(ksPlayItem.domoPlay, playlist)

                        if (playlist.isLive && playlist.videoDetails.extraParams.showEPG && ksPlayItem.epg) {
                            fetchEpg(context, object: PlayerHttpResponseCallback {
                                override fun onSuccess() {
                                    Log.d("videocheck","KsPlayerHelper epg response")
                                    if (epg.isNotEmpty()) {
                                        // An item with isNotEmpty false counts as no current
                                        // programme, and then clipIn/clipOut keep their previous
                                        // values.
                                        val item = epg.currentLiveItem().run { if (isNotEmpty) this else null }
                                        if (item != null) {
                                            ksPlayItem.clipIn = item.startTime
                                            ksPlayItem.clipOut = item.endTime
                                        }
                                    }
                                    if (ksPlayItem.itemType == ItemType.UNDEFINE) {
                                        setItemType()
                                    }
                                    prepareHandler?.onPrepared()
                                }

                                override fun onError(messageType: Int, showMessage: Boolean) {
                                    prepareHandler?.onError(messageType, showMessage)
                                }
                            })
                        } else {
                            // Example: startIn 5000 and duration 60 give clipIn 5000 and clipOut
                            // 5000 + 60000 = 65000. Duration is multiplied by 1000 to match
                            // clipIn's units.
                            if (playlist.selectedMedia.startIn > 0) {
                                ksPlayItem.clipIn = playlist.selectedMedia.startIn
                                ksPlayItem.clipOut = playlist.selectedMedia.startIn + (playlist.selectedMedia.duration * 1000)
                            } else {
                                ksPlayItem.clipIn = 0
                                ksPlayItem.clipOut = playlist.selectedMedia.duration * 1000
                            }

                            // setItemType reads clipIn, so it has to run after the clip bounds are
                            // assigned.
                            if (ksPlayItem.itemType == ItemType.UNDEFINE) {
                                setItemType()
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
    }

    private fun fetchPlaylist(context: Context, vcmId: String, channelId: String, galleryId: String, handler: PlayerHttpResponseCallback) {
        Log.d("videocheck","KsPlayerHelper fetchPlaylist")
        Utils.log("fetchPlaylist")
        // Every failure path here reports GENERAL_DATA_ERROR with showMessage true, including the
        // case where the config is not ready.
        if (KsPlayerManager.playerConfig.isReady) {

            val url = KsPlayerManager.playerConfig.sources.playlistUrl

            if(url.isEmpty()) {
                handler.onError(MessageType.GENERAL_DATA_ERROR, true)
                return
            }

            // The placeholders are plain text substitutions, and a placeholder that is missing
            // from the configured url is simply left out.
            val urlFormatted = url.replace("%VCM_ID%", vcmId).replace("%CHANNEL_ID%", channelId).replace("%GALLERY_ID%", galleryId)
            // The cast consumer is used only while a cast session is in a state other than none
            // and a non-blank cast consumer is configured, and the phone consumer is used
            // otherwise. The same value is stamped onto the playlist later.
            val castConsumer = if (CastManager.getSharedInstance(context).castState.value == PlayerCastState.none || KsPlayerManager.data.castConsumer.isBlank()) {
                KsPlayerManager.data.consumer
            } else {
                KsPlayerManager.data.castConsumer
            }
            val urlWithConsumer = urlFormatted.replace("%CONSUMER%", castConsumer)

            val consumer = castConsumer

            PlayerNetworkManager.get(urlWithConsumer, context, object : PlayerHttpResponseCallback {
                // A JSON body is used as is, while a String body is treated as encrypted and
                // decrypted first. In both paths an empty playlist counts as an error.
                override fun onSuccess(response: JSONObject) {
                    Log.d("videocheck->response ::::::   ","KsPlayerHelper playlist $response")
                    Utils.log("playlist onSuccess")
                    playlist = Playlist(response)

                    playlist.apply {
                        this.consumer = consumer
                    }

                    if (!playlist.isEmpty) {
                        handler.onSuccess()
                    } else {
                        handler.onError(MessageType.GENERAL_DATA_ERROR, true)
                    }
                }

                override fun onSuccess(response: String) {
                    Log.d("videocheck->::   ","KsPlayerHelper playlist $response")
                    Utils.log("get keys for playlist")
                    // It decrypts with the "note1_n" key first and falls back to "note1_o" when
                    // that result is empty. Both keys must be present in
                    // KsPlayerManager.data.keys, because the !! throws otherwise.
                    val playlistDecrypted = Utils.decrypt(KsPlayerManager.data.keys["note1_n"]!!, iv, response)
                    playlist = if (!Utils.isNotEmpty(playlistDecrypted)) {
                        Playlist(Utils.decrypt(KsPlayerManager.data.keys["note1_o"]!!, iv, response))
                    } else {
                        Playlist(playlistDecrypted)
                    }

                    playlist.apply {
                        this.consumer = consumer
                    }

                    if (!playlist.isEmpty) {
                        handler.onSuccess()
                    } else {
                        handler.onError(MessageType.GENERAL_DATA_ERROR, true)
                    }
                }

                // The upstream showMessage is ignored and always forwarded as true.
                override fun onError(messageType: Int, showMessage: Boolean) {
                    handler.onError(messageType, true)
                }
            })
        } else {
            handler.onError(MessageType.GENERAL_DATA_ERROR, true)
        }
    }

    /**
     * The result comes back through handleToken, which writes ksPlayItem.url. Both the request
     * body and a String response use the "note3" key, which must be present in
     * KsPlayerManager.data.keys.
     */
    fun fetchToken(context: Context, media: Media, videoVcmid: String, handle: OnPreparedListener) {
        Log.d("videocheck","KsPlayerHelper fetchToken")
        Utils.log("fetchToken")
        val url = KsPlayerManager.playerConfig.sources.tokenUrl
        val params = ArrayMap<String, Any?>().apply {
            put("da",KsPlayerManager.data.appId)
            put("du",KsPlayerManager.data.deviceId)
            put("et","ngt")
            put("na",KsPlayerManager.data.appVersion)
            put("rv",media.cdn)
            put("lp",media.url)
            put("dv",videoVcmid)

            // "dac" is sent only for a non-null, non-blank account id, so anonymous users send no
            // account field at all.
            val accountIdOrNull = UserManager.getAccountIdOrNull()
            if(accountIdOrNull != null && accountIdOrNull.isNotBlank()){
                put("dac", accountIdOrNull)
            }
        }
        PlayerNetworkManager.postEncrypted(url, context, params, KsPlayerManager.data.keys["note3"]!!, iv, object : PlayerHttpResponseCallback {
            override fun onError(messageType: Int, showMessage: Boolean) {
                handle.onError(messageType, true)
            }

            override fun onSuccess(response: JSONObject) {
                handleToken(response, media, handle)
            }

            override fun onSuccess(encryptedResponse: String) {
                val response = Utils.decrypt(KsPlayerManager.data.keys["note3"]!!, iv, encryptedResponse)
                handleToken(response, media, handle)
            }

        })
    }

    /**
     * A non-blank token is appended as a query string. For example, "a.m3u8?x=1" becomes
     * "a.m3u8?x=1&<token>" and "a.m3u8" becomes "a.m3u8?<token>". Without a token, the caseId
     * chooses the error: a subscribe prompt for an existing user or a log-in prompt otherwise,
     * blocked content, or a general error.
     */
    fun handleToken(token: JSONObject, media: Media, handler: OnPreparedListener) {
        val validationResult = Utils.validateToken(token)
        // A missing or non-String "token" entry becomes an empty string, which takes the error
        // path.
        val tokenString = validationResult.run { get("token") as? String }
        media.token = tokenString ?: ""

        if (media.token.isNotBlank()) {
            ksPlayItem.url = media.url + (if (media.url.contains("?")) "&" else "?") + media.token
            handler.onPrepared()
        } else {
            val caseId = validationResult.run { get("caseId") }

            if (caseId == Utils.FAILED_TO_GET_TOKEN_SUBSCRIPTION_NOT_VALID_GET_PRODUCT) {
                val messageType = if(UserManager.isUserExist()) MessageType.SUBSCRIBE_MESSAGE else MessageType.LOG_IN_MESSAGE
                handler.onError(messageType, true)
            } else if(caseId == Utils.FAILED_TO_GET_TOKEN_SUBSCRIPTION_NOT_VALID) {
                handler.onError(MessageType.PLAYER_TOKEN_BLOCK_CONTENT, true)
            } else {
                handler.onError(MessageType.GENERAL_DATA_ERROR, true)
            }
        }
    }

    /**
     * The EPG url is fetched without placeholder substitution. Only a JSON response is handled
     * here, and showMessage is passed through unchanged.
     */
    fun fetchEpg(context: Context, handler: PlayerHttpResponseCallback) {
        Log.d("videocheck","KsPlayerHelper fetchEpg")
        Utils.log("fetchEpg")
        val url = KsPlayerManager.playerConfig.sources.epgUrl

        PlayerNetworkManager.get(url, context, object : PlayerHttpResponseCallback {
            override fun onSuccess(response: JSONObject) {
                epg = Epg(response)
                handler.onSuccess()
            }

            override fun onError(messageType: Int, showMessage: Boolean) {
                handler.onError(messageType, showMessage)
            }
        })
    }

    /**
     * The checks run top to bottom. An empty playlist gives TEASER, a playlist that is not live
     * gives VOD, a live playlist with startIn > 0 gives START_OVER, a positive clipIn (set from
     * the EPG) gives EPG_LIVE, and anything else gives LIVE.
     */
    private fun setItemType() {
        Log.d("videocheck","KsPlayerHelper setItemType")
        ksPlayItem.itemType = if (playlist.isEmpty) {
            ItemType.TEASER
        } else if(playlist.isNotLive) {
            ItemType.VOD
        } else if(playlist.selectedMedia.startIn > 0) {
            ItemType.START_OVER
        } else if (ksPlayItem.clipIn > 0) {
            ItemType.EPG_LIVE
        } else {
            ItemType.LIVE
        }
    }

    /**
     * The source is prepared only to read its first timeline, and it releases itself on the first
     * refresh before signalling the listener. Only exceptions thrown synchronously by
     * prepareSource reach the catch, where they are reported as GENERAL_DATA_ERROR.
     */
    fun prepareMediaSource(mediaSource: MediaSource, handler: OnPreparedListener) {
        Log.d("videocheck","KsPlayerHelper prepareMediaSource")
        try {
            mediaSource.prepareSource(object : MediaSource.MediaSourceCaller {
                override fun onSourceInfoRefreshed(source: MediaSource, timeline: Timeline) {
                    Log.d("videocheck","KsPlayerHelper prepareMediaSource onSourceInfoRefreshed")
                    val startTime: Long = if (timeline.isEmpty) {
                        0L
                    } else {
                        // Only HLS manifests carry a start time here. startTimeUs is in
                        // microseconds and is divided by 1000, and any other manifest type, or a
                        // null media playlist, gives 0.
                        val manifestTimeline = timeline.getWindow(0, Timeline.Window()).manifest
                        if (manifestTimeline is HlsManifest) {
                            val playlist = manifestTimeline.mediaPlaylist
                            playlist?.startTimeUs?.div(1000) ?: 0L
                        } else {
                            0L
                        }
                    }

                    // Example: a stream start of 1,000,000 and a clipIn of 1,030,000 give seekTo
                    // 30,000. If the start time is 0, or clipIn is not past it, seekTo is left
                    // untouched.
                    if (startTime > 0) {
                        // seek to the clip start relative to the stream start
                        if (ksPlayItem.clipIn > startTime) { ksPlayItem.seekTo = ksPlayItem.clipIn - startTime }
                    }

                    // Releasing inside the callback means only the first refresh is handled.
                    mediaSource.releaseSource(this)
                    handler.onPrepared()
                }
            }, null, PlayerId.UNSET)
        } catch (exception: java.lang.Exception) {
            Log.d("prepareError", "prepareMediaSource: ${exception.cause} | ${exception.message}")
            handler.onError(MessageType.GENERAL_DATA_ERROR, true)
        }

    }

    /*
            When domoPlay is empty, it is filled from the playlist's domoPlay,
            or with the playlist's content type and item id.
        */
    private fun validate(domoPlay: JSONObject, playlist: Playlist) {
        if (domoPlay.length() == 0) {
            if (Utils.isNotEmpty(playlist.domoPlay)) {
                val iterator: Iterator<String> = playlist.domoPlay.keys()
                while (iterator.hasNext()) {
                    // Every key of the playlist's domoPlay is copied over, replacing nothing,
                    // because the target is known to be empty.
                    val key = iterator.next().toString()
                    domoPlay.put(key, playlist.domoPlay.get(key))
                }
            } else {
                domoPlay.put("content_type", playlist.videoDetails.contentType)
                domoPlay.put("item_id", playlist.videoDetails.guid)
            }
        }
    }

    /**
     * A fresh KsPlayItem and an empty playlist replace the old ones, and the stream time frame
     * goes back to DEFAULT. epg is not reset here.
     */
    fun reset() {
        Log.d("videocheck","KsPlayerHelper reset and prepareHandler = null")
        ksPlayItem = KsPlayItem()
        playlist = Playlist(JSONObject())
        playlist.streamTimeFrame = StreamTimeFrame.DEFAULT
        prepareHandler = null
    }
}
