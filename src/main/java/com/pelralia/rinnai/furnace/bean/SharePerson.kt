/*
 * Holds one share person's user id, names, avatar and share time.
 */
package com.pelralia.rinnai.furnace.bean

data class SharePerson (
    val userId:String,
    val shareTime:Long,
    val nickName: String,
    val avatar:String,
    val username: String
)
