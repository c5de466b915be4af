/*
 * OkHttp interceptor that rebuilds each outgoing request, adding a JSON Content-Type and, unless
 * the URL contains "join", an Authorization token.
 */
package com.pelralia.rinnai.furnace.util.weather

import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import okhttp3.Interceptor
import okhttp3.Response

class WeatherInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val url = request.url().toString()
        builder.addHeader("Content-Type", "application/json;charset=UTF-8")
        // 如果是join的路径加上内容类型就行了，因为join不需要jwt
        if (!url.contains("join")) {
            builder.addHeader("Authorization", KEY_REPOSITORY.WEATHER_TOKEN)
        }
        return chain.proceed(builder.build())
    }
}
