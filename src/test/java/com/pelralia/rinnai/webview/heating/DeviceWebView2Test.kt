package com.pelralia.rinnai.webview.heating

import android.app.Activity
import android.content.Intent
import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity
import com.pelralia.rinnai.webview.later
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.webview.pageOf
import org.junit.Assert.assertEquals
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A G58 boiler's web screen, driven through its `android` bridge as the page would call it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class DeviceWebView2Test {

    @Before
    fun standIns() = freshStart()

    @Test
    fun thePagesHeatingToggleReachesTheBoiler() {
        val screen = openBoiler()
        val page = pageOf(screen, MAC)
        // The bridge's class is known here, so its methods are called directly rather than by
        // reflection.
        val bridge = page.getJavascriptInterface("android") as HeatingJsBridge
        later { bridge.switchHeatAction("") }
        // operationStatus is seeded as 03; the toggle's request must carry 01.
        assertTrue(idleMainUntil(15_000) { StandIns.received(MAC).any { "\"operationStatus\",\"data\":\"01\"" in it } })
        // The boiler reports heating off, and the page is told so.
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.contains("\\\"heatSwitch\\\":false") == true })
    }

    @Test
    fun aHighHeatingTemperatureIsSentAfterTheConfirmation() {
        val screen = openBoiler()
        val page = pageOf(screen, MAC)
        val bridge = page.getJavascriptInterface("android") as HeatingJsBridge
        later { bridge.adjustHeatingTempAction("65") }
        // This is checked with no wait: the high value is held for the dialog, so no tempSetting
        // message has gone out yet.
        assertTrue(StandIns.received(MAC).none { "tempSetting" in it })
        shownDialogs().last().findViewById<View>(R.id.confirm_text)!!.performClick()
        // hot water 45 °C stays, heating 65 °C (0x41) follows it
        assertTrue(idleMainUntil(15_000) { StandIns.received(MAC).any { "\"tempSetting\",\"data\":\"2D004100\"" in it } })
        // the boiler keeps both set-points and reports them; the page is told heating is at 65
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.contains("\\\"heatingTempSetting\\\":65") == true })
    }

    @Test
    fun theHeatingReservationSwitchedOnIsSavedWithAScheduleChosenInTheSelectorAndSwitchesOff() {
        val screen = openBoiler()
        val page = pageOf(screen, MAC)
        val bridge = page.getJavascriptInterface("android") as HeatingJsBridge
        later { bridge.heatingRevertion(true) }
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.contains("\\\"heatingReservationSwtich\\\":true") == true })
        // enterHeartRevation starts the selector for a result, so the test reads the request from
        // the shadow instead of opening the selector.
        later { bridge.enterHeartRevation("0") }
        val asked = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ReservationSelectorActivity::class.java.name, asked.intent.component?.className)
        // The boiler runs the hours of its heating schedule's second mode; the person keeps 06:00-08:00 in it.
        val idx = asked.intent.getIntExtra(ReservationSelectorActivity.EXTRA_IDX, -1)
        assertEquals(1, idx)
        val array = asked.intent.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY)!!
        // The array holds 24 hours per mode, so indices 24 to 47 are mode index 1; they are
        // cleared and then hours 6 and 7 are set. Packed most significant first, these give
        // 0x020000 + 0x010000 = 030000.
        array.fill(false, 24, 48); array[24 + 6] = true; array[24 + 7] = true
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, Intent()
            .putExtra(ReservationSelectorActivity.EXTRA_IDX, idx).putExtra(ReservationSelectorActivity.EXTRA_ARRAY, array))
        // The selector's result must reach the boiler as the new heatingReservationTime, replacing
        // the seeded DB006E.
        assertTrue(idleMainUntil(15_000) { StandIns.received(MAC).any { "\"heatingReservationTime\",\"data\":\"030000\"" in it } })
        // Saved as heating schedule (type 2): reservation on, mode 2, the five modes' hours.
        assertTrue(idleMainUntil(15_000) {
            // Of the five 3-byte groups after 01 02, only the second changes, from DB006E to
            // 030000; the rest match the seeded heatingReservationMode.
            deviceService.deviceScheduleGetScheduleInfo(MAC, "2").blockingFirst().data?.byteStr == "0102DB446C0300004818C6000000000000"
        })
        // The boiler reports the saved schedule, so the page leaves the new hours as they are.
        idleMainUntil(3_000) { false }
        assertEquals("030000", StandIns.state(MAC)["heatingReservationTime"])
        later { bridge.heatingRevertion(false) }
        // Switching the reservation off is answered by the page being told the switch is false.
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.contains("\\\"heatingReservationSwtich\\\":false") == true })
    }

    @Test
    fun aScheduleTheCloudRefusesToSaveIsReported() {
        val screen = openBoiler()
        val bridge = pageOf(screen, MAC).getJavascriptInterface("android") as HeatingJsBridge
        // The hour-schedule save is refused before the selector's result triggers it.
        StandIns.refuse("V1/device/schedule/saveScheduleHour")
        later { bridge.enterHeartRevation("0") }
        val asked = shadowOf(screen).nextStartedActivityForResult
        val array = asked.intent.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY)!!
        // Only 06:00 is kept in mode index 1, and the index is handed back directly as 1.
        array.fill(false, 24, 48); array[24 + 6] = true
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, Intent()
            .putExtra(ReservationSelectorActivity.EXTRA_IDX, 1).putExtra(ReservationSelectorActivity.EXTRA_ARRAY, array))
        // The refusal must surface as this toast text.
        assertTrue(idleMainUntil(15_000) { ShadowToast.getTextOfLatestToast() == "服务器繁忙" })
    }

    @Test
    fun smartTemperatureFromThePageIsKeptByTheCloudAndShown() {
        val screen = openBoiler()
        val page = pageOf(screen, MAC)
        val bridge = page.getJavascriptInterface("android") as HeatingJsBridge
        later { bridge.autoAdjustTempAction("1,24,16") }
        assertTrue(idleMainUntil(15_000) { StandIns.state(MAC)["autoAdjustTemperatureTopValue"] == "24" })
        assertEquals("1", StandIns.state(MAC)["autoAdjustTemperature"])
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.contains("\\\"autoAdjustTemperature\\\":true") == true })
    }

    @Test
    fun anNG58IsToldToThePageAsAG58() {
        // Same seeded state as the other tests, under a different class ID than the default
        // 0F060016.
        val screen = openBoiler("0F060021")
        val page = pageOf(screen, MAC)
        // The boiler reports, and the page is told its state again.
        StandIns.report(MAC, "burningState" to "01")
        // report changes the boiler's state, so the screen evaluates a new script, and that script
        // shows burningState 1.
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.contains("\\\"burningState\\\":1") == true })
        // The same last script must also carry isG58 true for this class ID.
        assertTrue(page.lastEvaluatedJavascript!!.contains("\\\"isG58\\\":true"))
    }

    @Test
    fun theSeededBoilersScreenShowsItsSettings() {
        // This boiler is already in the seeded account, so it is opened by name with no addDevice;
        // its MAC is passed to pageOf separately.
        val screen = openFromHome(DeviceBaseActivity::class.java, "书房壁挂炉")
        val page = pageOf(screen, "F0FE6B000003")
        StandIns.report("F0FE6B000003", "burningState" to "01")
        assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.contains("\\\"burningState\\\":1") == true })
        // The 60 comes from the seeded device's own state, not from openBoiler.
        assertTrue(page.lastEvaluatedJavascript!!.contains("\\\"heatingTempSetting\\\":60"))
    }

    companion object {
        const val MAC = "F0FE6B000031"

        /**
         * Seeds the boiler under a class ID defaulting to 0F060016. hotWaterTempSetting 2D00
         * carries the 45 °C (0x2D) that the tempSetting test keeps. heatingReservationTime DB006E
         * equals the second 3-byte group of heatingReservationMode.
         */
        fun openBoiler(classID: String = "0F060016") = openFromHome(DeviceBaseActivity::class.java, MAC, "二楼壁挂炉", classID,
            "operationStatus" to "03", "operationMode" to "00", "burningState" to "00", "errorCode" to "00",
            "temporaryCycleInsulationSetting" to "30", "cycleModeSetting" to "00",
            "tempSettingUpper" to "3C00", "tempSettinglower" to "2300", "heatingTempSettingUpper" to "5500",
            "heatingTempSettingLower" to "2300", "hotWaterTempSetting" to "2D00", "heatTempSetting" to "3C00",
            "rapidHeatingSetting" to "00", "waterPressure" to "0F", "frozenState" to "30",
            "usuallyReservationSetting" to "30", "hotWaterReservationSetting" to "30", "heatingReservationSetting" to "30",
            "hotWaterReservationMode" to "0001DB2236DB0076148863000000000000",
            "heatingReservationMode" to "0102DB446CDB006E4818C6000000000000",
            "autoAdjustTemperature" to "0", "autoAdjustTemperatureTopValue" to "26", "autoAdjustTemperatureBottomValue" to "18",
            "autoAdjustTemperatureValue" to "22", "hpUnitWatching" to "0", "hotWaterReservationTime" to "000000",
            "heatingReservationTime" to "DB006E", "warmSpecial" to "0", "hasWaterTank" to "00")
    }
}
