/*
 * Converts repository weather objects into display models. WeatherSet.transfer fills the header
 * from top-level icon and image lookups, then converts each list entry through Weather.transfer.
 */
@file:JvmName("ViewWeatherSetKt")

package com.pelralia.rinnai.furnace.ui.weather

import com.pelralia.rinnai.furnace.repository.weather.Weather
import com.pelralia.rinnai.furnace.repository.weather.WeatherSet
import com.pelralia.rinnai.furnace.repository.weather.getWeatherIcon
import com.pelralia.rinnai.furnace.repository.weather.getWeatherImg

/**
 * isToday chooses the black or the gray icon variant, and the text fields are copied unchanged.
 */
fun Weather.transfer(isToday: Boolean): ViewWeather {
    return ViewWeather(
        time = time,
        weatherName = weather,
        weatherImg = getWeatherImg(),
        weatherIcon = if (isToday) getWeatherBlackIcon() else getWeatherGrayIcon(),
        tempRange = tempRange
    )
}

fun WeatherSet.transfer(): ViewWeatherSet {
    return ViewWeatherSet(
        temperature = temperature,
        todayWeatherIcon = getWeatherIcon(weatherName),
        todayWeatherImage = getWeatherImg(weatherName),
        name = weather,
        // only the first entry (today) gets the dark icon
        weatherList = weatherList.mapIndexed { index, weather ->
            weather.transfer(index + 1 == 1)
        }
    )
}
