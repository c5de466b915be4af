/*
 * Declares the single Room database holding the furnace, Wi-Fi, fault, message and water dispenser
 * tables. get() builds it lazily once and hands out the same instance afterwards; transaction()
 * groups DAO calls; clear() calls each DAO's clear methods on the instance, if one was built.
 */
package com.pelralia.rinnai.furnace.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.pelralia.rinnai.furnace.bean.Message
import com.pelralia.rinnai.furnace.bean.WaterDispenser
import com.pelralia.rinnai.furnace.bean.WaterDispenserConsumables
import com.pelralia.rinnai.furnace.bean.WaterDispenserConsumablesClearRecord
import com.pelralia.rinnai.furnace.bean.WaterDispenserError
import com.pelralia.rinnai.furnace.bean.WaterDispenserTemp
import com.pelralia.rinnai.furnace.db.dao.AreaDao
import com.pelralia.rinnai.furnace.db.dao.DeviceDao
import com.pelralia.rinnai.furnace.db.dao.FaultDao
import com.pelralia.rinnai.furnace.db.dao.MessageDao
import com.pelralia.rinnai.furnace.db.dao.WiFiDao
import com.pelralia.rinnai.furnace.db.entity.AreaEntity
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.DeviceMessageEntity
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.db.entity.WiFiEntity
import com.pelralia.rinnai.furnace.db.entity.WifiConfigLog

/**
 * With no migrations supplied and fallbackToDestructiveMigration set in get(), raising version
 * makes Room drop and recreate every table, losing stored rows.
 */
@Database(
    entities = [
        AreaEntity::class,
        DeviceEntity::class,
        WiFiEntity::class,
        WifiConfigLog::class,
        FaultCodeG::class,
        Message::class,
        DeviceMessageEntity::class,

        WaterDispenser::class,
        WaterDispenserTemp::class,
        WaterDispenserError::class,
        WaterDispenserConsumables::class,
        WaterDispenserConsumablesClearRecord::class
    ],
    version = 1,
    exportSchema = false
)
abstract class RinnaiDatabase : RoomDatabase() {
    abstract fun areaDao(): AreaDao
    abstract fun deviceDao(): DeviceDao
    abstract fun wifidao(): WiFiDao
    abstract fun faultDao(): FaultDao
    abstract fun messageDao(): MessageDao

    fun transaction(block: () -> Unit) {
        // runInTransaction commits only if block returns normally; if it throws, the writes are
        // rolled back and the exception propagates.
        runInTransaction {
            block.invoke()
        }
    }

    companion object {
        var INSTANCE: RinnaiDatabase? = null

        /**
         * Synchronized on the companion so concurrent first calls build one instance; context and
         * the database name matter only on the first call.
         */
        @Synchronized
        fun get(context: Context): RinnaiDatabase {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context, RinnaiDatabase::class.java, "rinnaiDatabase")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return INSTANCE!!
        }

        /**
         * Does nothing if get() was never called; the DAO calls are not wrapped in transaction(),
         * so they take effect one by one.
         */
        fun clear() {
            INSTANCE?.apply {
                areaDao().clear()
                deviceDao().clear()
                wifidao().clear()
                wifidao().clearLog()
                faultDao().clearG()
                messageDao().clear()
                messageDao().clearDM()
            }
        }
    }
}
