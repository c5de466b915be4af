package com.pelralia.rinnai.furnace.bean

/**
 * Reply of V1/device/save: the new device's id.
 */
data class DeviceLocation(val id: String)
