/*
 * One weather reading for a city; datetime is a Long, temperature a Double, other values strings.
 */
package com.pelralia.rinnai.furnace.util.weather

data class Weather (
        private val city:String,
        private val datetime: Long,
        private val wind_direction:String,
        private val wind_power:String,
        private val weather:String ,
        private val weather_code:String ,
        private val temperature:Double)
