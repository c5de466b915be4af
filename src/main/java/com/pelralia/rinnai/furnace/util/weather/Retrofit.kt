/*
 * Lazily builds one shared Retrofit for weather API calls. It runs on an OkHttp client with
 * 90-second connect and read timeouts plus a WeatherInterceptor, and it uses Gson for bodies and
 * RxJava2 call adapters.
 */
package com.pelralia.rinnai.furnace.util.weather

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 天气网络请求，单例
 */
val weatherRetrofit: Retrofit by lazy {
    val builder: OkHttpClient.Builder = OkHttpClient.Builder()
    //设置超时
    val okHttpBuidler = builder
        .connectTimeout(90000, TimeUnit.MILLISECONDS)
        .readTimeout(90000, TimeUnit.MILLISECONDS)

    okHttpBuidler.addInterceptor(WeatherInterceptor())

    val client = okHttpBuidler.build()

    val retrofitBuild = Retrofit.Builder()
        .baseUrl("https://weather.cloud.example/api/v2/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(client)
        .build()
    // The lambda's last expression becomes the lazy value, and the default lazy is synchronized,
    // so it is built only once.
    retrofitBuild
}
