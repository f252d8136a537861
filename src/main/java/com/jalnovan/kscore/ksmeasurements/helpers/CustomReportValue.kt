/*
 * Marker values a report field can hold in place of real data.
 */
package com.jalnovan.kscore.ksmeasurements.helpers

enum class CustomReportValue {
    none,
    error,
    force_error,
    default_
}
