package com.pelralia.rinnai.furnace.bean

/**
 * 连接状态
 */
data class MQTT2Bean(
    val ptn: String,
    val code: String?,
    val id: String?,
    val sum: Int?,
    val enl: List<ENL>?,
    val online: String?,
    val client: String?
)
