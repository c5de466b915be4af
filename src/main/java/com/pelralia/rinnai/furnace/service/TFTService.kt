/*
 * Declares Retrofit endpoints to register a device by serial number, fetch a camera token, and
 * add, list and delete cameras under a device. Each call returns an RxJava Observable of Bean, and
 * every method sends an accessKey that defaults to KEY_REPOSITORY.ACCESS_KEY, read at call time.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.rinnai.commercial.entity.CameraInfo
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TFTService{

    @GET("V1/device/scan")
    fun scanAddTFT(@Query("sn")sn:String,@Query("accessKey")accessKey:String= KEY_REPOSITORY.ACCESS_KEY): Observable<Bean<Any>>

    @GET("V1/camera/token")
    fun getEzvizToken(@Query("accessKey")accessKey:String= KEY_REPOSITORY.ACCESS_KEY): Observable<Bean<String>>

    /**
     * Form-encoded, so these values go in the POST body, not the URL; name falls back to a fixed
     * label when omitted.
     */
    @FormUrlEncoded
    @POST("V1/camera/add")
    fun scanAddCamera(@Field("deviceId")deviceId:String,@Field("sn")sn:String,@Field("validateCode")validateCode:String,@Field("name")name:String="我的摄像头",@Field("accessKey")accessKey:String= KEY_REPOSITORY.ACCESS_KEY): Observable<Bean<Any>>

    /**
     * Lists cameras for one deviceId, the same id that scanAddCamera and cameraDel take.
     */
    @GET("V1/camera/list")
    fun cameraList(@Query("deviceId")deviceId:String,@Query("accessKey")accessKey:String= KEY_REPOSITORY.ACCESS_KEY): Observable<Bean<List<CameraInfo>>>

    /**
     * Deletion needs both the owning deviceId and the camera sn.
     */
    @FormUrlEncoded
    @POST("V1/camera/delete")
    fun cameraDel(@Field("deviceId")deviceId:String,@Field("sn")sn:String,@Field("accessKey")accessKey:String= KEY_REPOSITORY.ACCESS_KEY): Observable<Bean<Any>>
}
