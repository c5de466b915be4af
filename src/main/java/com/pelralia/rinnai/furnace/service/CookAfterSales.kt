/*
 * Value holder for left and right burning counts and durations, an instruction and times.
 */
package com.pelralia.rinnai.furnace.service

data class CookAfterSales(
        val lTotalBurningTimes: String,
        val rTotalBurningTimes: String,
        val lTotalBurningTime: String,
        val rTotalBurningTime: String,
        val instruction: String,
        val timeList: List<String>
)
