/*
 * Pushes single field changes for sub-devices through the TFT gateway's MQTT "set" topic.
 */
package com.pelralia.rinnai.commercial.utils

import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.xingxing.uikit.util.toJson

class TFTSubPusher(private val tftMac:String,private val authCode:String,private val classId:String) {

    /**
     * The topic is built from tftMac, while the payload's deviceid is subDeviceMac. If
     * getInstance() returns null, the safe call skips the publish and nothing is sent.
     */
    fun push(subDeviceMac: String, field: TFTSubField, data: String) {
        MQTTHelper.getInstance()?.publish(getTopic(tftMac, "set"),
            MqttTftBean.postData(subDeviceMac,field.v,data,classId,authCode).toJson()) {
        }
    }

}
