/*
 * Keeps one shared MQTT-over-SSL client for the signed-in phone user, connects it with the stored
 * credentials, passes incoming messages to DeviceManager, and publishes and subscribes on the
 * caller's behalf. Connect and subscribe requests run one at a time on a single-thread executor,
 * and each connect task blocks that thread for up to 10 seconds waiting for the broker's answer.
 * topicSet remembers the topics to keep, so every successful connect subscribes them again along
 * with the user's sys topic. An unexpected connection loss starts up to three delayed reconnect
 * attempts, while a rejected user name or password, or a publish or subscribe with no client,
 * sends the user back to the login screen. init must run first so that instance and sysTime are
 * set.
 */
package com.pelralia.rinnai.furnace.util

import android.content.Context
import android.content.Intent
import android.icu.text.SimpleDateFormat
import android.util.Log
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.bean.Epoch
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import com.pelralia.xingxing.uikit.util.toJson
import com.tencent.bugly.crashreport.CrashReport
import java.io.FileWriter
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import kotlin.random.Random
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.MqttSecurityException

/**
 * Holds the client and topic state for one application context; the companion's init creates the
 * shared instance that other code reaches through instance.
 */
class MQTTHelper(private val applicationContext: Context) {

    /**
     * Null until the first connect attempt with credentials, and set back to null by disconnect;
     * the reconnect thread, queued connect tasks, publish and subscribe check for null to stop or
     * to send the user to login.
     */
    internal var mqttClient: MqttAndroidClient? = null
    /**
     * Topics to subscribe again after each successful connect: the topics the broker confirmed,
     * plus topics whose subscribe gave up while offline. disconnect empties it, and it is
     * synchronized because both listener callbacks and the executor thread change it.
     */
    internal val topicSet: MutableSet<String?> = Collections.synchronizedSet(HashSet<String?>())

    /**
     * Runs connect and subscribe tasks strictly in order; since a connect task holds the thread
     * until the broker answers or 10 seconds pass, a subscribe queued behind it sees the finished
     * connection state.
     */
    private var executorService = Executors.newSingleThreadExecutor()


    /**
     * Connects only when the stored phone number and password are both non-empty, otherwise
     * reports a login failure. The client is built once and reused, and the connect itself runs on
     * executorService. succ runs after the broker accepts, or at once if already connected, while
     * failureMsg gets a user-facing message on failure; both callbacks may run on a background
     * thread.
     */
    @Synchronized
    fun establishMQTTConnectionWithTCP(failureMsg: (String?) -> Unit = {}, succ: () -> Unit = {}) {

        if (mqttClient?.isConnected == true) {
            succ.invoke()
            return
        }

        val uName: String = KEY_REPOSITORY.PHONE_NUMBER
        val passWord = KEY_REPOSITORY.PASSWORD // 获取登录使用的密码;

        if (uName.isNotEmpty() && passWord.isNotEmpty()) {

            // The same string serves as MQTT user name and as the client id prefix; for uName "u1"
            // and sysTime 1000 the user name is "a:rinnai:SR:01:SR:u1" and the client id
            // "a:rinnai:SR:01:SR:u1:1000".
            val clientId = "a:rinnai:SR:01:SR:$uName"

            // 创建 mqttAndroidClient
            if (mqttClient == null) {
                mqttClient =
                    MqttAndroidClient(applicationContext, "ssl://${Constant.MQTT_SSL_ADDRESS}", "$clientId:${sysTime}")

                // Set only when the client is first created, so the callbacks are registered once
                // per client.
                mqttClient?.setCallback(object : MqttCallback {
                    override fun connectionLost(cause: Throwable?) {
                        writeLog2Local("mqtt", "connect lost $cause")

                        // Nothing is retried when the cause is null.
                        cause?.let {

                            if (mqttClient != null) {
                                // 开启重连的逻辑
                                Thread {
                                    // The loop waits 2, 4 and then 6 seconds before its three
                                    // reconnect attempts (logged as 0, 1, 2), stopping early once
                                    // disconnect has cleared the client or the client is connected
                                    // again.
                                    var times = 0
                                    while (times++ < 3) {
                                        Thread.sleep(2 * (times) * 1000L)
                                        if (mqttClient == null) {
                                            break
                                        }
                                        if (mqttClient?.isConnected == true) break
                                        writeLog2Local("mqtt", "try reconnect ${times - 1}...")
                                        mqttClient?.reconnect()
                                    }
                                }.start()
                            }
                        }
                    }

                    override fun messageArrived(topic: String?, message: MqttMessage?) {
                        // Processing is handed to async; the payload is decoded with the platform
                        // default charset before DeviceManager.delwith handles it, and a null
                        // topic or message is ignored.
                        async {
                            if (topic != null && message != null) {
                                val string = String(message.payload)
                                writeLog2Local("mqtt", "<- $topic\n$string")
                                DeviceManager.delwith(topic, string)
                            }
                        }
                    }

                    override fun deliveryComplete(token: IMqttDeliveryToken?) {

                    }
                })
            }

            //进行MQTT连接;
            val taskId = Random.nextInt(10000)
            // Captured by the connect listener so that succ runs at most once for this call.
            var invokeSucc = false
            writeLog2Local("mqtt", "before execute task: $taskId")
            executorService.execute {

                try {
                    writeLog2Local("mqtt", "do execute task $taskId")
                    // disconnect may have cleared the client while this task waited in the queue.
                    if (mqttClient == null) {
                        return@execute
                    }
                    val options = MqttConnectOptions()
                    options.socketFactory = SSLSocketFactory.getDefault()
                    options.userName = clientId
                    options.password = passWord.toCharArray()

                    // One permit: taken just before connect and given back by whichever listener
                    // fires, so the tryAcquire below blocks this thread until the broker answers
                    // or 10 seconds pass.
                    val semaphore = java.util.concurrent.Semaphore(1)
                    try {
                        writeLog2Local("mqtt", "do connect")

                        semaphore.acquire();

                        mqttClient?.connect(options, null, object : IMqttActionListener {
                            override fun onSuccess(asyncActionToken: IMqttToken) {
                                semaphore.release()
                                if (mqttClient?.isConnected == true) {
                                    writeLog2Local("mqtt", "connected true $taskId")
                                    // After each successful connect the client publishes an Epoch
                                    // with code "JA4" and sysTime to its sys topic, e.g.
                                    // "rinnai/SR/01/SR/u1/sys/", then subscribes that topic at QoS
                                    // 1.
                                    instance?.publish("rinnai/SR/01/SR/$uName/sys/", Epoch("JA4", sysTime).toJson()) {}
                                    mqttClient?.subscribe(arrayOf("rinnai/SR/01/SR/$uName/sys/"), intArrayOf(1))
                                    // Every topic in topicSet is subscribed again in one call, all
                                    // at QoS 1.
                                    val array =   topicSet.toTypedArray()
                                    if(array.isNotEmpty()){
                                        // 重新订阅原先的主题
                                        mqttClient?.subscribe(array, IntArray(array.size) { 1 })
                                    }
                                    if(!invokeSucc){
                                        writeLog2Local("mqtt", "invoke success")
                                        succ()
                                        invokeSucc = true
                                    }
                                } else {
                                    // Reached when the connect listener reports success but the
                                    // client does not report itself connected.
                                    failureMsg("连接异常，请检查网络，并重启应用!")
                                }
                            }

                            override fun onFailure(asyncActionToken: IMqttToken?, e1: Throwable?) {
                                semaphore.release()
                                writeLog2Local("mqtt", "onFailure")
                                if (e1 is MqttSecurityException) {
                                    // In MQTT 3.1.1, return code 4 means bad user name or
                                    // password. Only this case forces a new login; other security
                                    // errors are reported to failureMsg.
                                    if (e1.reasonCode == 4) {
                                        Log.d("relog", "relog position 3")
                                        doRelog()
                                    } else {
                                        failureMsg("连接异常，请检查网络，并重启应用重试!(2)" + (e1.message ?: ""))
                                    }
                                } else {
                                    failureMsg("连接异常，请检查网络，并重启应用重试!(2)" + (e1?.message ?: ""))
                                }
                            }
                        })

                        // The timeout result is not checked; after 10 seconds the task ends and
                        // the next queued task runs, while the listener can still fire later.
                        semaphore.tryAcquire(10, TimeUnit.SECONDS)

                    } catch (e: Exception) {
                        // An exception from taking the permit or from connect is reported with the
                        // (3) tag after the permit is given back; the inner catches handle a
                        // failure in release or in failureMsg itself.
                        try {
                            semaphore.release()
                            failureMsg("连接异常，请检查网络，并重启应用重试!(3)" + (e.message ?: ""))
                        } catch (e: InterruptedException) {
                            failureMsg("连接异常，请检查网络，并重启应用重试!(4)")
                        } catch (e: java.lang.Exception) {
                            failureMsg(e?.message)
                        }
                    }

                } catch (e: InterruptedException) {
                    // Exceptions thrown outside the inner block, such as while building the
                    // options, end up here.
                    failureMsg("连接异常，请检查网络，并重启应用重试!(4)")
                } catch (e: java.lang.Exception) {
                    failureMsg(e?.message)
                }

            }
        } else {
            // Missing stored credentials are reported as a login failure without creating a
            // client.
            failureMsg("登录失败，请重新登录！")
        }
    }

    /**
     * Sends the user to LoginActivity with the "relog" extra, clearing the current task, and
     * reports the event to Bugly as a caught exception. The reloging flag makes later calls do
     * nothing while it stays true. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
     * started from the application context.
     */
    fun doRelog() {
        if (!reloging) {
            reloging = true
            Log.d("relog", "relog position 4")
            CrashReport.postCatchedException(RuntimeException("relog position 4"))

            val intent = Intent(RinnaiApplication.instance, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("relog", true)
            RinnaiApplication.instance.startActivity(intent)
        }
    }

    /**
     * Encodes the payload as UTF-8 and sends it with the default MqttMessage settings, but only
     * when the client is connected. Otherwise the message is not sent: with no client the user is
     * sent to login, and with a disconnected client a reconnect starts and failureMsg is always
     * called, with either the connect error or, after a successful reconnect, a request to retry.
     */
    fun publish(topic: String, payload: String, failureMsg: (String?) -> Unit) {
        val encodedPayload: ByteArray
        try {
            encodedPayload = payload.toByteArray(Charset.forName("UTF-8"))
            val message = MqttMessage(encodedPayload)

            if (mqttClient?.isConnected == true) {
                writeLog2Local("mqtt", "->$topic\n$payload")
                mqttClient!!.publish(topic, message)
            } else {
                if (mqttClient == null) {
                    doRelog()
                } else {
                    writeLog2Local("mqtt", "reconnecting...")
                    establishMQTTConnectionWithTCP({
                        failureMsg("操作失败：" + (it ?: "无法连接服务器"))
                    }, {
                        failureMsg("操作失败，请重试")
                    })
                }
            }
        } catch (e: UnsupportedEncodingException) {
            failureMsg(e.message)
        } catch (e: MqttException) {
            failureMsg(e.message)
        }
    }

    /**
     * @param topic: 主题
     * @param retry: 重试次数(未连接的情况下)
     */
    @Synchronized
    fun subscribe(topic: List<String>, retry: Int = 1, failureMsg: (String?) -> Unit) {
        // Work runs on executorService, so a subscribe waits behind any queued connect task, and
        // the retry below is queued after the reconnect it starts.
        executorService.execute {
            try {

                // A null client does not match here and falls through to the relog check below.
                // With retries left, it reconnects and then calls subscribe again with retry minus
                // one; with none, the topics go into topicSet so the next successful connect
                // subscribes them, and failureMsg is called. With retry 1 there is one reconnect,
                // then a second call with retry 0.
                if (mqttClient?.isConnected == false) {
                    writeLog2Local("mqtt", "not connected 1, retry($retry)")
                    if (retry > 0) {
                        establishMQTTConnectionWithTCP({
                            if (it != null) {
                                failureMsg("连接失败：" + it)
                            } else {
                                failureMsg("连接失败:订阅失败")
                            }
                        }) {
                            // mqtt 连接成功
                            writeLog2Local("mqtt", "retry subscribe ${retry - 1 + 1}")
                            subscribe(topic, retry - 1, failureMsg)
                        }
                    } else {
                        topicSet.addAll(topic)
                        failureMsg("连接失败: 订阅失败")
                    }
                    return@execute
                }

                if (mqttClient == null) {
                    doRelog()
                    return@execute
                }
                // Topics already in topicSet are skipped, so asking twice for a topic sends one
                // subscribe. A topic stored after giving up offline is skipped here too and is
                // subscribed on the next connect.
                val newTopic = ArrayList<String>()
                topic.forEach {
                    if (!topicSet.contains(it)) {
                        newTopic.add(it)
                    }
                }

                val array = newTopic.toTypedArray()

                if (array.isNotEmpty()) {
                    //订阅topic话题
                    mqttClient?.subscribe(array, IntArray(array.size) { 1 }, null, object : IMqttActionListener {
                        override fun onSuccess(asyncActionToken: IMqttToken?) {
                            asyncActionToken?.topics?.let {
                                writeLog2Local("mqtt", "subscribe ${Arrays.toString(it)}")
                                topicSet.addAll(it)
                            }
                        }

                        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                            asyncActionToken?.topics?.let {
                                writeLog2Local("mqtt", "subscribe failure ${Arrays.toString(it)}")
                            }
                            failureMsg("订阅失败：" + exception?.message)
                        }
                    })
                }

            } catch (e: MqttException) {
                failureMsg("订阅失败：" + e.message)
            }
        }
    }

    // The members below keep the forms the callers of uikit's older MQTTHelper use.
    fun getClient(): MqttAndroidClient? = mqttClient

    fun disconnct() = disconnect()

    fun publish(retained: Boolean, topic: String, payload: String, failureMsg: (String?) -> Unit) =
        publish(topic, payload, failureMsg)

    fun subscribe(topic: String, retry: Int, failureMsg: (String?) -> Unit) =
        subscribe(listOf(topic), retry, failureMsg)

    /**
     * Clears the field before closing, so the reconnect thread and queued connect tasks find no
     * client. It then empties topicSet, so a later connect starts with no remembered topics.
     */
    fun disconnect() {
        writeLog2Local("relog", "diconnect")
        val client = mqttClient
        mqttClient = null
        client?.close()
        client?.disconnect()
        topicSet.clear()
    }

    /**
     * Removes the topic from topicSet whether or not the broker is reached, so it is not
     * subscribed again on the next connect. When connected, the unsubscribe request is sent and
     * its result is ignored; otherwise the topic is only dropped locally.
     */
    @Synchronized
    fun unsubscribe(topic: String) {
        try {
            if (mqttClient?.isConnected != true) {
                writeLog2Local("mqtt", "not connected 2")
                topicSet.remove(topic)
                return
            }

            if (mqttClient == null) {
                writeLog2Local("mqtt", "not connected 3")
                doRelog()
                return
            }

            writeLog2Local("mqtt", "unsubscribe $topic")
            topicSet.remove(topic)

            mqttClient?.unsubscribe(topic, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {}

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {}
            })

        } catch (e: MqttException) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Set by init to the start time in milliseconds; it suffixes the client id and goes in the
         * Epoch published on connect, and stays 0 if init never ran.
         */
        var sysTime: Long = 0L
        @get:JvmName("instance")
        var instance: MQTTHelper? = null

        /** The same as instance, for the callers that use the getter form. */
        fun getInstance(): MQTTHelper? = instance
        /**
         * Shared guard for doRelog across all instances.
         */
        var reloging = false
        /**
         * Creates a new shared instance and records sysTime for it.
         */
        fun init(applicationContext: Context) {
            instance = MQTTHelper(applicationContext)
            sysTime = System.currentTimeMillis()
            writeLog2Local("mqtt", "init sysTime is $sysTime")
        }

        private val sdf = SimpleDateFormat("yyyyMMdd hh:mm:ss", Locale.CHINA);

        private var writer: FileWriter? = null
        private var logService: Executor? = null

        /**
         * Always writes to Logcat. The timestamped file line is written only when both logService
         * and writer are set, on logService's thread, and write errors are ignored.
         */
        internal fun writeLog2Local(tag: String, message: String) {
            Log.d(tag, message)
            logService?.execute {
                try {
                    writer?.write(sdf.format(Date()) + ": " + message + "\n")
                    writer?.flush()
                } catch (e: Exception) {
                }
            }
        }
    }

}
