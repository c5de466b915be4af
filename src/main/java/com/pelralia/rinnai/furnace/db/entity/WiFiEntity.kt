/*
 * Stores a Wi-Fi network name and its password as a Room row whose primary key is ssid. Equality
 * and hashing use both values.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class WiFiEntity(
    @PrimaryKey
    val ssid: String,
    val psw: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WiFiEntity) return false

        if (ssid != other.ssid) return false
        if (psw != other.psw) return false

        return true
    }

    /**
     * Two entries with the same ssid but a different psw are unequal.
     */
    override fun hashCode(): Int {
        var result = ssid.hashCode()
        result = 31 * result + psw.hashCode()
        return result
    }

    override fun toString(): String {
        return "WiFiEntity(ssid=$ssid, psw=$psw)"
    }
}
