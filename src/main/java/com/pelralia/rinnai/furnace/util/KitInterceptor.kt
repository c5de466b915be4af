/*
 * Adds a Basic Authorization header carrying KEY_REPOSITORY.TOKEN to each OkHttp request whose URL
 * lacks every listed auth-related substring.
 */
package com.pelralia.rinnai.furnace.util

import okhttp3.Interceptor
import okhttp3.Response

class KitInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val url = request.url().toString()
        if (!dontNeedToken(url)) {
            builder.addHeader("Authorization", "Basic " + KEY_REPOSITORY.TOKEN)
        }
        return chain.proceed(builder.build())
    }

    /**
     * Matches substrings anywhere in the full URL, including the query, so a URL like
     * .../a/login/b or one ending in ?next=register also goes without the header.
     */
    private fun dontNeedToken(url: String): Boolean {
        return (url.contains("getVerificationCode")
                || url.contains("checkVerificationCode")
                || url.contains("register")
                || url.contains("reset")
                || url.contains("login")
                || url.contains("authPermission"))
    }
}
