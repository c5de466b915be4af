package com.pelralia.rinnai.v2.reservation

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.v2.heatpumper.VirtualHeaterPumperThermostatModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The weekly heatingReservationTime: 7 days of 6 hex digits, Monday first; hour h of a day is bit 23-h. The setter
 * shows a day's hours and splices the edited day back into each picked room's week (here the demo rooms, which it
 * edits in place instead of publishing).
 */
@RunWith(RobolectricTestRunner::class)
class HeatPumpReservationRulesTest {

    private fun room(mac: String, week: String) = HeatPumperMachine20(id = mac, mac = mac, sharePerson = "", classID = "0F090011",
        online = "1", name = mac, heatingReservationTime = week)

    @Test
    fun aDaysHoursAreItsSixHexDigitsAndOnlyThatDayIsRewritten() {
        val week = "FFFFFF" + "000F00" + "0".repeat(24) + "123456"
        VirtualHeaterPumperThermostatModel.virtualHeaterPumperList.value = listOf(room("V1", week))
        VirtualHeaterPumperThermostatModel.virtualHeatPumperPosition.apply { clear(); put("V1", 0) }
        val setter = Robolectric.buildActivity(HeaterPumperReservationSetterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HeaterPumperReservationSetterActivity::class.java)
                .putExtra("flagExtra", week).putExtra("dayExtra", 1).putExtra("macExtra", "V1").putExtra("virtualExtra", true)
                .putExtra("deviceExtra", arrayOf(arrayOf("V1", "V1", week, "2")))).setup().get()
        // Tuesday "000F00": hours 12..15 are on.
        val hours = (1..24).map { setter.findViewById<ImageView>(setter.resources.getIdentifier("i$it", "id", setter.packageName)) }
        assertEquals((0..23).filter { hours[it].drawable != null }, listOf(12, 13, 14, 15))
        // Off 12..15, on 0 and 23.
        (12..15).forEach { hours[it].performClick() }
        hours[0].performClick(); hours[23].performClick()
        setter.findViewById<View>(R.id.save).performClick()
        shownDialogs().last().findViewById<View>(R.id.save)!!.performClick()
        idleMainUntil(5_000) { VirtualHeaterPumperThermostatModel.virtualHeaterPumperList.value!![0].heatingReservationTime != week }
        assertEquals("FFFFFF" + "800001" + "0".repeat(24) + "123456", VirtualHeaterPumperThermostatModel.virtualHeaterPumperList.value!![0].heatingReservationTime)
    }
}
