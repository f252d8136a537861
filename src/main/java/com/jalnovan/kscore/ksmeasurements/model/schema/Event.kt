/*
 * Holds one event's endpoint list, enabled flag and schema map; the schema map defaults to a new
 * empty map.
 */
package com.jalnovan.kscore.ksmeasurements.model.schema

import com.jalnovan.kscore.ksmeasurements.helpers.Name
import java.util.EnumMap

data class Event(
    val endpoints: List<String>,
    val enabled: Boolean,
    val schema: EnumMap<Name, SchemaObject> = SchemaMapFactory.createEmptyMap(),
)
