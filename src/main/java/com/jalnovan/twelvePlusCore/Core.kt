/*
 * Gives the app one shared set of managers and a single init entry point. Each manager is created
 * lazily on first access, and init fills appData, starts reportsManager, then builds AppStart with
 * the settings that go only to it.
 */
package com.jalnovan.twelvePlusCore

import android.content.Context
import android.text.format.DateUtils
import com.jalnovan.twelvePlusCore.managers.AppStart
import com.jalnovan.twelvePlusCore.managers.HistoryManager
import com.jalnovan.twelvePlusCore.managers.LogManager
import com.jalnovan.twelvePlusCore.managers.NetworkManager
import com.jalnovan.twelvePlusCore.managers.ReportsManager
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.twelvePlusCore.model.AppData
import com.jalnovan.twelvePlusCore.model.AppStartCallback

object Core {
    val historyManager: HistoryManager by lazy { HistoryManager() }
    val appData: AppData by lazy { AppData() }
    val reportsManager: ReportsManager by lazy { ReportsManager() }
    val networkManager: NetworkManager by lazy { NetworkManager() }
    val logManager: LogManager by lazy { LogManager() }
    val utils: Utils by lazy { Utils }
    /**
     * historyDays is in milliseconds: the default 30 * DAY_IN_MILLIS is 2,592,000,000. gdt,
     * entitlements, gdsValidDays and userGroup skip appData and go only to AppStart.
     */
    fun init(context: Context,
             platform: String,
             appId: String,
             reportSessionTime: Int,
             baseUrl: String,
             gdt: String,
             entitlements: String,
             gdsValidDays: Long,
             getHistory: String,
             addHistory: String,
             historyItems: Int = 30,
             historyDays: Long = 30 * DateUtils.DAY_IN_MILLIS,
             pageViewParams: String,
             isAbroad: Boolean = false,
             userGroup: String,
             default_iu : String = "",
             secondPreloadUI : String = "",
             interstitialAdUnit: String = "",
             pushTag: String ="",
             removePushTag: String ="",
             appStartCallback : AppStartCallback) {

        // appData is filled first, so its settings are already stored when reportsManager.init and
        // AppStart run after it.
        appData.init(context, platform, appId, reportSessionTime, baseUrl, getHistory, addHistory, historyItems, historyDays, pageViewParams, default_iu, secondPreloadUI
            , interstitialAdUnit, pushTag, removePushTag, isAbroad)
        reportsManager.init()
        // The AppStart instance is not kept; it is built only for what its constructor does, with
        // appStartCallback handed to it.
        AppStart(context, userGroup, gdt, entitlements, gdsValidDays, appStartCallback)

    }
}
