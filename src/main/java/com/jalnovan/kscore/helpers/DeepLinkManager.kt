/*
 * Process-wide mutable state: a url, a pushId, flags and utm strings. It counts as empty only when
 * url is blank and pushId is 0.
 */
package com.jalnovan.kscore.helpers

object DeepLinkManager {
    var url: String = ""
    var pushId: Int = 0
    var firstInter: Boolean = true
    var secondInter: Boolean = true
    var shouldReportFromLobby: Boolean = true
    var utm_source: String = ""
    var utm_medium: String = ""
    var utm_campaign: String = ""

    fun isEmpty() = url.isBlank() && pushId == 0

    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }

    /**
     * Leaves shouldReportFromLobby and the utm fields unchanged.
     */
    fun reset(){
        url = ""
        pushId = 0
        firstInter = true
        secondInter = true
    }
    }
