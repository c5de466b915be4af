package com.pelralia.rinnai.furnace.bean

/**
 * 登录请求返回
 */
data class Login(
    val ezvizToken: String,
    val token: String,
    val id: String,
    val nickName: String,
    val address: String,
    val provinceId: String,
    val cityId: String,
    val districtId: String,
    val avatar: String,
    val occupation: String,
    val sex: String,
    val realName: String,
    var identityLevel: String?
)
