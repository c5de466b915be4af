/*
 * Declares the Room queries over the shared device table and over per-model tables such as
 * heatPump, cooker and waterDispenser. Rows are looked up by mac, id or onlyflag. Methods with
 * plain return types run synchronously on the caller's thread. LiveData and DataSource.Factory
 * results are re-queried by Room whenever the tables they read change.
 */
package com.pelralia.rinnai.furnace.db.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.Update

import com.pelralia.rinnai.furnace.db.entity.C35HeatingFurnaceMachine
import com.pelralia.rinnai.furnace.db.entity.CookerMachine
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.ElectricWaterHeaterMachine
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20
import com.pelralia.rinnai.furnace.db.entity.HeatingFurnaceMachine20
import com.pelralia.rinnai.furnace.db.entity.HotWaterMachine20
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser
import com.pelralia.rinnai.furnace.db.entity.WaterSofter

@Dao
interface DeviceDao {

    /**
     * REPLACE deletes any row sharing the primary key and inserts this one, so it doubles as an
     * upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDevice(device: DeviceEntity)

    /**
     * Partial insert: only the WaterDispenser fields are written, into device columns of the same
     * name, and the other columns take their defaults.
     */
    @Insert(entity = DeviceEntity::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertDevice(device: WaterDispenser)

    /**
     * Deletes every row whose mac equals the argument.
     */
    @Deprecated("")
    @Query("DELETE FROM device WHERE mac=:id")
    fun deleteDevice(id: String)

    /**
     * Returns how many rows were removed, 0 when no device has this type.
     */
    @Query("DELETE FROM device WHERE type=:type")
    fun deleteWithType(type: String): Int

    @Query("DELETE FROM device")
    fun clear(): Int

    @Query("SELECT * FROM device ORDER BY id ASC")
    fun findAll2(): List<DeviceEntity>

    /**
     * An empty ids list matches no rows.
     */
    @Query("SELECT * FROM device WHERE onlyflag IN (:ids)")
    fun findBindThermostat2(ids: List<String>): List<DeviceEntity>

    /**
     * Uses the same filter as findBindThermostat2, but returns it as a paging source that Room
     * invalidates when the device table changes.
     */
    @Query("SELECT * FROM device WHERE onlyflag IN (:ids)")
    fun findAllSubDevice(ids: List<String>): DataSource.Factory<Int,DeviceEntity>

    /**
     * Returns null when no row has this mac.
     */
    @Query("SELECT * FROM device WHERE mac=:mac")
    fun findDevice(mac: String): DeviceEntity?

    @Query("SELECT * FROM device WHERE id=:id")
    fun findDeviceById(id: String): DeviceEntity?

    @Query("SELECT * FROM device WHERE mac=:mac")
    fun findDevice2(mac: String): LiveData<DeviceEntity>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateDevice(device: HeatingFurnaceMachine20)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateDevice(device: WaterDispenser)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateDevice(device: HeatPumperMachine20)

    /**
     * Room narrows SELECT * to the columns that HeatPumperMachine20 maps, so other table columns
     * are not read.
     */
    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM heatPump WHERE mac=:mac")
    fun findHeatPumperByMac(mac: String): LiveData<HeatPumperMachine20>

    /**
     * The table name starts with a digit, so it must stay quoted in backticks for SQLite to parse
     * it.
     */
    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM `34heatingFure` WHERE mac=:mac")
    fun findHeatingFurnaceMachine20ByMac(mac: String): LiveData<HeatingFurnaceMachine20>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM c35heatingFure WHERE mac=:mac")
    fun findC35HeatingFurnaceMachine20ByMac(mac: String): LiveData<C35HeatingFurnaceMachine>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM cooker WHERE mac=:mac")
    fun findCookerMachineByMac(mac: String): LiveData<CookerMachine>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM hotWater WHERE mac=:mac")
    fun findHotWaterMachine20ByMac(mac: String): LiveData<HotWaterMachine20>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM waterSofter WHERE mac=:mac")
    fun findWaterSofterByMac(mac: String): LiveData<WaterSofter>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM waterDispenser WHERE mac=:mac")
    fun findWaterDispenserByMac(mac: String): LiveData<WaterDispenser>

    /**
     * Runs on the caller's thread, so it must be called off the main thread unless the database
     * allows main-thread queries.
     */
    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM waterDispenser WHERE mac=:mac")
    fun findWaterDispenserByMacSync(mac: String): WaterDispenser

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM eleHotWater WHERE mac=:mac")
    fun findElectricHotWaterMachineByMac(mac: String): LiveData<ElectricWaterHeaterMachine>

    /**
     * A paging source of every heat-pump row whose parentID matches. No ORDER BY is given, so the
     * row order is not fixed by the query.
     */
    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM heatPump WHERE parentID=:parentId")
    fun findHeatPumperGroupByParent(parentId: String): DataSource.Factory<Int, HeatPumperMachine20>

    /**
     * Returns the number of rows changed, 0 when the primary key is not found.
     */
    @Update
    fun update(deviceInfo: DeviceEntity): Int

    /**
     * IS compares like = but also treats NULL as equal to NULL.
     */
    @Query("UPDATE device SET cycleReservationSetting1Hex=:settingHex WHERE mac IS :mac")
    fun updateCycleReservationSetting1(mac: String, settingHex: String)

    /**
     * Writes the same column, with the same filter, as updateCycleReservationSetting1.
     */
    @Query("UPDATE device SET cycleReservationSetting1Hex=:settingHex WHERE mac IS :mac")
    fun updateCycleReservationSettingE75(mac: String, settingHex: String)

    /**
     * Renames only the rows where both onlyflag and mac match.
     */
    @Query("UPDATE device SET name=:name WHERE onlyflag IS :id AND mac IS :mac")
    fun updateName(id: String, name: String, mac: String)

    @Query("UPDATE device SET online=:online WHERE mac=:mac")
    fun updateOnline(mac: String, online: String)

    /**
     * Has no WHERE clause, so it sets the online value on every device row.
     */
    @Query("UPDATE device SET online=:online")
    fun updateAllOnline(online: String)

    /**
     * Null when no device has this mac.
     */
    @Query("SELECT name FROM device WHERE mac=:mac")
    fun findNameByMac(mac: String): String?

    @Query("SELECT * FROM device WHERE mac IN(:ids) OR onlyflag IN(:ids)")
    fun findAllWithOutClassType(ids: ArrayList<String>): DataSource.Factory<Int, DeviceEntity>

    @Query("SELECT * FROM device WHERE devc2 IN (:classIds)")
    fun searchDeviceByClassId(classIds: String): List<DeviceEntity>

}
