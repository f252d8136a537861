/*
 * Builds analytics reports for content playback and ads and hands them to the tracker. Callers
 * record pending state through the set* methods, namely action, reason and errors. reportContent
 * or reportAd then derive position, duration, speed and timestamp into shared fields and run
 * checkReportInterval to keep or roll the player session. They merge the configured shared and
 * play or ad param templates into one JSON object and pass it to reportCallaTix. There populateTag
 * fills each template value's %placeholders% from the current fields and players, the pending
 * params are reset, and a new thread sends the non-empty values. The session id, video id and last
 * save time persist in shared preferences so a session can resume on the same video.
 */
package com.melbera.mako.ksplayer.helpers.managers

import android.os.Build
import android.util.ArrayMap
import android.util.Log
import com.callatix.android.CallaTixTracker
import com.google.ads.interactivemedia.v3.api.Ad
import com.melbera.mako.ksplayer.AdPlayer
import com.melbera.mako.ksplayer.KsPlayer
import com.melbera.mako.ksplayer.R
import com.melbera.mako.ksplayer.helpers.ActionReport
import com.melbera.mako.ksplayer.helpers.ItemType
import com.melbera.mako.ksplayer.helpers.Platform
import com.melbera.mako.ksplayer.helpers.ReasonReport
import com.melbera.mako.ksplayer.helpers.StreamTimeFrame
import com.melbera.mako.ksplayer.helpers.Utils
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONObject

object PlayerReportsManager {
    // TAG
    //region
    var TAG = "ReportsManager"
    //endregion

    // Error Codes
    //region
    val ERROR_CODE_PLAY_IN_BG = 1
    /**
     * Raised by reportContent and reportAd when rtime exceeds durationSec by more than 60 seconds;
     * like any setPlayError call it also marks the player to be stopped after the next report is
     * sent.
     */
    val ERROR_CODE_RTIME = 2
    //endregion

    // Keys
    //region
    private val coola_shared_params: String
        get() = KsPlayerManager.playerConfig.params.coola_shared_params
    /**
     * Each key reads the current config on every access, so a config change applies to the next
     * report; the shared params go into both content and ad reports, the play and ad params only
     * into their own.
     */
    private val coola_play_params: String
        get() = KsPlayerManager.playerConfig.params.coola_play_params
    private val coola_ad_params: String
        get() = KsPlayerManager.playerConfig.params.coola_ad_params
    //endregion

    /**
     * Player Session
     */
    // Report Params
    private var stopPlayer = false
    /**
     * Gap in milliseconds (1,800,000) after which checkReportInterval starts a new player session
     * instead of continuing the saved one.
     */
    private val playerSessionTime = 1800000 // 30 minutes
    /**
     * Error fields stay set until resetReportParams clears them after a report is captured; an
     * errorCode of 0 is sent as an empty value.
     */
    private var errorCode: Int = 0
    private var errorReason: String = ""
    /**
     * Seconds into the clip; -1 marks a teaser and is sent as an empty value.
     */
    private var rtime: Int = 0
    private var durationSec: Long = 0
    private var speed : String = ""
    /**
     * Copied from the player's own counter in reportContent and substituted as %timeframe%, so it
     * is kept as text.
     */
    private var threadCounter: String = "0"
    var action: ActionReport = ActionReport.none
        private set
    private var reason: ReasonReport = ReasonReport.none
    private var makoOriginalTimeStamp: String = ""
    private var mako_playtype: String = ""
    /**
     * Empty until createPodSessionId; an empty value is dropped from the sent report.
     */
    private var pod_session_id: String = ""

    // Session IDs
    var playerSessionId: String = ""
        /**
         * Persisted under lastSessionId and kept across reports of the same video until more than
         * 30 minutes pass between saves or a complete action clears the saved values.
         */
        private set
    /**
     * Regenerated by initSession and on live_rt or startover actions, independently of
     * playerSessionId.
     */
    private var mako_typesessionId: String = ""

    // Weak Refs
    var contentPlayer: WeakReference<KsPlayer>? = null
    /**
     * Held weakly so the manager does not keep players alive; once a referent is gone,
     * reportContent returns early and ad reports fall back to empty and zero values.
     */
    var adPlayer: WeakReference<AdPlayer>? = null


    fun newSession(contentPlayer: KsPlayer?, adPlayer: AdPlayer?) {
        // Report is not enabled. Do nothing
        if (!KsPlayerManager.data.isCallatixEnabled) {
            return
        }

        // Refresh weak refs
        contentPlayer?.let { this.contentPlayer = WeakReference(it) }
        // A null argument keeps the previously held reference.
        adPlayer?.let { this.adPlayer = WeakReference(it) }
        // The refs are refreshed first because restoreSavedPlayerSessionId compares the saved
        // video id with the current content player's item.
        playerSessionId = restoreSavedPlayerSessionId().takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()

        initSession()
    }
    /**
     * Clears per-video derived fields and issues a new type session id; the player session id and
     * the pending action, reason and error fields are left alone.
     */
    fun initSession() {
        mako_typesessionId = UUID.randomUUID().toString()
        speed = ""
        threadCounter = "0"
        makoOriginalTimeStamp = ""
        mako_playtype = ""
        rtime = 0
        durationSec = 0
    }
    fun resetReportParams() {
        // Skip actions survive the reset, so later reports still carry them until a set* call
        // replaces them.
        if(action != ActionReport.SkipForward && action != ActionReport.SkipBackward)
            action = ActionReport.none
        reason = ReasonReport.none
        // Also clears the current item's page params, which checkReportInterval does not restore
        // when it rolls the session.
        contentPlayer?.get()?.ksPlayItem?.playerPageParams?.reset()
        errorCode = 0
        errorReason = ""
        threadCounter = "0"
        // Clearing stopPlayer here means a pending stop applies only to the report that captured
        // it.
        stopPlayer = false
    }
    /**
     * Returns the saved id only if the saved video id is non-blank and equals the current item's
     * video id, and the saved id is non-blank; any other case, including no content player, gives
     * an empty string.
     */
    fun restoreSavedPlayerSessionId(): String {
        val ctx = KsPlayerManager.data.applicationContext
        val prefFilename = KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key)
        val lastVcmId = Utils.getStringFromPreferences(ctx, prefFilename, "lastVcmId")
        val lastPlayerSessionId = Utils.getStringFromPreferences(ctx, prefFilename, "lastSessionId")

        // Check if this is same VCM Id and continue the session.
        val videoVcmId = contentPlayer?.get()?.ksPlayItem?.videoVcmId
        return if(lastVcmId.isNotBlank() && lastVcmId == videoVcmId && lastPlayerSessionId.isNotBlank()) {
            lastPlayerSessionId
        } else ""
    }

    /**
     * Pod session id
     */
    fun resetPodSessionId() {
        pod_session_id = ""
    }
    /**
     * The id stays on every later report, content reports included, until resetPodSessionId.
     */
    fun createPodSessionId() {
        pod_session_id = UUID.randomUUID().toString()
    }


    /**
     * Checks if: sessionId.notBlank && vcmId.equal( status.vcmId ) -> continue session
     *            sessionTime - last save > 30 min -> new session
     */
    fun checkReportInterval() {
        // Report is not enabled. Do nothing
        if (!KsPlayerManager.data.isCallatixEnabled) {
            return
        }
        val nowTime = System.currentTimeMillis()
        val ctx = KsPlayerManager.data.applicationContext
        val prefFilename = KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key)
        // Check if more than 30 minutes have passed since the last save.
        val lastSaveTime = Utils.getLongFromPreferences(ctx, prefFilename, "lastSaveTime")
        // A lastSaveTime of 0 (never saved, or cleared on complete) never rolls the session.
        // Example: a save 31 minutes ago gives 1,860,000 > 1,800,000 ms and starts a new session,
        // while 29 minutes continues the saved one.
        if(lastSaveTime > 0 && nowTime - lastSaveTime > playerSessionTime) {
            // End current session; the report being built keeps its own action, reason, error and stop flag
            val reportAction = action
            val reportReason = reason
            val reportErrorCode = errorCode
            val reportErrorReason = errorReason
            val reportStop = stopPlayer
            // resetReportParams and initSession wipe the pending fields, so they are captured
            // before and restored after; page params and derived fields are not restored.
            resetReportParams()
            initSession()
            action = reportAction
            reason = reportReason
            errorCode = reportErrorCode
            errorReason = reportErrorReason
            stopPlayer = reportStop
            playerSessionId = UUID.randomUUID().toString() // New Player Session.

            // Mako TV : New playback session.
            if (KsPlayerManager.data.platform == Platform.TV) {
                // Set after the reset so the rolled session's first report carries it.
                contentPlayer?.get()?.ksPlayItem?.playerPageParams?.mako_ref_comp = "ResumePlayDirectly"
            }
        } else {
            // Within the window, the saved id is adopted only for the same video; otherwise the
            // current id stays.
            val lastPlayerSessionId = restoreSavedPlayerSessionId()
            if(lastPlayerSessionId.isNotBlank()) {
                playerSessionId = lastPlayerSessionId
            }
        }

        // Save for restoration
        val vcmId = contentPlayer?.get()?.ksPlayItem?.videoVcmId ?: ""
        // Saved on every report, so the 30-minute gap is measured from the last report rather than
        // from the session start.
        Utils.saveStringToPreferences(ctx, prefFilename, "lastVcmId", vcmId)
        Utils.saveStringToPreferences(ctx, prefFilename, "lastSessionId", playerSessionId)
        Utils.saveLongToPreferences(ctx, prefFilename, "lastSaveTime", nowTime)
    }


    /**
     * Public functions
     */
    fun setPlayActionAndReason(action: ActionReport = ActionReport.none, reason: ReasonReport = ReasonReport.none, forceReport: Boolean = false) {
        // Report is not enabled. Do nothing
        if (!KsPlayerManager.data.isCallatixEnabled) {
            return
        }

        // Action and reason are only stored unless forced or a skip; the next report of either
        // kind sends them.
        this.reason = reason
        this.action = action
        // Live and start-over begin a new type session id while the player session continues.
        if (action == ActionReport.live_rt || action == ActionReport.startover) {
            mako_typesessionId = UUID.randomUUID().toString()
        }

        // On complete clear the saved last* values
        if (action == ActionReport.complete) {
            // Blank saved ids stop restoration and a zero lastSaveTime disables the rollover
            // check, so the next session on this video gets a fresh id.
            val ctx = KsPlayerManager.data.applicationContext
            val prefFilename = KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key)
            Utils.saveStringToPreferences(ctx, prefFilename, "lastVcmId", "")
            Utils.saveStringToPreferences(ctx, prefFilename, "lastSessionId", "")
            Utils.saveLongToPreferences(ctx, prefFilename, "lastSaveTime", 0)
        }

        // Report Immediately?
        if (forceReport ||
            action == ActionReport.SkipForward ||
            action == ActionReport.SkipBackward) {
            reportContent()
        }
    }
    fun setAdActionAndReason(action: ActionReport = ActionReport.none,
                             reason: ReasonReport = ReasonReport.none, forceReport: Boolean = false) {
        // Report is not enabled. Do nothing
        if (!KsPlayerManager.data.isCallatixEnabled) {
            return
        }

        // Unlike the content setter, skip actions are not reported at once here and no type
        // session id is issued.
        this.reason = reason
        this.action = action

        // Report Immediately?
        if (forceReport) {
            reportAd()
        }
    }
    fun setPlayError(errorCode: Int, errorReason: String, forceReport: Boolean = false) {
        // Report is not enabled. Do nothing
        if (!KsPlayerManager.data.isCallatixEnabled) {
            return
        }

        this.errorCode = errorCode
        this.errorReason = errorReason
        // Every play error, including ERROR_CODE_RTIME raised internally, marks the player to be
        // stopped once the next report has been sent.
        stopPlayer = true

        // Report Immediately?
        if (forceReport) {
            reportContent()
        }
    }
    fun setAdError(errorCode: Int, errorReason: String, forceReport: Boolean = false) {
        // Report is not enabled. Do nothing
        if (!KsPlayerManager.data.isCallatixEnabled) {
            return
        }

        // Ad errors replace the action but leave stopPlayer alone, so the report does not stop
        // playback.
        action = ActionReport.adError
        this.errorCode = errorCode
        this.errorReason = errorReason

        // Report Immediately?
        if (forceReport) {
            reportAd()
        }
    }
    fun reportCast() {
        // Cast reports go out with a cleared action and reason and the state "cast"; reportContent
        // still applies the enabled check.
        action = ActionReport.none
        reason = ReasonReport.none
        contentPlayer?.get()?.ksPlayItem?.playerPageParams?.mako_video_state = "cast"

        reportContent()
    }
    /**
     * rtime is derived from the content player as in reportContent, but durationSec, speed,
     * timestamp and play type keep the values from the last content report or initSession.
     */
    fun reportAd() {
        // Report is not enabled. Do nothing
        if (!KsPlayerManager.data.isCallatixEnabled) {
            return
        }

        // Rtime:
        rtime = if (contentPlayer?.get()?.ksPlayItem?.itemType == ItemType.TEASER) -1
                else (((contentPlayer?.get()?.contentPosition ?: 0)
                        - ((contentPlayer?.get()?.ksPlayItem?.clipIn ?: 0) -
                        (contentPlayer?.get()?.dvrStartTimeUTC ?: 0)))/1000).toInt()

        // Example: durationSec 600 and rtime 661 exceed 660, so the rtime error is set before the
        // report is built and travels in it.
        if (durationSec > 0 && rtime > durationSec + 60) {
            Log.d(TAG, "reportContent: durationSec = $durationSec | rtime = $rtime | contentPosition = ${contentPlayer?.get()?.contentPosition ?: 0}")
            setPlayError(ERROR_CODE_RTIME, "rtime is longer then duration")
        }

        // Runs before the JSON is built so the filled report carries the session id that applies
        // now.
        checkReportInterval()

        // Report
        val json = createJsonString(coola_shared_params, coola_ad_params)
        if (json.isNotBlank()) {
            // Only %event_name% is replaced in the raw template; every other placeholder is filled
            // per value in reportCallaTix.
            reportCallaTix(json.replace("%event_name%", "Ads"))
        }
    }
    fun reportContent() {
        // Report is not enabled. Do nothing
        if (!KsPlayerManager.data.isCallatixEnabled) {
            return
        }

        // Without a live content player there is nothing to measure, so no content report is made.
        val player = contentPlayer?.get() ?: return


        // mako_playtype
        if (player.playlist?.isNotEmpty() == true) {
            when (player.playlist?.streamTimeFrame) {
                StreamTimeFrame.C_PLUS_ONE -> mako_playtype = "c1"
                StreamTimeFrame.C_PLUS_TWO -> mako_playtype = "c2"
                StreamTimeFrame.LIVE, StreamTimeFrame.START_OVER -> mako_playtype = "live"
                else -> mako_playtype = ""
            }
        }

        val itemType = player.ksPlayItem?.itemType ?: null
        val clipIn = player.ksPlayItem?.clipIn ?: 0
        val clipOut = player.ksPlayItem?.clipOut ?: 0

        // Video Length:
        // if clip in and clip out exists set to clip total
        // if clip in don't exist but this video isn't live set to player duration
        // if this video is live set to 0
        durationSec = when {
            (clipIn > 0 && clipOut > 0) -> (clipOut - clipIn) / 1000
            (itemType != ItemType.LIVE && !player.isLive) -> player.contentDurationInSec
            else -> 0
        }

        // Rtime:
        rtime = if (itemType == ItemType.TEASER) -1 else (((player.contentPosition - (clipIn - player.dvrStartTimeUTC)) / 1000).toInt())

        if (durationSec > 0 && rtime > durationSec + 60) {
            Log.d(TAG, "reportContent: durationSec = $durationSec | rtime = $rtime | contentPosition = ${player.contentPosition}")
            setPlayError(ERROR_CODE_RTIME, "rtime is longer then duration")
        }

        checkReportInterval()

        // Speed:
        val playerSpeed = player.speed
        // Example: at 1.5x the value becomes "1.5"; back at 1x, the non-blank value makes it
        // "1.0", which is sent once; the next report sees "1.0" and clears it, so normal speed is
        // otherwise sent as empty.
        if (speed == "1.0") speed = "" else if (playerSpeed != 1f || speed.isNotBlank()) speed = "$playerSpeed"

        // Time Stamp
        val nowTime: Long = if(player.isLive) {
            if (player.dvrStartTimeUTC > 0) {
                // DVR
                player.positionUTC
            } else {
                // Live
                System.currentTimeMillis()
            }
        } else {
            // VOD
            val programStartDate = (player.playlist?.videoDetails?.programStartDate ?: 0)
            if(programStartDate != 0L) {
                // programStartDate is in seconds and contentPosition in milliseconds. Example: a
                // 1,000 s start and a 5,000 ms position give 1,005,000 ms.
                programStartDate * 1000 + player.contentPosition
            } else 0
        }
        // Formatted in the Asia/Jerusalem zone whatever the device zone is, with no offset in the
        // text.
        makoOriginalTimeStamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).run {
            timeZone = TimeZone.getTimeZone("Asia/Jerusalem")
            format(nowTime)
        }

        // TimeFrame
        threadCounter = player.threadCounter.toString()
        Log.d("checkThreadCounter", "before threadCounter = $threadCounter ")
        if(action == ActionReport.SkipForward || action == ActionReport.SkipBackward)
            player.threadCounter = 0
        Log.d("checkThreadCounter", "after threadCounter = $threadCounter ")

        // Report
        val json = createJsonString(coola_shared_params, coola_play_params)
        if (json.isNotBlank()) {
            reportCallaTix(json.replace("%event_name%", "Play"))
        }
    }
    /**
     * Example: "a":"%x%" and "b":"%y%" give {"a":"%x%","b":"%y%"}; if one side is blank, only the
     * other is wrapped in braces.
     */
    fun createJsonString(sharedParams: String, params: String): String {
        var ret = ""
        if (sharedParams.isNotBlank() && params.isNotBlank()) {
            ret = ("$sharedParams,$params")
        } else ret = ("$sharedParams$params")

        // Both blank gives an empty string, which the report methods treat as nothing to send.
        if (ret.isNotBlank()) ret = ("{$ret}")
        return ret
    }


    /**
     * Actual Report
     */
    @Synchronized private fun reportCallaTix(reportString: String) {
        // Synchronized on the object, so the fill and reset steps of concurrent callers do not
        // interleave; the send thread itself runs unsynchronized.
        Log.d("ReportsManager", "player report sent to thread")
        // Report is not enabled. Do nothing
        if (!KsPlayerManager.data.isCallatixEnabled) {
            return
        }

        // Read before the thread starts, so ad fields describe the ad that was current when the
        // report was requested.
        val ad = adPlayer?.get()?.adsManager?.currentAd

        if (reportString.isNotBlank()) {
            // The template is parsed first and each value is filled here, before the thread
            // starts, so the report holds the fields as they were when it was requested and a
            // substituted value never has to be valid JSON text.
            // Assumes every value in the template is a JSON string; a number or boolean in the
            // configured params would fail this cast.
            val reportObject = JSONObject(reportString)
            for (key in reportObject.keys().asSequence().toList()) {
                reportObject.put(key, populateTag(reportObject[key] as String, ad))
            }
            // Captured before the reset clears it, so only this report stops the player.
            val stopAfterReport = stopPlayer
            // Runs once the values are captured, so params set after this request are kept for
            // their own report; a skip action survives so the next report still carries it.
            resetReportParams()
            Thread {
                // The closure runs on a new thread per report and sends the values captured above.
                val playerThreadCounter = contentPlayer?.get()?.threadCounter
                Log.d("analytics_reports", "reportCallaTix Thread progress = $playerThreadCounter")
                val reportMap = ArrayMap<String, Any>()
                val sb = StringBuilder()

                sb.append("report PLAYER\n")
                val iter: Iterator<String> = reportObject.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    // Every value was stored as a string when the template was filled.
                    val value = reportObject[key] as String
                    // Empty values and any placeholder left unfilled (still starting with %) are
                    // left out of the sent map.
                    if (value.isNotBlank() && !value.startsWith("%")) {
                        reportMap[key] = value
                        sb.append("key = $key value = $value")
                        sb.append("\n")
                    }
                }
                Log.d(TAG, sb.toString())

                // The tracker event name is "Play" for ad and content reports alike; they differ
                // only in their template fields, including the %event_name% value. Each event is
                // flushed at once.
                CallaTixTracker.trackEvent("Play", reportMap)
                CallaTixTracker.flush()

                // The stop runs on this background thread, only after the event has been tracked
                // and flushed.
                if (stopAfterReport) KsPlayerManager.stopPlayerAndThread()
            }.start()
        }
    }
    /**
     * Replaces every known placeholder in one template value; a value with no placeholder passes
     * through unchanged, and a missing player or ad yields empty strings.
     */
    private fun populateTag(tag: String, currentAd: Ad?): String {
        val player = contentPlayer?.get()
        Log.d(TAG, "contentPlayer? $player | adPlayer? ${adPlayer?.get()}")

        // Player
        val videoURL = player?.ksPlayItem?.url ?: ""
        val channelId = player?.ksPlayItem?.channelId ?: ""
        val vcmId = player?.ksPlayItem?.videoVcmId ?: ""

        // UserPlayer
        val accountID = player?.ksPlayItem?.userPlayer?.accountID ?: ""
        var productID = player?.ksPlayItem?.userPlayer?.productID?.toString() ?: ""
        // A product id of 0 is sent as empty.
        if(player?.ksPlayItem?.userPlayer?.productID == 0) productID = ""
        val userGroup = player?.ksPlayItem?.userPlayer?.userGroup ?: ""
        val expirationDate = player?.ksPlayItem?.userPlayer?.expirationDate ?: 0
        var expirationDateStr = ""
        // An expiration date of 0 or less is sent as empty; others are formatted like the report
        // timestamp.
        if (expirationDate > 0) {
            expirationDateStr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).run {
                timeZone = TimeZone.getTimeZone("Asia/Jerusalem")
                format(expirationDate).toString()
            }
        }

        val paidContent = player?.ksPlayItem?.paidContent ?: ""
        val playerPageParams = player?.ksPlayItem?.playerPageParams
        val contentType =  player?.playlist?.videoDetails?.contentType ?: ""
        val bitrate = player?.bitRate ?: ""
        val state = playerPageParams?.mako_video_state ?: ""
        val mako_ref_id = playerPageParams?.mako_ref_id ?: ""
        val mako_ref_comp = playerPageParams?.mako_ref_comp ?: ""
        val sch = playerPageParams?.sch ?: ""
        val pid = playerPageParams?.pid ?: ""
        // These -1 defaults, like any value that is not positive, are sent as empty below.
        val oloc = playerPageParams?.oloc ?: -1
        val tloc = playerPageParams?.tloc ?: -1
        val tpic = playerPageParams?.tpic ?: ""

        val adPodInfo =  currentAd?.adPodInfo
        val podIndex = adPodInfo?.podIndex
        val creativeId = currentAd?.creativeId
        val creativeUrl = adPlayer?.get()?.getPlayUrl() ?: ""

        // %tloc% is filled only when oloc is at least 1 and tloc is positive; %sub_type% is empty
        // without a pod index, preroll for index 0 and midroll otherwise; the device id fills both
        // %UserCookieId% and %user_alternative_id%, and %item_id% repeats the video id.
        return tag
            .replace("%videoURL%", videoURL)
            .replace("%channelId%", channelId)
            .replace("%UserCookieId%", KsPlayerManager.data.deviceId)
            .replace("%playerSessionID%", playerSessionId)
            .replace("%platform%", KsPlayerManager.data.platform)
            .replace("%mako_store_app_id%", KsPlayerManager.data.store_appId)
            .replace("%mako_app_id%", KsPlayerManager.data.appId)
            .replace("%mako_app_version%", KsPlayerManager.data.appVersion)
            .replace("%mako_advertising_id%", KsPlayerManager.data.advertisingId)
            .replace("%mako_os_type%", "Android")
            .replace("%mako_os_version%", KsPlayerManager.data.osVersion)
            .replace("%action%", action.value)
            .replace("%reason%", reason.value)
            .replace("%accountID%", accountID)
            .replace("%productID%", productID)
            .replace("%userGroup%", userGroup)
            .replace("%idx_userid%", "")
            .replace("%idx_segment%", "")
            .replace("%vendor_id%", KsPlayerManager.data.vendorId)
            .replace("%sub_expiration_date%", expirationDateStr)
            .replace("%paidContent%", paidContent)
            .replace("%Error_Code%", if (errorCode == 0) "" else "$errorCode")
            .replace("%Error_Reason%", errorReason)
            .replace("%error_message%", errorReason)
            .replace("%mako_playtype%", mako_playtype)
            .replace("%mako_typesessionId%", mako_typesessionId)
            .replace("%videoLength%", "$durationSec")
            .replace("%rtime%", if (rtime < 0) "" else "$rtime")
            .replace("%mako_originalTimeStamp%", makoOriginalTimeStamp)
            .replace("%player_speed%", speed)
            .replace("%mako_idx_lat%", "")
            .replace("%mako_idx_long%", "")
            .replace("%mako_advStatus%", "")
            .replace("%pr_camp_ids%", "")
            .replace("%mid_camp_ids%", "")
            .replace("%pr_ad_rr%", "")
            .replace("%mid_ad_rr%", "")
            .replace("%content_type%", contentType)
            .replace("%timeframe%", threadCounter)
            .replace("%bitrate%", "$bitrate")
            .replace("%mako_device_model%", KsPlayerManager.data.deviceModel)
            .replace("%mako_device_product%", Build.PRODUCT)
            .replace("%mako_carrier%", KsPlayerManager.data.carrier)
            .replace("%vcmId%", vcmId)
            .replace("%mako_video_state%", state)
            .replace("%mako_ref_id%", mako_ref_id)
            .replace("%mako_ref_comp%", mako_ref_comp)
            .replace("%sch%", sch)
            .replace("%pid%", pid)
            .replace("%oloc%", if (oloc > 0) "$oloc" else "")
            .replace("%tloc%", if (oloc >= 1 && tloc > 0) "$tloc" else "")
            .replace("%tpic%", tpic)
            .replace("%network%", "DFP") // Hard coded network
            .replace("%type%", "video") // Hard coded type
            .replace("%sub_type%", if (podIndex == null) "" else if (podIndex == 0) "preroll" else "midroll")

            // Ads
            .replace("%ad_id%", currentAd?.adId ?: "")
            .replace("%creative_id%", creativeId ?: "")
            .replace("%pod_location%", "${adPodInfo?.adPosition ?: ""}")
            .replace("%pod_index%", "${podIndex ?: ""}")
            .replace("%pod_ads_planned%", "${adPodInfo?.totalAds  ?: ""}")
            .replace("%creative_video_url%", creativeUrl)
            .replace("%play_dur_till_pod%", "${adPodInfo?.timeOffset?.toInt() ?: ""}")
            .replace("%item_id%", vcmId)
            .replace("%user_alternative_id%", KsPlayerManager.data.deviceId)
            .replace("%pod_session_id%", pod_session_id)
    }
}
