@file:JvmName("WeatherGetters")

package com.pelralia.rinnai.furnace.util.weather

/**
 * Getter form of weatherApi, for callers written against its Java getter.
 */
fun getWeatherApi(): WeatherApi = weatherApi
