package com.pelralia.rinnai.v2.hotwatermachine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** E51 schedule: 24 hour flags a day, flag j at bit j of three hex bytes; heat-pump days read highest bit first. */
class HotWaterScheduleRulesTest {
    @Test
    fun packsFlagJAtBitJ() {
        val flags = BooleanArray(24).also { it[0] = true; it[9] = true }
        assertEquals("010200", fromTimeArray(flags))
    }

    @Test
    fun unpacksWhatItPacks() {
        val flags = BooleanArray(48).also { it[0] = true; it[23] = true; it[30] = true }
        val back = toTimeArray(fromTimeArray(flags))
        assertEquals(48, back.size)
        assertTrue(flags.contentEquals(back))
    }

    @Test
    fun format2ReadsHighestBitFirst() {
        val flags = toTimeArray("800001", 2)
        assertEquals(24, flags.size)
        assertEquals(listOf(0, 23), flags.indices.filter { flags[it] })
    }
}
