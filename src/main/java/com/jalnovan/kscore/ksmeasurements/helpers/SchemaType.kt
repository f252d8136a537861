/*
 * Value kinds a schema field can take, as plain constants.
 */
package com.jalnovan.kscore.ksmeasurements.helpers

enum class SchemaType {
    undefined,
    string,
    integer,
    float_,
    json,

}
