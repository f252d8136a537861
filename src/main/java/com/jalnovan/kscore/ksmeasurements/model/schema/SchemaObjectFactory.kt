/*
 * Builds a SchemaObject from one JSON field description, turning unknown name or type strings into
 * undefined instead of failing. The enabled and mandatory flags fall back to true. A non-empty
 * inner_fields array goes to SchemaMapFactory, which builds the child fields, so nested schemas
 * are parsed recursively.
 */
package com.jalnovan.kscore.ksmeasurements.model.schema

import android.util.Log
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.helpers.SchemaType
import org.json.JSONObject

class SchemaObjectFactory{
    companion object {
        fun createSchemaObjectFromJson(jsonObject: JSONObject) : SchemaObject {
            // A missing key yields the string undefined, which valueOf accepts. An unrecognised
            // string throws, is logged, and leaves a result that fails isValid.
            val name = try {
                Name.valueOf(Utils.getJsonStringValue(jsonObject, "name", "undefined"))
            } catch (e: Exception) {
                Log.d("unsuccessful", "SchemaObject ERROR!! no enum for ${Utils.getJsonStringValue(jsonObject, "name")}")
                Name.undefined
            }
            val type = try {
                SchemaType.valueOf(Utils.getJsonStringValue(jsonObject, "type", "undefined"))
            } catch (e: Exception) {
                Log.d("unsuccessful", "SchemaObject ERROR!! no type for ${Utils.getJsonStringValue(jsonObject, "type")}")
                SchemaType.undefined
            }
            val enabled = Utils.getJsonBooleanValue(jsonObject, "enabled", true)
            val mandatory = Utils.getJsonBooleanValue(jsonObject, "mandatory", true)

            // opt gives Kotlin null only for absent keys, while an explicit JSON null arrives as
            // JSONObject.NULL and is kept.
            val defaultValue: Any = jsonObject.opt("default_value") ?: CustomReportValue.none
            val errorValue: Any = jsonObject.opt("error_value") ?: CustomReportValue.none
            val nullValue = CustomReportValue.none

            val jsonSchemaArray = jsonObject.optJSONArray("inner_fields")
            // An empty array is treated like an absent one, so schema stays null.
            val schema = if (jsonSchemaArray != null && jsonSchemaArray.length() != 0) {
                SchemaMapFactory.createSchemaMapFromJson(schemaJsonArray = jsonSchemaArray)
            } else {
                null
            }

            return SchemaObject(name, type, enabled, mandatory, defaultValue, errorValue, nullValue, schema)
        }
    }
}
