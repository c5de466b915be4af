/*
 * Exercises one thermostat of class 0F090004 under Robolectric. openThermostat seeds a powered
 * state and opens its control screen from the home row. The tests then wait on three views of the
 * same device: the screen's widgets, StandIns.state for what the device holds, and the local
 * device table through RinnaiDatabase. Screens started by a tap are picked up afterwards with next
 * or the settings shadow, so each tap must come before that lookup. The room-management test
 * builds its activity by hand so it can destroy it before the next test clears the device table.
 */
package com.pelralia.rinnai.thermostat.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.heating_furnace.room_manage.RoomManageActivity
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.host.pickRowMenu
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.screen
import com.pelralia.rinnai.thermostat.ui.add.CanBindDeviceActivity
import com.pelralia.rinnai.thermostat.ui.add.SetSuccessThermostatActivity
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A thermostat (0F090004) from its home row: set temperature, binding to a furnace, room name and type. */
@RunWith(RobolectricTestRunner::class)
// Very tall: the settings rows are tall, and all of them are laid out.
@Config(qualifiers = "w360dp-h8000dp")
class ThermostatFlowTest {

    @Before
    fun standIns() = freshStart()

    /**
     * The same MAC is used by openThermostat and by every state and DAO lookup.
     */
    private val mac = "F0FE6B000009"

    /**
     * roomTempSetting 14 is hex for 20 and roomTemperature 16 is hex for 22; operationMode 80 has
     * the power bit set.
     */
    private fun openThermostat(): ThermostatControlActivity =
        openFromHome(ThermostatControlActivity::class.java, mac, "卧室温控器", "0F090004", "power" to "01", "operationMode" to "80",
            "roomTemperature" to "16", "roomTempSetting" to "14", "burningState" to "00", "thermalStatus" to "00",
            "errorCode" to "00", "wifisoftversion" to "2.0.3")

    /**
     * The screen dump from screen(a) is the failure message, so a failing see shows what was
     * actually on screen.
     */
    private fun see(a: Activity, vararg texts: String) = shows(a, *texts).let { assertTrue(screen(a), it) }

    /**
     * nextStarted picks the started intent whose component names T, and open brings up that
     * activity.
     */
    private inline fun <reified T : Activity> next(): T = open(T::class.java, nextStarted { it.component?.className == T::class.java.name })

    @Test
    fun plusRaisesTheRoomSetTemperature() {
        val screen = openThermostat()
        val set = screen.findViewById<TextView>(R.id.setTempValueTv)
        // Seeing 20 means 0x14 has been read from the device before the tap.
        idleMainUntil(15_000) { set.text == "20" }.let { assertTrue(screen(screen), it) }
        // The tap's command is checked at the device, so the MQTT client must be connected first.
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        idleMainUntil(1_000) { false }   // taps closer than 600 ms to the last are dropped (singleClick)
        screen.findViewById<View>(R.id.thermostat_plus).performClick()
        // One step up: 0x14 + 1 = 0x15, which is 21, the value the screen then shows.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["roomTempSetting"] == "15" })
        assertTrue(idleMainUntil(15_000) { set.text == "21" })
    }

    @Test
    fun thePowerButtonTurnsTheThermostatOffThenOnAgain() {
        val screen = openThermostat()
        assertTrue(idleMainUntil(15_000) { screen.device != null && MQTTHelper.instance?.mqttClient?.isConnected == true })
        idleMainUntil(1_000) { false }
        screen.findViewById<View>(R.id.power_button).performClick()
        // The first tap turns the thermostat off, seen as operationMode 00 on the screen's own
        // copy of the device.
        assertTrue(idleMainUntil(15_000) { screen.device?.operationMode == "00" })
        idleMainUntil(1_000) { false }
        screen.findViewById<View>(R.id.power_button).performClick()
        // The second tap must restore 80, and this time it is checked on the device side.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["operationMode"] == "80" })
    }

    @Test
    fun anUnboundThermostatBindsToTheFurnaceItPicks() {
        val screen = openThermostat()
        val none = screen.findViewById<View>(R.id.noDeviceRel)
        // With no furnace bound, the no-device row is visible, and tapping it starts the furnace
        // picker.
        assertTrue(idleMainUntil(15_000) { none.visibility == View.VISIBLE })
        none.performClick()
        val pick = next<CanBindDeviceActivity>()
        see(pick, "客厅壁挂炉", "书房壁挂炉", "确定")
        findRow(pick.window.decorView, "客厅壁挂炉")!!.performClick()
        pick.findViewById<View>(R.id.sureBtn).performClick()
        assertTrue(idleMainUntil(15_000) { pick.isFinishing })
        val dao = RinnaiDatabase.get(screen).deviceDao()
        // The binding is checked in the local table: the thermostat's parentMac becomes the picked
        // furnace's MAC.
        assertTrue(idleMainUntil(15_000) { dao.findDevice(mac)?.parentMac == "F0FE6B000001" })
        assertTrue(idleMainUntil(15_000) { screen.findViewById<View>(R.id.hintBindedDevTv).visibility == View.VISIBLE })
        // the bound boiler's card is shown once, however often the boiler reports
        listOf("2B", "2C").forEach { t ->
            StandIns.report("F0FE6B000001", "hotWaterTempSetting" to t)
            // Each report is awaited in the local table, so the card has had the chance to redraw
            // twice before it is counted.
            assertTrue(idleMainUntil(15_000) { dao.findDevice("F0FE6B000001")?.hotWaterTempSetting == t })
        }
        idleMainUntil(1_000) { false }
        // After both updates, bindDevLayout holds exactly one child view.
        assertEquals(1, screen.findViewById<android.view.ViewGroup>(R.id.bindDevLayout).childCount)
    }

    @Test
    fun theG58sRoomManagementAddsTheThermostatAsARoom() {
        // The thermostat is added directly rather than through openThermostat, because this test
        // starts from the furnace's row on the home screen.
        StandIns.addDevice(StandIns.PHONE, mac, "卧室温控器", "0F090004", "power" to "01", "operationMode" to "80")
        val home = loginToHome()!!
        assertTrue(shows(home, "书房壁挂炉", "卧室温控器"))
        // Opens the row menu of the 书房壁挂炉 furnace and picks 房间管理.
        pickRowMenu(home, "书房壁挂炉", "房间管理")
        // closed at the end: an open room screen would throw when the next test clears the device table
        val opened = Robolectric.buildActivity(RoomManageActivity::class.java, nextStarted { it.component?.className == RoomManageActivity::class.java.name }).setup()
        val room = opened.get()
        try {
            assertTrue(idleMainUntil(15_000) { room.findViewById<View>(R.id.bgRel).visibility == View.VISIBLE })
            room.findViewById<View>(R.id.addRoomTv).performClick()
            val pick = next<CanBindDeviceActivity>()
            see(pick, "卧室温控器", "确定")
            findRow(pick.window.decorView, "卧室温控器")!!.performClick()
            pick.findViewById<View>(R.id.sureBtn).performClick()
            // the cloud's list now names the thermostat as the G58's room
            see(room, "卧室温控器", "解绑")
        } finally {
            // The controller goes through pause, stop and destroy even when an assertion above
            // fails.
            opened.pause().stop().destroy()
        }
    }

    @Test
    fun theRoomRowOfItsSettingsRenamesTheRoomAndSetsItsType() {
        val screen = openThermostat()
        assertTrue(idleMainUntil(15_000) { screen.device != null })
        screen.findViewById<View>(R.id.right_img_btn).performClick()
        val settings = next<DeviceSettingActivityV2>()
        see(settings, "房间类型", "卧室温控器")
        // Where the thermostat was put when it was added.
        val id = StandIns.devices().first { it["mac"] == mac }["id"] as String
        // A location is stored alongside the name so the last check can show that renaming leaves
        // it in place.
        deviceService.updateProcessParameter(id, "卧室温控器", "121.47,31.23").blockingFirst()
        findRow(settings.window.decorView, "房间类型")!!.performClick()
        // The room row starts SetSuccessThermostatActivity for a result, so its intent is taken
        // from the settings shadow.
        val started = shadowOf(settings).nextStartedActivityForResult
        val room = open(SetSuccessThermostatActivity::class.java, started.intent)
        room.findViewById<EditText>(R.id.name_editor).setText("书房")
        // Child index 2 of the room-type group; the device table later holds roomType 2.
        room.findViewById<android.view.ViewGroup>(R.id.roomChooseRg).getChildAt(2).performClick()
        room.findViewById<View>(R.id.connect_btn).performClick()
        assertTrue(idleMainUntil(15_000) { room.isFinishing })
        val d = StandIns.devices().first { it["mac"] == mac }
        assertEquals("书房", d["name"])
        // The room screen's result code and intent are handed to settings through its shadow, so
        // settings can show the new name.
        shadowOf(settings).receiveResult(started.intent, shadowOf(room).resultCode, shadowOf(room).resultIntent)
        see(settings, "书房")
        assertEquals("2", RinnaiDatabase.get(settings).deviceDao().findDevice(mac)?.roomType)
        // The location stored before the rename is still there afterwards.
        assertEquals("121.47,31.23", deviceService.getProcessParameterMap(id).blockingFirst().data!!["locations"])
    }
}
