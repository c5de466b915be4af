/*
 * Handles Paho MQTT client events. Each arriving message is decoded and passed with its topic to
 * DeviceManager.delwith inside async. A lost connection is retried only while IS_ONLOGIN is set:
 * once connected, the code stamps LOG_TIME, publishes a JA4 Epoch as JSON to the phone-number sys
 * topic, then subscribes to that topic at QoS 1.
 */
package com.pelralia.rinnai.furnace.util

import android.util.Log
import com.pelralia.rinnai.furnace.bean.Epoch
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.IS_ONLOGIN
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.LOG_TIME
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.PHONE_NUMBER
import com.pelralia.xingxing.uikit.util.MQTTHelper
import com.pelralia.xingxing.uikit.util.toJson
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * MQTT client callback
 */
class MQTTCallback : MqttCallback {
    override fun messageArrived(topic: String?, message: MqttMessage?) {
        async {
            // A message with a null topic or null message object is dropped without logging.
            if(topic!=null && message!=null){
                Log.e("mqtt-messageArrived--" + topic, String(message.payload))
                // String(ByteArray) decodes with the platform default charset, which is UTF-8 on
                // Android.
                DeviceManager.delwith(topic,String(message.payload))
            }
        }
    }

    override fun connectionLost(cause: Throwable?) {
        Log.i("onConnectionLost", "lost")
        // Reconnect only while the user is logged in
        if (IS_ONLOGIN) {
            async {
                MQTTHelper.getInstance()?.connect {
                    // LOG_TIME is set before publishing so that the Epoch carries this reconnect's
                    // timestamp.
                    LOG_TIME = System.currentTimeMillis()
                    MQTTHelper.getInstance()?.publish(
                        false,
                        "rinnai/SR/01/SR/$PHONE_NUMBER/sys/",
                        Epoch("JA4", LOG_TIME).toJson()
                    ) {
                    }
                    MQTTHelper.getInstance()
                        ?.subscribe("rinnai/SR/01/SR/$PHONE_NUMBER/sys/", 1) {
                    }
                }
            }
        }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
    }
}
