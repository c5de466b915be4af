/*
 * Holds the shared Retrofit instance, built once on first access with an OkHttp client, the
 * registered interceptors, a Gson converter and an RxJava2 call adapter. init must run before that
 * first access, because the lazy block reads BASE_URL and interceptors only once.
 */
package com.pelralia.xingxing.uikit.util

import android.content.Context
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络请求工具类
 */
class RetrofitKit {

    companion object {

        var BASE_URL: String = "http://xxx.com/api/"//域名
        /** 实现Interceptor接口的拦截器 */
        internal val interceptors = arrayListOf<Interceptor>()

        fun init(context: Context, baseUrl: String, vararg interceptor: Interceptor) {
            BASE_URL = baseUrl
            // Interceptors build up across calls and are added to the client in this order.
            interceptors.addAll(interceptor)
        }

        /** The same as retrofit, for the callers that use the getter form. */
        fun getRetrofit(): Retrofit = retrofit

        @get:JvmName("retrofit")
        val retrofit: Retrofit by lazy {
            // Both timeouts are 90000 ms, that is 90 seconds.
            val builder = OkHttpClient.Builder()
                .connectTimeout(90000, TimeUnit.MILLISECONDS)
                .readTimeout(90000, TimeUnit.MILLISECONDS)
            interceptors.forEach {
                builder.addInterceptor(it)
            }
            val client = builder.build()

            Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
        }
    }
}
