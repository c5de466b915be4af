/*
 * Parses the device's stored heater JSON array into typed list entries.
 */
package com.pelralia.rinnai.commercial.entity

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.xingxing.uikit.util.fromJsonArray

fun DeviceEntity?.getTft2List(): List<HeaterListDevice> {
    val heaterList = this!!.heaterList
    // Null or empty JSON gives a fresh empty list instead of parsing.
    return if (!heaterList.isNullOrEmpty()) {
        heaterList.fromJsonArray(HeaterListDevice::class.java)
    } else {
        ArrayList()
    }
}
