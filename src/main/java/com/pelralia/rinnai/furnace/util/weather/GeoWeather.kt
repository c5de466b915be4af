/*
 * Parcelable city weather that WeatherApi returns; @Parcelize needs each nested GeoForecast to be
 * Parcelable too.
 */
package com.pelralia.rinnai.furnace.util.weather

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GeoWeather (
        val city_name:String ,
        val temp_range:String,
        val weather:String ,
        val temperature:String,
        val forecast: List<GeoForecast>): Parcelable
