/*
 * Models a deprecated control-command message and provides a factory method to build one.
 */
package com.pelralia.rinnai.furnace.bean

/**
 * 控制指令
 */
@Deprecated("已遗弃")
data class MQTT3Bean(
    val ptn: String,
    val code: String?,
    val id: String?,
    val sum: Int?,
    val enl: ENL2?,
    val online: String?,
    val client: String?
){
    companion object {
        fun postData(authCode:String,id:String,JCode:String = "J00"): MQTT3Bean {
            // Maps JCode to ptn and authCode to code, wraps id in ENL2, sets sum to 1, and leaves
            // online and client null.
            return MQTT3Bean(JCode,authCode,"0F060G55",1,ENL2(id),null,null)
        }
    }
}
