/*
 * Checks the derived rules of WaterDispenser and the round trip through ArrayConverters, building
 * entities directly with named arguments.
 */
package com.pelralia.rinnai.furnace.db.entity

import com.google.gson.JsonParser
import com.pelralia.rinnai.furnace.db.ArrayConverters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

/** The rules the dispenser list and detail rest on: filter alert, rent type, days left, the server row, a project's pictures. */
@RunWith(RobolectricTestRunner::class)
class WaterDispenserRulesTest {

    /**
     * Formats now plus [ms] in the yyyyMMddHHmmss form that serviceEndTime uses; a negative [ms]
     * gives a time in the past, and the default time zone applies.
     */
    private fun end(ms: Long) = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(System.currentTimeMillis() + ms)

    @Test
    fun aFilterAtFivePercentOrLessOrTheServersFlagRaisesTheCoreAlert() {
        // Lives are two-digit strings: 06 stays above the five-percent line, while 05 in any one
        // filter is enough to raise the alert.
        assertFalse(WaterDispenser(firstFilterRemainingLife = "06", secondFilterRemainingLife = "64").needCoreAlert)
        assertTrue(WaterDispenser(firstFilterRemainingLife = "64", thirdFilterRemainingLife = "05").needCoreAlert)
        // Unknown lives (empty) raise nothing; the server's filterEndTime flag does.
        assertFalse(WaterDispenser().needCoreAlert)
        assertTrue(WaterDispenser().apply { filterEndTime = true }.needCoreAlert)
    }

    @Test
    fun onlyModelType1IsARentedDispenser() {
        assertTrue(WaterDispenser(modelType = "1").isRentType())
        // "01" counts as well as "1", so the type is compared as a number, not as text.
        assertTrue(WaterDispenser(modelType = "01").isRentType)
        assertFalse(WaterDispenser(modelType = "0").isRentType())
        assertFalse(WaterDispenser(modelType = null).isRentType())
    }

    @Test
    fun rentDaysLeftRoundUpStopAtZeroAndAreEndlessWithoutAnEnd() {
        // 36 hours ahead is 1.5 days, which rounds up to 2; one hour past stops at 0; no end means
        // Int.MAX_VALUE; unparsable text gives 0.
        assertEquals(2, WaterDispenser(serviceEndTime = end(36L * 3600 * 1000)).remainingDay())
        assertEquals(0, WaterDispenser(serviceEndTime = end(-3600 * 1000L)).remainingDay())
        assertEquals(Int.MAX_VALUE, WaterDispenser(serviceEndTime = null).remainingDay())
        assertEquals(0, WaterDispenser(serviceEndTime = "not a date").remainingDay())
    }

    @Test
    fun aServerListRowBecomesADispenserWithItsProjectAndFilterFlag() {
        // The JSON boolean filterEndTime becomes the flag on the entity, which by itself raises
        // needCoreAlert.
        val row = JsonParser.parseString("""{"id":"d1","mac":"F0FE6B000021","classID":"0F070005","online":"1","name":"A",
            "operationMode":"01","modelType":"1","barCode":"0","serviceEndTime":"20990101000000","projectName":"滨江花园","filterEndTime":true}""").asJsonObject
        val d = WaterDispenser.from(row)
        assertEquals("F0FE6B000021", d.mac)
        assertEquals("01", d.operationMode)
        assertTrue(d.isRentType())
        assertEquals("滨江花园", d.projectName)
        assertTrue(d.needCoreAlert)
        assertTrue(d.isMaster())
    }

    @Test
    fun aProjectsPicturePathsComeBackFromTheirStoredFormAsTheyWere() {
        val converters = ArrayConverters()
        // Storing an array and reading it back must give the same paths in the same order, and an
        // empty array must come back as an empty list.
        assertEquals(listOf("a.jpg", "b.jpg"), converters.toStringArray(converters.fromStringArray(arrayOf("a.jpg", "b.jpg"))))
        assertEquals(emptyList<String>(), converters.toStringArray(converters.fromStringArray(arrayOf())))
    }
}
