/*
 * Records one Wi-Fi configuration event for a device as a Room row, holding mac, authCode, phone,
 * an integer event code and a Long timestamp. equals, hashCode and toString all cover the six
 * properties, id included.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class WifiConfigLog(
    val mac: String,
    val authCode: String,
    val phone: String,
    val event: Int,
    val timestamp: Long,
    @PrimaryKey
    val id: Int? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WifiConfigLog) return false
        if (mac != other.mac) return false
        if (authCode != other.authCode) return false
        if (phone != other.phone) return false
        if (event != other.event) return false
        if (timestamp != other.timestamp) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mac.hashCode()
        result = 31 * result + authCode.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + timestamp.hashCode()
        // A null id adds 0 to the hash.
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WifiConfigLog(mac=$mac, authCode=$authCode, phone=$phone, event=$event, timestamp=$timestamp, id=$id)"
    }

}
