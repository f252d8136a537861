/*
 * Builds page-view measurement reports for a screen. Page data comes either from a locally
 * fabricated JSON object looked up by tag or from a network response's "domoPageView" object, and
 * is kept in domoPageView. reportPv prepares a report map off the main thread, fills it first from
 * domoPageView and then from click, referrer, push and UTM values, and then sends it. After each
 * fill, the referrer is set to this page's page_url, so the next page view reports it as its
 * referrer.
 */
package com.jalnovan.kscore.ksmeasurements.vm

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaMapFactory
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaObject

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class CoreViewModel : ViewModel(){

    private val TAG = "PV_DOMO"
    private val _networkResponse = MutableLiveData<NetworkResponse?>()
    val networkResponse : LiveData<NetworkResponse?> = _networkResponse
    var domoPageView: JSONObject? = null

    fun getCustomPage(context: Context, pageTag : String)
    {
         // Replaces any earlier page data. A report is sent only when the result has at least one
         // key, so a null or empty object reports nothing.
         domoPageView = KsMeasurementsManager.getFabricatedPageViewById(pageTag)
         val pvCount = domoPageView?.length() ?: 0
         if (pvCount > 0)
             reportPv(context)
    }
    fun getPage(context: Context, url: String, shouldReport : Boolean = true) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = async { NetworkManager.get(url) }.await()
            var isBackendError = false

            if (response is NetworkResponse.ResponseJSONObject) {
                // If domoPageView is already set, the stored data is kept and the report goes out
                // with isRefreshed true, which sets is_refreshed to 1.
                if (domoPageView == null) {
                    if (response.response.has("domoPageView")) {
                        domoPageView = Utils.getJsonObject(response.response, "domoPageView")?.apply {
                            // Replaces the is_blocked_content object with just the value for the
                            // current region key: "international" when abroad, otherwise "israel".
                            put("is_blocked_content", Utils.getJsonObject(this, "is_blocked_content")?.opt(if (KsMeasurementsManager.getIsAbroad()) "international" else "israel"))
                            put("page_url", Utils.encodeOnce(Utils.getJsonStringValue(this, "page_url")))
                        }
                    } else {
                        // An empty object still counts as loaded, so the next call without a reset
                        // takes the refreshed path.
                        domoPageView = JSONObject()
                    }
                } else {
                    isBackendError = true
                }
                if (shouldReport)
                {
                    reportPv(context, isBackendError)
                }
            }
            // LiveData.value must be set on the main thread. Non-JSON responses are still
            // published here but are never reported.
            withContext(Dispatchers.Main) {
                _networkResponse.value = response
            }
        }
    }

    fun reportPv(context: Context,
                 isRefreshed : Boolean = false)
    {
        if (KsMeasurementsManager.isEnabled()){
            // The timestamp is taken before launching, so the report time is the moment of the
            // call, not when the IO work starts.
            val time = System.currentTimeMillis()
            // Because this runs in GlobalScope, it is not cancelled when this ViewModel is
            // cleared.
            GlobalScope.launch(Dispatchers.IO) {
                val reportMap = KsMeasurementsManager.prepareReport(context, EventType.page_view, time)
                if(reportMap.isNotEmpty()) {
                    withContext(Dispatchers.Default) {
                        setDomoPageViewParams(reportMap)
                        // Order matters: the page's own values go in first, and setPageParams then
                        // fills only the keys still at CustomReportValue.none.
                        setPageParams(reportMap, isRefreshed)
                        Log.d("checkTime","reportPv: report")
                        withContext(Dispatchers.IO) {
                            KsMeasurementsManager.report(context, EventType.page_view, reportMap)
                        }
                    }
                }
            }
        }
    }
    private fun setDomoPageViewParams(reportMap: EnumMap<Name, SchemaObject>)
    {
        domoPageView?.let {
            SchemaMapFactory.setReportValues(reportMap,it)
        }
    }

    private fun setPageParams(reportMap: EnumMap<Name, SchemaObject>, isRefreshed : Boolean = false)
    {

        // The keys are collected before any values change, so setting a value inside the loop does
        // not change which keys are visited.
        val pvKeys = reportMap.filter { it.value.reportValue == CustomReportValue.none}.keys
        pvKeys.forEach { key ->
            when (key) {
                Name.click_id -> SchemaMapFactory.setReportValue(reportMap,key, KsMeasurementsManager.getClickId())
                Name.referrer_url -> SchemaMapFactory.setReportValue(reportMap,key, Utils.encodeOnce(KsMeasurementsManager.getReferrer()))
                Name.push_id -> {
                    // A push id is reported once and then reset. shouldReportFromLobby is set back
                    // to true after every page view, so a false value holds back only the next
                    // report.
                    if (DeepLinkManager.pushId != 0 && DeepLinkManager.shouldReportFromLobby) {
                        SchemaMapFactory.setReportValue(reportMap,key, DeepLinkManager.pushId)
                        DeepLinkManager.reset()
                    } else {
                        SchemaMapFactory.setReportValue(reportMap,key, CustomReportValue.none)
                    }
                    DeepLinkManager.shouldReportFromLobby = true
                }
                Name.utm_source -> SchemaMapFactory.setReportValue(reportMap,key, DeepLinkManager.utm_source)
                Name.utm_medium -> SchemaMapFactory.setReportValue(reportMap,key, DeepLinkManager.utm_medium)
                Name.utm_campaign -> SchemaMapFactory.setReportValue(reportMap,key, DeepLinkManager.utm_campaign)
                Name.is_refreshed -> {
                    // When not refreshed, the value stays at CustomReportValue.none.
                    if (isRefreshed)
                        SchemaMapFactory.setReportValue(reportMap,key, 1)
                } // Set to 1 only when the page was refreshed
                else -> {
                    Log.d("unsuccessful","setPageParams: Unhandled PV key = $key: ")
                    // A mandatory key left unset is marked as an error; an optional one stays
                    // none.
                    if ( reportMap[key]?.reportValue == CustomReportValue.none && (reportMap[key]?.mandatory == true)){
                        SchemaMapFactory.setReportValue(reportMap,key, CustomReportValue.error)
                    }
                }
            }
        }
        // A null domoPageView or a missing page_url sets an empty referrer.
        KsMeasurementsManager.setReferrer(domoPageView?.let {
            Utils.getJsonStringValue(it, "page_url")
        } ?: "")
    }

    fun resetLiveData(){
        _networkResponse.value = null
    }

    /**
     * After clearing, the next getPage treats its response as a fresh page, not a refresh.
     */
    fun resetDomoPageView(){
        domoPageView = null
    }

}
