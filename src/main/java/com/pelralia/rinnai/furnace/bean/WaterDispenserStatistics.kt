/*
 * Holds the four device counts for a project summary as plain values.
 */
package com.pelralia.rinnai.furnace.bean

data class WaterDispenserStatistics(
    val serviceEndTimeCount: Int,
    val filterCount: Int,
    val total: Int,
    val errorCount: Int
)
