/*
 * Describes one schema field, with its flags, fallback values and an optional map of nested fields
 * keyed by Name.
 */
package com.jalnovan.kscore.ksmeasurements.model.schema

import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.helpers.SchemaType
import java.util.EnumMap

data class SchemaObject(
    val name: Name,
    val type: SchemaType,
    val enabled: Boolean,
    val mandatory: Boolean,
    val defaultValue: Any,
    val errorValue: Any,
    val reportValue: Any?,
    val schema : EnumMap<Name, SchemaObject>? = null
){
    /**
     * False when the factory could not match the name or type string to an enum constant.
     */
    val isValid: Boolean
        get() {
            return name != Name.undefined && type != SchemaType.undefined
        }

    val isNotValid: Boolean
        get() {
            return !isValid
        }

}
