/*
 * Checks two rules. First, fromTimeArray and toTimeArray turn hourly flags into uppercase hex, six
 * digits per 24 hours, and back. Second, the virtual G58 boiler model's switches and modes behave
 * as expected, with each action given time on the main looper before its state is read.
 */
package com.pelralia.rinnai.webview.heating

import com.pelralia.rinnai.host.idleMainUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the boiler web screens rest on: schedule bit order and the virtual boiler's mode tables. */
@RunWith(RobolectricTestRunner::class)
class HeatingRulesTest {

    @Test
    fun scheduleHoursPackMostSignificantFirstIntoUppercaseHexAndBack() {
        val day = BooleanArray(24).apply { this[0] = true; this[7] = true; this[22] = true }
        // Hour 0 is the top bit 0x800000, hour 7 is 0x010000 and hour 22 is 0x000002; together
        // they give 810002.
        assertEquals("810002", fromTimeArray(day))
        assertEquals(day.toList(), toTimeArray("810002").toList())
        // Only whole 6-digit groups (24 hours) are read; "Ab" reads like "AB".
        assertEquals(toTimeArray("ABCDEF").toList(), toTimeArray("abcdef12").toList())
        // Thirteen digits hold two whole 6-digit groups, so 48 flags; the thirteenth digit is
        // dropped.
        assertEquals(48, toTimeArray("0000000000001").size)
    }

    @Test
    fun theVirtualBoilersTogglesFlipHeatingAndHotWaterAndOutdoorEndsRapidHeating() {
        val model = VirtualHeatingG58MachineModel(RuntimeEnvironment.getApplication()).apply { loadDevice("000000000000") }
        // Each action is followed by 900 ms of main looper and clock, so the model has settled
        // before its switches are read.
        fun after(action: () -> Unit) { action(); idleMainUntil(900) { false } }
        assertTrue(model.heatSwitch() && model.hotWaterSwitch())
        after { model.heatSwitchOperation() }
        assertEquals(false to true, model.heatSwitch() to model.hotWaterSwitch())
        after { model.hotWaterSwitchOperation() }
        assertEquals(false to false, model.heatSwitch() to model.hotWaterSwitch())
        after { model.heatSwitchOperation() }
        assertEquals(true to false, model.heatSwitch() to model.hotWaterSwitch())
        after { model.rapidHeatingSettingAction(1) }
        assertEquals("01", model.model.value!!.rapidHeatingSetting)
        // Going outdoors sets operation mode 1 and clears the rapid heating that was just set to
        // 01.
        after { model.outDoorOperation(true) }
        assertEquals(1, model.operationMode())
        assertEquals("00", model.model.value!!.rapidHeatingSetting)
    }
}
