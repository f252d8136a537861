/*
 * Sends click measurement reports. The View extensions replace a view's click listener: on each
 * tap they get click data as JSON, by parsing a string or by looking it up with page and button
 * tags, report it when it is non-empty, and then run the caller's callback. reportFabricatedClick
 * does the tag lookup without a view and adds item_id and channel_id from the fabricated page
 * view. reportClick stamps the time, prepares a report on IO, fills it on Default and sends it on
 * IO.
 */
package com.jalnovan.kscore.ksmeasurements.helpers.repositories

import android.content.Context
import android.util.Log
import android.view.View

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.KsMeasurementsManager
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaMapFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state; the View extensions are members of this object, so callers import them from it
 * or call them inside its scope.
 */
object ClickReportRepository {

    /**
     * A blank or malformed domoClickString makes JSONObject throw, so the catch gives an empty
     * object; then no report is sent, but onclick still runs.
     */
    fun View.setOnKsClickListener(domoClickString :String="", onclick :()->Unit) {
        setOnClickListener {
            Log.d("checkDomoClick", "onClick: is domo empty = ${domoClickString.isBlank()}")
            val domoClick = try {
                JSONObject(domoClickString)
            }catch (e:Exception){
                JSONObject()
            }
            // This if guards only reportClick; onclick on the next line runs on every tap.
            if(Utils.isNotEmpty(domoClick))
            reportClick(context, domoClick)
            onclick()
        }
    }

    /**
     * The click data is looked up at tap time, not when the listener is set; unlike
     * reportFabricatedClick, no item_id or channel_id is copied in.
     */
    fun View.setOnKsClickListener(pageTag:String, buttonTag: String, onclick :()->Unit) {
        setOnClickListener {
            val domoClick = KsMeasurementsManager.getClickItemForFabricatedPage(pageTag,buttonTag)
            KsMeasurementsManager.getFabricatedPageViewById(pageTag)
            Log.d("checkDomoClick", "fabricated onClick: is domo empty = ${Utils.isEmpty(domoClick)}")
            if(Utils.isNotEmpty(domoClick))
                reportClick(context, domoClick)
            onclick()
        }
    }

    @Throws(JSONException::class)
    fun reportFabricatedClick(context: Context, pageTag:String, buttonTag: String) {
            val domoClick = KsMeasurementsManager.getClickItemForFabricatedPage(pageTag,buttonTag)
            val fabricatedPageViewById = KsMeasurementsManager.getFabricatedPageViewById(pageTag)
            if(Utils.isNotEmpty(fabricatedPageViewById)) {
                // JSONObject.get throws JSONException when the page view lacks the key, and that
                // exception reaches the caller, as @Throws declares.
                domoClick.put("item_id", fabricatedPageViewById.get("item_id"))
                domoClick.put("channel_id", fabricatedPageViewById.get("channel_id"))
            }
            Log.d(
                "checkDomoClick",
                "fabricated onClick: is domo empty = ${Utils.isEmpty(domoClick)}"
            )
            if (Utils.isNotEmpty(domoClick))
                reportClick(context, domoClick)
    }

    fun reportClick(context: Context, domoClick: JSONObject) {
        if(Utils.isNotEmpty(domoClick)) {
            // Taken before the launch so the report carries the tap time, not the time the IO
            // coroutine happens to run.
            val reportTime = System.currentTimeMillis()
            // GlobalScope ties the work to no view, so reportClick returns at once and the report
            // goes on even after the view is gone.
            GlobalScope.launch(Dispatchers.IO) {
                val report = KsMeasurementsManager.prepareReport(
                    context,
                    EventType.click,
                    reportTime
                )
                if (report.isNotEmpty()) {
                    withContext(Dispatchers.Default) {
                        domoClick.keys().forEach {
                            // valueOf matches names exactly and by case; a key such as "Item_ID"
                            // has no matching Name, so it is logged, becomes undefined and is
                            // skipped.
                            val name = try { Name.valueOf(it) } catch (ex:Exception) {Log.d("KsMeasurementsTag","ERROR!! no enum for $it");Name.undefined }
                            when (name) {
                                Name.undefined -> {}
                                // Only clicked_item_url goes through Utils.encodeOnce before it is
                                // stored; every other known key keeps its raw JSON value.
                                Name.clicked_item_url -> {
                                    val unEncodedUrl = domoClick.optString(name.name)
                                    SchemaMapFactory.setReportValue(
                                        report,
                                        name,
                                        Utils.encodeOnce(unEncodedUrl)
                                    )
                                }
                                else -> {
                                    // get returns whatever the JSON holds, such as a string, a
                                    // number or a nested object, and it is stored untyped.
                                    val value = domoClick.get(name.name)
                                    SchemaMapFactory.setReportValue(report, name, value)
                                }
                            }
                        }
                        // keys still unset: generate a click id, mark mandatory ones as error
                        report.filter { it.value.reportValue ==  CustomReportValue.none }.keys.forEach {
                            // The loop walks the separate map that filter built, so writes into
                            // report do not change the collection being iterated. For example, a
                            // click JSON without click_id leaves that entry at none, so a new id
                            // is generated here.
                            when (it) {
                                Name.click_id -> {
                                    SchemaMapFactory.setReportValue(
                                        report,
                                        it,
                                        KsMeasurementsManager.generateClickId()
                                    )
                                }
                                else -> {
                                    Log.d("unsuccessful", "reportClick: Unhandled CLICK key = $it: ")
                                    // An entry with no mandatory flag counts as optional, and
                                    // optional unset entries stay at none.
                                    val mandatory = report.get(it)?.mandatory ?: false
                                    if (mandatory) {
                                        SchemaMapFactory.setReportValue(
                                            report,
                                            it,
                                            CustomReportValue.error
                                        )
                                    }
                                }
                            }
                        }
                        // This block is nested inside the Default block, so sending starts only
                        // after every value above is set.
                        withContext(Dispatchers.IO) {
                            Log.i(
                                "Report_Click", "item_id = ${report.get(Name.item_id)?.reportValue} , " +
                                        "clicked_item_id = ${report.get(Name.clicked_item_id)?.reportValue}"
                            )
                            KsMeasurementsManager.report(
                                context,
                                EventType.click,
                                report
                            )
                        }
                    }
                }
            }
        }
    }

}
