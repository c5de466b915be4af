/*
 * Fetches weather for a device and reports city, temperature range and an icon resource to the
 * OnWeatherResponse callback. The first response with non-empty weather is kept in cacheData, and
 * from then on every call with a non-null device answers from it without a request, whichever
 * device it is.
 */
package com.pelralia.rinnai.ripple.view.common

import android.annotation.SuppressLint
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.repository.weather.WeatherState
import com.pelralia.rinnai.furnace.repository.weather.getWeatherBlueIcon
import com.pelralia.rinnai.furnace.util.weather.GeoWeather
import com.pelralia.rinnai.furnace.util.weather.getWeatherApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WeatherGetter(private val onResponse: OnWeatherResponse) {

    interface OnWeatherResponse {
        fun response(city: String, tempRange: String, resource: Int)
    }

    var cacheData: GeoWeather? = null

    @SuppressLint("CheckResult")
    fun queryByCityName(furnaceEntity: DeviceEntity?) {

        if (furnaceEntity != null) {
            if (cacheData != null && cacheData!!.weather.isNotEmpty()) {
                val weather = WeatherState.from(cacheData!!.weather)
                onResponse.response(cacheData!!.city_name, cacheData!!.temp_range, weather.getWeatherBlueIcon())
                return
            }

            // The request runs on the IO scheduler and the result is delivered on the main thread,
            // so the listener can update views directly.
            getWeatherApi().lastDataString(furnaceEntity.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    if (data != null && data.weather.isNotEmpty()) {
                        cacheData = data
                        val weather = WeatherState.from(data.weather)
                        onResponse.response(
                            data.city_name,
                            data.temp_range,
                            weather.getWeatherBlueIcon()
                        )
                    } else {
                        // A null payload, empty weather or a failed request all report the
                        // device's own city with the "--/--" placeholder and leave the cache
                        // unset, so the next call tries the request again.
                        onResponse.response(furnaceEntity.city, "--/--", R.drawable.icon_weather_noData)
                    }
                }, {
                    onResponse.response(furnaceEntity.city, "--/--", R.drawable.icon_weather_noData)
                })
        } else {
            // Without a device no request is made: empty city, placeholder range and the no-data
            // icon.
            onResponse.response("", "--/--", R.drawable.icon_weather_noData)
        }
    }
}
