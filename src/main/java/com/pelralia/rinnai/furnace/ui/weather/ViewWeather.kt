/*
 * Immutable display model for one forecast row, holding ready-to-show text and drawable resource
 * ids.
 */
package com.pelralia.rinnai.furnace.ui.weather

class ViewWeather(
    val time: String,
    val weatherName: String,
    private val weatherImg: Int,
    val weatherIcon: Int,
    val tempRange: String
)
