/*
 * An area record with an optional parent id that can be turned into its database entity.
 */
package com.pelralia.rinnai.furnace.bean

import com.pelralia.rinnai.furnace.db.entity.AreaEntity

data class Area(
    val id: String,
    val pid: String?,
    val name: String
) {
    /**
     * Copies each field unchanged, so a null pid stays null.
     */
    fun toEntity(): AreaEntity {
        return AreaEntity(
            id = id,
            pid = pid,
            name = name
        )
    }
}
