/*
 * Tests decoding rules that need no screen: DeviceEntity's hex operationMode becomes a flag array
 * indexed from bit 7 down, modeFrom turns those flags into a MachineModeValue and hexadecimal
 * temperature per product class, timeList unpacks the nibble-ordered reservation string, and
 * fromTimeArray/toTimeArray pack 24 hour flags highest bit first. Each test builds its entities
 * from literal strings, so no state is shared.
 */
package com.pelralia.rinnai.ripple.view.control

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.ripple.view.control.machine.MachineModeValue
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.webview.heating.fromTimeArray
import com.pelralia.rinnai.webview.heating.toTimeArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Mode bits of the ripple hot-water screens and the MSB-first schedule packing of the web boilers. */
class HotWaterModeRulesTest {

    @Test
    fun modeAnalyzeIsBitSevenMinusIndex() {
        // 0x84 is 1000_0100. Index i of the result holds bit 7 - i, so bit 7 lands at index 0 and
        // bit 2 lands at index 5.
        val bits = DeviceEntity(operationMode = "84").modeAnalyze()
        // 0x84: power (bit 7) and bath (bit 2 = index 5)
        assertTrue(bits[0])
        assertTrue(bits[5])
        // Exactly those two flags are set, so no other bit of 0x84 shows up in the array.
        assertEquals(2, bits.count { it })
        // An empty operationMode decodes to all-false flags.
        assertFalse(DeviceEntity(operationMode = "").modeAnalyze().any { it })
    }

    @Test
    fun modeFromReadsPowerModeAndHexTemperature() {
        // hotWaterTempSetting is read as hex: 0x2A = 2 * 16 + 10 = 42.
        val bath = DeviceEntity(classID = Product.E66.classId, operationMode = "84", hotWaterTempSetting = "2A").modeFrom
        assertEquals(MachineModeValue.BATHTUB_MODE, bath.value)
        assertEquals(42, bath.temperatureValue)
        // 0x04 has bit 2 but not the power bit 7, so this E66 reads as powered off even though a
        // mode bit is set.
        assertEquals(MachineModeValue.OFF_POWER, DeviceEntity(classID = Product.E66.classId, operationMode = "04").modeFrom.value)
        // E73: push (bit 6) + bath (bit 3)
        assertEquals(MachineModeValue.ADD_PUSH_BATHTUB, DeviceEntity(classID = Product.E73.classId, operationMode = "C8").modeFrom.value)
    }

    @Test
    fun timeListReadsTheToOxStringMask() {
        val hours = List(24) { it == 0 || it == 9 || it == 23 }
        // toOxString's format (TimerActivityKt): nibbles of hours 4-7, 0-3, 12-15, 8-11, 20-23, 16-19; sent with blanks
        val entity = DeviceEntity(classID = Product.E66.classId, cycleReservationTimeSetting = "01 02 80 ")
        // timeSetting drops the blanks the device puts between bytes.
        assertEquals("010280", entity.timeSetting)
        // '1' in the hours-0-3 nibble sets hour 0, '2' in the hours-8-11 nibble sets its second
        // hour, 9, and '8' in the hours-20-23 nibble sets its fourth hour, 23.
        assertEquals(hours, entity.timeList())
        // A default-built entity still yields 24 false hours, not an empty list.
        assertEquals(List(24) { false }, DeviceEntity().timeList())
    }

    @Test
    fun heatingScheduleIsMsbFirst() {
        val flags = BooleanArray(24).also { it[0] = true; it[23] = true }
        // Hour 0 is the top bit of the first byte (0x80) and hour 23 is the low bit of the last
        // byte (0x01). This is the reverse of the E51 packing, which puts flag j at bit j.
        assertEquals("800001", fromTimeArray(flags))
        assertEquals("800001", flags.fromTimeArray())
        // Unpacking the packed string gives back the same flags, so the pair round-trips.
        assertArrayEquals(flags, toTimeArray("800001"))
    }
}
