package com.pelralia.rinnai.furnace.ui.control.gbuilder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The operationMode bit rules and the schedule string rule the G-Builder screens rest on. */
class GBuilderRulesTest {

    @Test
    fun protocolPositionsMapToTheThirdByte() {
        // protocol position 0..7 is bit 16..23 of the hex value, and back
        assertEquals(16, 0.toLocation())
        assertEquals(23, 7.toLocation())
        assertEquals(3, 19.toLocation())
        assertEquals(9, 9.toLocation())
        // position 1 (hot water allowed) = bit 17; position 19 (burning control) = bit 3
        assertTrue("020000".checkBit(1))
        assertFalse("010000".checkBit(1))
        assertTrue(checkBit("000008", 19))
        assertFalse(checkBit(null, 1))
    }

    @Test
    fun q85BitsAreRaw() {
        assertTrue("010000".checkBitQ85(16))
        assertTrue(checkBitQ85("80", 7))
        assertFalse(checkBitQ85("80", 6))
    }

    @Test
    fun unitFlag() {
        assertEquals(true, isOK("30"))
        assertEquals(false, "31".isOK())
        assertNull(isOK(null))
    }

    @Test
    fun rangeIsTwoHexPairs() {
        assertEquals(listOf("46", "1E"), getRange("461E"))
        assertEquals(listOf("00", "00"), getRange(null))
    }

    @Test
    fun timerScheduleBecomesTheStoredByteString() {
        // TimerActivity sends apl + "02 06 18 30"; saveScheduleHour and the stored mode have no blanks
        assertEquals("0102061830", ("01" + "02 06 18 30").toSchedule())
    }
}
