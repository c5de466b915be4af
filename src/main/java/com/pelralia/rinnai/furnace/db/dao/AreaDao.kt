/*
 * Stores and reads the area table as a tree linked by pid. insertArea replaces rows with the same
 * id, findAll returns only top-level areas (those with a null pid), and find looks up one area by
 * id.
 */
package com.pelralia.rinnai.furnace.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.pelralia.rinnai.furnace.db.entity.AreaEntity

@Dao
interface AreaDao {

    /**
     * REPLACE deletes any stored row with the same primary key before inserting, so reloading the
     * list acts as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertArea(areaList: List<AreaEntity>)

    @Query("DELETE FROM area")
    fun clear()

    @Query("SELECT * FROM area WHERE pid IS NULL ORDER BY id ASC")
    fun findAll(): List<AreaEntity>

    /**
     * Every stored area of all three levels, in ascending id order.
     */
    @Query("SELECT * FROM area ORDER BY id ASC")
    fun findAllLevels(): List<AreaEntity>

    /**
     * Returns null when no area has this id.
     */
    @Query("SELECT * FROM area WHERE id=:id")
    fun find(id: String): AreaEntity?

}
