/*
 * Checks that ACStatus splits hpUnitOperationMode into a work mode taken from the low nibble and
 * four flags taken from the high bits, with null or non-hex input giving UNKNOWN.
 */
package com.pelralia.rinnai.v2.heatpumper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** hpUnitOperationMode: low nibble 1 cold, 8 hot, 9 floor; 0x10 fure, 0x20 aux, 0x40 eco, 0x80 silent. */
class ACStatusTest {
    @Test
    fun lowNibblePicksTheMode() {
        assertEquals(ACWorkMode.COLD, ACStatus("01").workMode)
        assertEquals(ACWorkMode.HOT, ACStatus("08").workMode)
        // 0x89 is 1000_1001: the silent flag in the high bits does not disturb low nibble 9.
        assertEquals(ACWorkMode.FLOOR, ACStatus("89").workMode)
        assertEquals(ACWorkMode.UNKNOWN, ACStatus(null).workMode)
        assertEquals(ACWorkMode.UNKNOWN, ACStatus("zz").workMode)
    }

    @Test
    fun highBitsAreFlags() {
        // 0xF8 sets all four high flag bits.
        val s = ACStatus("F8")
        assertTrue(s.isSilent && s.isEco && s.hasAuxHeat && s.hasFure)
        val t = ACStatus("08")
        assertFalse(t.isSilent || t.isEco || t.hasAuxHeat || t.hasFure)
    }
}
