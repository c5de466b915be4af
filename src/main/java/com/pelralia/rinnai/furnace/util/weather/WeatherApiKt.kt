/*
 * Single WeatherApi built from RetrofitKit's Retrofit on first access, then reused.
 */
package com.pelralia.rinnai.furnace.util.weather

import com.pelralia.xingxing.uikit.util.RetrofitKit

val weatherApi: WeatherApi by lazy {
    RetrofitKit.getRetrofit().create(WeatherApi::class.java)
}
