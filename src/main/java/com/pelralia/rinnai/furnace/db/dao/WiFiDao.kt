/*
 * Keeps wifi rows found by mac and a wifi_config log of configuration entries. Both inserts
 * replace a row whose primary key clashes.
 */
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

    @Query("SELECT * FROM wifi WHERE mac=:mac")
    fun findPsw(mac: String): WiFiEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(wifi: WiFiEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConfigLog(wifi: WifiConfigLog)

    /**
     * The time must be strictly greater, so an entry at exactly time is left out; results come
     * back oldest first.
     */
    @Query("SELECT * FROM wifi_config WHERE mac=:mac AND time>:time ORDER BY time ASC")
    fun findConfigLog(mac: String, time: Long): List<WifiConfigLog>

    @Query("DELETE FROM wifi_config")
    fun clearLog()

    /**
     * Empties only the wifi table; clearLog empties wifi_config.
     */
    @Query("DELETE FROM wifi")
    fun clear()

}
