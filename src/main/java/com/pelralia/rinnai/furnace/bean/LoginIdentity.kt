package com.pelralia.rinnai.furnace.bean

/**
 * 用户身份
 */
data class LoginIdentity(
    val identityLevel: String,
    val description: String
)
