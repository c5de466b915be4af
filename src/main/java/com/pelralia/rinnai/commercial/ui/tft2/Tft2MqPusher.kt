/*
 * Sends setting changes for one device as MQTT JSON to its set topic, announcing each push on
 * EventBus first.
 */
package com.pelralia.rinnai.commercial.ui.tft2

import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.ripple.view.control.OnSend
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.toJson
import org.greenrobot.eventbus.EventBus

class Tft2MqPusher(private var dev: DeviceEntity? = null) {
    /**
     * Needs a non-null device; the topic comes from its mac.
     */
    private fun topic(): String = dev!!.mac.getTopic("set")


    fun push(key: Tft2Field, data: String) {
        // A single character gets a leading zero, e.g. "a" becomes "0a"; the event carries the
        // unpadded value.
        val paddedData = if (data.length == 1) "0$data" else data
        EventBus.getDefault().post(OnSend(key.v, data))
        return MQTTHelper.getInstance()?.publish(
            topic(),(MQTTBean.postData(dev!!.authCode, key.v, paddedData,
                fid = Product.TFT.classId, deviceid = dev?.mac)).toJson()
        ) {

        } ?: Unit
    }

    fun tempSetting(data:String){
        // Sends only if the device given at construction reported a temperature setting.
        if (dev?.hotWaterTempSetting!=null){
            push(Tft2Field.TEMPSETTING, data)
        }
    }

}
