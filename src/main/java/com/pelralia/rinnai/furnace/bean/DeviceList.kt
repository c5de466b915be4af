package com.pelralia.rinnai.furnace.bean

/**
 * Reply of V1/device/list.
 */
data class DeviceList(val list: List<Device>?)
