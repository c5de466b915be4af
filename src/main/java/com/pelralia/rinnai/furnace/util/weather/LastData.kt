/*
 * Holds a WeatherN day list plus one current Weather reading.
 */
package com.pelralia.rinnai.furnace.util.weather

data class LastData(
        private val next7Days: List<WeatherN>,
        private val now : Weather
)
