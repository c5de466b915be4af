/*
 * Parcelable one-day forecast entry, nested in GeoWeather.forecast so it can travel with it
 * through a Bundle.
 */
package com.pelralia.rinnai.furnace.util.weather

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GeoForecast(
        val date: String,
        val temp_range:String,
        val weather: String,
        private val temperature: String,
        private val power: String,
        private val wind: String): Parcelable
