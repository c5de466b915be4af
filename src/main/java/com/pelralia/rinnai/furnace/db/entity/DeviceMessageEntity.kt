/*
 * A Room entity pairing a device id with an integer type and an integer has value, with value
 * equality over all three.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.Entity

@Entity
class DeviceMessageEntity(
    val deviceId: String,
    val type: Int,
    val has: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceMessageEntity) return false
        if (deviceId != other.deviceId) return false
        if (type != other.type) return false
        return has == other.has
    }

    /**
     * Each Int hashes to its own value. With deviceId hash h, type 2 and has 1, the result is
     * 31*(31h+2)+1 = 961h+63.
     */
    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + has.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceMessageEntity(deviceId=$deviceId, type=$type, has=$has)"
    }
}
