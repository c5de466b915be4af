/*
 * Display model for the weather screen's header and its per-day rows; WeatherSet.transfer builds
 * it.
 */
package com.pelralia.rinnai.furnace.ui.weather

class ViewWeatherSet(
    val temperature: String,
    val todayWeatherIcon: Int,
    val todayWeatherImage: Int,
    val name: String,
    val weatherList: List<ViewWeather>
)
