/*
 * Room row for one area; a null pid marks a top-level area.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "area")
data class AreaEntity(
    @PrimaryKey
    val id: String,
    val pid: String?,
    val name: String
)
