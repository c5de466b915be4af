/*
 * Carries one schedule record: mac, type, byte string and reservation modes.
 */
package com.pelralia.rinnai.furnace.bean

data class ScheduleInfo(
    val mac: String,
    val type: String,
    val byteStr: String,
    val heatingReservationMode: String,
    val hotWaterReservationMode: String
)
