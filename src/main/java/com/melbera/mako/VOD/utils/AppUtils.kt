/*
 * Builds the device and app details for a support mail body. The package name comes from the
 * activity; everything else comes from Core.appData.
 */
package com.melbera.mako.VOD.utils

import android.app.Activity
import com.jalnovan.twelvePlusCore.Core

/**
 * Device and app data for the body of a support mail.
 */
object AppUtils {

    fun buildMessageFromDeviceData(activity: Activity): StringBuilder {
        val appData = Core.appData
        // Three leading newlines put the details below the body's opening lines. Each detail line
        // ends in '\n', and the builder itself is returned so callers can add more.
        return StringBuilder()
            .append("\n\n\n")
            .append("App: ").append(activity.packageName).append('\n')
            .append("App version: ").append(appData.appVersion).append(" (").append(appData.appVersionCode).append(")\n")
            .append("Device: ").append(appData.deviceModel).append(" / ").append(appData.product).append('\n')
            .append("OS version: ").append(appData.osVersion).append('\n')
            .append("Platform: ").append(appData.platform).append('\n')
            .append("Device id: ").append(appData.deviceId).append('\n')
            .append("Carrier: ").append(appData.carrier).append('\n')
    }
}
