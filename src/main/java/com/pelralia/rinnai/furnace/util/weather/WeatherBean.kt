/*
 * Generic response wrapper: success flag, optional error_msg, nullable data of type T.
 */
package com.pelralia.rinnai.furnace.util.weather

data class WeatherBean<T>(
        private val success: Boolean,
        private val error_msg: String?,
        private val data: T?
)
