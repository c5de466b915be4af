/*
 * Drives the older water-heater activities and the RO purifier screen under Robolectric. The
 * private openFromHome stores the MAC in the shared MAC field, seeds a powered heater at 42 ℃
 * unless the class is the purifier, and opens the activity from the home row. Each test then taps
 * controls and uses sent to wait until that device has received the expected command id and data.
 * The timer test follows the reservation sheet into TimerActivity and checks the stored
 * reservation. The purifier test seeds only the fields it passes and checks that a later report
 * changes the mode shown.
 */
package com.pelralia.rinnai.ripple.view.control

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.v2.util.Product
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The older water-heater screens (HotWaterMachine, E73, E76), their 24-hour timer and the RO purifier, opened from
 *  the home row against device stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class RippleScreensTest {

    @Before
    fun standIns() = freshStart()

    @Test
    fun anE66RowOpensItsScreenWhoseButtonsReachTheDevice() {
        // The screen counts as loaded once it shows 42, which is 0x2A from the seeded
        // hotWaterTempSetting; only then are the buttons tapped.
        val screen = openFromHome(HotWaterMachine::class.java, "F0FE6B000066", "客卫热水器", Product.E66.classId)
        assertTrue(shows(screen, "42", timeoutMs = 40_000))
        screen.findViewById<View>(R.id.thermostat_plus).performClick()
        // On this screen the plus button sends hotWaterTempOperate 01, not a new absolute set
        // point.
        assertTrue(sent("hotWaterTempOperate", "01"))
        screen.findViewById<View>(R.id.button_standard_cycle).performClick()
        // On the E66 the standard-cycle button is expected to send massageMode.
        assertTrue(sent("massageMode", "01"))
        screen.findViewById<View>(R.id.power_button).performClick()
        // The seeded operationMode 80 has the power bit set, so the power button sends 00 to
        // switch the heater off.
        assertTrue(sent("power", "00"))
    }

    @Test
    fun anE73RowTogglesPressurization() {
        val e73 = openFromHome(HotWaterMachineE73::class.java, "F0FE6B000073", "E73热水器", Product.E73.classId)
        assertTrue(shows(e73, "42", timeoutMs = 40_000))
        e73.findViewById<View>(R.id.button_temporary_cycle).performClick()
        // On the E73 the temporary-cycle button maps to pressurizationMode rather than a cycle
        // key.
        assertTrue(sent("pressurizationMode", "01"))
    }

    @Test
    fun anE76RowPicksAModeAndRaisesTheTemperature() {
        val e76 = openFromHome(HotWaterMachineE76::class.java, "F0FE6B000076", "E76热水器", Product.E76.classId)
        assertTrue(shows(e76, "42", timeoutMs = 40_000))
        e76.findViewById<View>(R.id.button_cycle_reservation).performClick()
        // On the E76 the cycle-reservation button picks kitchen mode directly instead of opening a
        // sheet.
        assertTrue(sent("kitchenMode", "01"))
        e76.findViewById<View>(R.id.thermostat_plus).performClick()
        assertTrue(sent("hotWaterTempOperate", "01"))
    }

    @Test
    fun anE86ReservationSheetOpensTheTimerWhosePickedHoursReachTheDevice() {
        // The E86 uses the same HotWaterMachine activity as the E66, but here its
        // cycle-reservation button opens a dialog sheet.
        val e86 = openFromHome(HotWaterMachine::class.java, "F0FE6B000086", "E86热水器", Product.E86.classId)
        assertTrue(shows(e86, "42", timeoutMs = 40_000))
        e86.findViewById<View>(R.id.button_cycle_reservation).performClick()
        assertTrue(idleMainUntil(5_000) { shownDialogs().isNotEmpty() })
        idleMainUntil(1_000) { false }
        shownDialogs().last().findViewById<View>(R.id.edit).performClick()
        val timer = open(TimerActivity::class.java, nextStarted { it.component?.className == TimerActivity::class.java.name })
        val am = timer.findViewById<RecyclerView>(R.id.am_timer)
        // Each RecyclerView holds 12 rows, one per hour of its half of the day, and both must be
        // fully bound before a row can be tapped.
        assertTrue(idleMainUntil(15_000) { am.childCount == 12 && timer.findViewById<RecyclerView>(R.id.pm_timer).childCount == 12 })
        idleMainUntil(1_000) { false }
        // The first morning row is hour 0.
        am.getChildAt(0).performClick()
        idleMainUntil(1_000) { false }
        timer.findViewById<View>(R.id.apply_btn).performClick()
        // Hour 0 alone packs to '01 00 00 ': the low bit of the hours-0-3 nibble, written as
        // blank-separated bytes like the seeded '00 00 00 '.
        assertTrue(sent("cycleReservationTimeSetting", "01 00 00 "))
        // Applying must both store the value on the device and finish the timer screen.
        assertTrue(idleMainUntil(15_000) { StandIns.state(MAC)["cycleReservationTimeSetting"] == "01 00 00 " && timer.isFinishing })
    }

    @Test
    fun theRoPurifierShowsItsFiltersTdsAndMode() {
        // The purifier gets no heater defaults. Its hex values are what the next assertion
        // expects: remaining life 0x50 = 80, 0x1E = 30 and 0x64 = 100 percent, csTds 0x32 = 50,
        // and jsTemp 0x19 = 25.
        val screen = openFromHome(WaterActivity::class.java, "F0FE6B0000A1", "厨下净水器", Product.WRO.classId,
            "operationMode" to "01", "csTds" to "32", "jsTemp" to "19", "errorCode" to "0",
            "firstFilterRemainingLife" to "50", "secondFilterRemainingLife" to "1E", "thirdFilterRemainingLife" to "64",
            "firstFilterTotalDay" to "10", "firstFilterRatedDay" to "B4", "firstFilterTotalFlow" to "100", "firstFilterRatedFlow" to "E10",
            "secondFilterTotalDay" to "10", "secondFilterRatedDay" to "16D", "secondFilterTotalFlow" to "100", "secondFilterRatedFlow" to "1C20",
            "thirdFilterTotalDay" to "10", "thirdFilterRatedDay" to "2DA", "thirdFilterTotalFlow" to "100", "thirdFilterRatedFlow" to "3840")
        // 优良 is the label shown for a TDS of 50, and 制水 is the label for operationMode 01.
        assertTrue(shows(screen, "80%", "30%", "100%", "50", "优良", "25", "制水"))
        // A later report of operationMode 03 must change the label to 冲洗 without reopening the
        // screen.
        StandIns.report(MAC, "operationMode" to "03")
        assertTrue(shows(screen, "冲洗"))
    }

    /**
     * openFromHome sets this and sent reads it, so each test checks the device it opened.
     */
    private var MAC = ""

    /** The device received [key] = [value] (one-character values go out zero-padded: MQTTBean.postData). */
    private fun sent(key: String, value: String) = idleMainUntil(15_000) {
        // The key and data are matched against the raw JSON text of each message, so they must
        // appear in exactly this order and quoting.
        StandIns.received(MAC).any { "\"id\":\"$key\",\"data\":\"$value\"" in it }
    }

    /** Adds a powered, idle [classID] heater at 42 ℃ with priority (plus [more]), logs in, taps its row, opens [type]. */
    private fun <T : Activity> openFromHome(type: Class<T>, mac: String, name: String, classID: String, vararg more: Pair<String, String>): T {
        MAC = mac
        // operationMode 80 sets the power bit, 2A is 42, and cycleReservationTimeSetting holds no
        // hours. Pairs in more override these defaults, because the right-hand side of Map.plus
        // wins on duplicate keys.
        val state = (if (classID == Product.WRO.classId) mapOf() else mapOf("operationMode" to "80", "hotWaterTempSetting" to "2A",
            "burningState" to "0", "errorCode" to "0", "priority" to "1", "hotWaterUseableSign" to "0", "cycleModeSetting" to "0",
            "temporaryCycleInsulationSetting" to "0", "cycleReservationSetting" to "0", "cycleReservationTimeSetting" to "00 00 00 ",
            "childLock" to "0", "bathWaterInjectionSetting" to "B4", "remainingWater" to "B4", "waterInjectionStatus" to "0")) + more
        // The call is fully qualified so it reaches the shared host helper instead of recursing
        // into this private overload of the same name.
        return com.pelralia.rinnai.host.openFromHome(type, mac, name, classID, *state.toList().toTypedArray())
    }
}
