package com.pelralia.rinnai.webview.electrichotwater

import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.webview.later
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.webview.pageOf
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An E20 electric heater's web screen, driven through its `android` bridge as the page would call it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class ElectricHotWaterWebViewTest {

    private val mac = "F0FE6B000020"

    @Before
    fun standIns() = freshStart()

    @Test
    fun modeAndAConfirmedHighTemperatureReachTheHeater() {
        // openFromHome adds a device of this class ID with these state fields, logs in and waits
        // for its home row and the MQTT connection. It then taps the row and returns the screen
        // that the tap starts.
        val screen = openFromHome(DeviceBaseActivity::class.java, mac, "阳台电热水器", "0272001E", "power" to "01", "errorCode" to "00", "operationMode" to "00",
            "freezeState" to "00", "hotWaterTempSetting" to "283750", "hotWaterOutletWaterTemp" to "26", "hotWaterWarmStatus" to "00",
            "cycleReservation" to "0".repeat(50), "waterQuality" to "0000", "hotWaterVolume" to "0101", "singleDualTank" to "01",
            "fofMark" to "00", "fofPushStatus" to "00")
        val page = pageOf(screen, mac)
        // The page's bridge is an anonymous object: called by name, as the page's script does.
        val bridge = page.getJavascriptInterface("android")
        // Int::class.java is the primitive int class, so getMethod finds a bridge method declared
        // with a Kotlin Int parameter.
        later { bridge.javaClass.getMethod("settingOperationModeAction", Int::class.java).invoke(bridge, 1) }
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["operationMode"] == "01" })
        later { bridge.javaClass.getMethod("adjustHotWaterTempAction", String::class.java).invoke(bridge, "50") }
        // The last shown dialog is the one the temperature call raised; if it has no confirm view,
        // the !! fails the test.
        shownDialogs().last().findViewById<View>(R.id.confirm_text)!!.performClick()
        // 50 °C (0x32) becomes the normal temperature; eco and bacteriostatic stay.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["hotWaterTempSetting"] == "323750" })
        // Here the page sees the new temperature as a plain JSON field, with no escaped quotes
        // around the key.
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.contains("\"hotWaterTemp\":50") == true })
    }

    @Test
    fun ecoAndThePushAlertSwitchedOnShowOn() {
        val screen = openFromHome(DeviceBaseActivity::class.java, mac, "阳台电热水器", "0272001E", "power" to "01", "errorCode" to "00", "operationMode" to "01",
            "hotWaterTempSetting" to "283750", "singleDualTank" to "01", "fofMark" to "00", "fofPushStatus" to "00")
        val page = pageOf(screen, mac)
        val bridge = page.getJavascriptInterface("android")
        // Boolean::class.java is the primitive boolean class; both calls are handed over before
        // the single wait below.
        later { bridge.javaClass.getMethod("ecoModeAction", Boolean::class.java).invoke(bridge, true) }
        later { bridge.javaClass.getMethod("alertPushInfoAction", Boolean::class.java).invoke(bridge, true) }
        // Both fields must be in one evaluated script, so the page's last state carries eco mode
        // and the push alert together.
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.let { "\"ecoMode\":true" in it && "\"fofPushStatus\":true" in it } == true })
    }
}
