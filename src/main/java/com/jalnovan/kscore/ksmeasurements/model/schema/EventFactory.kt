/*
 * Builds an Event from its JSON form. It collects the string entries of "endpoints" and reads
 * "enabled" with true as the fallback. It hands the "schema" array to
 * SchemaMapFactory.createSchemaMapFromJson, which keeps only non-empty, valid, enabled schema
 * objects.
 */
package com.jalnovan.kscore.ksmeasurements.model.schema

import com.jalnovan.kscore.helpers.Utils.getJsonArray
import com.jalnovan.kscore.helpers.Utils.getJsonBooleanValue
import com.jalnovan.kscore.helpers.Utils.isEmpty
import org.json.JSONObject

internal class EventFactory {
    companion object {
        fun createEventFromJson(jsonObject: JSONObject): Event {
            val endpoints = ArrayList<String>()

            val jsonArrayEndpoints = jsonObject.getJsonArray("endpoints")
            if (!jsonArrayEndpoints.isEmpty()) {
                for (i in 0 until jsonArrayEndpoints.length()) {
                    // Entries that are not strings fail the safe cast and are skipped, so one bad
                    // entry does not reject the whole event.
                    val endpointUrl: String? = jsonArrayEndpoints.opt(i) as? String
                    endpointUrl?.let {
                        endpoints.add(it)
                    }
                }
            }

            val enabled = jsonObject.getJsonBooleanValue("enabled", true)

            val schemaJsonArray = jsonObject.getJsonArray("schema")
            val schemaMap = SchemaMapFactory.createSchemaMapFromJson(schemaJsonArray)

            return Event(endpoints, enabled, schemaMap)
        }
    }
}
