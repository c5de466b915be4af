/*
 * Holds app-wide keyed values in one singleton object. Most properties delegate to Preference
 * under a string key, with a typed default. showRedPoint, IS_ONLOGIN and the MESSAGE_TYPE fields
 * are plain fields of the object. KitInterceptor reads TOKEN on every outgoing request.
 */
package com.pelralia.rinnai.furnace.util

object KEY_REPOSITORY {
    val ACCESS_KEY by delegate("accessKey", "YOUR_ACCESS_KEY")

    /**
     * 缓存的 key
     */
    var TOKEN by delegate("token", "")
    var USER_ID by delegate("id", "")
    var AVATAR by delegate("avatar", "")
    /**
     * The default fixes the type T of each delegate: -1 makes this one Int, while the L suffix
     * makes LOG_TIME and DOWNLOAD_ID Long.
     */
    var AREA_VERSION by delegate("areaVersion", -1)
    var PHONE_NUMBER by delegate("phoneNumber", "")
    var APP_SERVER_TYPE by delegate("appServerType", 0)
    var IDENTITY by delegate("identity", "")
    var PASSWORD by delegate("password", "")
    var ADDRESS by delegate("address", "")//用户地址
    var DISTRICTID by delegate("districtId", "")
    var CITYID by delegate("cityId", "")
    var PROVINCEID by delegate("provinceId", "")
    var OCCUPATION by delegate("occupation", "")//职业
    var NICKNAME by delegate("nickName", "")//昵称
    var SEX by delegate("sex", "")//性别
    var REALNAME by delegate("realname", "")//真实姓名
    var showRedPoint = true//显示小红点
    var IS_ONLOGIN = false//已登录（MQTT 断线后重连）
    val WEATHER_TOKEN by delegate("weatherToken", "")//和风天气的key
    var LOG_TIME by delegate("LOG_TIME", 0L)//上次上传日志的时间
    var WIFI_SET_TYPE by delegate("WIFI_SET_TYPE", 0)//使用的添加WIFI模式
    var DOWNLOAD_ID by delegate("DOWNLOAD_ID", -1L)//下载最新版本的ID
    var ezvizToken by delegate("EzvizToken","")
    /**
     * These are plain Int fields with no key, so they start at 0 whenever the object is
     * initialized.
     */
    var MESSAGE_TYPE_1 = 0
    var MESSAGE_TYPE_2 = 0
    var MESSAGE_TYPE_3 = 0
    var MESSAGE_TYPE_4 = 0
    var MESSAGE_TYPE_5 = 0
}
