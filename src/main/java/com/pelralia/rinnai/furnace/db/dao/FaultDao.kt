/*
 * Keeps the fault_g_code table and the version table for fault data. clearG empties the codes and
 * insertG refills them. Both insertG overloads and insert replace any row whose primary key
 * already exists.
 */
package com.pelralia.rinnai.furnace.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.db.entity.FaultVersion

/**
 * Dao for fault code
 */
@Dao
interface FaultDao {

    @Query("DELETE FROM fault_g_code")
    fun clearG()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertG(faultList: List<FaultCodeG>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertG(fault: FaultCodeG)

    /**
     * Returns every stored code, or an empty list when the table is empty.
     */
    @Query("SELECT * FROM fault_g_code")
    fun findCodeSizeG(): List<FaultCodeG>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(fault: FaultVersion)

    @Query("SELECT * FROM version")
    fun findVersion(): List<FaultVersion>

}
