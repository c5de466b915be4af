/*
 * Declares Retrofit endpoints for region data and its version, app and TFT firmware versions,
 * avatar upload, account erase, profile update, location lookup, firmware by MAC and the product
 * list. Calls return RxJava Observables of Bean. The avatar and profile calls fill omitted
 * arguments from KEY_REPOSITORY when they are called, so those stored values need to be set
 * beforehand.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.rinnai.furnace.bean.AreaList
import com.pelralia.rinnai.furnace.bean.AreaVersion
import com.pelralia.rinnai.furnace.bean.Avatar
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.BeanList
import com.pelralia.rinnai.furnace.bean.ClassType
import com.pelralia.rinnai.furnace.bean.Location
import com.pelralia.rinnai.furnace.bean.Version
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface User{

    @GET("V1/area")
    fun getArea(): Observable<Bean<AreaList>>

    @GET("V1/area/version")
    fun getAreaVersion(): Observable<Bean<AreaVersion>>

    @GET("V1/appVersion")
    fun appVersion(): Observable<Bean<Version>>

    @GET("V1/tftFirmware")
    fun tftFirmware(): Observable<Bean<Version>>

    /**
     * Multipart request holding the caller's prebuilt part plus a userId part, sent as a
     * text/plain body built from KEY_REPOSITORY.USER_ID.
     */
    @Multipart
    @POST("V1/user/avatar")
    fun setAvatar(@Part multipartBody: MultipartBody.Part, @Part("userId") userId:RequestBody= RequestBody.create(MediaType.parse("text/plain"),
        KEY_REPOSITORY.USER_ID)): Observable<Bean<Avatar>>

    /**
     * Sends no parameters, so the server has to identify the account by some other means.
     */
    @POST("V1/erase")
    fun userLogout(): Observable<Bean<Any>>

    /**
     * Every field, password included, is sent on each call; any field not passed falls back to its
     * stored KEY_REPOSITORY value, so a caller can change one field and resend the others.
     */
    @FormUrlEncoded
    @POST("V1/user")
    fun setUser(@Field("sex")sex:String=KEY_REPOSITORY.SEX,@Field("nickName")nickName:String= KEY_REPOSITORY.NICKNAME,@Field("occupation")occupation:String= KEY_REPOSITORY.OCCUPATION, @Field("provinceId")provinceId:String= KEY_REPOSITORY.PROVINCEID,
                @Field("cityId")cityId:String= KEY_REPOSITORY.CITYID,@Field("districtId")districtId:String= KEY_REPOSITORY.DISTRICTID,@Field("address")address:String=
                        KEY_REPOSITORY.ADDRESS,@Field("password")password:String= KEY_REPOSITORY.PASSWORD,@Field("realName")realName:String= KEY_REPOSITORY.REALNAME,@Field("userId")userId:String= KEY_REPOSITORY.USER_ID): Observable<Bean<Any>>

    /**
     * Longitude comes before latitude here, and both go out as query parameters.
     */
    @GET("V1/user/location")
    fun userLoaction(@Query("longitude")lon:Double,@Query("latitude")lat:Double): Observable<Bean<Location>>

    /**
     * Takes a MAC address and returns a list of Version, unlike tftFirmware, which returns a
     * single one.
     */
    @GET("V1/firmware")
    fun firmware(@Query("mac")mac:String): Observable<Bean<List<Version>>>

    @GET("V1/product/getList")
    fun productGetList(): Observable<Bean<BeanList<ClassType>>>
}
