/*
 * Wraps one forecast entry: display strings for its time, temperature range and weather text, plus
 * a classified WeatherState that stays private. The state is exposed only through three drawable
 * lookups. Each lookup maps the same seven known states to a different style of resource, so a
 * caller picks a style and never sees the state itself.
 */
package com.pelralia.rinnai.furnace.repository.weather

import androidx.annotation.DrawableRes

import com.pelralia.rinnai.furnace.R

/**
 * WeatherSet builds these, deriving weatherState from the same text it stores in weather.
 */
class Weather(
        val time: String,
        private val weatherState: WeatherState,
        val tempRange: String,
        val weather: String
) {
    @DrawableRes
    fun getWeatherImg(): Int {
        // UNKNOWN is the one state not listed, so it reaches the else branch and gets the unknown
        // image.
        return when (weatherState) {
            WeatherState.CLOUDY -> R.drawable.img_weather_cloudy
            WeatherState.FOG -> R.drawable.img_weather_fog
            WeatherState.OVERCAST -> R.drawable.img_weather_overcast
            WeatherState.RAIN -> R.drawable.img_weather_rain
            WeatherState.SANDSTORM -> R.drawable.img_weather_sandstorm
            WeatherState.SNOW -> R.drawable.img_weather_snow
            WeatherState.SUNNY -> R.drawable.img_weather_sunny
            else -> R.drawable.img_weather_unknown
        }
    }

    /**
     * Same mapping as getWeatherImg but to the _b icon set; the three tables must change together
     * when a state is added.
     */
    @DrawableRes
    fun getWeatherBlackIcon(): Int {
        return when (weatherState) {
            WeatherState.CLOUDY -> R.drawable.ic_weather_cloudy_b
            WeatherState.FOG -> R.drawable.ic_weather_fog_b
            WeatherState.OVERCAST -> R.drawable.ic_weather_overcast_b
            WeatherState.RAIN -> R.drawable.ic_weather_rain_b
            WeatherState.SANDSTORM -> R.drawable.ic_weather_sandstorm_b
            WeatherState.SNOW -> R.drawable.ic_weather_snow_b
            WeatherState.SUNNY -> R.drawable.ic_weather_sunny_b
            else -> R.drawable.ic_weather_unknown_b
        }
    }

    @DrawableRes
    fun getWeatherGrayIcon(): Int {
        return when (weatherState) {
            WeatherState.CLOUDY -> R.drawable.ic_weather_cloudy_r
            WeatherState.FOG -> R.drawable.ic_weather_fog_r
            WeatherState.OVERCAST -> R.drawable.ic_weather_overcast_r
            WeatherState.RAIN -> R.drawable.ic_weather_rain_r
            WeatherState.SANDSTORM -> R.drawable.ic_weather_sandstorm_r
            WeatherState.SNOW -> R.drawable.ic_weather_snow_r
            WeatherState.SUNNY -> R.drawable.ic_weather_sunny_r
            else -> R.drawable.ic_weather_unknown_r
        }
    }

}
