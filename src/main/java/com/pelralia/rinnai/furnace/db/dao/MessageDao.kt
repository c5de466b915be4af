package com.pelralia.rinnai.furnace.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.pelralia.rinnai.furnace.bean.Message
import com.pelralia.rinnai.furnace.db.entity.DeviceMessageEntity

/**
 * 告警信息
 */
@Dao
interface MessageDao {

    /**
     * Plain insert aborts on an existing key, failing the whole list.
     */
    @Insert
    fun insert(message: List<Message>)

    @Query("SELECT * FROM Message WHERE type IS :type ORDER BY time DESC")
    fun findList(type: Int): LiveData<List<Message>>

    /**
     * Filters on both mac and type, newest first; IS also matches NULL values.
     */
    @Query("SELECT * FROM Message WHERE deviceId IS :mac AND type IS :type ORDER BY time DESC")
    fun findDList(type: Int, mac: String): LiveData<List<Message>>

    @Query("SELECT * FROM Message WHERE id IS :id")
    fun findById(id: String): Message?

    @Query("DELETE FROM Message")
    fun clear()

    /**
     * Removes only this device's messages; DeviceMessageEntity rows stay.
     */
    @Query("DELETE FROM Message WHERE deviceId IS :mac")
    fun clearDeviceMessage(mac: String)

    /**
     * Saving again with the same key overwrites the stored flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveDeviceMessageFlag(messageUpdateFlag: DeviceMessageEntity)

    /**
     * Returns the number of rows renamed.
     */
    @Query("UPDATE Message SET deviceName=:name WHERE deviceId IS :mac")
    fun updateDevName(mac: String, name: String): Int

    /**
     * Null when no row matches both mac and type.
     */
    @Query("SELECT has FROM DeviceMessageEntity WHERE deviceId IS :mac AND type IS :type")
    fun findTag(mac: String, type: Int): Int?

    @Query("SELECT * FROM Message WHERE type IS :type ORDER BY time DESC")
    fun findLastTime(type: Int): List<Message>

    @Query("DELETE FROM DeviceMessageEntity")
    fun clearDM()

    @Query("DELETE FROM Message WHERE id IS :id")
    fun deleteMessage(id: String)

}
