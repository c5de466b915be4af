package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.control.DeviceControlButton
import com.pelralia.rinnai.furnace.ui.control.DeviceControlPower
import com.pelralia.rinnai.furnace.ui.control.Q85ControlActivity
import com.pelralia.rinnai.furnace.ui.control.TemperatureControlView
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.furnace.ui.timer.TimerActivity
import com.pelralia.rinnai.furnace.ui.weather.WeatherActivity
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.heating_furnace.room_manage.RoomManageActivity
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.pickRowMenu
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.rinnai.thermostat.ui.add.CanBindDeviceActivity
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The G-Builder (GBoiler) screens, the Q85 set-point screen and room management, against stand-in boilers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class GBuilderFlowTest {

    @Before
    fun standIns() = freshStart()

    /**
     * Boiler address used by the G-Builder tests; the Q85 and thermostat tests add their own.
     */
    private val mac = "F0FE6B000121"

    /**
     * Seeds this boiler with the GBOILER status, opens its screen from the home list and waits for
     * the seeded name and the 1.5 the status yields, so callers start from a loaded screen.
     */
    private fun openGBoiler(): GBuilderActivity =
        openFromHome(GBuilderActivity::class.java, mac, "客厅G-Builder", "0F060B0B", *GBOILER).also {
            assertTrue(shows(it, "客厅G-Builder", "1.5"))
        }

    /** From the G-Builder screen, the set-point screen its heating ring opens, once its dial shows the set-point. */
    private fun openHeatingDial(boiler: GBuilderActivity): GBuilderThermostatActivity {
        boiler.findViewById<View>(R.id.heating).performClick()
        return open(GBuilderThermostatActivity::class.java, nextStarted { it.component?.className == GBuilderThermostatActivity::class.java.name }).also {
            val dial = it.findViewById<TemperatureControlView>(R.id.thermostat_g)
            // 60 is the seeded heatingTempSetting 3C read as hex; until the dial shows it, a plus
            // press would start from a value that has not loaded.
            assertTrue(idleMainUntil(15_000) { dial.v == 60f })
        }
    }

    private fun state(m: String = mac) =
        "cloud ${StandIns.state(m)} app ${RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(m)?.let { listOf(it.operationMode, it.heatingReservationMode, it.errorCode) }}"

    @Test
    fun gBoilerShowsItsStatusSwitchesHeatingLocksOnAFaultAndOpensItsSettings() {
        val boiler = openGBoiler()
        // Gives the boiler a city before the heating switch, so the status refresh that follows
        // asks the weather for that city.
        StandIns.city(mac, "广州市")
        // the home list's refresh after login stores each row once, as it read it: it ends before the tap
        val dao = RinnaiDatabase.INSTANCE!!.deviceDao()
        val macs = StandIns.devices().map { it["mac"] as String }
        // The result is not asserted; the wait only orders the test so the list refresh has stored
        // every row before the tap.
        idleMainUntil(15_000) { macs.all { dao.findDevice(it) != null } }
        val heating = boiler.findViewById<DeviceControlPower>(R.id.heating_power)
        heating.performClick()
        // 032004 without bit 16 is 022004, so heating is off and hot water still on; the cloud is
        // checked first, then the screen's copy and the button.
        assertTrue(state(), idleMainUntil(15_000) { StandIns.state(mac)["operationMode"] == "022004" })
        assertTrue(state(), idleMainUntil(15_000) { boiler.device?.operationMode == "022004" && heating.isOff() })
        // the status refresh asks the weather of the boiler's city again; the strip opens the weather screen
        assertTrue(shows(boiler, "广州市", "18~25℃"))
        boiler.findViewById<View>(R.id.weather_content).performClick()
        assertNotNull(nextStarted { it.component?.className == WeatherActivity::class.java.name })
        // a fault with bit 20: the label names it and the power buttons lock
        StandIns.report(mac, "errorCode" to "11", "operationMode" to "022014")
        val error = boiler.findViewById<TextView>(R.id.error_code)
        assertTrue(state(), idleMainUntil(15_000) { error.visibility == View.VISIBLE && error.text.endsWith("11") })
        // A locked button reads as off-or-closed while not plain off, which tells the fault lock
        // apart from the heating switch above.
        assertTrue(heating.isOffOrClose() && !heating.isOff())
        boiler.findViewById<View>(R.id.right_img_btn).performClick()
        assertNotNull(nextStarted { it.component?.className == DeviceSettingActivityV2::class.java.name })
    }

    @Test
    fun gBoilerHeatingDialAppliesASetPointAndEcoReachesTheBoiler() {
        val dial = openHeatingDial(openGBoiler())
        // One step from 60 gives 61, so the cloud must receive 3d; the check below ignores case.
        dial.findViewById<View>(R.id.plus).performClick()
        val apply = dial.findViewById<View>(R.id.apply_btn)
        assertEquals(View.VISIBLE, apply.visibility)
        assertTrue(shows(dial, "应用"))
        apply.performClick()
        assertTrue(state(), idleMainUntil(15_000) { StandIns.state(mac)["heatingTempSetting"].equals("3d", true) })
        val eco = dial.findViewById<DeviceControlButton>(R.id.eco)
        eco.performClick()
        assertTrue(state(), idleMainUntil(15_000) { eco.state == DeviceControlButton.State.SELECTED })
        // Eco adds bit 22 (0x400000) to the seeded 032004; the cloud value is read only once the
        // button shows selected.
        assertEquals("432004", StandIns.state(mac)["operationMode"])
    }

    @Test
    fun gBoilerReservationSheetSavesTheHeatingScheduleAndOpensItsTimer() {
        val dial = openHeatingDial(openGBoiler())
        dial.findViewById<View>(R.id.timer).performClick()
        // The sheet is a dialog, and these texts identify it as the reservation sheet before
        // switch_info is tapped.
        assertTrue(idleMainUntil(5_000) { shownDialogs().any { visibleTexts(it.window!!.decorView).containsAll(listOf("上班族", "预约时间")) } })
        val sheet = shownDialogs().last()
        sheet.findViewById<View>(R.id.switch_info).performClick()
        // The switch turns the first byte from 00 to 01 and keeps the preset 02 and the schedule.
        assertTrue(state(), idleMainUntil(15_000) { StandIns.state(mac)["heatingReservationMode"] == "0102$SCHEDULE" })
        val timer = dial.findViewById<DeviceControlButton>(R.id.timer)
        assertTrue(state(), idleMainUntil(15_000) { timer.state == DeviceControlButton.State.SELECTED })
        sheet.findViewById<View>(R.id.ll_timerPortal).performClick()
        val opened = nextStarted { it.component?.className == TimerActivity::class.java.name }!!
        assertEquals("heatingReservationMode", opened.getStringExtra("key"))
        // Preset 02 maps to index 1, as the routing test also shows, where preset 03 maps to 2.
        assertEquals(1, opened.getIntExtra("indexed", -1))
        // the heating timer gets the heating flag (on), not the hot-water one (off)
        assertEquals("01", opened.getStringExtra("apl"))
    }

    @Test
    fun q85HotWaterDialAsksBeforeAHighSetPointAndRecirculationReachesTheBoiler() {
        val q85mac = "F0FE6B000122"
        val q85 = openFromHome(Q85ControlActivity::class.java, q85mac, "阳台Q85", "0F060001", *Q85)
        assertTrue(idleMainUntil(15_000) { q85.device != null })
        q85.findViewById<View>(R.id.water).performClick()
        val dial = open(Q85BuilderThermostatActivity::class.java, nextStarted { it.component?.className == Q85BuilderThermostatActivity::class.java.name })
        val value = dial.findViewById<TemperatureControlView>(R.id.thermostat_g)
        // 45 is the seeded hotWaterTempSetting 2D; three presses make 48, which is hex 30.
        assertTrue(idleMainUntil(15_000) { value.v == 45f })
        assertTrue(shows(dial, "应用"))
        repeat(3) { dial.findViewById<View>(R.id.plus).performClick() }   // 45 -> 48
        dial.findViewById<View>(R.id.apply_btn).performClick()
        assertTrue(idleMainUntil(5_000) { shownDialogs().any { "高温提醒" in visibleTexts(it.window!!.decorView) } })
        assertFalse(StandIns.received(q85mac).any { "hotWaterTempSetting" in it })
        shownDialogs().last().findViewById<View>(R.id.confirm_text).performClick()
        assertTrue(state(q85mac), idleMainUntil(15_000) { StandIns.state(q85mac)["hotWaterTempSetting"] == "30" })
        dial.findViewById<View>(R.id.out).performClick()
        // The out button must set recirculationSwitch to 31 on the Q85, whose seeded operationMode
        // 030C00 carries the circulation bits.
        assertTrue(state(q85mac), idleMainUntil(15_000) { StandIns.state(q85mac)["recirculationSwitch"] == "31" })
    }

    @Test
    fun roomManagementFromTheRowMenuUnbindsARoomThenOffersItAgain() {
        // Seeds the main account with the boiler and a thermostat bound to it before login, so the
        // home list and the room list both load them.
        StandIns.addDevice(StandIns.PHONE, mac, "客厅G-Builder", "0F060B0B", *GBOILER)
        StandIns.addDevice(StandIns.PHONE, "F0FE6B000123", "卧室温控器", "0F090004", "power" to "01", "operationMode" to "00",
            "roomTempSetting" to "14", "roomTemperature" to "12")
        StandIns.bind("F0FE6B000123", mac)
        val home = loginToHome()!!
        assertTrue(shows(home, "客厅G-Builder"))
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        pickRowMenu(home, "客厅G-Builder", "房间管理")
        val intent = nextStarted { it.component?.className == RoomManageActivity::class.java.name }!!
        // The room screen is keyed by the boiler's address, passed as device_mac.
        assertEquals(mac, intent.getStringExtra("device_mac"))
        val room = Robolectric.buildActivity(RoomManageActivity::class.java, intent).setup()
        val screen = room.get()
        assertTrue(shows(screen, "卧室温控器", "解绑"))
        findRow(screen.window.decorView, "卧室温控器")!!.findViewById<View>(R.id.unBindTv).performClick()
        assertTrue(idleMainUntil(5_000) { shownDialogs().any { "确定解绑此设备吗？" in visibleTexts(it.window!!.decorView) } })
        shownDialogs().last().findViewById<View>(R.id.confirm_text).performClick()
        // the cloud drops the binding; the reloaded list is empty and offers to add a room
        val empty = screen.findViewById<View>(R.id.bgRel)
        // bgRel is the empty view; it shows when the reload after unbinding finds no room.
        assertTrue(idleMainUntil(15_000) { empty.visibility == View.VISIBLE })
        screen.findViewById<View>(R.id.addRoomTv).performClick()
        assertNotNull(nextStarted { it.component?.className == CanBindDeviceActivity::class.java.name })
        // Tears down the hand-built activity so its lifecycle ends within the test.
        room.pause().stop().destroy()
    }

    private companion object {
        /**
         * Five groups of three pairs, only the first non-zero. The status arrays append it after a
         * one-byte on-flag and a one-byte preset, so the GBOILER heating reservation starts off on
         * preset 02 and its hot-water reservation off on preset 01.
         */
        const val SCHEDULE = "060817" + "000000" + "000000" + "000000" + "000000"
        // operationMode 032004: heating (bit 16) and hot water (17) on, heating adjustable (18), heating power (13)
        val GBOILER = arrayOf("power" to "01", "operationMode" to "032004", "heatingTempSetting" to "3C",
            "hotWaterTempSetting" to "2D", "temperatureUnit" to "30", "heatingTempBound" to "461E", "hotWaterTempBound" to "3C23",
            "waterPressure" to "5DC", "waterPressureUnit" to "31", "burningStateCH" to "31", "burningStateDHW" to "30",
            "errorCode" to "0", "heatingReservationMode" to "0002$SCHEDULE", "hotWaterReservationMode" to "0001$SCHEDULE")
        // operationMode 030C00: heating and hot water on, the water bar's circulation buttons (bits 10, 11)
        val Q85 = arrayOf("power" to "01", "operationMode" to "030C00", "heatingTempSetting" to "3C", "hotWaterTempSetting" to "2D",
            "temperatureUnit" to "30", "heatingTempBound" to "461E", "hotWaterTempBound" to "3C23", "waterPressure" to "5DC",
            "burningStateCH" to "31", "burningStateDHW" to "30", "errorCode" to "0",
            "heatingReservationMode" to "0001$SCHEDULE", "hotWaterReservationMode" to "0001$SCHEDULE")
    }
}
