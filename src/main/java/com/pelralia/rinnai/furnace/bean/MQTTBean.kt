/*
 * Builds the JSON message objects sent over MQTT: a ptn code, auth code, id, sum and a list of ENL
 * entries. The factory methods fill in fixed defaults.
 */
package com.pelralia.rinnai.furnace.bean

/**
 * Description:mqtt json bean
 */
data class MQTTBean(
    val ptn:String,
    val code: String?,
    val id: String?,
    val sum: String,
    val enl: List<ENL>,
    val online: String?,
    val client: String?,
    val deviceid:String? = null
) {

    companion object {

        /**
         * 发送单个 ENL，data 只有一位时前面补 0
         */
        fun postData(authCode:String,id:String,data:String,JCode:String = "J00",fid:String = "0F060G55",
                     deviceid:String? = null): MQTTBean {
            // Pads a one-character value, so "5" becomes "05". Longer or empty values pass through
            // unchanged.
            val value = if(data.length == 1) "0$data" else data
            val list = listOf(ENL(id,value))
            val empty = deviceid.isNullOrEmpty()
            // An empty deviceid becomes null, so only a non-empty one is carried.
            val devId =  deviceid.takeIf { !empty }
            return MQTTBean(JCode, authCode, fid, "1", list, null, null,devId)
        }

        //发送多个 ENL List
        fun postEnlsData(authCode:String,enls:List<ENL>,JCode:String = "J00",fid:String = "0F060G55"): MQTTBean {
            // Unlike postData, values are not padded and deviceid keeps its null default. sum
            // stays "1" whatever the list size.
            return MQTTBean(JCode, authCode, fid, "1", enls, null, null)
        }

    }

}
