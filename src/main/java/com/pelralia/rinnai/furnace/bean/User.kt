/*
 * Read-only user profile whose location is kept as an address plus province, city and district id
 * strings.
 */
package com.pelralia.rinnai.furnace.bean

data class User(
    val nickname: String,
    val address: String,
    val provinceId: String,
    val cityId: String,
    val districtId: String,
    val avatar: String,
    val occupation: String,
    val sex: Int,
    val realName: String
)
