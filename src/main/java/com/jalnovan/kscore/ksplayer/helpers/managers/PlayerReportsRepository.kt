/*
 * Builds and sends measurement reports for content playback and for ads, using schema maps
 * prepared by KsMeasurementsManager. onPlayerThread is called repeatedly during playback, with
 * each call counted as one tick, and decides when reportPlay should send a play report: at start,
 * on resume, on continue-watch, or every getPlayReportInterval ticks. reportPlay and reportAd both
 * work the same way on a coroutine. They fetch a prepared map, overlay the item's domoPlay JSON
 * through setDomoPlay, fill the still-empty keys from player or ad parameters, then send the map.
 * counter, lastVcmId, lastActionReported and lastReasonReported are shared state: reportPlay
 * writes them, and the next onPlayerThread call reads them.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import android.content.Context
import android.util.Log
import com.google.ads.interactivemedia.v3.api.Ad
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaMapFactory.Companion.setReportValue
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaObject
import com.jalnovan.kscore.ksplayer.AdPlayer
import com.jalnovan.kscore.ksplayer.KsPlayer
import com.jalnovan.kscore.ksplayer.controller.KsApplication
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.ReportListener
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.playList.Playlist
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PlayerReportsRepository {

    // Number of player ticks since the last play report
    private var counter = 0
    var TAG: String = "ReportsManagerDomo"
    /**
     * This and lastActionReported are assigned inside reportPlay's coroutine, and only when the
     * prepared map is non-empty. onPlayerThread can therefore see the previous values for a while
     * after reportPlay returns.
     */
    var lastReasonReported = ReasonReport.none
    var lastActionReported = ActionReport.none
    /**
     * Set synchronously by reportPlay, so a pause can be matched to the same video on the next
     * tick.
     */
    var lastVcmId = ""


    /**
     * Decides whether this tick sends a play report, and with which action and reason. Ticks that
     * send nothing only advance counter or clear a pending action.
     */
    fun onPlayerThread(context: Context, playerReportParams: KsPlayer.PlayerReportParams, playlist: Playlist, ksPlayItem: KsPlayItem, watchingTimeMillis: Long) {
        if (KsMeasurementsManager.isEnabled()) {
            Log.d("checkThreadDomo", "onPlayerThread: start")
            var reportAction = ActionReport.none
            var reportReason = ReasonReport.none
            // Zero watching time always produces a report. After a pause or continue-watch it is a
            // resume with reason preroll. A VOD item with seekTo > 0 gets ContinueWatch. Anything
            // else is sent with no action.
            if (watchingTimeMillis == 0L) {
                Log.d("checkThreadDomo", "onPlayerThread: entered watchingTimeMillis == 0L")

                if (lastActionReported == ActionReport.pause || lastActionReported == ActionReport.ContinueWatch) {
                    reportAction = ActionReport.resume
                    reportReason = ReasonReport.preroll
                } else if (ksPlayItem.itemType == ItemType.VOD && ksPlayItem.seekTo > 0) {
                    reportAction = ActionReport.ContinueWatch
                }

                this.reportPlay(context, playerReportParams, playlist, ksPlayItem, reportAction, reportReason)
            } else {
                // counter is 0 only right after reportPlay reset it. A pause reported for the same
                // videoVcmId is therefore followed here by a resume that carries the pause's
                // reason.
                if (counter == 0 && lastActionReported == ActionReport.pause && lastVcmId == ksPlayItem.videoVcmId) {
                    Log.d("checkThreadDomo", "onPlayerThread: entered counter == 0 && lastActionReported == ActionReport.pause")
                    reportAction = ActionReport.resume
                    reportReason = lastReasonReported
                    this.reportPlay(context, playerReportParams, playlist, ksPlayItem, reportAction, reportReason)
                } else {
                    // Ticks are counted only while no action or reason is pending. A tick that
                    // finds one clears both without incrementing counter, so periodic counting
                    // starts again on the following tick.
                    if (lastActionReported == ActionReport.none && lastReasonReported == ReasonReport.none) {
                        // With an interval of 10, counter runs 1 through 10 and the tenth tick
                        // reports. reportPlay then resets counter to 0.
                        if (++counter > 0 && counter % KsMeasurementsManager.getPlayReportInterval() == 0) {
                            Log.d("checkThreadDomo", "onPlayerThread: entered last. counter = $counter")
                            var appOnPauseError = ""
                            // In the background the periodic report is still sent, but it carries
                            // this text in error_code unless the app is in picture-in-picture.
                            if (KsPlayerManager.isAppOnBackGround) {
                                // A null from the safe cast, meaning the application context is
                                // not a KsApplication, counts as not in picture-in-picture.
                                val application = context.applicationContext as? KsApplication
                                if (application == null || !application.isPiP) {
                                    appOnPauseError = "report is send on thread but app is on BG"
                                }
                            }
                            this.reportPlay(context, playerReportParams, playlist, ksPlayItem, errorMessage = appOnPauseError)
                        }
                    } else {
                        lastActionReported = ActionReport.none
                        lastReasonReported = ReasonReport.none
                    }
                }
            }
        }
    }

    /**
     * Synchronized so reading and resetting counter and setting lastVcmId happen as one step across
     * threads.
     */
    @Synchronized
    fun reportPlay(context: Context, playerReportParams: KsPlayer.PlayerReportParams?, playlist: Playlist, ksPlayItem: KsPlayItem, reportAction: ActionReport = ActionReport.none, reportReason: ReasonReport = ReasonReport.none,
                   errorMessage: String = "", reportListener: ReportListener? = null) {
        // When measurements are disabled or the playlist is empty, nothing is sent, but the
        // listener is still told to finish. This happens on the calling thread, not on Main.
        if (!KsMeasurementsManager.isEnabled()) {
            reportListener?.onFinish()
        } else if (playlist.isEmpty) {
            reportListener?.onFinish()
        } else {
            Log.d("checkTime", "reportPlay: Start")
            Log.d("checkKillReport", "PlayerReportsRepository reportPlay: START | thread = ${Thread.currentThread()}")
            val newTime = System.currentTimeMillis()
            this.lastVcmId = ksPlayItem.videoVcmId
            // The tick count since the previous play report is captured before the reset and sent
            // as play_time_from_last_event. For example, a report on the tenth tick sends 10 and
            // leaves counter at 0.
            val lastInterval = counter
            counter = 0
            // The lock covers only the steps above. The coroutine body runs after reportPlay has
            // returned, so two launches can finish in either order.
            GlobalScope.launch(Dispatchers.IO) {
                Log.d("checkKillReport", "PlayerReportsRepository reportPlay: scope.launch | thread = ${Thread.currentThread()}")
                val preReport = KsMeasurementsManager.prepareReport(context, EventType.play, newTime)
                // An empty prepared map sends nothing and leaves the last action and reason
                // unchanged. The listener below is still called.
                if (preReport.isNotEmpty()) {
                    withContext(Dispatchers.Default) {
                        lastActionReported = reportAction
                        lastReasonReported = reportReason
                        // domoPlay values are written first, so the filter below skips those keys
                        // and they are not overwritten by player values.
                        setDomoPlay(ksPlayItem.domoPlay, preReport, ksPlayItem.itemType)

                        // filter builds a separate map, so setReportValue can write into preReport
                        // while this loop iterates.
                        val preReportIterate = preReport.filter { it.value.reportValue == CustomReportValue.none }
                        for (pre in preReportIterate) {
                            when (pre.key) {
                                Name.player_state -> preReport.setReportValue(pre.key, ksPlayItem.playerState.name)
                                // A none action or reason leaves the key empty rather than sending
                                // a placeholder.
                                Name.action -> if (reportAction != ActionReport.none) preReport.setReportValue(pre.key, reportAction.value)
                                Name.reason -> if (reportReason != ReasonReport.none) preReport.setReportValue(pre.key, reportReason.value)

                                // With null playerReportParams, video_length, speed, position_time
                                // and original_timestamp all stay unset.
                                Name.video_length -> playerReportParams?.also { params ->
                                    val videoLength = params.video_length
                                    // A negative length is sent as force_error instead of the
                                    // number; position_time below is handled the same way.
                                    preReport.setReportValue(pre.key, if (videoLength < 0) CustomReportValue.force_error else videoLength)

                                }
                                Name.speed -> playerReportParams?.also { params ->
                                    preReport.setReportValue(pre.key, params.speed)
                                }
                                Name.position_time -> playerReportParams?.also { params ->
                                    val positionTime = params.position_time
                                    preReport.setReportValue(pre.key, if (positionTime < 0) CustomReportValue.force_error else positionTime)

                                }
                                Name.original_timestamp -> playerReportParams?.also { params ->
                                    val originalTimestamp = params.original_timestamp
                                    // Negative timestamps are expected for "videoins" content
                                    preReport.setReportValue(pre.key, if (originalTimestamp < 0) {
                                        // A negative timestamp on videoins content leaves the
                                        // value as none. Any other content type gets force_error.
                                        if (playlist.videoDetails.contentType == "videoins") CustomReportValue.none else CustomReportValue.force_error
                                    } else {
                                        originalTimestamp
                                    })

                                }
                                Name.error_code -> if (errorMessage.isNotBlank()) {
                                    preReport.setReportValue(pre.key, errorMessage)
                                }

                                // This is the tick count captured above, not milliseconds.
                                Name.play_time_from_last_event -> preReport.setReportValue(pre.key, lastInterval)

                                // The selected media's URL and token are read when the coroutine
                                // runs, not when reportPlay was called.
                                Name.video_url -> preReport.setReportValue(pre.key, playlist.selectedMedia.url)
                                Name.video_url_token -> preReport.setReportValue(pre.key, playlist.selectedMedia.token)


                                else -> {
                                    Log.d("unsuccessful", "reportPlay: Unhandled PLAY key = ${pre.key}: ")
                                    // Keys with no case here stay none if optional, while
                                    // mandatory ones are marked error.
                                    if (preReport[pre.key]?.reportValue == CustomReportValue.none &&
                                            preReport[pre.key]?.mandatory == true) {
                                        preReport.setReportValue(pre.key, CustomReportValue.error)
                                    }

                                }
                            }
                        }

                        withContext(Dispatchers.IO) {
                            // The send is moved back to IO because the filling above ran on
                            // Default.
                            KsMeasurementsManager.report(context, EventType.play, preReport)
                        }
                    }
                }

                // Runs after the send attempt, and also when the prepared map was empty, so the
                // listener always completes on the main thread.
                withContext(Dispatchers.Main) { reportListener?.onFinish() }
            }
        }
    }


    /**
     * Unlike reportPlay, this takes no listener and changes none of the shared fields. As in
     * reportPlay, the lock only covers launching the coroutine.
     */
    @Synchronized
    fun reportAd(context: Context, currentAd: Ad, ksPlayItem: KsPlayItem, adPlayerReportParams: AdPlayer.AdPlayerReportParams, reportAction: ActionReport = ActionReport.none,
                 reportReason: ReasonReport = ReasonReport.none, errorMessage: String = "",  errorCode: Int = -1) {
        if (KsMeasurementsManager.isEnabled()) {
            Log.d(TAG, "reportAd: ")
            val newTime = System.currentTimeMillis()

            GlobalScope.launch(Dispatchers.IO) {

                val preReport = KsMeasurementsManager.prepareReport(context, EventType.ads, newTime)
                if (preReport.isNotEmpty()) {
                    withContext(Dispatchers.Default) {
                        setDomoPlay(ksPlayItem.domoPlay, preReport, ksPlayItem.itemType)
                        val preReportIterate = preReport.filter { it.value.reportValue == CustomReportValue.none }
                        for (pre in preReportIterate) {
                            when (pre.key) {

                                // network and type are fixed values rather than read from the ad.
                                Name.network -> preReport.setReportValue(pre.key, "dfp")
                                Name.creative_id -> preReport.setReportValue(pre.key, currentAd.creativeId)
                                Name.creative_url -> preReport.setReportValue(pre.key, adPlayerReportParams.creative_url)
                                Name.type -> preReport.setReportValue(pre.key, "video")
                                // A pod index of 0 gives preroll, any positive index gives
                                // midroll, and a negative index gives an empty string.
                                Name.sub_type -> preReport.setReportValue(pre.key, when (currentAd.adPodInfo.podIndex) {
                                    0 -> "preroll"
                                    in 1..Int.MAX_VALUE -> "midroll"
                                    else -> ""
                                })
                                Name.pod_ad_position -> preReport.setReportValue(pre.key, currentAd.adPodInfo.adPosition)
                                Name.pod_ads_planned -> preReport.setReportValue(pre.key, currentAd.adPodInfo.totalAds)
                                Name.pod_index -> preReport.setReportValue(pre.key, currentAd.adPodInfo.podIndex)
                                // The time offset is truncated toward zero, for example 30.7
                                // becomes 30.
                                Name.play_duration_till_pod -> preReport.setReportValue(pre.key, currentAd.adPodInfo.timeOffset.toInt())
                                Name.pod_id -> preReport.setReportValue(pre.key, adPlayerReportParams.pod_id)

                                Name.position_time -> {
                                    val contentPosition = adPlayerReportParams.ksContentPositionInSeconds
                                    // A negative content position is sent as force_error, matching
                                    // position_time in play reports.
                                    preReport.setReportValue(pre.key, if (contentPosition < 0) CustomReportValue.force_error else contentPosition)
                                }

                                Name.action -> if (reportAction != ActionReport.none) preReport.setReportValue(pre.key, reportAction.value)
                                Name.reason -> if (reportReason != ReasonReport.none) preReport.setReportValue(pre.key, reportReason.value)
                                Name.error_message -> if (errorMessage.isNotBlank()) {
                                    preReport.setReportValue(pre.key, errorMessage)
                                }
                                // -1 is the default and means no code was given, so the key is
                                // left empty.
                                Name.error_code -> if (errorCode != -1) {
                                    preReport.setReportValue(pre.key, errorCode)
                                }

                                else -> {
                                    Log.d("unsuccessful", "reportAd: Unhandled ADS key = ${pre.key}: ")
                                    if (preReport[pre.key]?.reportValue == CustomReportValue.none &&
                                            preReport[pre.key]?.mandatory == true) {
                                        preReport.setReportValue(pre.key, CustomReportValue.error)
                                    }
                                }
                            }
                        }

                        withContext(Dispatchers.IO) {
                            KsMeasurementsManager.report(context, EventType.ads, preReport)
                        }
                    }
                }
            }
        }
    }


    /**
     * Copies every domoPlay entry whose key exactly matches a Name constant into preReport,
     * overwriting what was there. Keys that match no constant are logged and skipped.
     */
    internal fun setDomoPlay(domoPlay: JSONObject, preReport: EnumMap<Name, SchemaObject>, itemType: ItemType) {
        val keysIt = domoPlay.keys()
        while (keysIt.hasNext()) {
            val key = keysIt.next()

            val en = try {
                // valueOf is case-sensitive and throws for unknown names. The catch maps those to
                // undefined, which the when below skips.
                Name.valueOf(key)
            } catch (e: Exception) {
                Log.d("KsMeasurementsTag", "ERROR!! no enum for $key")
                Name.undefined
            }

            when (en) {
                Name.undefined -> continue
                Name.player_container_id -> {
                    // A blank or missing-text container id is replaced by a marker. TEASER and
                    // UNDEFINE items get force_error, and every other item type gets error.
                    val value = domoPlay.optString(en.name).takeIf { it.isNotBlank() } ?: when (itemType) {
                        ItemType.TEASER, ItemType.UNDEFINE -> CustomReportValue.force_error
                        else -> CustomReportValue.error
                    }
                    preReport.setReportValue(en, value)
                }
                else -> preReport.setReportValue(en, domoPlay.get(en.name))
            }
        }
    }
}
