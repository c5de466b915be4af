/*
 * Opens the water softener's DeviceBaseActivity from the home screen with a fixed report, and
 * checks how its readings are shown and which commands its controls send. openSoftener builds that
 * report: a test can override keys through state or pass its own turnOnHour. Commands are checked
 * in the messages StandIns received, once the MQTT client has connected.
 */
package com.pelralia.rinnai.v2.water.softer

import android.view.View
import android.widget.NumberPicker
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.v2.DeviceBaseActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class SoftenerFlowTest {

    @Before
    fun standIns() = freshStart()

    private val mac = "F0FE6B000015"

    /**
     * turnOnHour carries the regeneration time as two hex fields, hour and minute, joined by a
     * comma: 02,1e reads 02:30.
     */
    private fun openSoftener(vararg state: Pair<String, String>, turnOnHour: String = "02,1e"): DeviceBaseActivity =
        openFromHome(DeviceBaseActivity::class.java, mac, "阳台软水机", "0F070006", "operationMode" to "0", "errorCode" to "00",
            "burningState" to "06", "firstFilterRemainingLife" to "0", "secondFilterRatedFlow" to "1a", "secondFilterTotalFlow" to "32",
            "secondFilterTotalDay" to "07", "secondFilterRatedDay" to "09", "turnOnHour" to turnOnHour, "rssi" to "20", *state)

    @Test
    fun theSoftenerShowsItsReadingsAndForcesARegeneration() {
        // secondFilterRatedFlow 1a and secondFilterTotalFlow 32 are 26 and 50 in hex, so after ×10
        // they read 260 and 500.
        val screen = openSoftener()
        // flow 6×10/60 L/min, volumes ×10, days left max(0, 7-9), regeneration at 02:30
        assertTrue(shows(screen, "软化中", "1.0 L/min", "260", "500", "0", "7", "02:30", "充足"))
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        screen.findViewById<View>(R.id.regen)!!.performClick()
        assertTrue(idleMainUntil(15_000) { StandIns.received(mac).any { "\"forceRegen\"" in it && "\"01\"" in it } })
    }

    @Test
    fun aSoftenerThatHasNotReportedItsRegenerationTimeReads0000AndItsPickerOpensAt0() {
        // With an empty turnOnHour the screen shows 00:00, and the hour picker opens at 0.
        val screen = openSoftener(turnOnHour = "")
        assertTrue(shows(screen, "软化中", "00:00"))
        screen.findViewById<View>(R.id.regentime)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.on_time)!!.value == 0)
    }

    @Test
    fun thePickedRegenerationTimeIsSentAsHexHourAndMinute() {
        val screen = openSoftener()
        assertTrue(shows(screen, "02:30"))
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        screen.findViewById<View>(R.id.regentime)!!.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The hour picker opens at the current hour, 2 from 02,1e.
        assertTrue(sheet.findViewById<NumberPicker>(R.id.on_time)!!.value == 2)
        // Picking 14:05 must go out as 0e,05: each field becomes two lower-case hex digits, and
        // the two are joined by a comma.
        sheet.findViewById<NumberPicker>(R.id.on_time)!!.value = 14
        sheet.findViewById<NumberPicker>(R.id.off_time)!!.value = 5
        sheet.findViewById<View>(R.id.btn_confirm)!!.performClick()
        assertTrue(idleMainUntil(15_000) { StandIns.received(mac).any { "\"regenStartTime\"" in it && "\"0e,05\"" in it } })
    }
}
