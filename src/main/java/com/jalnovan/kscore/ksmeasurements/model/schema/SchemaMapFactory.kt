/*
 * Builds and fills report schemas: maps from Name to SchemaObject, where an entry may hold a
 * nested map of the same kind. createSchemaMapFromJson turns a JSON array into a map of valid,
 * enabled entries. setReportValue and setReportValues then type-check incoming values and store
 * copies, falling back to error, default or none values. generateReport flattens the map into
 * name-keyed values, recursing into nested maps and dropping none, blank and empty results.
 * Lookups and writes search the top level first, then nested maps in key order; deepClone gives a
 * copy its own nested maps, since writes to nested maps happen in place.
 */
package com.jalnovan.kscore.ksmeasurements.model.schema

import android.util.Log
import androidx.collection.ArrayMap
import com.jalnovan.kscore.helpers.Utils.isNotEmpty
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.helpers.SchemaType
import java.util.EnumMap
import org.json.JSONArray
import org.json.JSONObject

internal class SchemaMapFactory {

    /**
     * Maps each name to its report value, using the nested report map for nested schemas.
     */
    fun EnumMap<Name, SchemaObject>.getReportMap(): ArrayMap<String, Any?> {
        // Unlike generateReport, keys come from toString() and nothing is filtered, so none
        // markers and blank values stay in the result. Because it is declared outside the
        // companion, it needs a SchemaMapFactory instance as its receiver scope.
        return this.map { entry ->
            entry.key.toString() to (entry.value.schema?.getReportMap() ?: entry.value.reportValue)
        }.toMap().let { ArrayMap<String, Any?>().apply { putAll(it) } }
    }

    companion object {
        /**
         * EnumMap iterates in the declaration order of Name, which fixes the order in which nested
         * searches and reports visit entries.
         */
        fun createEmptyMap() = EnumMap<Name, SchemaObject>(Name::class.java)

        // the same members, called with the map as their first argument
        @JvmName("setReportValueOf") fun setReportValue(map: EnumMap<Name, SchemaObject>, name: Name, value: Any) = map.setReportValue(name, value)
        /**
         * The JvmName annotations on these wrappers are needed because each extension compiles to
         * a static method that takes the map as its first parameter, which would otherwise have
         * the same JVM signature as its wrapper.
         */
        @JvmName("setReportValuesOf") fun setReportValues(map: EnumMap<Name, SchemaObject>, jsonObject: JSONObject) = map.setReportValues(jsonObject)
        @JvmName("generateReportOf") fun generateReport(map: EnumMap<Name, SchemaObject>) = map.generateReport()

        fun createSchemaMapFromJson(schemaJsonArray: JSONArray): EnumMap<Name, SchemaObject> {
            val schemaMap = createEmptyMap()

            if (schemaJsonArray.isNotEmpty()) {
                for (i in 0 until schemaJsonArray.length()) {
                    try {
                        // An entry that is not a JSON object becomes an empty object and is
                        // skipped. An exception while building one entry skips only that entry.
                        val schemaObjectJson = schemaJsonArray.optJSONObject(i) ?: JSONObject()

                        if (schemaObjectJson.isNotEmpty()) {
                            val schemaObject = SchemaObjectFactory.createSchemaObjectFromJson(schemaObjectJson)

                            // A later entry with the same name replaces an earlier one in the map.
                            if (schemaObject.isValid && schemaObject.enabled) {
                                schemaMap[schemaObject.name] = schemaObject
                            } else {
                                Log.d("unsuccessful", "SchemaMap init: ${schemaObject.name} not added | isValid = ${schemaObject.isValid} | enabled = ${schemaObject.enabled}")
                            }
                        }
                    } catch (e: Exception) { /* do nothing */ }
                }
            }

            return schemaMap
        }

        fun EnumMap<Name, SchemaObject>.setReportValues(jsonObject: JSONObject) {
            // Whether each key was stored is not reported back to the caller. Keys that match no
            // Name constant, and the key "undefined" itself, are ignored.
            jsonObject.keys().forEach { string ->
                val enumName = try {
                    Name.valueOf(string)
                } catch (e: Exception) {
                    Log.d("KsMeasurementsTag", "ERROR!! no enum for $string")
                    Name.undefined
                }

                if (enumName != Name.undefined) {
                    val value = jsonObject.get(string)

                    setReportValue(enumName, value)
                }
            }
        }

        /**
         * Returns true whenever name is a top-level key, even if the value failed the type check
         * and a fallback was stored. Otherwise it tries each nested map in key order, stops at the
         * first that takes the value, and returns false if none does.
         */
        fun EnumMap<Name, SchemaObject>.setReportValue(name: Name, value: Any): Boolean {
            if (containsKey(name)) {
                this[name]?.also { schemaObject ->
                    val newVal = schemaObject.setReportValue(value)

                    // The typed setter returns a copy instead of changing the object, so the copy
                    // must be written back under the same key.
                    this[name] = newVal
                }

                return true
            } else {
                values.forEach {
                    // The recursive call writes into the nested map itself, not a copy, so every
                    // SchemaObject sharing that map sees the new value.
                    val isChildValueSet = it.schema?.setReportValue(name, value) ?: false
                    if (isChildValueSet) {
                        Log.d("checkReportValue", "setReportValue: child found $name")
                        return true
                    }
                }
            }

            Log.d("unsuccessful", "SchemaMap setReportValue: $name NOT found")

            return false
        }

        /**
         * Returns a copy holding [reportValue] if it matches the schema type,
         * otherwise the error, default or none value.
         */
        private fun SchemaObject.setReportValue(reportValue: Any?): SchemaObject {
            // Example: an Int 5 for a float_ field, or a Double for an integer field, fails this
            // check, because integer accepts only Int or Long and float_ accepts only Float or
            // Double.
            val isValidType = when (type) {
                SchemaType.string -> {
                    // A blank string counts as a type mismatch.
                    reportValue is String && reportValue.isNotBlank()
                }
                SchemaType.integer -> {
                    reportValue is Int || reportValue is Long
                }
                SchemaType.float_ -> {
                    reportValue is Float || reportValue is Double
                }
                SchemaType.json -> {
                    reportValue is JSONObject
                }
                else -> {
                    Log.d("unsuccessful", "isValidType: no type for $this of $name. type is ${this::class.java}")
                    false
                }
            }

            val newReportValue: Any? = if (isValidType) {
                reportValue
            } else {
                // A value that fails the check on a non-mandatory field becomes none unless it is
                // a marker, and generateReport later drops none.
                when {
                    // A mandatory field never gets its default: any failing value, including the
                    // default_ marker, yields errorValue.
                    reportValue == CustomReportValue.force_error || mandatory -> {
                        this.errorValue
                    }
                    reportValue == CustomReportValue.error -> {
                        this.errorValue
                    }
                    reportValue == CustomReportValue.default_ -> {
                        defaultValue
                    }
                    else -> CustomReportValue.none
                }
            }

            // copy is shallow, so the returned object shares its nested schema map with the
            // original.
            return copy(reportValue = newReportValue)
        }

        /**
         * Gets the report value for [name], searching nested schemas if it is not found directly.
         */
        fun EnumMap<Name, SchemaObject>.getValue(name: Name): Any? {
            get(name)?.let {
                Log.d("checkGetValue", "schema: found. value = ${it.reportValue}")
                // A direct key wins over nested ones. A stored null here is returned the same as a
                // missing name.
                return it.reportValue
            }
            Log.d("checkGetValue", "searching nested")
            // Nested maps are searched depth-first in key order. A nested value of null counts as
            // not found, so the search moves on.
            values.forEach {
                it.schema?.getValue(name)?.let { reportValue ->
                    Log.d("checkGetValue", "schema: child found. value = $reportValue")
                    return reportValue
                }
            }

            Log.d("unsuccessful", "SchemaMap getValue: $name NOT found")
            return null
        }

        /**
         * Copies every schema object, cloning nested schemas recursively.
         */
        fun EnumMap<Name, SchemaObject>.deepClone(): EnumMap<Name, SchemaObject> {
            Log.d("checkCopied", "deepClone() before - event_time = ${get(Name.event_time)?.reportValue}")
            val clonedEnumMap = createEmptyMap()
            this.forEach {
                // Each SchemaObject is copied and its nested map is cloned recursively, so later
                // in-place writes to the clone's nested maps leave the original untouched.
                clonedEnumMap[it.key] = it.value.copy(schema = it.value.schema?.deepClone())
            }
            Log.d("checkCopied", "deepClone() after - event_time = ${clonedEnumMap[Name.event_time]?.reportValue}")

            return clonedEnumMap
        }

        /**
         * Returns true only when "inner_fields" is an array with at least one element; a missing
         * or non-array value gives false.
         */
        private fun JSONObject.isNested() = optJSONArray("inner_fields")?.length()?.let { it > 0 } ?: false

        /**
         * Builds the report map keyed by name, recursing into non-empty nested schemas
         * and dropping none, blank and empty values.
         */
        fun EnumMap<Name, SchemaObject>.generateReport(): ArrayMap<String, Any?> {
            // Keys use the enum constant name. An entry with a null or empty nested schema reports
            // its own value; otherwise it reports the cleaned report of its nested map, which is
            // dropped when empty. Example: a nested map whose children all hold none yields {} and
            // disappears.
            return map { entry ->
                entry.key.name to if (entry.value.schema.isNullOrEmpty()) {
                    entry.value.reportValue
                } else {
                    entry.value.schema?.generateReport()
                }
            }.toMap().clean().let { ArrayMap<String, Any?>().apply { putAll(it) } }
        }

        private fun Map<String, Any?>.clean(): Map<String, Any?> {
            // An empty JSONObject is not a Map, so it passes this filter and is kept.
            return mapNotNull { entry ->
                entry.value.let { element ->
                    when {
                        element == CustomReportValue.none -> {
                            null
                        }
                        ((element is String) && element.isBlank()) || ((element is Map<*, *>) && element.isEmpty()) -> {
                            null
                        }
                        else -> {
                            entry.key to entry.value
                        }
                    }
                }
            }.toMap().also { cleanMap ->
                cleanMap.forEach { (key, value) ->
                    Log.d("cleanMap", "key = $key | value = $value | type = ${value?.let { it::class.java.toString() } ?: "unsuccessful"}")
                }

            }
        }
    }
}
