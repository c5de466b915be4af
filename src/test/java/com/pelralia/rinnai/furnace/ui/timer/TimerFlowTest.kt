/*
 * Sets the reservation timer on a G55 and a G56 boiler to the page at index 3 with the 6 o'clock
 * hour switched on, then checks the state StandIns holds for each device. openTurned builds the
 * timer activity from the intent the control screen started, waits for its page fragments, then
 * recreates it, so every later step runs on the rebuilt instance. applyCustomOneWithSixOClock
 * pages forward three times, ticks the hour and applies. The G55 test reads the space-separated
 * reservationMode fields; the G56 test reads the heatingReservationMode hex string.
 */
package com.pelralia.rinnai.furnace.ui.timer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.DeviceControlActivity
import com.pelralia.rinnai.furnace.ui.control.G56ControlActivity
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.host.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The G55 reservation timer, sent over MQTT (reservationMode), and the G56 one, saved in the cloud (saveScheduleHour); each chosen on a screen turned (made anew) first. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class TimerFlowTest {

    @Before
    fun standIns() = freshStart()

    /** The timer screen once its pages are shown, made anew from its saved state as after a rotation. */
    private fun <T : FragmentActivity> openTurned(type: Class<T>, intent: Intent?): T {
        // setup runs the activity through create and resume, so its pager and fragments can appear
        // before the wait.
        val screen = Robolectric.buildActivity(type, intent).setup()
        // Recreation happens only once pages exist, so the saved state it rebuilds from includes
        // them.
        assertTrue(idleMainUntil(15_000) { screen.get().supportFragmentManager.fragments.isNotEmpty() })
        // recreate destroys the activity and builds a new one from its saved state. The new
        // instance is returned and the old one is not used again.
        return screen.recreate().get()
    }

    /** On the timer screen: to the "自定义1" page, switch its 6 o'clock hour on and apply it. */
    private fun applyCustomOneWithSixOClock(timer: FragmentActivity, nextArrow: Int, page: (Any) -> Int?) {
        // Runs the looper for a second so the rebuilt pages are in place before the first tap.
        idleMainUntil(1_000) { false }
        // Three taps on the shown page's next arrow.
        val pager = timer.findViewById<ViewPager>(R.id.pager)
        repeat(3) {
            // The fragment to tap is looked up from pager.currentItem on each pass, because every
            // tap changes the shown page. page returns null for fragments of other types, so they
            // never match.
            val at = pager.currentItem
            timer.supportFragmentManager.fragments.first { page(it) == at }.requireView().findViewById<View>(nextArrow).performClick()
            idleMainUntil(300) { false }
        }
        // After the three steps, the page whose index is 3 must carry the 自定义1 label.
        val custom = timer.supportFragmentManager.fragments.first { page(it) == 3 }.requireView()
        assertTrue("自定义1" in texts(custom))
        // findText compares whole texts, so only 6时 matches, not 16时.
        findText(custom, "6时")!!.performClick()
        timer.findViewById<View>(R.id.apply_btn).performClick()
    }

    @Test
    fun g55TimerSendsTheChosenScheduleToTheFurnace() {
        val mac = "F0FE6B000111"
        // The starting reservationMode has 16 space-separated fields with mode 1 first, which the
        // screen shows as 标准型.
        val g55 = openFromHome(DeviceControlActivity::class.java, mac, "主卧壁挂炉", "0F060G55",
            "power" to "01", "operationMode" to "23", "summerWinter" to "01", "hotWaterTempSetting" to "2A",
            "heatingTempSettingNM" to "3C", "heatingOutWaterTempControl" to "30", "heatingBurningControl" to "30",
            "burningState" to "30", "faultCode" to "00", "reservationMode" to "1 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0")
        assertTrue(shows(g55, "标准型"))
        g55.findViewById<View>(R.id.control_timer_set).performClick()
        val timer = openTurned(TimerActivity::class.java, nextStarted { it.component?.className == TimerActivity::class.java.name })
        applyCustomOneWithSixOClock(timer, R.id.right_arr) { (it as? TimerActivity.TimerFragment)?.index }
        // Applying page 3 puts mode 4 in the first field. Fields 10 to 12 hold the hour bytes:
        // hour 6 is bit 6 of the first byte, 0x40, so the fields read 40, 0, 0.
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["reservationMode"]?.startsWith("4 ") == true })
        assertEquals(listOf("40", "0", "0"), StandIns.state(mac)["reservationMode"]!!.split(" ").subList(10, 13))
        assertTrue(shows(g55, "自定义1"))
        // The timer screen closes within 5 s of applying.
        assertTrue(idleMainUntil(5_000) { timer.isFinishing })
    }

    @Test
    fun g56TimerSavesTheChosenScheduleInTheCloud() {
        val mac = "F0FE6B000112"
        // The starting value is 0101 followed by five six-digit blocks, 4 + 30 hex digits in all,
        // with mode 01 in the second byte.
        val g56 = openFromHome(G56ControlActivity::class.java, mac, "书房G56", "0F06000C",
            "power" to "01", "operationMode" to "3", "summerWinter" to "01", "hotWaterTempSetting" to "2D",
            "heatingTempSettingNM" to "37", "heatingOutWaterTempControl" to "30", "heatingBurningControl" to "30",
            "burningState" to "30", "faultCode" to "00", "heatingReservationMode" to "0101" + "000000".repeat(5))
        assertTrue(shows(g56, "标准型"))
        g56.findViewById<View>(R.id.control_timer_set).performClick()
        val timer = openTurned(G56TimerActivity::class.java, nextStarted { it.component?.className == G56TimerActivity::class.java.name })
        applyCustomOneWithSixOClock(timer, R.id.next) { (it as? G56TimerActivity.TimerFragment)?.index }
        // The second byte becomes 04 for 自定义1. The fourth of the five blocks (index 3, the page
        // chosen) becomes 40 00 00, because hour 6 is bit 6 of its first byte.
        val saved = "0104" + "000000".repeat(3) + "400000" + "000000"
        assertTrue(idleMainUntil(15_000) { StandIns.state(mac)["heatingReservationMode"] == saved })
        assertTrue(shows(g56, "自定义1"))
    }

    private fun texts(v: View): List<String> = com.pelralia.rinnai.host.visibleTexts(v)

    /**
     * Depth-first search through the view tree for a TextView whose whole text equals [text].
     * Returns the first match in child order, or null.
     */
    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }
}
