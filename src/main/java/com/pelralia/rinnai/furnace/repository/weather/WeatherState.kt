/*
 * Weather categories, each with a text label, plus a classifier from a description to a category.
 */
package com.pelralia.rinnai.furnace.repository.weather

enum class WeatherState(private val label: String) {
    CLOUDY("多云"),
    FOG("雾"),
    OVERCAST("阴"),
    RAIN("雨"),
    SANDSTORM("风"),
    SNOW("雪"),
    SUNNY("晴"),
    UNKNOWN("未知");

    companion object {
        // Maps a weather description to a state by keyword, in priority order.
        fun from(type: String): WeatherState {
            // First match wins, so order decides mixed text: "雨夹雪" contains both 雨 and 雪 and
            // yields SNOW, while text matching no keyword yields UNKNOWN.
            return when {
                type.contains("雪") -> SNOW
                type.contains("雨") -> RAIN
                type.contains("阴") -> OVERCAST
                type.contains("云") -> CLOUDY
                type.contains("晴") -> SUNNY
                type.contains("风") -> SANDSTORM
                type.contains("雾") -> FOG
                else -> UNKNOWN
            }
        }
    }
}
