package com.pelralia.rinnai.furnace.ui.control

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.util.temp
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.furnace.ui.control.gbuilder.Q85BuilderThermostatActivity
import com.pelralia.rinnai.host.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The boiler control screens, each opened from its home row against a stand-in device of its product. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class BoilerScreensTest {

    @Before
    fun standIns() = freshStart()

    @Test
    fun g55ShowsItsSettingsAndEnergySavingReachesTheFurnace() {
        val mac = "F0FE6B000101"
        val screen = openFromHome(DeviceControlActivity::class.java, mac, "主卧壁挂炉", "0F060G55",
            "power" to "01", "operationMode" to "3", "summerWinter" to "01", "hotWaterTempSetting" to "2A",
            "heatingTempSettingNM" to "3C", "heatingTempSettingHES" to "32", "roomTempSettingNM" to "14",
            "roomTempSettingHES" to "12", "roomTempRecogTemp" to "15", "heatingOutWaterTempControl" to "30",
            "heatingBurningControl" to "30", "burningState" to "31", "faultCode" to "00", "reservationMode" to "1 6 0 8 17 0 22")
        assertTrue(shows(screen, "主卧壁挂炉", "60", "42", "燃烧中"))
        screen.findViewById<View>(R.id.control_save).performClick()
        // Waits for a message naming energySavingMode to reach the device.
        assertTrue(idleMainUntil(15_000) { StandIns.received(mac).any { "energySavingMode" in it } })
        // energy saving on: the heating circle shows the energy-saving (HES) set-point
        val left = screen.findViewById<TextView>(R.id.left_temperature)
        // 0x32 = 50.
        assertTrue(idleMainUntil(15_000) { left.text == "50" })
    }

    @Test
    fun g56HeatingReservationSwitchSavesTheScheduleAndRapidHeatingReachesTheFurnace() {
        // 0x37 = 55 and 0x2D = 45 are the values the screen must show.
        val mac = "F0FE6B000102"
        val screen = openFromHome(G56ControlActivity::class.java, mac, "书房G56", "0F06000C",
            "power" to "01", "operationMode" to "3", "summerWinter" to "01", "hotWaterTempSetting" to "2D",
            "heatingTempSettingNM" to "37", "heatingTempSettingHES" to "32", "roomTempSettingNM" to "14",
            "roomTempSettingHES" to "12", "roomTempRecogTemp" to "15", "heatingOutWaterTempControl" to "30",
            "heatingBurningControl" to "30", "burningState" to "30", "faultCode" to "00",
            "heatingReservationMode" to "0001060817", "city" to "广州市")
        assertTrue(shows(screen, "书房G56", "55", "45", "采暖预约设定"))
        screen.findViewById<View>(R.id.control_timer).performClick()
        // the switch saves the schedule on; the device reports it and the label names the preset
        assertTrue(shows(screen, "标准型"))
        // Only the leading pair of the stored schedule changes, from 00 to 01.
        assertEquals("0101060817", StandIns.state(mac)["heatingReservationMode"])
        val rapid = screen.findViewById<DeviceControlButton>(R.id.control_model_ordinary_on)
        rapid.performClick()
        // Rapid heating sets operationMode to 43, and the button turns SELECTED only after the
        // device reports it.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["operationMode"] == "43" })
        assertTrue(idleMainUntil(15_000) { rapid.state == DeviceControlButton.State.SELECTED })
        // toggled off again, the furnace reports "3" (not "03"), which the screen knows
        idleMainUntil(1_000) { false }
        rapid.performClick()
        assertTrue(idleMainUntil(15_000) { rapid.state == DeviceControlButton.State.NORMAL })
    }

    @Test
    fun c66lEcoModeAndHeatingReservationReachTheFurnaceAndTheCloud() {
        val mac = "F0FE6B000103"
        val screen = openFromHome(C66LControlActivity::class.java, mac, "客厅C66L", "0F060002", *C66L)
        assertTrue(shows(screen, "客厅C66L", "60", "45", "燃烧中"))
        screen.findViewById<View>(R.id.control_save).performClick()
        // Eco mode must set both ecoMode and ecoModeC66L from 55 to AA.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["ecoMode"] == "AA" && StandIns.state(mac)["ecoModeC66L"] == "AA" })
        val save = screen.findViewById<DeviceControlButton>(R.id.control_save)
        assertTrue(idleMainUntil(15_000) { save.state == DeviceControlButton.State.SELECTED })
        // the heating reservation sheet: it sets its switch from the report 200 ms after it opens; a touch then saves it on
        screen.findViewById<View>(R.id.control_timer).performClick()
        // Waits until the sheet's fragment has created its view, then advances exactly 200 ms so
        // its delayed read of the report runs.
        assertTrue(idleMainUntil(5_000) { (screen.supportFragmentManager.findFragmentByTag("Reservation") as? C66LReservation)?.view != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val sheet = screen.supportFragmentManager.findFragmentByTag("Reservation") as C66LReservation
        assertTrue(visibleTexts(sheet.requireView()).containsAll(listOf("采暖预约设定", "上班族")))
        val switch = sheet.requireView().findViewById<View>(R.id.switch_compat_button)
        // A down event goes to the switch before the click, so it registers a touch.
        switch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        switch.performClick()
        // Only the leading pair of the heating schedule changes, from 00 to 01.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["heatingReservationMode"] == "0102060817" })
        val timer = screen.findViewById<DeviceControlButton>(R.id.control_timer)
        assertTrue(idleMainUntil(15_000) { timer.state == DeviceControlButton.State.SELECTED })
        // the person closes the sheet (left open, it would take the next test's reports, its device gone, as null)
        sheet.dismiss()
        idleMainUntil(500) { false }
    }

    @Test
    fun q85HeatingSwitchReachesTheBoilerAndItsDialThenStaysShut() {
        val mac = "F0FE6B000104"
        val screen = openFromHome(Q85ControlActivity::class.java, mac, "阳台Q85", "0F060001", *Q85)
        // Taps are made only once the screen holds its device.
        assertTrue(idleMainUntil(15_000) { screen.device != null })
        screen.findViewById<View>(R.id.heating_power).performClick()
        // On failure the message shows the operationMode the device actually holds.
        assertTrue("${StandIns.state(mac)["operationMode"]}", idleMainUntil(15_000) { StandIns.state(mac)["operationMode"] == "020000" })
        // 0x030000 has bits 17 and 16 set; the heating switch leaves 0x020000, with bit 17 only.
        assertTrue(idleMainUntil(15_000) { screen.device?.operationMode == "020000" })
        // heating off (bit 16 clear): its ring opens nothing; hot water still opens its set-point screen
        screen.findViewById<View>(R.id.heating).performClick()
        screen.findViewById<View>(R.id.water).performClick()
        // Takes whichever activity started next, so the heating tap above must have started none
        // for this to be the hot water screen.
        val next = nextStarted { true }!!
        assertEquals(Q85BuilderThermostatActivity::class.java.name, next.component!!.className)
        assertEquals(Q85BuilderThermostatActivity.Type.WATER, next.getSerializableExtra("TYPE"))
    }

    @Test
    fun otSummerSwitchReachesTheBoilerAndLeavesOnlyHotWaterAdjustable() {
        val mac = "F0FE6B000105"
        val screen = openFromHome(OtRemoteControlActivity::class.java, mac, "地下室OT", "0F090009",
            "power" to "01", "operationMode" to "00", "summerWinter" to "00", "heatingTempSetting" to "3C",
            "hotWaterTempSetting" to "2D", "heatingTypeSetting" to "01", "temperatureUnit" to "30",
            "burningState" to "01", "errorCode" to "0")
        assertTrue(shows(screen, "地下室OT", "60°C", "45°C"))
        screen.findViewById<View>(R.id.toggle_button).performClick()
        // 00 becomes 80, which sets the top bit of the byte.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["operationMode"] == "80" })
        assertTrue(idleMainUntil(15_000) { screen.device?.operationMode == "80" })
        screen.findViewById<View>(R.id.heating).performClick()
        screen.findViewById<View>(R.id.water).performClick()
        val next = nextStarted { true }!!
        assertEquals(ThermostatActivity::class.java.name, next.component!!.className)
        // Both extras default to true here, so a missing extra also fails the test.
        assertFalse(next.getBooleanExtra("isLeft", true))
        assertFalse(next.getBooleanExtra("leftClickable", true))
    }

    /** Taps [button] on the set-point screen's dial and returns the value it then shows. */
    private fun tap(screen: ThermostatActivity, button: Int): String {
        // The value is read right after the click, so the dial must update its text synchronously.
        screen.findViewById<View>(button).performClick()
        return screen.findViewById<TemperatureControlView>(R.id.controller).temperatureText.text.toString()
    }

    @Test
    fun otHeatingDialStepsOneDegreeEachWay() {
        // 0x37 = 55; one degree per tap gives 56, 57, then 56.
        val ot = openFromHome(OtRemoteControlActivity::class.java, "F0FE6B000108", "地下室OT", "0F090009",
            "power" to "01", "operationMode" to "00", "summerWinter" to "00", "heatingTempSetting" to "37",
            "hotWaterTempSetting" to "2D", "heatingTypeSetting" to "01", "temperatureUnit" to "30",
            "burningState" to "01", "errorCode" to "0")
        assertTrue(shows(ot, "55°C"))
        ot.findViewById<View>(R.id.heating).performClick()
        // The set-point screen is built from the intent the heating tap started.
        val screen = open(ThermostatActivity::class.java, nextStarted { it.component?.className == ThermostatActivity::class.java.name })
        idleMainUntil(1_000) { false }
        assertEquals(listOf("56", "57", "56"), listOf(tap(screen, R.id.thermostat_plus), tap(screen, R.id.thermostat_plus), tap(screen, R.id.thermostat_minus)))
    }

    @Test
    fun c66lHeatingDialStepsByFiveAboveSixty() {
        val c66l = openFromHome(C66LControlActivity::class.java, "F0FE6B000109", "客厅C66L", "0F060002", *C66L)
        assertTrue(shows(c66l, "60"))
        idleMainUntil(1_000) { false }   // taps closer than 600 ms to the row's are dropped (singleClick)
        c66l.findViewById<View>(R.id.left_circle).performClick()
        val screen = open(ThermostatActivity::class.java, nextStarted { it.component?.className == ThermostatActivity::class.java.name })
        idleMainUntil(1_000) { false }
        // From 60: two pluses go 65 and 70 in fives, then minus goes back 65 and 60, and below 60
        // it steps by one to 59.
        assertEquals(listOf("65", "70", "65", "60", "59"), listOf(R.id.thermostat_plus, R.id.thermostat_plus,
            R.id.thermostat_minus, R.id.thermostat_minus, R.id.thermostat_minus).map { tap(screen, it) })
    }

    @Test
    fun c66lHeatingDialsOfTheOtherRangesStepBothWaysAndSendWhatTheyShow() {
        val mac = "F0FE6B00010A"
        val c66l = openFromHome(C66LControlActivity::class.java, mac, "客厅C66L", "0F060002", *C66L)
        assertTrue(shows(c66l, "60"))
        val plus = R.id.thermostat_plus
        val minus = R.id.thermostat_minus
        // eco on: 40-70 in fives above 60; water control AA: 40-60, with eco on 40-50. Hot water at 60, so no
        // set-point here asks for the high-temperature reminder.
        listOf(Triple(arrayOf("ecoMode" to "AA", "hotWaterTempSetting" to "3C", "heatingTempSetting" to "41"), listOf(plus, minus, minus, minus), listOf("70", "65", "60", "59")),
            Triple(arrayOf("heatingOutWaterTempControl" to "AA", "ecoMode" to "55", "heatingTempSetting" to "3A"), listOf(minus, minus, plus), listOf("57", "56", "57")),
            Triple(arrayOf("ecoMode" to "AA", "heatingTempSetting" to "31"), listOf(plus, minus, minus), listOf("50", "49", "48"))
        ).forEach { (fields, taps, shown) ->
            StandIns.report(mac, *fields)
            // The last field is always heatingTempSetting, and temp turns its hex into the text
            // the screen shows.
            assertTrue(shows(c66l, fields.last().second.temp))
            idleMainUntil(1_000) { false }
            c66l.findViewById<View>(R.id.left_circle).performClick()
            val screen = open(ThermostatActivity::class.java, nextStarted { it.component?.className == ThermostatActivity::class.java.name })
            idleMainUntil(1_000) { false }
            assertEquals(shown, taps.map { tap(screen, it) })
            screen.findViewById<View>(R.id.apply_btn).performClick()
            // Applying must send what the dial last showed; the screen is then finished so the
            // next case opens a fresh one.
            assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["heatingTempSetting"]?.temp == shown.last() })
            screen.finish()
        }
    }

    @Test
    fun hotWaterSetPointAboveFortyEightAsksFirstThenReachesTheFurnace() {
        val mac = "F0FE6B000106"
        // The map plus replaces the default hot water value with 0x2F = 47.
        val g55 = openFromHome(DeviceControlActivity::class.java, mac, "主卧壁挂炉", "0F060G55", *(G55.toMap() + ("hotWaterTempSetting" to "2F")).toList().toTypedArray())
        assertTrue(shows(g55, "47"))
        g55.findViewById<View>(R.id.right_circle).performClick()
        val screen = open(ThermostatActivity::class.java, nextStarted { it.component?.className == ThermostatActivity::class.java.name })
        idleMainUntil(1_000) { false }
        screen.findViewById<View>(R.id.thermostat_plus).performClick()   // 47 -> 48, which the G55 steps up to 50
        val apply = screen.findViewById<View>(R.id.apply_btn)
        assertTrue(apply.visibility == View.VISIBLE)
        apply.performClick()
        idleMainUntil(500) { false }
        val confirm = shownDialogs().last()
        assertTrue("高温提醒" in visibleTexts(confirm.window!!.decorView))
        // While the reminder is open, nothing about hot water may have reached the device yet.
        assertTrue(StandIns.received(mac).none { "hotWaterTempSetting" in it })
        confirm.findViewById<View>(R.id.confirm_text).performClick()
        // 0x32 = 50, the stepped-up value, arrives only after confirming.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["hotWaterTempSetting"] == "32" })
        val applied = screen.findViewById<View>(R.id.apply_btn_n)
        // Once applied, the apply button is swapped for its applied form.
        assertTrue(idleMainUntil(15_000) { applied.visibility == View.VISIBLE && apply.visibility == View.GONE })
    }

    @Test
    fun aFaultReportShowsItsDialogAndClosesTheControlsUntilItClears() {
        val mac = "F0FE6B000107"
        val screen = openFromHome(DeviceControlActivity::class.java, mac, "主卧壁挂炉", "0F060G55", *G55)
        assertTrue(shows(screen, "60", "42"))
        // Fault code 11 must raise its dialog and blank the readings; code 00 must close the
        // dialog and bring the readings back.
        StandIns.fault(mac, "11")
        fun faultShown() = shownDialogs().any { "点火失败" in visibleTexts(it.window!!.decorView) }
        assertTrue(idleMainUntil(15_000) { faultShown() })
        assertEquals("--", screen.findViewById<TextView>(R.id.left_temperature).text)
        StandIns.fault(mac, "00")
        assertTrue(idleMainUntil(15_000) { !faultShown() })
        assertTrue(shows(screen, "60", "42"))
    }

    private companion object {
        /**
         * Default reports, each pair a field name and its hex value, spread into openFromHome with
         * *.
         */
        val G55 = arrayOf("power" to "01", "operationMode" to "3", "summerWinter" to "01", "hotWaterTempSetting" to "2A",
            "heatingTempSettingNM" to "3C", "heatingTempSettingHES" to "32", "roomTempSettingNM" to "14",
            "roomTempSettingHES" to "12", "roomTempRecogTemp" to "15", "heatingOutWaterTempControl" to "30",
            "heatingBurningControl" to "30", "burningState" to "30", "faultCode" to "00", "reservationMode" to "1 6 0 8 17 0 22")
        val C66L = arrayOf("power" to "01", "operationMode" to "00", "summerWinter" to "AA", "heatingTempSetting" to "3C",
            "hotWaterTempSetting" to "2D", "ecoMode" to "55", "outdoorMode" to "55", "rapidHeating" to "55",
            "temporaryCycleInsulationSetting" to "55", "burningState" to "AA", "heatingOutWaterTempControl" to "55",
            "errorCode" to "00", "heatingReservationMode" to "0002060817", "hotWaterReservationMode" to "0001060817",
            "city" to "广州市")
        val Q85 = arrayOf("power" to "01", "operationMode" to "030000", "heatingTempSetting" to "3C", "hotWaterTempSetting" to "2D",
            "temperatureUnit" to "30", "waterPressure" to "5DC", "burningStateCH" to "31", "burningStateDHW" to "30",
            "errorCode" to "0", "heatingReservationMode" to "0001060817", "hotWaterReservationMode" to "0001060817",
            "outdoorMode" to "30", "ecoMode" to "30", "rapidHeating" to "30", "rapidHotWater" to "30",
            "recirculationSwitch" to "30", "temporaryCycleInsulationSetting" to "30")
    }
}
