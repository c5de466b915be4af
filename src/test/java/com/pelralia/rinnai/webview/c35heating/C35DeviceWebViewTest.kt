/*
 * Drives a C35 boiler's web screen by calling its `android` bridge directly, then checks both the
 * commands that reach the device and what the page is told afterward. Each test opens the boiler
 * from home with a full state and waits in pageOf until the page has been given the device. Every
 * bridge call then goes through later, so it lands after the bridge's 600 ms gate. The schedule
 * tests go from the bridge to the reservation selector and save through editFourthModeAt0800. For
 * those tests the flow reaches the device's state, or the cloud's refusal, only after the selector
 * has been edited.
 */
package com.pelralia.rinnai.webview.c35heating

import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.webview.later
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity
import com.pelralia.rinnai.host.editFourthModeAt0800
import com.pelralia.rinnai.webview.pageOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A C35 boiler's web screen, driven through its `android` bridge as the page would call it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class C35DeviceWebViewTest {

    private val mac = "F0FE6B000035"

    @Before
    fun standIns() = freshStart()

    /** In winter (heating on) with eco mode on; the heating schedule in its second mode. */
    private fun openBoiler() = openFromHome(DeviceBaseActivity::class.java, mac, "地下室壁挂炉", "0F060028", "power" to "01", "errorCode" to "00", "waterPressure" to "0F",
        "hotWaterTempSetting" to "2D", "heatTempSetting" to "3C", "summerWinter" to "AA", "burningState" to "55",
        "waterFlowState" to "55", "heatingType" to "55", "frozenState" to "55", "ecoMode" to "AA", "rapidHeating" to "55",
        "quickWater" to "55", "outdoorMode" to "55", "tempSettingUpper" to "3C00", "tempSettinglower" to "2300",
        "heatingTempSettingUpper" to "5500", "heatingTempSettingLower" to "2300", "heatingReservationSetting" to "55",
        "heatingReservationTime" to "000000", "heatingReservationMode" to "0102DB446CDB006E4818C6000000000000", "hpUnitWatching" to "0")

    @Test
    fun outdoorModeEndsEcoModeAndQuickWaterWaitsForSummer() {
        val screen = openBoiler()
        val page = pageOf(screen, mac)
        // The bridge registered under "android" is cast to its C35 type, so the tests can call its
        // methods as the page would.
        val bridge = page.getJavascriptInterface("android") as C35DeviceWebViewJsBridge
        later { bridge.c35OutDoorModeAction(true) }
        // The outdoor command is polled for in the device state; once it has landed, ecoMode is
        // expected to have moved from its opening "AA" to "55" as well.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["outdoorMode"] == "AA" })
        assertEquals("55", StandIns.state(mac)["ecoMode"])
        // The page is expected to receive both flags together in the JSON it is given, outdoor on
        // and eco off.
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.contains("\"outdoorMode\":true,\"ecoMode\":false") == true })
        later { bridge.c35QuickHotWaterModeAction(true) }
        // The toast is read with no idle in between, so the refusal has to be shown within the
        // bridge call itself.
        assertEquals("采暖打开情况下，不能操作快速热水功能！", ShadowToast.getTextOfLatestToast())
        idleMainUntil(1_000) { false }
        // The extra second gives any command that was queued a chance to arrive. None of the
        // messages the device received may name quickWater.
        assertTrue(StandIns.received(mac).none { "quickWater" in it })
    }

    @Test
    fun theHeatingScheduleOpensTheSelectorAtTheBoilersModeAndAgainAtTheSavedOne() {
        val screen = openBoiler()
        val page = pageOf(screen, mac)
        val bridge = page.getJavascriptInterface("android") as C35DeviceWebViewJsBridge
        later { bridge.enterHeartRevation("0") }
        val asked = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ReservationSelectorActivity::class.java.name, asked.intent.component?.className)
        // EXTRA_IDX is zero-based here: 1 is the boiler's second mode, the one its opening state
        // holds.
        assertEquals(1, asked.intent.getIntExtra(ReservationSelectorActivity.EXTRA_IDX, -1))
        // The person picks the fourth mode and adds 08:00 to it in its setter.
        val selector = open(ReservationSelectorActivity::class.java, asked.intent)
        assertTrue(shows(selector, "单次"))
        editFourthModeAt0800(screen, selector, asked.intent)
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["heatingReservationTime"] == "008000" })
        // The boiler reports the saved schedule; opened again, the selector shows its mode and hours.
        idleMainUntil(5_000) { page.lastEvaluatedJavascript?.contains("\"heatingReservationMode\":\"04\"") == true }
        later { bridge.enterHeartRevation("0") }
        // This time the request is found through nextStarted.
        val again = open(ReservationSelectorActivity::class.java, nextStarted { it.component?.className == ReservationSelectorActivity::class.java.name }!!)
        assertTrue(shows(again, "单次"))
        again.onBackPressed()
        // Going back returns the selection: index 3 is the fourth mode.
        assertEquals(3, shadowOf(again).resultIntent.getIntExtra(ReservationSelectorActivity.EXTRA_IDX, -1))
        // The returned array holds 24 hours for each mode, so the fourth mode's 08:00 slot is 3 ×
        // 24 + 8 = 80.
        assertTrue(shadowOf(again).resultIntent.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY)!![3 * 24 + 8])
    }

    @Test
    fun aScheduleTheCloudRefusesToSaveIsReported() {
        val screen = openBoiler()
        val bridge = pageOf(screen, mac).getJavascriptInterface("android") as C35DeviceWebViewJsBridge
        // The refusal is set up before the selector opens, so the save made in
        // editFourthModeAt0800 is the call that fails.
        StandIns.refuse("V1/device/schedule/saveScheduleHour")
        later { bridge.enterHeartRevation("0") }
        val asked = shadowOf(screen).nextStartedActivityForResult
        editFourthModeAt0800(screen, open(ReservationSelectorActivity::class.java, asked.intent), asked.intent)
        // The refusal reaches the person as the toast "服务器繁忙".
        assertTrue(idleMainUntil(15_000) { ShadowToast.getTextOfLatestToast() == "服务器繁忙" })
    }
}
