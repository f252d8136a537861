/*
 * Data holder that groups a response code, response time, endpoint URL, error message and JSON
 * payload into one value.
 */
package com.jalnovan.kscore.ksmeasurements.model.item

import org.json.JSONObject

data class ErrorItem (
    val responseCode: Int,
    val responseTime: Long,
    val endpointUrl: String,
    val errorMessage: String,
    val payloadData: JSONObject,
)
