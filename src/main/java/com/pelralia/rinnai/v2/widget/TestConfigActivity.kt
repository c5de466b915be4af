/*
 * Runs a repeated Wi‑Fi provisioning test against one device. The device MAC and class id come
 * from the intent, the SSID from the phone's current Wi‑Fi and the password from the text field. A
 * background thread loops: it restarts a BLE linker, publishes a test command to the device's
 * "set" topic over MQTT, and counts each attempt. Attempts are checked against success and online
 * events that arrive through DeviceManager callbacks. The button, the callbacks and the thread
 * share state (0 idle, 1 running, 2 stopping) and two AtomicBooleans, and onDestroy clears the
 * hooks and the sys subscription.
 */
package com.pelralia.rinnai.v2.widget

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import java.util.concurrent.atomic.AtomicBoolean
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ble.BleLinkers
import com.ble.SimpleBleLinker
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.bean.WIFIBean
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.ConnectingFragment
import com.pelralia.rinnai.furnace.util.DeviceManager
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.xingxing.uikit.util.toJson
import com.evtatia.BleUtils

open class TestConfigActivity: AppCompatActivity() {

    // 0: 空闲, 1: 测试中, 2: 停止中
    @Volatile
    var state = 0
    /**
     * Compared against the device ids in the success and online callbacks, and used to build the
     * "set" topic.
     */
    var testMac = ""
        private set
    private var testClassId = ""

    /**
     * The Wi‑Fi name with its quotes stripped. It is used both for the sys topic and as the
     * provisioning SSID.
     */
    private var testSsid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_config)
        // A missing extra becomes the text "null", so later id comparisons simply never match.
        testMac = intent.getStringExtra("mac") ?: "null"
        testClassId = intent.getStringExtra("classId") ?: "null"
        val mac = findViewById<TextView>(R.id.mac)
        mac.text = testMac
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // The name is read from the network info's extra info first, and the WifiManager is only a
        // fallback when that is empty.
        testSsid = wifiInfo?.extraInfo ?: ""
        if (TextUtils.isEmpty(testSsid)) {
            val wifiManager = getSystemService(WIFI_SERVICE) as WifiManager
            testSsid = wifiManager.connectionInfo.ssid
        }
        if (!TextUtils.isEmpty(testSsid)) {
            // The SSID can arrive wrapped in double quotes, so they are removed before it is
            // shown, used in topics or sent to the linker.
            testSsid = testSsid.replace("\"", "")
        }
        findViewById<TextView>(R.id.ssid).text = testSsid
        findViewById<TextView>(R.id.startBtn).setOnClickListener {
            // While stopping (2), clicks do nothing until the worker thread resets the state to 0.
            when (state) {
                0 -> startTest()
                1 -> {
                    state = 2
                    findViewById<TextView>(R.id.startBtn).text = "停止中..."
                }
            }
        }
        BleUtils.getInstance()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting 0 makes the worker loop exit on its next check.
        state = 0
        DeviceManager.setSsid("")
        DeviceManager.setOnwifiSetSuccess(null)
        DeviceManager.setJa3CallBack { _, _ -> }
        val topic = getTopic(testSsid, "sys")
        MQTTHelper.instance?.unsubscribe(topic)
    }

    private fun startTest() {
        // The test starts only if at least one location permission is granted; otherwise this tap
        // just requests both, with code 11.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                11
            )
            return
        }

        // The base for the elapsed-seconds prefix on every log line.
        val startTimer = System.currentTimeMillis()
        val password = findViewById<EditText>(R.id.edit_pass).text.toString()
        if (TextUtils.isEmpty(testSsid) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "ssid 和 密码 不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        // This must be set before the thread starts, or its loop would exit at once.
        state = 1
        findViewById<TextView>(R.id.startBtn).text = "停止"
        val sysTopic = getTopic(testSsid, "sys")
        // On failure the state becomes 2, so the worker finishes its current iteration and then
        // stops.
        MQTTHelper.instance!!.subscribe(listOf(sysTopic)) {
            Toast.makeText(this, "订阅失败($it)", Toast.LENGTH_SHORT).show()
            state = 2
            runOnUiThread {
                val time = (System.currentTimeMillis() - startTimer) / 1000
                findViewById<TextView>(R.id.log).text = "$time: 订阅失败($it)\n${findViewById<TextView>(R.id.log).text}"
                findViewById<TextView>(R.id.startBtn).text = "停止中"
            }
        }

        // succ changes in onSuccess, total in the worker thread and bleError on the UI thread.
        var succ = 0
        var total = 0
        var bleError = 0

        var attemptStartTime = System.currentTimeMillis()
        val waitReconnect = AtomicBoolean(false)  // 配网失败后等待设备重新上线
        val isSmartConfig = AtomicBoolean(false)  // 配网进行中
        DeviceManager.setSsid(testSsid)
        DeviceManager.setOnwifiSetSuccess(object : ConnectingFragment.OnConnectStateListener {
            override fun onSuccess(bean: WIFIBean) {
                // Only this device's success counts. Clearing both flags lets the next iteration
                // start a new attempt.
                if (testMac == bean.deviceid) {
                    succ ++
                    waitReconnect.set(false)
                    isSmartConfig.set(false)
                    runOnUiThread {
                        findViewById<TextView>(R.id.log).text = "配网成功$succ / $total\n${findViewById<TextView>(R.id.log).text}"
                    }
                }
            }
        })
        val setTopic = getTopic(testMac, "set")

        DeviceManager.setJa3CallBack { mac, online ->
            if (testMac == mac) {
                val time = (System.currentTimeMillis() - startTimer) / 1000
                // An online event also ends the wait after a failure; offline events are only
                // logged.
                if (online) {
                    waitReconnect.set(false)  // 有上线消息也行
                }
                runOnUiThread {
                    findViewById<TextView>(R.id.log).text = "$time: $mac: online: $online\n${findViewById<TextView>(R.id.log).text}"
                }
            }
        }

        // The last two lambdas log what the linker reports, and the first of them also counts BLE
        // errors.
        val bleLinker: SimpleBleLinker = BleLinkers.getInstance(
            this,
            0,
            {},
            {
                runOnUiThread {
                    val time = (System.currentTimeMillis() - startTimer) / 1000
                    findViewById<TextView>(R.id.log).text = "$time: $it\n${findViewById<TextView>(R.id.log).text}"
                    bleError ++
                    findViewById<TextView>(R.id.ble_err).text = "bel error: $bleError"
                }
            },
            {
                runOnUiThread {
                    val time = (System.currentTimeMillis() - startTimer) / 1000
                    findViewById<TextView>(R.id.log).text = "$time: ble find: $it\n${findViewById<TextView>(R.id.log).text}"
                }
            })
        bleLinker.ssid = testSsid
        bleLinker.password = password
        // 90 000 ms, which is longer than the 40 s failure window the worker applies.
        bleLinker.timeoutPeriod = 90000

        // Each pass sleeps 1 s, then waits, times out, idles during an attempt, or starts a new
        // one.
        Thread {
            while (state == 1) {
                SystemClock.sleep(1000)
                // While waiting, attemptStartTime keeps being refreshed, so the time spent waiting
                // never counts toward the next 40 s window.
                if (waitReconnect.get()) {   // 配网失败, 等待设备上线消息
                    attemptStartTime = System.currentTimeMillis()
                    continue
                }
                // The 40 s window counts from attemptStartTime, which is set right after the command is
                // published. An attempt with no matching onSuccess in that time is logged as a
                // failure, and the loop then waits for the device.
                if (isSmartConfig.get() && System.currentTimeMillis() - attemptStartTime > 40 * 1000) {   // 如果40秒内没有配网成功就记为失败
                    // For example, if an attempt starts at t=100 s, the check at t=141 s marks a
                    // failure and holds further attempts until onSuccess or an online event.
                    waitReconnect.set(true)
                    isSmartConfig.set(false)
                    runOnUiThread {
                        bleLinker.stop()
                    }
                    runOnUiThread {
                        val time = (System.currentTimeMillis() - startTimer) / 1000
                        findViewById<TextView>(R.id.log).text = "$time: 配网失败$succ / $total\n${findViewById<TextView>(R.id.log).text}"
                    }
                    continue
                }
                if (isSmartConfig.get())
                    continue

                // The linker is stopped, paused 1 s, then started, and checked after 2 s; if it is
                // not linking, no attempt is counted and the next pass retries.
                bleLinker.stop()
                SystemClock.sleep(1000)
                bleLinker.start()

                SystemClock.sleep(2000)
                if (!bleLinker.isLinking()) {
                    runOnUiThread {
                        val time = (System.currentTimeMillis() - startTimer) / 1000
                        findViewById<TextView>(R.id.log).text = "$time: 蓝牙启动失败，等待重试\n${findViewById<TextView>(R.id.log).text}"
                    }
                    continue
                }
                // An attempt is counted only once the linker reports it is linking.
                isSmartConfig.set(true)
                waitReconnect.set(false)

                total ++
                runOnUiThread {
                    val time = (System.currentTimeMillis() - startTimer) / 1000
                    findViewById<TextView>(R.id.log).text = "$time: 配网开始$succ / $total\n${findViewById<TextView>(R.id.log).text}"
                }

                // MQTTHelper.instance is null-checked here, so with no instance no command is
                // sent, but the 40 s window still runs.
                MQTTHelper.instance?.publish(
                    setTopic,
                    MQTTBean("J00", "", "", "1", arrayListOf(ENL("testConfig", "01")), null, null).toJson(),
                    {
                        val time = (System.currentTimeMillis() - startTimer) / 1000
                        findViewById<TextView>(R.id.log).text = "$time: send test config cmd failure.\n${findViewById<TextView>(R.id.log).text}"
                    }
                )
                attemptStartTime = System.currentTimeMillis()
            }
            // After the loop ends, the linker is stopped and state returns to 0 on the UI thread,
            // so the button can start a new run.
            runOnUiThread {
                bleLinker.stop()
                state = 0
                findViewById<TextView>(R.id.startBtn).text = "开始"
            }
        }.start()
    }
}
