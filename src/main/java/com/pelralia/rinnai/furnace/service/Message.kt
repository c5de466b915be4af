/*
 * Declares Retrofit endpoints for listing, counting, clearing and batch-removing messages, each
 * returning an RxJava Observable of the server's Bean wrapper. Nullable query parameters default
 * to null, which Retrofit leaves out of the URL, so callers may omit the time or device filter.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.BeanList
import com.pelralia.rinnai.furnace.bean.Message as MessageBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 消息
 */
interface Message {

    /**
     * Retrofit sends the ids list as a repeated ids form field, one per element.
     */
    @POST("V1/message/batchRemove")
    @FormUrlEncoded
    fun messageBatchRemove(@Field("ids")ids:List<String>,
                           @Field("type") type: Int): Observable<Bean<Any>>

    @GET("V1/message/system/list")
    fun messageSystemList(@Query("time") time: Long?): Observable<Bean<BeanList<MessageBean>>>

    @GET("V1/message/device/list")
    fun messageDeviceList(@Query("type") type: Int,
                          @Query("time") time: Long? = null,
                          @Query("deviceId") deviceId: String? = null): Observable<Bean<BeanList<MessageBean>>>

    @GET("V1/message/share/list")
    fun messageShareList(@Query("time") time: Long? = null,
                         @Query("deviceId") deviceId: String? = null): Observable<Bean<BeanList<MessageBean>>>

    @GET("V1/message/statistic/clear")
    fun messageStatisticClear(@Query("msgType") msgType: Int, @Query("deviceId") deviceId: String?): Observable<Bean<Any>>

    /**
     * Counts come back keyed by string; without an argument, msgType 0 is sent.
     */
    @GET("V1/message/statistic/count")
    fun messageStatisticCount(@Query("msgType") msgType: Int = 0): Observable<Bean<Map<String, Int>>>
}
