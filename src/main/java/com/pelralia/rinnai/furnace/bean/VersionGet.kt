package com.pelralia.rinnai.furnace.bean

/**
 * 版本请求bean
 * @param id client id
 * @param deviceid 设备唯一id
 */
data class VersionGet(
    val id: String,
    val deviceid: String = "",
    val ptn: String = "JA0"
)
