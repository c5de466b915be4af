package com.pelralia.rinnai.furnace.bean

/**
 * One entry of V1/device/bindableList; deviceType is the device's classID.
 */
data class CanBindDev(
    val roomType: String?,
    val name: String,
    val deviceType: String,
    val id: String?,
    val mac: String
)
