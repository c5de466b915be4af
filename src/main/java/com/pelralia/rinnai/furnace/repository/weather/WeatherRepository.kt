/*
 * Holds LiveData for the latest WeatherSet and a message; postNewWeatherSet wraps non-null data
 * and posts it, so observers receive it on the main thread.
 */
package com.pelralia.rinnai.furnace.repository.weather

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.pelralia.rinnai.furnace.util.weather.GeoWeather

class WeatherRepository {

    val weatherSet = MutableLiveData<WeatherSet>()
    val msg = MutableLiveData<String>()

    @SuppressLint("CheckResult")
    fun postNewWeatherSet(weather: GeoWeather?) {
        weather?.let {
            weatherSet.postValue(WeatherSet(weather))
        }
    }
}
