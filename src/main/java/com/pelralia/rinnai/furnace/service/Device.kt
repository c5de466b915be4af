/*
 * Declares the Retrofit HTTP API for device management: adding, binding, sharing, renaming and
 * unbinding devices, and reading fault codes, schedules, consumption figures and bathtub role
 * presets. Retrofit generates the implementation from the annotations, so a Retrofit instance with
 * a base URL, a converter and an RxJava call adapter must be built before any method is called.
 * Form-encoded POSTs send each @Field as a key-value pair, and GETs put their arguments in the
 * query string. Each call returns an Observable that makes no request until it is subscribed, then
 * emits the response wrapped in Bean.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.rinnai.furnace.bean.AirConsumption
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.BeanList
import com.pelralia.rinnai.furnace.bean.CanBindDev
import com.pelralia.rinnai.furnace.bean.DeviceList
import com.pelralia.rinnai.furnace.bean.DeviceLocation
import com.pelralia.rinnai.furnace.bean.ScheduleInfo
import com.pelralia.rinnai.furnace.bean.SharePerson
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.db.entity.FaultVersion
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Device {
    @FormUrlEncoded
    @POST("V1/device/save")
    fun addDevice(
        @Field("name")name:String, @Field("mac")mac:String, @Field("authCode")authCode:String,
        @Field("province")province:String, @Field("city")city:String, @Field("deviceType") deviceType:String?=null
    ):Observable<Bean<DeviceLocation>>

    @FormUrlEncoded
    @POST("V1/device/delete")
    @Deprecated("")
    fun delete(@Field("deviceId")deviceId:String):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/device/unbind")
    fun unBindDevice(@Field("deviceId")deviceId:String):Observable<Bean<Any>>

    @GET("V1/device/list")
    fun getDevicelist():Observable<Bean<DeviceList>>

    @FormUrlEncoded
    @POST("V1/device/update")
    fun update(
        @Field("name")name:String, @Field("deviceId")deviceId:String
    ):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/device/share")
    fun share(
        @Field("username")username: String, @Field("deviceId") deviceId: String
    ):Observable<Bean<Any>>

    /**
     * Takes both the device and the user whose share is withdrawn, so the same device can stay
     * shared with other users.
     */
    @FormUrlEncoded
    @POST("V1/device/cancelShare")
    fun deviceCancelShare(
        @Field("deviceId") deviceId: String, @Field("userId") userId: String
    ):Observable<Bean<Any>>

    @GET("V1/device/sharedPerson")
    fun deviceSharePerson(@Query("deviceId") deviceId: String):Observable<Bean<BeanList<SharePerson>>>

    /**
     * The empty-string default is not null, so Retrofit still adds the key and the request goes
     * out as classID= with no value.
     */
    @GET("V2/faultCode/getCodes")
    fun faultCodeGetCodesG(@Query("classID") classID: String=""):Observable<Bean<BeanList<FaultCodeG>>>

    @GET("V1/faultCode/version")
    fun faultCodeVersion():Observable<Bean<FaultVersion>>

    @FormUrlEncoded
    @POST("V1/message/remove")
    fun messageRemove(@Field("id") id: String, @Field("type") type: Int):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/message/updateShareStatus")
    fun messageShare(
        @Field("messageId") messageId: String, @Field("status") status: Int
    ):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/afterSales/statist")
    fun deviceAfterSalesStatist(
        @Field("mac") mac: String, @Field("type") type: String
    ):Observable<Bean<CookAfterSales>>

    @FormUrlEncoded
    @POST("V1/device/updateTempCtrlFirst")
    fun updateTempCtrlFirst(
        @Field("deviceId") deviceId: String, @Field("flag") flag: Int
    ):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V2/groupBind")
    fun waterDispenserBind(
        @Field("groupId") groupId: String, @Field("mac") mac: String,
        @Field("name") name: String, @Field("authCode") authCode: String=""
    ):Observable<Bean<Map<String, String>>>

    @POST("V1/device/updateFlowParameter")
    fun setUserSelectedType(@Body body: Map<String, String>): Observable<Bean<Map<String, String>>>

    @GET("V1/device/processParameter")
    fun getProcessParameterMap(@Query("deviceId")deviceId: String):Observable<Bean<Map<String, String>>>

    /**
     * Every parameter after deviceId defaults to an empty string, so each call sends all four
     * keys, and any argument left out goes as an empty value.
     */
    @FormUrlEncoded
    @POST("V1/device/updateProcessParameter")
    fun updateProcessParameter(
        @Field("deviceId") deviceId: String,
        @Field("remark") remark: String="",
        @Field("locations") locations: String="",
        @Field("barCode") barCode: String=""
    ):Observable<Bean<Map<String, String>>>

    @GET("V1/device/schedule/getScheduleInfo")
    fun deviceScheduleGetScheduleInfo(
        @Query("mac") mac: String, @Query("type") type: String
    ):Observable<Bean<ScheduleInfo>>

    @FormUrlEncoded
    @POST("V1/device/schedule/saveScheduleHour")
    fun deviceScheduleSaveScheduleHour(
        @Field("mac") mac: String, @Field("type") type: String, @Field("byteStr") byteStr: String
    ):Observable<Bean<Any>>

    @GET("V1/device/airConsumption")
    fun deviceAirConsumption(
        @Query("deviceId") deviceId: String, @Query("type") type: Int
    ):Observable<Bean<AirConsumption>>

    @FormUrlEncoded
    @POST("V1/device/autoAdjustTemperature")
    fun deviceAutoAdjustTemperature(
        @Field("deviceId") deviceId: String, @Field("autoAdjustTemperature") autoAdjustTemperature: String,
        @Field("topValue") topValue: String, @Field("bottomValue") bottomValue: String
    ):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/device/updateBathtubRole")
    fun updateBathtubRoleSetting(
        @Field("roleId") roleId: String, @Field("hotWaterTempSetting") hotWaterTempSetting: String,
        @Field("bathWaterInjectionSetting") bathWaterInjectionSetting: String
    ):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/device/updateBathtubRole")
    fun updateBathtubRole(
        @Field("roleId") roleId: String, @Field("roleName") roleName: String, @Field("roleSn") roleSn: String
    ):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/device/bathtubRoleList")
    fun bathModeRoles(@Field("deviceId") deviceId: String):Observable<Bean<List<Map<String, Any>>>>

    @FormUrlEncoded
    @POST("V1/device/addBathtubRole")
    fun addBathtubRole(
        @Field("deviceId") deviceId: String, @Field("bathWaterInjectionSetting") bathWaterInjectionSetting: String,
        @Field("hotWaterTempSetting") hotWaterTempSetting: String, @Field("roleName") roleName: String,
        @Field("roleSn") roleSn: String
    ):Observable<Bean<Map<String, Any>>>

    @FormUrlEncoded
    @POST("V1/device/deleteBathtubRole")
    fun deleteBathtubRole(@Field("roleId") roleId: String):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/device/selectedBathtubRole")
    fun selectedBathtubRole(@Field("roleId") roleId: String):Observable<Bean<Any>>

    @GET("V1/device/bindableList")
    fun getCanBindDeviceList(@Query("deviceId") deviceId: String):Observable<Bean<List<CanBindDev>>>

    @FormUrlEncoded
    @POST("V1/device/bind")
    fun bindDevice(@Field("mac") mac: String,@Field("deviceIds") deviceIds: String):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/device/gasWaterConsumption")
    fun gasWaterConsumption(
        @Field("date") date: String, @Field("dateType") dateType: Int,
        @Field("deviceId") deviceId: String, @Field("searchType") searchType: String
    ):Observable<Bean<EnergyConsumption>>

    @FormUrlEncoded
    @POST("V1/device/updateHpUnitWatching")
    fun updateHpUnitWatching(
        @Field("deviceId") deviceId: String, @Field("flag") flag: Int
    ):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/camera/update")
    fun updateTftCamera(
        @Field("name")name:String, @Field("sn")sn:String
    ):Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("V1/device/updateRoom")
    fun updateThermostat(
        @Field("name")name:String, @Field("deviceId")deviceId:String, @Field("roomType")roomType:String
    ):Observable<Bean<Any>>

    /**
     * Posts the scanned QR text as one form field and returns the decoded values as a string map.
     */
    @FormUrlEncoded
    @POST("V1/device/decryptQrcode")
    fun decryptQrcode(
        @Field("qrcode") qrcode: String
    ):Observable<Bean<Map<String, String>>>

    @FormUrlEncoded
    @POST("V1/device/getMacByQrcode")
    fun getMacByQrcode(
        @Field("qrcode") qrcode: String
    ):Observable<Bean<Map<String, String>>>
}
