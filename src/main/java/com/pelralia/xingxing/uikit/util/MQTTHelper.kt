/*
 * Wraps one shared Paho MQTT Android client. init stores the connection callback and a singleton
 * helper. establishMQTTConnectionWithTCP then builds the client over ssl and connects it, and
 * publish, subscribe and unsubscribe act on that client. A companion set records subscribed
 * topics, so reSub can replay them after each successful connect and disconnct can drop them. Call
 * init first; until a client exists the other calls do nothing.
 */
package com.pelralia.xingxing.uikit.util

import android.content.Context
import android.util.Log
import java.io.UnsupportedEncodingException
import java.util.HashSet
import javax.net.ssl.SSLSocketFactory
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class MQTTHelper(private val applicationContextGetter: ()->Context) {
    companion object {

        const val TAG = "MQTTHelper"

        private var callBack: MqttCallback? = null

        @get:JvmName("instance")
        var instance: MQTTHelper? = null

        /** The same as instance, for the callers that use the getter form. */
        fun getInstance(): MQTTHelper? = instance

        /**
         * Must run before the first connection, because the callback stored here is attached only
         * when the client is created.
         */
        fun init(back: MqttCallback, applicationContextGetter:()->Context) {
            instance = MQTTHelper(applicationContextGetter)
            callBack = back
        }

        // Topics subscribed so far, shared by all helper instances
        private val topicSet: HashSet<String> = hashSetOf()
    }

    // Subscribes the remembered topics again, e.g. after a reconnect
    fun reSub() {
        // The set is a companion member, so locking on it serializes the subscription bookkeeping
        // of every instance.
        synchronized(topicSet) {
            if (topicSet.isNotEmpty()) {
                val temps = ArrayList(topicSet)
                // Cleared first because subscribe skips topics already in the set; each replayed
                // topic is added back there, always with QoS 1.
                topicSet.clear()
                temps.forEach {
                    instance?.subscribe(it, 1) {}
                }
            }
        }

    }

    fun unSub() {
        synchronized(topicSet) {
            topicSet.clear()
        }
    }

    /**
     * Shared with connect(), which reconnects using the user name, password and socket factory set
     * here.
     */
    val options = MqttConnectOptions()

    @Throws(Exception::class)
    fun establishMQTTConnectionWithTCP(address: String, clientId: String, password: String,stamp:String, failureMsg:(msg: String?)->Unit, succ: ()->Unit) { //TCP支持
        Log.i("MQTTHelper", clientId)
        // The client is built only once, so later calls reuse the first address and client id even
        // if the arguments differ.
        if (client == null) {
            // The MQTT client id is clientId followed by stamp, e.g. "u1" and "42" give "u142",
            // while the user name stays clientId.
            client = MqttAndroidClient(applicationContextGetter(), "ssl://" + address, clientId+stamp)
            client?.setCallback(callBack)
        }
        client?.let { mCLient ->
            try {
                options.apply {
                    socketFactory = SSLSocketFactory.getDefault()
                    userName = clientId
                    setPassword(password.toCharArray())
                }
                mCLient.connect(options).setActionCallback(object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        Log.d("MQTTHelper", "establishMQTTConnectionWithTCP onSuccess")
                        succ()
                        // Topics remembered from earlier sessions are subscribed again on the new
                        // connection.
                        reSub()
                    }

                    override fun onFailure(token: IMqttToken?, e: Throwable?) {
                        failureMsg(e?.message)
                    }
                })
            } catch (e: MqttException) {
                failureMsg(e.message)
            }
        }


    }

    /**
     * Reconnects an existing client with the options set earlier; it does nothing if no client has
     * been built.
     */
    fun connect(succ: () -> Unit) {

        client?.connect(options)?.setActionCallback(object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken) {
                Log.d("MQTTHelper", "establishMQTTConnectionWithTCP onSuccess")
                succ()
                reSub()
            }

            override fun onFailure(token: IMqttToken?, e: Throwable?) {
                // On every failure it calls itself again with the same callback, so retries
                // continue until one connect succeeds.
                connect(succ)
            }
        })

    }




    fun publish(
        z:Boolean =false,
        topic: String,
        payload: String,
        failureMsg:(msg: String?)->Unit
    ) {
        Logz.e("mqtt-publish", "tpoic:$topic, payload:$payload")
        try {
            // z sets the retained flag; the payload is sent as UTF-8 bytes, and nothing is sent
            // while client is null.
            client?.publish(topic, MqttMessage(payload.toByteArray(charset("UTF-8"))).apply { isRetained = z })
        } catch (e: UnsupportedEncodingException) {
            failureMsg(e.message)
        } catch (e: MqttException) {
            failureMsg(e.message)
        }
    }

    fun subscribe(topic: String, i: Int, failureMsg:(msg: String?)->Unit) {
        Log.i("subscribe", topic)
        try {
            synchronized(topicSet) {
                if (topicSet.contains(topic)) {
                    // Duplicates return before any network call, so a second subscribe with
                    // another QoS changes nothing.
                    return
                } else {
                    topicSet.add(topic)
                }
            }
            client?.subscribe(topic, i)?.setActionCallback(object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {

                }

                override fun onFailure(token: IMqttToken?, e: Throwable?) {
                    Log.i(topic, e?.message ?: "")
                    failureMsg(e?.message ?: "")
                }

            })
        } catch (e: MqttException) {
            failureMsg(e.message)
        }

    }

    var client: MqttAndroidClient? = null
        private set

    /**
     * With clearSub false the topic set survives, so the next successful connect subscribes to the
     * same topics again.
     */
    fun disconnct(clearSub: Boolean = true ,succ: (()->Unit)?=null) {
        try {
             client?.disconnect()
                ?.setActionCallback(object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        succ?.invoke()
                        if(clearSub){
                            unSub()
                        }
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                    }
                })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    fun unsubscribe(topic: String) {
        Log.i("unsubscribe", topic)
        try {
            synchronized(topicSet) {
                // The topic leaves the set before the server request, so a later reSub skips it
                // whatever this call returns.
                if (topicSet.contains(topic)) {
                    topicSet.remove(topic)
                }
            }
            client?.unsubscribe(topic)?.setActionCallback(object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {

                }

                override fun onFailure(token: IMqttToken?, e: Throwable?) {
                }

            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

}
