package com.eltabex.model.user_details

import android.os.Build

/**
 * The device fields sent with a login.
 */
class DeviceDetails(appVersion: Int) {
    val deviceDetails = mapOf(
        "manufacturer" to Build.MANUFACTURER,
        "model" to Build.MODEL,
        "os_version" to Build.VERSION.RELEASE,
        "app_version" to appVersion
    )
}
