/*
 * Builds the JSON payload that sets one field on a TFT device over MQTT. postData wraps a single
 * key and value as a one-element ENL list. The data class carries that list with the device id, a
 * fixed ptn of "J00" and a sum of 1. The mutable id and code are overwritten after construction
 * only when the caller passes non-empty values.
 */
package com.pelralia.rinnai.commercial.utils

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.v2.util.Product

data class MqttTftBean(
    val deviceid: String,
    val enl: List<ENL>,
    val ptn: String = "J00",
    var code: String= "0000",
    var id: String? = Product.TFT.classId,
    val sum:Int=1,
    val online: String? = null,
    val client:String? = null,
){
    companion object{
        /**
         * Any one-character data gets a leading zero, not only digits: "5" becomes "05" and "A"
         * becomes "0A". Values of "" or "45" pass unchanged.
         */
        fun postData(deviceId: String,key: String, data: String,classId:String,authCode:String): MqttTftBean {

            // single-digit values are sent zero-padded
            val paddedData=if(data.length==1){
                "0$data"
            }else{
                data
            }
            val enl=ENL(
                id = key,
                data = paddedData
            )
            val enlList = listOf(enl)
            val bean = MqttTftBean(
                deviceid = deviceId,
                enl=enlList
            )
            // An empty classId or authCode keeps the constructor defaults, Product.TFT.classId and
            // "0000".
            if(classId.isNotEmpty()){
                bean.id = classId
            }
            if(authCode.isNotEmpty()){
                bean.code = authCode
            }
            return bean
        }
    }

}
