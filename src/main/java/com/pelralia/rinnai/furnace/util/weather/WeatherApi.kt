/*
 * Retrofit weather service, queried per device.
 */
package com.pelralia.rinnai.furnace.util.weather

import com.pelralia.rinnai.furnace.bean.Bean
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Query

interface WeatherApi {
    /**
     * Sends deviceId in the URL query rather than a body; the Observable emits GeoWeather wrapped
     * in Bean.
     */
    @POST("V1/getWeather")
    fun lastDataString(@Query("deviceId")deviceId: String): Observable<Bean<GeoWeather>>
}
