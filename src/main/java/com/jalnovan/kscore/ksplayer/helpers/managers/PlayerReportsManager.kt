/*
 * Fills report templates from the player config with current playback, user, device and ad values,
 * and sends each filled report to an event tracker on a new thread. Callers first record an
 * action, reason or error through the set methods, then reportContent or reportAd works out
 * derived values, runs checkReportInterval to keep or replace the player session id, and merges
 * the shared template with the play or ad template. The session id is stored in shared preferences
 * with the video id and the save time, so a report within 30 minutes on the same video keeps the
 * id. The players are held weakly, so values read through them fall back to empty or zero once a
 * player is gone. The report values live in mutable fields of the object and are cleared after
 * each report is filled.
 */
package com.jalnovan.kscore.ksplayer.helpers.managers

import android.os.Build
import android.util.ArrayMap
import android.util.Log
import com.callatix.android.CallaTixTracker
import com.google.ads.interactivemedia.v3.api.Ad
import com.jalnovan.kscore.R
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.AdPlayer
import com.jalnovan.kscore.ksplayer.KsPlayer
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.StreamTimeFrame
import com.jalnovan.kscore.user.UserManager
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONObject

/**
 * Singleton that builds analytics reports for the content and ad players from configured JSON
 * templates. Every public entry point does nothing unless the Callatix flag is enabled.
 */
object PlayerReportsManager {
    var TAG = "ReportsManager"
    val ERROR_CODE_PLAY_IN_BG = 1
    /**
     * reportAd and reportContent set this code when the computed rtime runs more than 60 seconds
     * past durationSec.
     */
    val ERROR_CODE_RTIME = 2

    /**
     * Weak references keep this singleton from holding the players alive. newSession replaces a
     * reference only for a non-null argument, so passing null keeps the previous player.
     */
    var adPlayer: WeakReference<AdPlayer>? = null
    var contentPlayer: WeakReference<KsPlayer>? = null
    /**
     * Seconds into the item at the last report. It is -1 for teasers, which populateTag sends as
     * an empty value.
     */
    private var rtime = 0
    /**
     * Set by reportContent and reused as-is by reportAd. Zero means unknown and turns off the
     * rtime-overrun check.
     */
    private var durationSec = 0L

    /**
     * Session timeout in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private val playerSessionTime = 30 * 60 * 1000
    var playerSessionId = ""
        private set
    /**
     * Replaced by initSession and again whenever the live_rt or startover action is set.
     */
    private var mako_typesessionId = ""
    /**
     * Copied from the content player at each content report and sent as %timeframe%. It goes back
     * to "0" after every report.
     */
    private var threadCounter = "0"
    private var makoOriginalTimeStamp = ""
    private var mako_playtype = ""

    /**
     * Only the set methods, setAdError and reportCast write this. It survives resetReportParams
     * while it holds a skip action.
     */
    var action = ActionReport.none
        private set
    private var reason = ReasonReport.none
    private var speed = ""
    private var errorCode = 0
    private var errorReason = ""
    /**
     * Only createPodSessionId and resetPodSessionId change this. resetReportParams leaves it
     * alone, so every report carries it until it is reset.
     */
    private var pod_session_id = ""

    /**
     * The content player is stored before restoreSavedPlayerSessionId runs, so the saved video id
     * is compared with the new player's item. With no matching saved session a fresh UUID is used.
     */
    fun newSession(contentPlayer: KsPlayer?, adPlayer: AdPlayer?) {
        if (KsPlayerManager.data.isCallatixEnabled) {
            contentPlayer?.let { PlayerReportsManager.contentPlayer = WeakReference(it) }
            adPlayer?.let { PlayerReportsManager.adPlayer = WeakReference(it) }

            var sequence = restoreSavedPlayerSessionId()
            if (sequence.isBlank()) {
                sequence = UUID.randomUUID().toString()
            }
            playerSessionId = sequence
            initSession()
        }
    }

    /**
     * Clears only the per-playback values and gives a new type session id. playerSessionId,
     * action, reason and errors are left unchanged.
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

    /**
     * Called right after each report is filled, so values set for one report do not leak into the
     * next. A skip action stays in place until another action is set.
     */
    fun resetReportParams() {
        if (action != ActionReport.SkipForward && action != ActionReport.SkipBackward)
            action = ActionReport.none

        reason = ReasonReport.none
        contentPlayer?.get()?.ksPlayItem?.playerPageParams?.reset()
        errorCode = 0
        errorReason = ""

        threadCounter = "0"
    }

    /**
     * The three getters return template fragments from the player config. createJsonString joins
     * them with a comma and wraps them in braces.
     */
    private fun getCoola_shared_params(): String {
        return KsPlayerManager.playerConfig.params.coola_shared_params
    }

    private fun getCoola_play_params(): String {
        return KsPlayerManager.playerConfig.params.coola_play_params
    }

    private fun getCoola_ad_params(): String {
        return KsPlayerManager.playerConfig.params.coola_ad_params
    }

    /**
     * Returns the saved session id only when both stored strings are non-blank and the saved video
     * id equals the current item's id. Otherwise, including when no content player is set, it
     * returns an empty string.
     */
    fun restoreSavedPlayerSessionId(): String {
        val lastVcmId = Utils.getStringFromPreferences(KsPlayerManager.data.applicationContext, KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key), "lastVcmId")
        val lastSessionId = Utils.getStringFromPreferences(KsPlayerManager.data.applicationContext, KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key), "lastSessionId")
        if (lastVcmId.isNotBlank() && lastVcmId == contentPlayer?.get()?.ksPlayItem?.videoVcmId && lastSessionId.isNotBlank())
            return lastSessionId
        return ""
    }

    fun resetPodSessionId() {
        pod_session_id = ""
    }

    /**
     * Gives ad reports a new pod id, which stays until resetPodSessionId clears it.
     */
    fun createPodSessionId() {
        pod_session_id = UUID.randomUUID().toString()
    }

    /**
     * If more than 30 minutes passed since the last saved report, a new session id is made.
     * Example: saved at 10:00 and reporting at 10:31 is 31 minutes, more than 30, so a new UUID is
     * used. A saved time of 0, either never saved or cleared on complete, always takes the
     * same-session branch. The save at the end runs on every call, so each report restarts the
     * 30-minute window.
     */
    fun checkReportInterval() {
        if (KsPlayerManager.data.isCallatixEnabled) {
            val currentTime = System.currentTimeMillis()
            val lastTime =
                Utils.getLongFromPreferences(KsPlayerManager.data.applicationContext, KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key), "lastSaveTime")
            if (lastTime > 0 && currentTime - lastTime > playerSessionTime) { //new session
                // The report being built keeps its own action, reason and error across the reset.
                val reportAction = action
                val reportReason = reason
                val reportErrorCode = errorCode
                val reportErrorReason = errorReason
                // resetReportParams also resets the item's page params, so on TV mako_ref_comp is
                // set after that reset.
                resetReportParams()
                initSession()
                action = reportAction
                reason = reportReason
                errorCode = reportErrorCode
                errorReason = reportErrorReason

                playerSessionId = UUID.randomUUID().toString()
                if (KsPlayerManager.data.platform == Platform.TV){
                    contentPlayer?.get()?.ksPlayItem?.playerPageParams?.mako_ref_comp = "ResumePlayDirectly"
                }
            } else {
                // still same session
                val sessionId = restoreSavedPlayerSessionId()
                // A blank result, from another video or a cleared store, keeps the current id
                // instead of erasing it.
                if (sessionId.isNotBlank())
                    playerSessionId = sessionId
            }

            // The current video id, session id and time are written even when no player is set. In
            // that case the video id is saved as empty, which later makes
            // restoreSavedPlayerSessionId return nothing.
            val vcmId = contentPlayer?.get()?.ksPlayItem?.videoVcmId ?: ""
            Utils.saveStringToPreferences(KsPlayerManager.data.applicationContext, KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key), "lastVcmId", vcmId)
            Utils.saveStringToPreferences(KsPlayerManager.data.applicationContext, KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key), "lastSessionId", playerSessionId)
            Utils.saveLongToPreferences(KsPlayerManager.data.applicationContext, KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key), "lastSaveTime", currentTime)
        }
    }

    /**
     * Records the values for the next report. Skip actions are reported at once, and other actions
     * only with forceReport.
     */
    fun setPlayActionAndReason(action: ActionReport = ActionReport.none, reason: ReasonReport = ReasonReport.none, forceReport: Boolean = false) {
        if (KsPlayerManager.data.isCallatixEnabled) {
            this.reason = reason
            this.action = action

            // Live restart and start-over begin a new type session while keeping the player
            // session.
            if (action == ActionReport.live_rt || action == ActionReport.startover) {
                mako_typesessionId = UUID.randomUUID().toString()
            }
            // Clearing the stored session makes the next checkReportInterval find time 0 and a
            // blank video id, so the running id is kept for now but is not restored for a later
            // play of this video.
            if (action == ActionReport.complete) {
                Utils.saveStringToPreferences(KsPlayerManager.data.applicationContext, KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key), "lastVcmId", "")
                Utils.saveStringToPreferences(KsPlayerManager.data.applicationContext, KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key), "lastSessionId", "")
                Utils.saveLongToPreferences(KsPlayerManager.data.applicationContext, KsPlayerManager.data.applicationContext.getString(R.string.player_shared_preferences_file_key), "lastSaveTime", 0)
            }

            if (forceReport || action == ActionReport.SkipForward || action == ActionReport.SkipBackward)
                reportContent()
        }
    }

    /**
     * Unlike setPlayActionAndReason, no action here triggers a report on its own.
     */
    fun setAdActionAndReason(action: ActionReport = ActionReport.none, reason: ReasonReport = ReasonReport.none, forceReport: Boolean = false) {
        if (KsPlayerManager.data.isCallatixEnabled) {
            this.reason = reason
            this.action = action
            if (forceReport)
                reportAd()
        }
    }

    /**
     * The error stays until the next report is filled, and only a nonzero code is sent.
     */
    fun setPlayError(errorCode: Int, errorReason: String, forceReport: Boolean = false) {
        if (KsPlayerManager.data.isCallatixEnabled) {
            this.errorCode = errorCode
            this.errorReason = errorReason

            if (forceReport) {
                reportContent()
            }
        }
    }

    /**
     * Also sets the action to adError, replacing any action that was already recorded.
     */
    fun setAdError(errorCode: Int, errorReason: String, forceReport: Boolean = false) {
        if (KsPlayerManager.data.isCallatixEnabled) {
            action = ActionReport.adError
            this.errorCode = errorCode
            this.errorReason = errorReason

            if (forceReport) {
                reportAd()
            }
        }
    }

    /**
     * Does not check the tracker flag itself; reportContent does. The "cast" state is written to
     * the item's page params before the report reads them.
     */
    fun reportCast() {
        action = ActionReport.none
        reason = ReasonReport.none
        contentPlayer?.get()?.ksPlayItem?.playerPageParams?.mako_video_state = "cast"
        reportContent()
    }

    fun reportAd() {
        if (KsPlayerManager.data.isCallatixEnabled) {
            // rtime = (contentPosition - (clipIn - dvrStartTimeUTC)) / 1000. Example: position
            // 125,000 ms, clipIn 20,000 and no DVR start gives (125000 - 20000) / 1000 = 105
            // seconds.
            rtime = if (contentPlayer?.get()?.ksPlayItem?.itemType == ItemType.TEASER) -1
            else (((contentPlayer?.get()?.contentPosition
                ?: 0L) - ((contentPlayer?.get()?.ksPlayItem?.clipIn
                ?: 0L) - (contentPlayer?.get()?.dvrStartTimeUTC ?: 0L))) / 1000L).toInt()

            // Uses durationSec from the last content report, since reportAd does not compute it
            // again.
            if (durationSec > 0 && rtime > durationSec + 60) {
                Log.d(TAG, "reportContent: durationSec = ${durationSec} | rtime = $rtime | contentPosition = ${contentPlayer?.get()?.contentPosition ?: 0L}")
                setPlayError(ERROR_CODE_RTIME, "rtime is longer then duration")
            }

            checkReportInterval()
            // "%event_name%" is replaced in the whole merged template before it is parsed, so
            // every value using it gets "Ads".
            val tag = createJsonString(getCoola_shared_params(), getCoola_ad_params())
            if (tag.isNotBlank())
                reportCallaTix(tag.replace("%event_name%", "Ads"))
        }
    }

    fun reportContent() {
        if (KsPlayerManager.data.isCallatixEnabled) {
            // Nothing is reported once the content player has been released.
            if (contentPlayer?.get() != null) {
                // START_OVER is sent as live. With an empty playlist the previous play type is
                // kept.
                if (contentPlayer?.get()?.playlist?.isNotEmpty == true) {
                    mako_playtype = when (contentPlayer?.get()?.playlist?.streamTimeFrame) {
                        StreamTimeFrame.LIVE -> "live"
                        StreamTimeFrame.C_PLUS_ONE -> "c1"
                        StreamTimeFrame.C_PLUS_TWO -> "c2"
                        StreamTimeFrame.START_OVER -> "live"
                        else -> ""
                    }
                }
                val itemClipIn = contentPlayer?.get()?.ksPlayItem?.clipIn ?: 0L
                val itemClipOut = contentPlayer?.get()?.ksPlayItem?.clipOut ?: 0L
                // The clip range wins when both ends are set. Example: clipIn 60,000 and clipOut
                // 1,860,000 give 1800 seconds. Otherwise VOD uses the player's duration, and live
                // gives 0.
                durationSec =
                    if (itemClipIn > 0L && itemClipOut > 0L) (itemClipOut - itemClipIn) / 1000
                    else if (contentPlayer?.get()?.ksPlayItem?.itemType != ItemType.LIVE && contentPlayer?.get()?.isLive() != true) (contentPlayer?.get()?.contentDurationInSec
                        ?: 0L)
                    else 0L
                rtime = if (contentPlayer?.get()?.ksPlayItem?.itemType == ItemType.TEASER) -1
                else (((contentPlayer?.get()?.contentPosition
                    ?: 0L) - ((contentPlayer?.get()?.ksPlayItem?.clipIn
                    ?: 0L) - (contentPlayer?.get()?.dvrStartTimeUTC ?: 0L))) / 1000L).toInt()

                // Example: duration 1800 and rtime 1861 go past 1860, so error code 2 is stored.
                // The template is filled later, so the error goes out in this same report.
                if (durationSec > 0 && rtime > durationSec + 60) {
                    Log.d(TAG, "reportContent: durationSec = ${durationSec} | rtime = $rtime | contentPosition = ${contentPlayer?.get()?.contentPosition ?: 0L}")
                    setPlayError(ERROR_CODE_RTIME, "rtime is longer then duration")
                }

                checkReportInterval()

                // Normal speed is sent as empty. Example: at 1.5 the value "1.5" is sent. The
                // first report back at 1.0 sends "1.0" once because the old value was non-blank,
                // and the next report finds "1.0" and clears it.
                val currentSpeed = contentPlayer?.get()?.speed ?: 1f
                if (speed == "1.0")
                    speed = ""
                else if (currentSpeed != 1f || speed.isNotBlank())
                    speed = currentSpeed.toString()

                // Live with a DVR window uses the playback position in UTC, and live without one
                // uses the wall clock. VOD adds the position in milliseconds to the program start
                // date, scaled from seconds.
                var extractionTime =
                    if (contentPlayer?.get()?.isLive() == true) {
                        if ((contentPlayer?.get()?.dvrStartTimeUTC ?: 0L) > 0) {
                            contentPlayer?.get()?.positionUTC ?: System.currentTimeMillis()
                        } else
                            System.currentTimeMillis()
                    } else {
                        // a missing or zero program start date leaves the timestamp at the epoch
                        contentPlayer?.get()?.playlist?.videoDetails?.programStartDate?.takeIf { it != 0L }?.let {
                            it * 1000 + (contentPlayer?.get()?.contentPosition ?: 0L)
                        } ?: 0L
                    }

                // Formatted as local time in the Asia/Jerusalem zone, with no offset in the
                // string.
                val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                formatter.timeZone = TimeZone.getTimeZone("Asia/Jerusalem")
                makoOriginalTimeStamp = formatter.format(extractionTime)
                // Read before a skip zeroes the player's counter, so the report carries the value
                // from before the reset.
                threadCounter = (contentPlayer?.get()?.threadCounter ?: "0").toString()

                Log.d("checkThreadCounter", "before threadCounter = $threadCounter ")
                if (action == ActionReport.SkipForward || action == ActionReport.SkipBackward)
                    contentPlayer?.get()?.threadCounter = 0

                Log.d("checkThreadCounter", "after threadCounter = $threadCounter ")

                val tag = createJsonString(getCoola_shared_params(), getCoola_play_params())
                if (tag.isNotBlank())
                    reportCallaTix(tag.replace("%event_name%", "Play"))
            }
        }
    }

    /**
     * Example: "a":"1" and "b":"2" give {"a":"1","b":"2"}. If one part is blank, only the other is
     * wrapped. If both are blank, the result is an empty string, which callers skip.
     */
    fun createJsonString(sharedParams: String, params: String): String {
        val rtn = if (!sharedParams.isBlank() && !params.isBlank()) "$sharedParams,$params" else "$sharedParams$params"
        return if (rtn.isNotBlank()) "{$rtn}" else ""
    }

    /**
     * Synchronized so one caller's filling and reset cannot interleave with another's. The current
     * ad is read here, on the calling thread.
     */
    @Synchronized
    private fun reportCallaTix(reportString: String) {
        Log.d("ReportsManager", "player report sent to thread")
        if (KsPlayerManager.data.isCallatixEnabled) {
            val currentAd = adPlayer?.get()?.adsManager?.currentAd

            if (reportString.isNotBlank()) {
                // The template values are filled and the report values reset on the calling
                // thread, so values set for the next report stay with the next report.
                val template = JSONObject(reportString)
                val reportObject = JSONObject()
                for (key in template.keys()) {
                    // Each template value must be a JSON string, because it is cast before being
                    // filled.
                    reportObject.put(key, populateTag(template[key] as String, currentAd))
                }
                resetReportParams()
                val thread = Thread(Runnable {
                    Log.d("analytics_reports", "reportCallaTix Thread progress = ${contentPlayer?.get()?.threadCounter ?: "null"}")
                    val hashMap = ArrayMap<String, String>()
                    val sb = StringBuilder()
                    sb.append("report PLAYER\n")
                    for (key in reportObject.keys()) {
                        // Every value was stored as a string when the template was filled.
                        val value = reportObject[key] as String

                        // Blank values and values still starting with "%", meaning placeholders
                        // nothing replaced, are left out of the event.
                        if (value.isNotBlank() && !value.startsWith("%")){
                            hashMap[key] = value
                            sb.append("key = $key value = $value")
                            sb.append("\n")
                        }
                    }
                    Log.d(TAG, sb.toString())

                    // The tracker event name is "Play" for ad reports too. They differ only by the
                    // values filled from their own template. A new thread is started, and the
                    // tracker flushed, for each report.
                    CallaTixTracker.trackEvent("Play", hashMap)
                    CallaTixTracker.flush()
                })
                thread.start()
            }
        }
    }

    /**
     * Does plain text replacement of each known placeholder in turn. Unknown placeholders are left
     * unchanged, and the sender later drops them if they start the value. The player, user and ad
     * values are read when called, so a released player turns its fields into empty strings.
     */
    private fun populateTag(tag: String, currentAd: Ad?): String {
        Log.d(TAG, "contentPlayer? ${contentPlayer?.get()} | adPlayer? ${adPlayer?.get()}")
        var reportString = tag.replace("%videoURL%", contentPlayer?.get()?.ksPlayItem?.url ?: "")
        reportString = reportString.replace("%channelId%", contentPlayer?.get()?.ksPlayItem?.channelId ?: "")
        reportString = reportString.replace("%UserCookieId%", KsPlayerManager.data.deviceId)
        reportString = reportString.replace("%playerSessionID%", playerSessionId)
        reportString = reportString.replace("%platform%", KsPlayerManager.data.platform)
        reportString = reportString.replace("%mako_store_app_id%", KsPlayerManager.data.store_appId)
        reportString = reportString.replace("%mako_app_id%", KsPlayerManager.data.appId)
        reportString = reportString.replace("%mako_app_version%", KsPlayerManager.data.appVersion)
        reportString = reportString.replace("%mako_advertising_id%", KsPlayerManager.data.advertisingId)
        reportString = reportString.replace("%mako_os_type%", "Android")
        reportString = reportString.replace("%mako_os_version%", KsPlayerManager.data.osVersion)
        reportString = reportString.replace("%action%", this.action.value)
        reportString = reportString.replace("%reason%", this.reason.value)
        reportString = reportString.replace("%accountID%", UserManager.getAccountIdOrNull() ?: "")
        reportString = reportString.replace("%productID%", UserManager.getProductIdOrNull()?.toString() ?: "")
        reportString = reportString.replace("%userGroup%", UserManager.userGroup)
        reportString = reportString.replace("%idx_userid%", "")
        reportString = reportString.replace("%idx_segment%", "")
        reportString = reportString.replace("%vendor_id%", KsPlayerManager.data.vendorId)
        // An expiration date is formatted only when it is positive. A missing or zero date gives
        // an empty value.
        val exDate = if ((UserManager.getExpirationDateOrNull()
                ?: 0L) > 0
        ) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("Asia/Jerusalem") }.format(UserManager.getExpirationDateOrNull()
                ?: "") else ""
        reportString = reportString.replace("%sub_expiration_date%", exDate)
        reportString = reportString.replace("%paidContent%", contentPlayer?.get()?.ksPlayItem?.paidContent ?: "")
        // An error code of 0 means no error and is sent as empty.
        reportString = reportString.replace("%Error_Code%", if (errorCode == 0) "" else errorCode.toString())
        reportString = reportString.replace("%Error_Reason%", errorReason)
        reportString = reportString.replace("%error_message%", errorReason)
        reportString = reportString.replace("%mako_playtype%", mako_playtype)
        reportString = reportString.replace("%mako_typesessionId%", mako_typesessionId)
        reportString = reportString.replace("%videoLength%", durationSec.toString())
        // The teaser marker -1, or any negative rtime, is sent as empty.
        reportString = reportString.replace("%rtime%", if (rtime < 0) "" else rtime.toString())
        reportString = reportString.replace("%mako_originalTimeStamp%", makoOriginalTimeStamp)
        reportString = reportString.replace("%player_speed%", speed)
        reportString = reportString.replace("%mako_idx_lat%", "")
        reportString = reportString.replace("%mako_idx_long%", "")
        reportString = reportString.replace("%mako_advStatus%", "")
        reportString = reportString.replace("%pr_camp_ids%", "")
        reportString = reportString.replace("%mid_camp_ids%", "")
        reportString = reportString.replace("%pr_ad_rr%", "")
        reportString = reportString.replace("%mid_ad_rr%", "")
        reportString = reportString.replace("%content_type%", contentPlayer?.get()?.playlist?.videoDetails?.contentType ?: "")
        reportString = reportString.replace("%timeframe%", threadCounter.toString())
        reportString = reportString.replace("%bitrate%", contentPlayer?.get()?.bitRate?.toString() ?: "")
        reportString = reportString.replace("%mako_device_model%", KsPlayerManager.data.deviceModel)
        reportString = reportString.replace("%mako_device_product%", Build.PRODUCT)
        reportString = reportString.replace("%mako_carrier%", KsPlayerManager.data.carrier)
        reportString = reportString.replace("%vcmId%", contentPlayer?.get()?.ksPlayItem?.videoVcmId ?: "")
        reportString = reportString.replace("%mako_video_state%", contentPlayer?.get()?.ksPlayItem?.playerPageParams?.mako_video_state ?: "")
        reportString = reportString.replace("%mako_ref_id%", contentPlayer?.get()?.ksPlayItem?.playerPageParams?.mako_ref_id ?: "")
        reportString = reportString.replace("%mako_ref_comp%", contentPlayer?.get()?.ksPlayItem?.playerPageParams?.mako_ref_comp ?: "")
        reportString = reportString.replace("%sch%", contentPlayer?.get()?.ksPlayItem?.playerPageParams?.sch ?: "")
        reportString = reportString.replace("%pid%", contentPlayer?.get()?.ksPlayItem?.playerPageParams?.pid ?: "")
        // Only positive locations are sent. tloc is sent only when oloc is at least 1 and tloc
        // itself is positive.
        reportString = reportString.replace("%oloc%", if ((contentPlayer?.get()?.ksPlayItem?.playerPageParams?.oloc
                        ?: -1) > 0
                ) "${contentPlayer?.get()?.ksPlayItem?.playerPageParams?.oloc}" else "")
        reportString = reportString.replace("%tloc%", if ((contentPlayer?.get()?.ksPlayItem?.playerPageParams?.oloc
                        ?: -1) < 1
            ) "" else {
            if ((contentPlayer?.get()?.ksPlayItem?.playerPageParams?.tloc ?: -1) > 0) "${contentPlayer?.get()?.ksPlayItem?.playerPageParams?.tloc}" else ""
        })
        reportString = reportString.replace("%tpic%", contentPlayer?.get()?.ksPlayItem?.playerPageParams?.tpic ?: "")
        reportString = reportString.replace("%network%", "DFP")
        reportString = reportString.replace("%type%", "video")
        // With no current ad the sub type is empty. Pod index 0 is preroll and any other index is
        // midroll.
        reportString = reportString.replace("%sub_type%", when (currentAd?.adPodInfo?.podIndex) {
            null -> ""
            0 -> "preroll"
            else -> "midroll"
        })
        reportString = reportString.replace("%ad_id%", currentAd?.adId ?: "")
        reportString = reportString.replace("%creative_id%", currentAd?.creativeId ?: "")
        reportString = reportString.replace("%pod_location%", currentAd?.adPodInfo?.adPosition?.toString() ?: "")
        reportString = reportString.replace("%pod_index%", currentAd?.adPodInfo?.podIndex?.toString() ?: "")
        reportString = reportString.replace("%pod_ads_planned%", currentAd?.adPodInfo?.totalAds?.toString() ?: "")
        reportString = reportString.replace("%creative_video_url%", adPlayer?.get()?.playUrl ?: "")
        // The pod time offset is cut to a whole number before it is written.
        reportString = reportString.replace("%play_dur_till_pod%", currentAd?.adPodInfo?.timeOffset?.toInt()?.toString() ?: "")
        reportString = reportString.replace("%item_id%", contentPlayer?.get()?.ksPlayItem?.videoVcmId ?: "")
        reportString = reportString.replace("%user_alternative_id%", KsPlayerManager.data.deviceId)
        reportString = reportString.replace("%pod_session_id%", pod_session_id)

        return reportString
    }
}
