package com.pelralia.rinnai.furnace.bean

/**
 * JA1 device deletion notice, published on the device's sys topic; owner is the deleting user's phone.
 */
data class DeviceDeleted(val name: String, val owner: String, val ptn: String = "JA1")
