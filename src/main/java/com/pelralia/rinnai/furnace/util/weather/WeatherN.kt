/*
 * One day's forecast split into day and night halves, each with wind direction, wind power,
 * weather text and code, plus a Double air temperature.
 */
package com.pelralia.rinnai.furnace.util.weather

data class WeatherN(
        private val day_wind_direction : String,
        private val day_wind_power : String,
        private val day_weather : String,
        private val day_weather_code : String,
        private val  night_air_temperature : Double,
        private val  night_wind_direction : String,
        private val  night_wind_power : String,
        private val  night_weather : String ,
        private val night_weather_code : String,
        private val day_air_temperature: Double)
