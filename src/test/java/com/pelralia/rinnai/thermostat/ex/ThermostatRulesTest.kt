package com.pelralia.rinnai.thermostat.ex

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A thermostat's power is bit 7 of its hex operationMode. */
class ThermostatRulesTest {
    @Test
    fun powerIsBitSeven() {
        assertTrue(isPower("80"))
        assertTrue(isPower("81"))
        assertFalse(isPower("7F"))
        assertFalse(isPower(null))
        assertFalse(isPower(""))
    }
}
