/*
 * Runs a heat-pump thermostat group of class 0F090011 under Robolectric. standIns seeds master 客厅
 * and room 主卧 with identical fields apart from a few readings, and binds the room under the
 * master. openRoom goes from the home row into the group screen and selects the room. Each test
 * then taps a control and waits for the matching field in StandIns.state or in the messages a
 * device received. Every activity built through next, or by hand for the reservation setter, is
 * collected in opened, and close destroys them after each test. The boiler test also binds a
 * furnace under the master.
 */
package com.pelralia.rinnai.v2.heatpumper

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.screen
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.v2.reservation.HeaterPumperReservationSelectorActivity
import com.pelralia.rinnai.v2.reservation.HeaterPumperReservationSetterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A heat-pump thermostat group (master 0F090011 with a room bound under it) from its home row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HeatPumpFlowTest {

    private val master = "F0FE6B00000A"
    private val room = "F0FE6B00000B"

    @Before
    fun standIns() {
        freshStart()
        // The two thermostats differ only in MAC, name, controller number, set point and room
        // temperature.
        fun thermostat(mac: String, name: String, controller: String, set: String, roomTemp: String) =
            StandIns.addDevice(StandIns.PHONE, mac, name, "0F090011", "power" to "01", "heatingTempSetting" to set,
                "roomTemperature" to roomTemp, "errorCode" to "00", "errorType" to "00", "operationMode" to "01",
                "heatingReservationSetting" to "00", "heatingReservationTime" to "0".repeat(42), "rapidHeating" to "00",
                "fanState" to "10", "controllerNumber" to controller, "frozenState" to "00", "paraSet3" to "00",
                "hpUnitConnect" to "01", "hpUnitOperationMode" to "08", "hpUnitPower" to "01", "hpUnitColdTempSetting" to "12",
                "hpUnitHotTempSetting" to "2D", "returnWaterTemp" to "0172", "heatingOutletWaterTemp" to "01A4",
                "outDoorTemperature" to "0050", "hpUnitWatching" to "00")
        // The master is controller 00 at set point 1400 (20.0), so only the room's numbers change
        // when the room is picked.
        thermostat(master, "客厅", "00", "1400", "1603")
        // Set points and room readings are two hex bytes, whole degrees then tenths: 1205 is 18.5,
        // and 1502 is 21.2, the values openRoom and the first test expect.
        thermostat(room, "主卧", "01", "1205", "1502")
        // Binds the room under the master, so the master's group screen lists both.
        StandIns.bind(room, master)
    }

    private fun see(a: Activity, vararg texts: String) = shows(a, *texts).let { assertTrue(screen(a), it) }

    /**
     * Holds every controller built by next or for the setter; close tears them down.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** The screen the app started last, opened; closed after the test, so its observers stop. */
    private inline fun <reified T : Activity> next(): T =
        Robolectric.buildActivity(T::class.java, nextStarted { it.component?.className == T::class.java.name }).setup().also { opened += it }.get()

    /**
     * Screens are torn down newest first, and runCatching keeps one failing teardown from skipping
     * the rest.
     */
    @After
    fun close() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** The group's screen as the home row of the master opens it, past the first-run guide, with the room picked. */
    private fun openRoom(): DeviceBaseActivity {
        val home = loginToHome()!!
        see(home, "客厅", "主卧")
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        findRow(home.window.decorView, "客厅")!!.performClick()
        val screen = next<DeviceBaseActivity>()
        // skip is the first-run guide's button; the ?. lets the step pass when no guide is shown.
        screen.findViewById<View>(R.id.skip)?.performClick()
        see(screen, "客厅", "主卧")
        findRow(screen.findViewById(R.id.recycle_view), "主卧")!!.performClick()
        // 21.2 is the room's own roomTemperature 1502, so seeing it proves the room and not the
        // master is selected.
        assertTrue(screen(screen), idleMainUntil(5_000) { screen.findViewById<TextView>(R.id.show_room_temperature).text == "21.2" })
        idleMainUntil(1_000) { false }
        return screen
    }

    @Test
    fun aRoomsTemperatureAndModeGoToItsThermostat() {
        val screen = openRoom()
        // 18 and .5 come from the room's set point 1205, not the master's 1400.
        assertEquals("18", screen.findViewById<TextView>(R.id.show_temperature).text)
        assertEquals(".5", screen.findViewById<TextView>(R.id.temperature_fraction).text)
        screen.findViewById<View>(R.id.temperature_plus).performClick()
        // From 18.5, the plus tap leads to 1300, which is 19.0.
        assertTrue(idleMainUntil(15_000) { StandIns.state(room)["heatingTempSetting"] == "1300" })
        assertTrue(idleMainUntil(15_000) { screen.findViewById<TextView>(R.id.show_temperature).text == "19" })
        idleMainUntil(1_000) { false }
        screen.findViewById<View>(R.id.mode_icon_heating).performClick()
        // The heating mode goes to the room alone; the master's operationMode stays 01.
        assertTrue(idleMainUntil(15_000) { StandIns.state(room)["operationMode"] == "02" })
        assertEquals("01", StandIns.state(master)["operationMode"])
    }

    @Test
    fun theUnitScreenShowsTheHeatPumpAndSwitchesItsMode() {
        val screen = openRoom()
        screen.findViewById<View>(R.id.hp_unit).performClick()
        val unit = next<DeviceBaseActivity>()
        // The unit runs hot (hpUnitOperationMode 08), so it shows hpUnitHotTempSetting 0x2D = 45.
        assertTrue(screen(unit), idleMainUntil(15_000) { unit.findViewById<TextView>(R.id.show_temperature)?.text == "45" })
        // Unit temperatures are tenths in two hex bytes: 0x0172 = 370 gives 37.0, 0x01A4 = 420
        // gives 42.0 and 0x0050 = 80 gives 8.0.
        assertEquals("37.0", unit.findViewById<TextView>(R.id.return_temperature).text)
        assertEquals("42.0", unit.findViewById<TextView>(R.id.outlet_temperature).text)
        assertEquals("8.0", unit.findViewById<TextView>(R.id.outdoor_temperature).text)
        unit.findViewById<View>(R.id.hp_cold).performClick()
        // The unit sent cold works in cold (01): the screen shows its cold set point, 0x12.
        assertTrue(idleMainUntil(15_000) { StandIns.state(master)["hpUnitOperationMode"] == "01" })
        assertTrue(screen(unit), idleMainUntil(15_000) { unit.findViewById<TextView>(R.id.show_temperature)?.text == "18" })
        // The unit is polled on get/ every 30 s, the first time 10 s after the screen opens.
        assertTrue(idleMainUntil(15_000) { StandIns.received(master).any { "\"hpUnit\"" in it } })
    }

    @Test
    fun aWeeklyReservationHourReachesTheRoom() {
        val screen = openRoom()
        screen.findViewById<View>(R.id.mode_icon_reservation).performClick()
        idleMainUntil(500) { false }
        shownDialogs().last().findViewById<View>(R.id.reservationTimeManager)!!.performClick()
        val selector = next<HeaterPumperReservationSelectorActivity>()
        see(selector, "客厅", "主卧")
        // The pager must settle on item 1 before its pages are read.
        assertTrue(idleMainUntil(5_000) { selector.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).currentItem == 1 })
        // Tuesday of the room's page.
        val pages = selector.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        val page = pages.findViewHolderForAdapterPosition(1)!!.itemView
        // timer2 is the Tuesday row, which the apply dialog later labels 二.
        page.findViewById<View>(R.id.timer2).performClick()
        // The setter is started for a result, so its intent comes from the selector's shadow, and
        // the setter is kept in opened for teardown.
        val setter = Robolectric.buildActivity(HeaterPumperReservationSetterActivity::class.java, shadowOf(selector).nextStartedActivityForResult.intent)
            .setup().also { opened += it }.get()
        setter.findViewById<View>(R.id.i8).performClick()     // 07:00
        setter.findViewById<View>(R.id.save).performClick()
        idleMainUntil(500) { false }
        val apply = shownDialogs().last()
        assertEquals("主卧", apply.findViewById<TextView>(R.id.label_machine).text)
        assertEquals("二", apply.findViewById<TextView>(R.id.label_day).text)
        apply.findViewById<View>(R.id.save)!!.performClick()
        // A week is seven days of six hex digits: Monday all off, Tuesday 010000, the other five
        // off (30 zeros). Under highest-bit-first packing hour 0 would be 0x80, so hour 7 is the
        // low bit of the first byte, 0x01.
        val expected = "000000" + "010000" + "0".repeat(30)
        // The expected week is matched in the raw messages the room received, so it is the room,
        // not the master, that must receive it.
        assertTrue(idleMainUntil(15_000) { StandIns.received(room).any { "heatingReservationTime" in it && expected in it } })
    }

    @Test
    fun theVirtualTabsThermostatShowsItsRoomsWithoutAServer() {
        // The virtual tab opens its thermostat screen from the more menu rather than from a seeded
        // row.
        val home = loginToHome()!!
        home.findViewById<View>(R.id.more).performClick()
        idleMainUntil(1_000) { false }
        home.findViewById<View>(R.id.item_heat_thermostat).performClick()
        val screen = next<DeviceBaseActivity>()
        screen.findViewById<View>(R.id.skip)?.performClick()
        // 厨房 is neither seeded thermostat's name, so the rooms shown come from the virtual tab.
        see(screen, "客厅", "厨房")
    }

    @Test
    fun theBoilerLinkWatchesTheUnitAndUnbindsTheMaster() {
        // A floor-heating furnace with autoAdjustTemperature 1, so the change to 0 can be
        // observed.
        StandIns.addDevice(StandIns.PHONE, "F0FE6B00000D", "地暖壁挂炉", "0F060017", "power" to "01", "operationMode" to "00",
            "operationStatus" to "01", "hotWaterTempSetting" to "2D", "heatingTempSetting" to "3C", "summerWinter" to "01",
            "burningState" to "00", "errorCode" to "00", "temperatureUnit" to "00", "rapidHeatingSetting" to "00",
            "autoAdjustTemperature" to "1", "autoAdjustTemperatureTopValue" to "30", "autoAdjustTemperatureBottomValue" to "20")
        // The furnace is bound under the master; the sheet opened from hp_boiler names it.
        StandIns.bind(master, "F0FE6B00000D")
        val screen = openRoom()
        screen.findViewById<View>(R.id.hp_boiler).performClick()
        idleMainUntil(500) { false }
        val sheet = shownDialogs().last()
        assertEquals("地暖壁挂炉", sheet.findViewById<TextView>(R.id.device_name).text)
        // Linking the unit to the furnace turns the furnace's auto temperature off.
        sheet.findViewById<android.widget.CompoundButton>(R.id.reservation_switch).isChecked = true
        // The master stores the watching flag as 1, not 01.
        assertTrue(idleMainUntil(15_000) { StandIns.state(master)["hpUnitWatching"] == "1" })
        assertTrue(idleMainUntil(15_000) { StandIns.state("F0FE6B00000D")["autoAdjustTemperature"] == "0" })
        sheet.findViewById<View>(R.id.unbind).performClick()
        idleMainUntil(500) { false }
        shownDialogs().last().findViewById<View>(R.id.confirm_text)!!.performClick()
        val dao = com.pelralia.rinnai.furnace.db.RinnaiDatabase.get(screen).deviceDao()
        // Unbinding clears the master's parentMac in the local table; both null and empty count as
        // cleared.
        assertTrue(idleMainUntil(15_000) { dao.findDevice(master)?.parentMac.isNullOrEmpty() })
    }
}
