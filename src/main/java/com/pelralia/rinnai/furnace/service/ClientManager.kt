/*
 * Retrofit interface for customer management: listing, adding, updating and deleting groups of a
 * given groupType, then paging a group's devices and fetching its device statistics. Every call
 * returns an RxJava Observable of Bean, and unlike Account none of these methods sends an
 * accessKey.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.BeanList
import com.pelralia.rinnai.furnace.bean.WaterDispenserProject
import com.pelralia.rinnai.furnace.bean.WaterDispenserStatistics
import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * add and update are FormUrlEncoded POSTs with their fields in the body, and update also needs the
 * groupId. delete, waterDispenserList and waterDispenserStatistics are POSTs that carry only query
 * parameters and no body fields. delete returns a BeanList of projects, the same shape as
 * groupList. waterDispenserList returns devices as raw JsonObject items, paged by offset and limit
 * and narrowed by filterValue and searchWord.
 */
interface ClientManager {

    /**
     * 获取用户的项目数据
     */
    @GET("V2/groupList")
    fun groupList(
            @Query("groupType") groupType: String
    ): Observable<Bean<BeanList<WaterDispenserProject>>>

    /**
     * 客户管理-新增项目
     */
    @FormUrlEncoded
    @POST("V2/groupAdd")
    fun add(
            @Field("groupType") groupType: String,
            @Field("groupName") groupName: String,
            @Field("customerName") customerName: String,
            @Field("contacts") contacts: String,
            @Field("phone") phone: String,
            @Field("address") address: String
    ): Observable<Bean<WaterDispenserProject>>

    /**
     * 客户管理-更新项目信息
     */
    @FormUrlEncoded
    @POST("V2/groupUpdate")
    fun update(
            @Field("groupId") groupId: String,
            @Field("groupType") groupType: String,
            @Field("groupName") groupName: String,
            @Field("customerName") customerName: String,
            @Field("contacts") contacts: String,
            @Field("phone") phone: String,
            @Field("address") address: String
    ): Observable<Bean<WaterDispenserProject>>

    /**
     * 客户管理-删除项目
     */
    @POST("V2/groupDelete")
    fun delete(
            @Query("groupId") groupId: String
    ): Observable<Bean<BeanList<WaterDispenserProject>>>

    /**
     * 设备列表
     */
    @POST("V2/deviceList")
    fun waterDispenserList(
            @Query("groupId") groupId: String,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("filterValue") filterValue: Int,
            @Query("searchWord") searchWord: String
    ): Observable<Bean<BeanList<JsonObject>>>

    /**
     * 设备统计
     */
    @POST("V2/deviceStatistics")
    fun waterDispenserStatistics(
            @Query("groupId") groupId: String
    ): Observable<Bean<WaterDispenserStatistics>>
}
