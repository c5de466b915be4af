/*
 * Drives the E51-family heater screen, DeviceBaseActivity, under Robolectric. openFromHome seeds a
 * powered heater at 42 ℃ and the E51_HOT_WATER schedule, runs an optional cloud hook that can
 * overwrite them, opens the home row and checks that the dt extra names the seeded class. The
 * tests then tap panels and wait for StandIns.state, the stored schedule or the bath roles to
 * change, all keyed by the shared MAC field. The reservation tests go through
 * ReservationSelectorActivity, either with the shared editFourthModeAt0800 helper or by handing
 * the selector's result back by hand. The virtual-tab test opens its screen from the intent the
 * more menu starts, with the dv extra set.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findList
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity
import com.pelralia.rinnai.host.editFourthModeAt0800
import com.pelralia.rinnai.v2.util.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The E51-family water heater screen (DeviceBaseActivity → HotWaterMachineFragmentV2 and its panels), opened from
 *  the home row against a device stand-in, and from the virtual tab without one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HotWaterScreenTest {

    @Before
    fun standIns() = freshStart()

    @Test
    fun anE51RowOpensItsScreenWhosePowerAndPlusReachTheDevice() {
        // The seeded power 31 and hotWaterTempSetting 2A00 produce 运行中, 42 and ON.
        val screen = openFromHome("F0FE6B000051", "主卫热水器", Product.E51.classId)
        assertTrue(shows(screen, "运行中", "42", "ON"))
        screen.findViewById<View>(R.id.temperature_plus).performClick()
        // The plus tap stores 2b00: 0x2b = 43, one degree above 2A00, written in lower-case hex.
        assertTrue(idleMainUntil(15_000) { StandIns.state(MAC)["hotWaterTempSetting"] == "2b00" })
        // the heater turns itself off on the toggle and reports it, then on again on the next
        screen.findViewById<View>(R.id.power).performClick()
        assertTrue(shows(screen, "关机", "OFF"))
        idleMainUntil(1_000) { false }   // taps closer than 600 ms to the last are dropped (singleClick)
        screen.findViewById<View>(R.id.power).performClick()
        assertTrue(shows(screen, "ON"))
    }

    @Test
    fun theE51PanelShowsItsModeEcoAndReservationRowsWithTheirLabels() {
        val screen = openFromHome("F0FE6B000051", "主卫热水器", Product.E51.classId, "ecoMode" to "31")
        // Eco on at the standard heat load (5a).
        assertTrue(shows(screen, "模式选择", "普通模式", "节能模式", "标准", "循环预约", "每天", "循环保温", "增压"))
    }

    @Test
    fun theReservationSwitchedOnStaysOnAfterTheNextReport() {
        val screen = openFromHome("F0FE6B000051", "主卫热水器", Product.E51.classId) {
            // The hook runs after openFromHome has stored E51_SCHEDULE, so this overwrite wins. It
            // keeps mode 1 and the same days but replaces the leading 01 with 00, so the
            // reservation is off.
            StandIns.schedule(MAC, "E51_HOT_WATER", "00" + E51_SCHEDULE.substring(2))
        }
        // 关闭 is the reservation row's off label, read from that 00 prefix.
        assertTrue(shows(screen, "运行中", "关闭"))
        screen.findViewById<View>(R.id.reservation_layout).performClick()
        idleMainUntil(1_000) { false }
        // The switch is looked up within panel 2's container, the panel the reservation row
        // opened.
        val switch = screen.findViewById<View>(R.id.hotwatermachine_panel2_container).findViewById<SwitchCompat>(R.id.switcher_sw)
        switch.performClick()
        // Switching on restores the 01 prefix, which makes the schedule equal E51_SCHEDULE again.
        assertTrue(idleMainUntil(15_000) { StandIns.schedule(MAC, "E51_HOT_WATER") == E51_SCHEDULE })
        // A report of an unrelated field follows; afterwards the switch must still be on and the
        // row must still read 每天.
        StandIns.report(MAC, "burningState" to "31")
        idleMainUntil(2_000) { false }
        assertTrue(switch.isChecked)
        assertEquals("每天", screen.findViewById<TextView>(R.id.reservation_text).text)
    }

    @Test
    fun aHalfDegreeModelAsksBeforeGoingTo48AndItsPanelsSendModeAndEco() {
        // 2F00 is 47.0, because 0x2F = 47.
        val screen = openFromHome("F0FE6B000065", "厨房热水器", Product.E65.classId, "hotWaterTempSetting" to "2F00")
        assertTrue(shows(screen, "47", ".0"))
        // Half-degree steps: 47.5 goes out unasked, 48.0 only after the high-temperature prompt.
        screen.findViewById<View>(R.id.temperature_plus).performClick()
        assertTrue(shows(screen, "47", ".5"))
        screen.findViewById<View>(R.id.temperature_plus).performClick()
        assertTrue(idleMainUntil(2_000) { shownDialogs().any { "高温提醒" in visibleTexts(it.window!!.decorView) } })
        shownDialogs().last().findViewById<View>(R.id.confirm_text).performClick()
        // Once confirmed, 48.0 goes out as 3000, because 0x30 = 48.
        assertTrue(idleMainUntil(15_000) { StandIns.state(MAC)["hotWaterTempSetting"] == "3000" })
        // Panel 1 (style 2): the kitchen and shower switches; the shower one sets operation mode 2.
        assertTrue(shows(screen, "厨房模式", "淋浴模式", "节能模式"))
        screen.findViewById<SwitchCompat>(R.id.shower_switcher).performClick()
        assertTrue(idleMainUntil(15_000) { StandIns.state(MAC)["operationMode"] == "02" })
        // Panel 2, eco: the switch sends ecoMode 01, which turns the heater's eco mode on.
        screen.findViewById<View>(R.id.eco_layout).performClick()
        idleMainUntil(1_000) { false }
        assertTrue(shows(screen, "节能开关"))
        screen.findViewById<View>(R.id.hotwatermachine_panel2_container).findViewById<SwitchCompat>(R.id.switcher_sw).performClick()
        assertTrue(idleMainUntil(15_000) { StandIns.state(MAC)["ecoMode"] == "31" })
    }

    @Test
    fun theVirtualTabsE65RunsWithoutAServer() {
        val home = loginToHome()!!
        home.findViewById<View>(R.id.more).performClick()
        idleMainUntil(1_000) { false }
        home.findViewById<View>(R.id.item_cooker_20).performClick()
        // The more menu's item starts DeviceBaseActivity with the dv extra set, and the test
        // checks the extra before opening the screen.
        val intent = nextStarted { it.component?.className == DeviceBaseActivity::class.java.name }!!
        assertTrue(intent.getBooleanExtra("dv", false))
        val screen = open(DeviceBaseActivity::class.java, intent)
        assertTrue(shows(screen, "运行中"))
        val shown = screen.findViewById<TextView>(R.id.show_temperature).text.toString()
        screen.findViewById<View>(R.id.temperature_minus).performClick()
        // With no seeded device to inspect, the minus tap only has to change the number on screen.
        assertTrue(idleMainUntil(5_000) { screen.findViewById<TextView>(R.id.show_temperature).text.toString() != shown })
    }

    @Test
    fun aReservationPickedThroughTheSelectorIsSavedForTheE51() {
        val screen = openFromHome("F0FE6B000051", "主卫热水器", Product.E51.classId)
        assertTrue(shows(screen, "运行中"))
        screen.findViewById<View>(R.id.reservation_layout).performClick()
        idleMainUntil(1_000) { false }
        screen.findViewById<View>(R.id.reservation_time_layout).performClick()
        val pick = nextStarted { it.component?.className == ReservationSelectorActivity::class.java.name }!!
        val selector = open(ReservationSelectorActivity::class.java, pick)
        // The fourth slot is editable: its setter toggles 08:00 and saves.
        editFourthModeAt0800(screen, selector, pick)
        // Any difference from the seeded schedule shows that the edit has reached the stored copy.
        assertTrue(idleMainUntil(15_000) { StandIns.schedule(MAC, "E51_HOT_WATER") != E51_SCHEDULE })
        // Still on, now mode 4, whose 08:00 flag flipped.
        val saved = StandIns.schedule(MAC, "E51_HOT_WATER")!!
        // The first two bytes are on (01) and mode 4 (04).
        assertEquals("0104", saved.substring(0, 4))
        // Each mode holds 24 hour flags, so mode 4's 08:00 flag is at index 3 * 24 + 8 = 80 of the
        // unpacked flags, with flag j at bit j as in the schedule rules test.
        assertTrue(toTimeArray(saved.substring(4))[3 * 24 + 8] != toTimeArray(E51_SCHEDULE.substring(4))[3 * 24 + 8])
    }

    @Test
    fun anE75ReservationModePickedInTheSelectorComesBackInItsReport() {
        // cycleReservationSetting 31 switches the reservation on. The default
        // hotWaterReservationMode starts 0001, mode 1, which reads 每天; the later test's 0000 reads
        // 不预约.
        val screen = openFromHome("F0FE6B000075", "客厅热水器", Product.E75.classId, "cycleReservationSetting" to "31")
        assertTrue(shows(screen, "运行中"))
        assertEquals("每天", screen.findViewById<TextView>(R.id.reservation_text).text)
        screen.findViewById<View>(R.id.reservation_layout).performClick()
        idleMainUntil(1_000) { false }
        screen.findViewById<View>(R.id.reservation_time_layout).performClick()
        val pick = nextStarted { it.component?.className == ReservationSelectorActivity::class.java.name }!!
        val selector = open(ReservationSelectorActivity::class.java, pick)
        // The person picks the third mode; the heater reports the schedule the screen saved.
        selector.findViewById<View>(R.id.s3).performClick()
        // Pressing back finishes the selector with its result, which is then handed to the heater
        // screen through its shadow.
        selector.onBackPressed()
        shadowOf(screen).receiveResult(pick, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        // 周末 is the label of mode 3, picked with s3.
        assertTrue(idleMainUntil(15_000) { screen.findViewById<TextView>(R.id.reservation_text).text == "周末" })
    }

    @Test
    fun anE75WithNoReservationModeOpensAndReadsNoReservation() {
        // Mode 0 (不预约) has no schedule of its own.
        val screen = openFromHome("F0FE6B000075", "客厅热水器", Product.E75.classId, "cycleReservationSetting" to "31",
            "hotWaterReservationMode" to "0000DB2236DB0076148863000000000000")
        assertTrue(shows(screen, "运行中"))
        assertEquals("不预约", screen.findViewById<TextView>(R.id.reservation_text).text)
    }

    @Test
    fun theBathScreenStartsBathModeAndAddsARole() {
        val screen = openFromHome("F0FE6B000065", "厨房热水器", Product.E65.classId) {
            // The role 爸爸 is added before the screen opens, so the bath screen lists it on
            // arrival.
            StandIns.addBathRole(MAC, "爸爸", "1", "2B00", "B4")
        }
        assertTrue(shows(screen, "运行中"))
        idleMainUntil(1_000) { false }   // taps closer than 600 ms to the row's are dropped (singleClick)
        screen.findViewById<View>(R.id.bath_layout).performClick()
        val bath = open(BathModeActivity::class.java, nextStarted { it.component?.className == BathModeActivity::class.java.name }!!)
        assertTrue(shows(bath, "爸爸"))
        idleMainUntil(1_000) { false }
        bath.findViewById<View>(R.id.action_button).performClick()
        // The action button starts bath mode, stored on the device as bathtubMode 01.
        assertTrue(idleMainUntil(15_000) { StandIns.state(MAC)["bathtubMode"] == "01" })
        // The toolbar menu's first entry adds a role with the name typed in its dialog.
        bath.findViewById<View>(R.id.action).performClick()
        idleMainUntil(1_000) { false }
        // The toolbar action shows a PopupWindow, and its list is found through the application's
        // latest popup.
        val menu = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        // Position 0 is the first menu entry, the one that adds a role.
        menu.performItemClick(null, 0, 0)
        idleMainUntil(1_000) { false }
        val dialog = shownDialogs().last()
        dialog.findViewById<EditText>(R.id.edit_name).setText("妈妈")
        idleMainUntil(1_000) { false }
        dialog.findViewById<View>(R.id.action).performClick()
        // The typed name reaches the device's role list, and then the bath screen shows it.
        assertTrue(idleMainUntil(15_000) { StandIns.bathRoles(MAC).any { it["roleName"] == "妈妈" } })
        assertTrue(shows(bath, "妈妈"))
    }

    /**
     * Set by openFromHome and read by every state, schedule and bath-role check.
     */
    private var MAC = ""

    /** On, mode 1, then five days of 24 hour flags (the app's default). */
    private val E51_SCHEDULE = "0101DB446CDB006E4818C6000000000000"

    /** Adds a powered, idle [classID] heater at 42 ℃ (plus [more]), logs in and taps its home row. */
    private fun openFromHome(mac: String, name: String, classID: String, vararg more: Pair<String, String>, cloud: () -> Unit = {}): DeviceBaseActivity {
        MAC = mac
        // ecoMode 30 is off and 31 is on, as the eco test shows. hotWaterReservationMode 0001 is
        // mode 1. Pairs in more override these defaults, because the right-hand side of Map.plus
        // wins on duplicate keys.
        val state = mapOf("power" to "31", "burningState" to "30", "operationMode" to "00", "hotWaterTempSetting" to "2A00",
            "hotWaterTempBound" to "3C002300", "errorCode" to "00", "ecoMode" to "30", "energySavingMode" to "5a",
            "temporaryCycleInsulationSetting" to "30", "cycleModeSetting" to "00", "pressurizationMode" to "30",
            "frozenState" to "30", "bathWaterInjectionSetting" to "B4", "remainingWater" to "B4", "hotWaterUseableSign" to "00",
            "massageMode" to "30", "cycleReservationSetting" to "30", "hotWaterReservationTime" to "000000",
            "hotWaterReservationMode" to "0001DB2236DB0076148863000000000000", "temporaryCycleInsulationTime" to "1E") + more
        StandIns.addDevice(StandIns.PHONE, mac, name, classID, *state.toList().toTypedArray())
        // The schedule is stored before cloud() runs, so a hook can replace it.
        StandIns.schedule(mac, "E51_HOT_WATER", E51_SCHEDULE)
        cloud()
        val screen = com.pelralia.rinnai.host.openFromHome(DeviceBaseActivity::class.java, name)
        // dt carries the class id of the row that was opened, so tapping the wrong row fails here.
        assertEquals(classID, screen.intent.getStringExtra("dt"))
        return screen
    }
}
