/*
 * Top-level extensions that map a WeatherState to drawables: a large image, a plain icon and a
 * blue icon, each falling back to an unknown resource for UNKNOWN. The file JvmName puts them all
 * in one WeatherKt class for Java callers, who call them as static methods taking the state as the
 * first argument.
 */
@file:JvmName("WeatherKt")

package com.pelralia.rinnai.furnace.repository.weather

import androidx.annotation.DrawableRes

import com.pelralia.rinnai.furnace.R

/**
 * Repeats the image table of Weather.getWeatherImg, so the two need to change together.
 */
@DrawableRes
fun WeatherState.getWeatherImg(): Int {
    return when (this) {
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

@DrawableRes
fun WeatherState.getWeatherIcon(): Int {
    return when (this) {
        WeatherState.CLOUDY -> R.drawable.ic_weather_cloudy
        WeatherState.FOG -> R.drawable.ic_weather_fog
        WeatherState.OVERCAST -> R.drawable.ic_weather_overcast
        WeatherState.RAIN -> R.drawable.ic_weather_rain
        WeatherState.SANDSTORM -> R.drawable.ic_weather_sandstorm
        WeatherState.SNOW -> R.drawable.ic_weather_snow
        WeatherState.SUNNY -> R.drawable.ic_weather_sunny
        else -> R.drawable.ic_weather_unknown
    }
}

@DrawableRes
fun WeatherState.getWeatherBlueIcon(): Int {
    return when (this) {
        WeatherState.CLOUDY -> R.drawable.ic_weather_cloudy_blue
        WeatherState.FOG -> R.drawable.ic_weather_fog_blue
        WeatherState.OVERCAST -> R.drawable.ic_weather_overcast_blue
        WeatherState.RAIN -> R.drawable.ic_weather_rain_blue
        WeatherState.SANDSTORM -> R.drawable.ic_weather_sandstorm_blue
        WeatherState.SNOW -> R.drawable.ic_weather_snow_blue
        WeatherState.SUNNY -> R.drawable.ic_weather_sunny_blue
        else -> R.drawable.ic_weather_unknown_blue
    }
}

// Function forms of the two extensions above, for callers that pass the state as an argument.
@JvmName("weatherImgOf")
@DrawableRes
fun getWeatherImg(state: WeatherState): Int = state.getWeatherImg()

/**
 * On the JVM an extension compiles to a static method with its receiver as first parameter, so
 * getWeatherIcon(state) and WeatherState.getWeatherIcon() would share one signature; the renames
 * keep them apart.
 */
@JvmName("weatherIconOf")
@DrawableRes
fun getWeatherIcon(state: WeatherState): Int = state.getWeatherIcon()
