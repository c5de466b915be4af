/*
 * Retrofit interface for account calls: login, permission lookup, SMS and voice verification
 * codes, code checking, registration and password reset. Each call returns an RxJava Observable of
 * Bean wrapping the payload, so no request is sent until subscription. Each request carries an
 * accessKey that defaults to KEY_REPOSITORY.ACCESS_KEY.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.Login
import com.pelralia.rinnai.furnace.bean.LoginIdentity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Kotlin default arguments are filled in by Kotlin callers before the proxy runs, so calls from
 * Kotlin may omit accessKey, appType and appVersion, while calls from Java must pass every
 * argument. The GET methods put their arguments in the query string; register and reset are
 * FormUrlEncoded POSTs whose Field values go in the request body. checkVerificationCode takes the
 * code together with the phone.
 */
interface Account {

    /**
     * 用户登录
     */
    @GET("V1/login")
    fun login(
            @Query("username") username: String,
            @Query("password") password: String,
            @Query("identityLevel") identityLevel: String,
            @Query("accessKey") accessKey: String = KEY_REPOSITORY.ACCESS_KEY,
            @Query("appType") appType: Int = 1,
            @Query("appVersion") appVersion: String = "3.10.1"
    ): Observable<Bean<Login>>

    /**
     * 获取用户权限
     */
    @GET("V2/authPermission")
    fun userPermission(
            @Query("username") username: String,
            @Query("accessKey") accessKey: String = KEY_REPOSITORY.ACCESS_KEY
    ): Observable<Bean<List<LoginIdentity>>>

    /**
     * 发送验证码
     */
    @GET("V1/getVerificationCode")
    fun getVerificationCode(
            @Query("phone") phone: String,
            @Query("accessKey") accessKey: String = KEY_REPOSITORY.ACCESS_KEY
    ): Observable<Bean<Any>>

    /**
     * 获取语音验证码
     */
    @GET("V1/getVoiceVerificationCode")
    fun getVoiceVerificationCode(
            @Query("phone") phone: String,
            @Query("accessKey") accessKey: String = KEY_REPOSITORY.ACCESS_KEY
    ): Observable<Bean<Any>>

    /**
     * 核对验证码
     */
    @GET("V1/checkVerificationCode")
    fun checkVerificationCode(
            @Query("code") code: String,
            @Query("phone") phone: String,
            @Query("accessKey") accessKey: String = KEY_REPOSITORY.ACCESS_KEY
    ): Observable<Bean<Any>>

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST("V1/register")
    fun register(
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("accessKey") accessKey: String = KEY_REPOSITORY.ACCESS_KEY
    ): Observable<Bean<Any>>

    /**
     * 找回密码
     */
    @FormUrlEncoded
    @POST("V1/reset")
    fun reset(
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("accessKey") accessKey: String = KEY_REPOSITORY.ACCESS_KEY
    ): Observable<Bean<Any>>
}
