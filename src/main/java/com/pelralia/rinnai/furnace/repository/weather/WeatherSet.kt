/*
 * Turns one GeoWeather response into display data: the current temperature and weather text, their
 * classified state, and four forecast rows.
 */
package com.pelralia.rinnai.furnace.repository.weather

import com.pelralia.rinnai.furnace.util.weather.GeoWeather

class WeatherSet(data: GeoWeather) {
    var temperature: String
        private set
    var weatherName: WeatherState
        private set
    var weather: String
        private set
    val weatherList: List<Weather>

    init {
        temperature = data.temperature
        // weatherName holds the WeatherState classified from the text, while weather keeps the raw
        // string.
        weatherName = WeatherState.from(data.weather)
        weather = data.weather
        // Reads forecast indices 0 to 3 directly, so a forecast with fewer than four entries
        // throws IndexOutOfBoundsException; the first two rows get fixed literal labels instead of
        // their dates.
        weatherList = listOf(
                Weather("今天",
                        WeatherState.from(data.forecast[0].weather),
                        data.forecast[0].temp_range,
                        data.forecast[0].weather),
                Weather("明天",
                        WeatherState.from(data.forecast[1].weather),
                        data.forecast[1].temp_range,
                        data.forecast[1].weather),
                Weather(data.forecast[2].date,
                        WeatherState.from(data.forecast[2].weather),
                        data.forecast[2].temp_range,
                        data.forecast[2].weather),
                Weather(data.forecast[3].date,
                        WeatherState.from(data.forecast[3].weather),
                        data.forecast[3].temp_range,
                        data.forecast[3].weather)
        )
    }
}
