package com.pelralia.rinnai.v2.wifi

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.wifiset.SetSuccessActivity
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.ConntectFailureFragment
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.WorkerSleep
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.rinnai.ripple.view.wifi.WiFiTypePickActivity
import com.pelralia.rinnai.thermostat.ui.add.CanBindDeviceActivity
import com.pelralia.rinnai.v2.util.SimpleSmartLinker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

/** Adding a device over Wi-Fi from the home screen's add button, the new device answering as a real one would. */
@RunWith(RobolectricTestRunner::class)
// As on a phone, time passes only as it does for the person: the smart link's sender sleeps in real time (WorkerSleep),
// and frames come as the clock moves, so the connecting screen's 60 s progress animation can't spin the clock by
// itself (Robolectric's default) and run the minute's countdown out at once.
@Config(qualifiers = "w360dp-h2400dp", shadows = [WorkerSleep::class])
class AddDeviceOverWifiTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val mac = "F0FE6B0000A1"

    @Before
    fun standIns() {
        freshStart()
        ShadowChoreographer.setPaused(true)
        // The phone: location allowed and on, joined to the 2.4 GHz network "HomeWiFi".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Bluetooth on and allowed: the G58 pairs over BLE as well as smart link.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("\"HomeWiFi\"")
        shadowOf(info).setFrequency(2437)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    private fun openWifiSetFor(productName: String): WifiSetActivityV2 {
        val home = loginToHome()!!
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        idleMainUntil(1_000) { false }
        home.findViewById<View>(R.id.add_device)!!.performClick()
        val pick = open(WiFiTypePickActivity::class.java, nextStarted { it.component?.className == WiFiTypePickActivity::class.java.name })
        idleMainUntil(1_000) { false }
        findRow(pick.window.decorView, productName)!!.performClick()
        return Robolectric.buildActivity(WifiSetActivityV2::class.java, nextStarted { it.component?.className == WifiSetActivityV2::class.java.name })
            .setup().also { wifiSet = it }.get()
    }

    private var wifiSet: ActivityController<WifiSetActivityV2>? = null

    /** The person leaves the Wi-Fi screen (the app finishes it once the device is saved): its connecting screen stops
     *  the smart link's sender, which ends after its round, so the next test's appliance hears only its own Wi-Fi. */
    @After
    fun leaveWifiScreen() {
        wifiSet?.run { runCatching { pause().stop().destroy() } }
        idleMainUntil(15_000) { !SimpleSmartLinker.getInstance().isSmartLinking }
    }

    @Test
    fun aBoilerGivenTheWifiIsSavedToTheAccountAndNamed() {
        StandIns.pairing(mac, "0F060016")
        val set = openWifiSetFor("RBS-**G58系列")
        idleMainUntil(700) { false }
        set.findViewById<View>(R.id.wifi_tvNextStep)!!.performClick()
        idleMainUntil(700) { false }
        set.findViewById<EditText>(R.id.password_inputer)!!.setText("wifi-pass-1")
        set.findViewById<View>(R.id.connect_btn)!!.performClick()
        // The boiler hears the Wi-Fi, joins and reports on HomeWiFi/sys/; the app saves it to the account.
        val named = nextStarted(40_000) { it.component?.className == SetSuccessActivity::class.java.name }
        assertNotNull(named)
        val added = StandIns.devices().single { it["mac"] == mac }
        assertEquals("0F060016", added["classID"])
        assertEquals("0F060016", StandIns.state(mac)["userSelectedType"])
        // The person names it.
        val success = open(SetSuccessActivity::class.java, named)
        success.findViewById<EditText>(R.id.name_editor)!!.setText("新书房壁挂炉")
        success.findViewById<View>(R.id.connect_btn)!!.performClick()
        assertTrue(idleMainUntil(15_000) { StandIns.devices().single { it["mac"] == mac }["name"] == "新书房壁挂炉" })
    }

    @Test
    fun aBoilerNamedAfterItsProductOffersTheAccountsThermostatAndBindsIt() {
        StandIns.addDevice(StandIns.PHONE, "F0FE6B000009", "卧室温控器", "0F090004", "power" to "01", "operationMode" to "80")
        StandIns.pairing(mac, "0F06000C")
        val set = openWifiSetFor("RBS-**G56系列")
        idleMainUntil(700) { false }
        set.findViewById<View>(R.id.wifi_tvNextStep)!!.performClick()
        idleMainUntil(700) { false }
        set.findViewById<EditText>(R.id.password_inputer)!!.setText("wifi-pass-1")
        set.findViewById<View>(R.id.connect_btn)!!.performClick()
        val success = open(SetSuccessActivity::class.java, nextStarted(40_000) { it.component?.className == SetSuccessActivity::class.java.name })
        assertEquals("RBS-**G56系列", success.findViewById<EditText>(R.id.name_editor)!!.text.toString())
        success.findViewById<View>(R.id.connect_btn)!!.performClick()
        val offer = { shownDialogs().firstOrNull { "当前有可绑定的温控器，是否绑定？" in visibleTexts(it.window!!.decorView) } }
        assertTrue(idleMainUntil(15_000) { offer() != null })
        // 绑定: the bind screen lists the thermostat, and the one picked is bound to the new boiler.
        offer()!!.findViewById<View>(R.id.submit_btn).performClick()
        val pick = open(CanBindDeviceActivity::class.java, nextStarted { it.component?.className == CanBindDeviceActivity::class.java.name })
        assertTrue(shows(pick, "卧室温控器") && !pick.isFinishing)
        findRow(pick.window.decorView, "卧室温控器")!!.performClick()
        pick.findViewById<View>(R.id.sureBtn).performClick()
        assertTrue(idleMainUntil(15_000) { pick.isFinishing })
        assertTrue(idleMainUntil(15_000) { RinnaiDatabase.get(app).deviceDao().findDevice("F0FE6B000009")?.parentMac == mac })
    }

    @Test
    fun noDeviceAnsweringWithinTheMinuteShowsTheFailureAndRetryGoesBackToTheTips() {
        val set = openWifiSetFor("RBS-**G58系列")
        idleMainUntil(700) { false }
        set.findViewById<View>(R.id.wifi_tvNextStep)!!.performClick()
        idleMainUntil(700) { false }
        set.findViewById<EditText>(R.id.password_inputer)!!.setText("wifi-pass-1")
        set.findViewById<View>(R.id.connect_btn)!!.performClick()
        assertTrue(idleMainUntil(10_000) { set.supportFragmentManager.findFragmentById(R.id.vConnectStatusContainer) is ConnectingFragmentV2 })
        // No appliance in pairing mode: the screen counts down a second at a time, and the minute runs out.
        val countdown = set.findViewById<TextView>(R.id.countdown)!!
        val second = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        second()
        val shown = countdown.text.toString().removeSuffix("s").toInt()
        repeat(10) { second() }
        assertEquals("${shown - 10}s", countdown.text.toString())
        assertTrue(set.supportFragmentManager.findFragmentById(R.id.vConnectStatusContainer) is ConnectingFragmentV2)
        repeat(50) { second() }
        assertTrue(idleMainUntil(2_000) { set.supportFragmentManager.findFragmentById(R.id.vConnectStatusContainer) is ConntectFailureFragment })
        assertTrue(StandIns.devices().none { it["mac"] == mac })
        set.findViewById<View>(R.id.tv_retry)!!.performClick()
        assertTrue(idleMainUntil(2_000) { set.supportFragmentManager.findFragmentById(R.id.vConnectStatusContainer) is SetTipFragmentV2 })
        assertNotNull(set.findViewById<View>(R.id.wifi_tvNextStep))
    }
}
