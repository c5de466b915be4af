/*
 * Holds message rows and the per-device device_message rows in Room. Message lists come back as
 * LiveData sorted newest first by sysTime, so observers refresh when the table changes. The other
 * methods run synchronously.
 */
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
     * No conflict strategy is set, so Room aborts and throws if any message's primary key already
     * exists.
     */
    @Insert
    fun insert(message: List<Message>)

    @Query("SELECT * FROM message ORDER BY sysTime DESC")
    fun findList(type: Int): LiveData<List<Message>>

    /**
     * IS also matches NULL to NULL; the query filters on both mac and type.
     */
    @Query("SELECT * FROM message WHERE mac IS :mac AND type IS :type ORDER BY sysTime DESC")
    fun findDList(type: Int, mac: String): LiveData<List<Message>>

    @Query("SELECT * FROM message WHERE id IS :id")
    fun findById(id: String): Message?

    @Query("DELETE FROM message")
    fun clear()

    @Query("DELETE FROM message WHERE mac IS :mac")
    fun clearDeviceMessage(mac: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveDeviceMessageFlag(messageUpdateFlag: DeviceMessageEntity)

    @Query("UPDATE device_message SET deviceName=:name WHERE mac IS :mac")
    fun updateDevName(mac: String, name: String): Int

    /**
     * Null when no row matches both mac and type.
     */
    @Query("SELECT time FROM device_message WHERE mac IS :mac AND type IS :type")
    fun findTag(mac: String, type: Int): Int?

    @Query("SELECT sysTime FROM device_message WHERE type IS :type ORDER BY sysTime DESC")
    fun findLastTime(type: Int): List<Message>

    /**
     * Clears device_message only; clear empties message.
     */
    @Query("DELETE FROM device_message")
    fun clearDM()

    @Query("DELETE FROM device_message WHERE id IS :id")
    fun deleteMessage(id: String)

}
