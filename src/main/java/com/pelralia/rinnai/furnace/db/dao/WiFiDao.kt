package com.pelralia.rinnai.furnace.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.pelralia.rinnai.furnace.db.entity.WiFiEntity
import com.pelralia.rinnai.furnace.db.entity.WifiConfigLog

/**
 * Dao for WiFi entity
 */
@Dao
interface WiFiDao {

    /**
     * Null when nothing is stored for this mac.
     */
    @Query("SELECT * FROM WiFiEntity WHERE ssid=:mac")
    fun findPsw(mac: String): WiFiEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(wifi: WiFiEntity)

    /**
     * A log entry with an existing key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConfigLog(wifi: WifiConfigLog)

    /**
     * Only entries strictly newer than time, oldest first.
     */
    @Query("SELECT * FROM WifiConfigLog WHERE phone=:phone AND timestamp>:time ORDER BY timestamp ASC")
    fun findConfigLog(phone: String, time: Long): List<WifiConfigLog>

    @Query("DELETE FROM WifiConfigLog")
    fun clearLog()

    @Query("DELETE FROM WiFiEntity")
    fun clear()

}
