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
     * REPLACE deletes an existing row with the same primary key and writes the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDevice(device: DeviceEntity)

    @Insert(entity = DeviceEntity::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertDevice(device: WaterDispenser)

    @Deprecated("")
    @Query("DELETE FROM DeviceEntity WHERE mac=:id")
    fun deleteDevice(id: String)

    /**
     * Returns how many rows of that type were removed.
     */
    @Query("DELETE FROM DeviceEntity WHERE classID=:type")
    fun deleteWithType(type: String): Int

    /**
     * Returns how many devices were removed; zero on an empty table.
     */
    @Query("DELETE FROM DeviceEntity")
    fun clear(): Int

    @Query("SELECT * FROM DeviceEntity ORDER BY id ASC")
    fun findAll2(): List<DeviceEntity>

    /**
     * Matches on mac (a parent's childMac list); an empty list yields no rows.
     */
    @Query("SELECT * FROM DeviceEntity WHERE mac IN (:ids)")
    fun findBindThermostat2(ids: List<String>): List<DeviceEntity>

    /**
     * Same filter as findBindThermostat2, but delivered as a paged source.
     */
    @Query("SELECT * FROM DeviceEntity WHERE mac IN (:ids)")
    fun findAllSubDevice(ids: List<String>): DataSource.Factory<Int,DeviceEntity>

    /**
     * Null when no device has this mac.
     */
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findDevice(mac: String): DeviceEntity?

    @Query("SELECT * FROM DeviceEntity WHERE id=:id")
    fun findDeviceById(id: String): DeviceEntity?

    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findDevice2(mac: String): LiveData<DeviceEntity>

    /**
     * Updates match on the entity's primary key; an object with no stored row changes nothing.
     */
    @Update(entity = DeviceEntity::class, onConflict = OnConflictStrategy.REPLACE)
    fun updateDevice(device: HeatingFurnaceMachine20)

    @Update(entity = DeviceEntity::class, onConflict = OnConflictStrategy.REPLACE)
    fun updateDevice(device: WaterDispenser)

    @Update(entity = DeviceEntity::class, onConflict = OnConflictStrategy.REPLACE)
    fun updateDevice(device: HeatPumperMachine20)

    /**
     * Room rewrites SELECT * to fetch only the columns the returned type maps, so unmapped columns
     * in the source are dropped.
     */
    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findHeatPumperByMac(mac: String): LiveData<HeatPumperMachine20>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findHeatingFurnaceMachine20ByMac(mac: String): LiveData<HeatingFurnaceMachine20>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findC35HeatingFurnaceMachine20ByMac(mac: String): LiveData<C35HeatingFurnaceMachine>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findCookerMachineByMac(mac: String): LiveData<CookerMachine>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findHotWaterMachine20ByMac(mac: String): LiveData<HotWaterMachine20>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findWaterSofterByMac(mac: String): LiveData<WaterSofter>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findWaterDispenserByMac(mac: String): LiveData<WaterDispenser>

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findWaterDispenserByMacSync(mac: String): WaterDispenser

    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:mac")
    fun findElectricHotWaterMachineByMac(mac: String): LiveData<ElectricWaterHeaterMachine>

    /**
     * Paged heat-pump group of the given master mac: the master first, then the rooms bound to it (parentMac).
     */
    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM DeviceEntity WHERE mac=:parentId OR parentMac=:parentId ORDER BY mac<>:parentId, controllerNumber")
    fun findHeatPumperGroupByParent(parentId: String): DataSource.Factory<Int, HeatPumperMachine20>

    /**
     * Returns the number of rows updated; zero when no row has this entity's key.
     */
    @Update
    fun update(deviceInfo: DeviceEntity): Int

    /**
     * IS works like = here but also matches NULL.
     */
    @Query("UPDATE DeviceEntity SET cycleReservationSetting1=:settingHex WHERE mac IS :mac")
    fun updateCycleReservationSetting1(mac: String, settingHex: String)

    /**
     * The E75 keeps its schedule in hotWaterReservationMode.
     */
    @Query("UPDATE DeviceEntity SET hotWaterReservationMode=:settingHex WHERE mac IS :mac")
    fun updateCycleReservationSettingE75(mac: String, settingHex: String)

    /**
     * Renames the device with this mac and sets its room type.
     */
    @Query("UPDATE DeviceEntity SET name=:name, roomType=:roomType WHERE mac IS :mac")
    fun updateName(mac: String, name: String, roomType: String)

    @Query("UPDATE DeviceEntity SET online=:online WHERE mac=:mac")
    fun updateOnline(mac: String, online: String)

    /**
     * No WHERE clause, so every device row gets this online value.
     */
    @Query("UPDATE DeviceEntity SET online=:online")
    fun updateAllOnline(online: String)

    /**
     * Null when no device has this mac.
     */
    @Query("SELECT name FROM DeviceEntity WHERE mac=:mac")
    fun findNameByMac(mac: String): String?

    /**
     * Paged devices whose classID is not in ids.
     */
    @Query("SELECT * FROM DeviceEntity WHERE classID NOT IN (:ids)")
    fun findAllWithOutClassType(ids: ArrayList<String>): DataSource.Factory<Int, DeviceEntity>

    @Query("SELECT * FROM DeviceEntity WHERE classID IN (:classIds)")
    fun searchDeviceByClassId(classIds: String): List<DeviceEntity>

}
