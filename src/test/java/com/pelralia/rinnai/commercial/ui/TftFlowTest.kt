/*
 * Robolectric tests that drive the commercial hot-water TFT screens from the home list. Each test
 * registers a TFT through StandIns, logs in, and opens each next screen from the intent the
 * previous one started. Screens built by openTft are torn down after each test in reverse order of
 * opening. Command tests wait for a connected MQTT client, then run the main looper until StandIns
 * has received the expected payload for a mac.
 */
package com.pelralia.rinnai.commercial.ui

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.pelralia.rinnai.commercial.ui.tft2.TftMainActivity2
import com.pelralia.rinnai.commercial.view.SubDeviceView
import com.pelralia.rinnai.commercial.view.TemperatureControlViewTft
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import android.Manifest
import android.app.Activity
import org.junit.After
import org.robolectric.android.controller.ActivityController
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.pelralia.rinnai.furnace.ui.wifiset.SetSuccessActivity
import com.pelralia.rinnai.v2.widget.WebActivity
import com.pelralia.rinnai.host.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A tall screen gives long lists room to lay out the rows that findRow and shows look for. The
 * settings test raises the height further to 8000dp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class TftFlowTest {

    /**
     * Runs before every test, so each one starts from freshStart rather than from what the
     * previous test left.
     */
    @Before
    fun standIns() = freshStart()

    /**
     * Holds controllers from openTft only, so screens opened with open are not torn down by
     * leaveScreens.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** The TFT screens observe the device until destroyed: each test leaves them, so the next test's empty database
     *  reaches no screen of this one. */
    @After
    fun leaveScreens() = screens.reversed().forEach { it.pause().stop().destroy() }

    /**
     * Takes the started intent whose component is type, runs the activity through setup to resumed
     * and records its controller. The !! fails the test when no such intent was started.
     */
    private fun <T : Activity> openTft(type: Class<T>): T =
        Robolectric.buildActivity(type, nextStarted { it.component?.className == type.name }!!).setup().also { screens += it }.get()

    private val tft = "F0FE6B000031"
    /**
     * Mac of the heater inside system. A heater set point names it as deviceid yet arrives at the
     * TFT's mac.
     */
    private val heater = "F0FE6B000041"

    /** One hot-water system with one heater (standby, set to 0x28 = 40 ℃, outlet 0x1C2 = 45.0 ℃). */
    private val system = """[{"deviceType":"01","subSystemName":"1号系统","subSystemType":"01","subSystemState":"01",
        "subSystemWaterFlow":"0","tankWaterTemp":"1C2","heaterList":[{"heaterName":"1号热水器","macAddress":"$heater",
        "heaterInfo":{"category":"0F0B","productModel":"0003","wifihardversion":"1","wifisoftversion":"1","totalPowerSupplyTime":"0",
        "totalHotWaterBurningTime":"0","hotWaterBurningTimes":"0","errorCode":"00","burningState":"00","operationMode":"02",
        "flameSensorState":"00","waterServerState":"00","hotWaterTempSetting":"28","hotWaterOutletWaterTemp":"1C2",
        "inletWaterTemp":"C8","hotWaterOutletWaterFlow":"3C","remoterConnectionState":"01"}}]}]""".replace(Regex("\\s*\n\\s*"), "")

    /**
     * Goes from the home row to the TFT main screen to the heater screen, then sends a dial set
     * point that must reach the TFT while naming the heater.
     */
    @Test
    fun aTftRowShowsItsSystemsAndAHeaterSetPointGoesToTheTft() {
        // Registers the TFT under classID 0F0B0007, with the one-system JSON as its subSystemInfo.
        StandIns.addDevice(StandIns.PHONE, tft, "商用热水系统", "0F0B0007", "systemCategory" to "00", "operationMode" to "03",
            "errorCode" to "00", "hotWaterOutletWaterTemp" to "1C2", "returnWaterTemp" to "190", "fanState" to "01",
            "circulationPumpStateGroup1_1" to "01", "circulationPumpStateGroup1_2" to "00", "circulationPumpStateGroup2_1" to "00",
            "circulationPumpStateGroup2_2" to "00", "subSystemInfo" to system)
        val home = loginToHome()!!
        assertTrue(shows(home, "商用热水系统"))
        findRow(home.window.decorView, "商用热水系统")!!.performClick()
        val main = openTft(TftMainActivity::class.java)
        // The set point 0x28 = 40 ℃ shows as 40.0. The outlet 0x1C2 = 450 is in tenths and shows
        // as 45.0.
        assertTrue(shows(main, "运行中", "45.0", "40.0", "1号系统"))
        // This is the first and only row in devicesLl, and clicking it starts
        // TftSubDeviceActivity.
        val row = main.findViewById<android.view.ViewGroup>(R.id.devicesLl)!!.getChildAt(0) as SubDeviceView
        row.performClick()
        val sub = openTft(TftSubDeviceActivity::class.java)
        assertTrue(shows(sub, "1号热水器", "待机"))
        // The set point goes out over MQTT, so the apply click waits for a connected client.
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        // The dial steps through 37…48, 50, 55, 60, 75: index 8 is 45 ℃.
        sub.findViewById<TemperatureControlViewTft>(R.id.temChangeView)!!.v = 8
        sub.findViewById<View>(R.id.applyBtn)!!.performClick()
        // 45 ℃ travels as lower-case hex "2d" under hotWaterTempSetting.
        assertTrue(idleMainUntil(15_000) {
            StandIns.received(tft).any { "\"deviceid\":\"$heater\"" in it && "\"hotWaterTempSetting\"" in it && "\"2d\"" in it }
        })
    }

    /**
     * No camera runs, so the scan screen receives the decoded QR text directly through
     * handleDecode. The sn value becomes the bound TFT's mac.
     */
    @Test
    fun aTftIsBoundByScanningTheQrCodeOfItsSystemScreen() {
        val home = loginToHome()!!
        // Starts the scanner for a result, and open builds it from that intent.
        QrScanActivity.show(home, 0)
        val scan = open(QrScanActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent)
        // What the decoder hands over when the code is in the viewfinder.
        scan.handleDecode(Result("https://tft.example/bind?sn=F0FE6B000051", null, null, BarcodeFormat.QR_CODE), null, 1f)
        assertNotNull(nextStarted { it.component?.className == SetSuccessActivity::class.java.name })
        assertTrue(StandIns.devices().any { it["mac"] == "F0FE6B000051" && it["classID"] == "0F0B0007" })
    }

    /**
     * Adds a camera to a TFT by scanning its label, opens its live view in WebActivity and deletes
     * it with a long press.
     */
    @Test
    fun aTftsCamerasAreAddedByQrCodeOpenedLiveAndDeleted() {
        val id = StandIns.addDevice(StandIns.PHONE, tft, "商用热水系统", "0F0B0007", "systemCategory" to "00", "operationMode" to "02", "errorCode" to "00")
        val home = loginToHome()!!
        CameraDeviceActivity.show(home, id)
        val showIntent = nextStarted { it.component?.className == CameraDeviceActivity::class.java.name }!!
        var cams = open(CameraDeviceActivity::class.java, showIntent)
        // With no cameras yet, the list shows emptyImg, which is the tap target that opens the
        // scanner.
        assertTrue(idleMainUntil(10_000) { cams.findViewById<View>(R.id.emptyImg)!!.visibility == View.VISIBLE })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        cams.findViewById<View>(R.id.emptyImg)!!.performClick()
        val scan = open(QrScanActivity::class.java, shadowOf(cams).nextStartedActivityForResult.intent)
        // The camera label's code: a header line, the serial, the verification code.
        scan.handleDecode(Result("CS-C6CN\rE12345678\rABCDEF", null, null, BarcodeFormat.QR_CODE), null, 1f)
        assertNotNull(nextStarted { it.component?.className == SetSuccessActivity::class.java.name })
        cams = open(CameraDeviceActivity::class.java, showIntent)
        assertTrue(shows(cams, "我的摄像头"))
        findRow(cams.window.decorView, "我的摄像头")!!.performClick()
        val live = nextStarted { it.component?.className == WebActivity::class.java.name }!!
        val url = live.getStringExtra("webviewurl")!!
        // The live URL must carry the label's serial and verification code, plus an access token
        // that begins with at.
        assertTrue(url, url.startsWith("https://open.ys7.com/ezopen/h5/live?") && "deviceSerial=E12345678" in url && "validCode=ABCDEF" in url && "accessToken=at." in url)
        findRow(cams.window.decorView, "我的摄像头")!!.performLongClick()
        // A predicate that never holds just runs the main looper for 500 ms, which lets the delete
        // dialog show.
        idleMainUntil(500) { false }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit_btn)!!.performClick()
        // The row goes only once the cloud confirms the delete.
        assertTrue(idleMainUntil(10_000) { "我的摄像头" !in visibleTexts(cams.window.decorView) })
    }

    /**
     * A second-generation TFT carries its heaterList directly. Its panel's plus and apply buttons
     * send a new set point.
     */
    @Test
    fun aSecondGenerationTftCountsItsHeatersAndTheControlPanelSetsItsTemperature() {
        // Builds one heater entry. Every field except name, mac and operationMode is the same for
        // both heaters.
        fun heaterJson(name: String, mac: String, mode: String) = """{"heaterName":"$name","macAddress":"$mac","heaterInfo":{"errorCode":"00",""" +
            """"burningState":"00","operationMode":"$mode","flameSensorState":"00","waterServerState":"0","hotWaterTempSetting":"28",""" +
            """"hotWaterOutletWaterTemp":"450","inletWaterTemp":"200","hotWaterOutletWaterFlow":"60"}}"""
        val tft2 = "F0FE6B000032"
        StandIns.addDevice(StandIns.PHONE, tft2, "商用热水二代", "0F0B0007", "systemCategory" to "01", "operationMode" to "03",
            "errorCode" to "00", "hotWaterTempSetting" to "28", "hotWaterOutletWaterTemp" to "1C2",
            "heaterList" to "[" + heaterJson("1号机", "F0FE6B000042", "03") + "," + heaterJson("2号机", "F0FE6B000043", "02") + "]")
        val home = loginToHome()!!
        assertTrue(shows(home, "商用热水二代"))
        findRow(home.window.decorView, "商用热水二代")!!.performClick()
        // The row of this device starts TftMainActivity2, not TftMainActivity.
        val main = openTft(TftMainActivity2::class.java)
        assertTrue(shows(main, "1号机", "2号机"))
        // 1号机 in mode 03 makes runNumTv 1, and 2号机 in mode 02 makes waitNumTv 1.
        assertEquals("1", main.findViewById<android.widget.TextView>(R.id.runNumTv)!!.text.toString())
        assertEquals("1", main.findViewById<android.widget.TextView>(R.id.waitNumTv)!!.text.toString())
        // the heater counted as running is listed as running
        assertTrue(visibleTexts(findRow(main.window.decorView, "1号机")!!).contains("运行中"))
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        idleMainUntil(1_000) { false }
        // 40 ℃ + one step = 41 ℃ (0x29) on the TFT's set/ topic.
        main.findViewById<View>(R.id.thermostat_plus)!!.performClick()
        idleMainUntil(1_000) { false }
        main.findViewById<View>(R.id.applayTv)!!.performClick()
        // Unlike the heater dial, this command names the TFT itself as deviceid and carries 0x29 =
        // 41.
        assertTrue(idleMainUntil(30_000) {
            StandIns.received(tft2).any { "\"deviceid\":\"$tft2\"" in it && "\"hotWaterTempSetting\"" in it && "\"29\"" in it }
        })
    }

    /**
     * The settings screen shows the TFT's own version and offers the cloud's newer firmware, which
     * is sent to the TFT once accepted.
     */
    @Test
    @Config(qualifiers = "w360dp-h8000dp")   // all the settings rows laid out
    fun aTftsSettingsOfferTheCloudsNewerTftFirmware() {
        // tftsoftversion 2.0.3 is what the TFT answers the version query with, and it is below the
        // cloud's 2.1.0.
        StandIns.addDevice(StandIns.PHONE, tft, "商用热水系统", "0F0B0007", "systemCategory" to "00", "operationMode" to "02",
            "errorCode" to "00", "subSystemInfo" to system, "tftsoftversion" to "2.0.3")
        val home = loginToHome()!!
        assertTrue(shows(home, "商用热水系统"))
        findRow(home.window.decorView, "商用热水系统")!!.performClick()
        val main = openTft(TftMainActivity::class.java)
        // The version query's answer comes on the TFT's res/ topic, once the app has subscribed to it.
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.run { mqttClient?.isConnected == true && tft.getTopic("res") in topicSet } == true })
        main.findViewById<View>(R.id.right_img_btn)!!.performClick()
        val settings = openTft(DeviceSettingActivityV2::class.java)
        // The TFT answers the screen's version query with its own version; the cloud offers 2.1.0.
        assertTrue(shows(settings, "WiFi模块升级", "2.0.3"))
        // Tapping the upgrade row asks the cloud for firmware and shows a dialog naming 2.1.0.
        findRow(settings.window.decorView, "WiFi模块升级")!!.performClick()
        assertTrue(idleMainUntil(15_000) { shownDialogs().any { "2.1.0" in visibleTexts(it.window!!.decorView) } })
        (shownDialogs().last() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Accepting the dialog sends the TFT a message naming the image file tft-2.1.0.bin.
        assertTrue(idleMainUntil(15_000) { StandIns.received(tft).any { "tft-2.1.0.bin" in it } })
    }
}
