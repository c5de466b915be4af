/*
 * Plain JUnit checks, with no Android runner, of the conversion helpers: hex temperatures to
 * decimal text and back, the JSON of a J00 command built by MQTTBean, operation-mode codes to
 * names, and 24 hour flags to and from a six-digit hex string.
 */
package com.pelralia.rinnai.furnace.util

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.xingxing.uikit.util.toJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The temperature hex, command, mode-name and timer-hex rules the boiler screens (G55, G56, C66L, OT, set
 *  temperature, timers) rest on. */
class BoilerRulesTest {

    @Test
    fun reportedHexTemperaturesReadAsDecimal() {
        // getTemp parses the hex text and returns it in decimal. A leading minus is kept, so -1A
        // reads -26, and null gives --.
        assertEquals("60", getTemp("3C"))
        assertEquals("45", "2d".temp)          // lowercase hex reads the same
        assertEquals("85", getTemp("55"))      // C66L heating maximum
        assertEquals("0", getTemp("0"))
        assertEquals("255", getTemp("FF"))
        assertEquals("-26", getTemp("-1A"))    // room temperature below zero
        assertEquals("--", getTemp(null))
    }

    @Test
    fun setPointsGoOutAsLowercaseHexAndReadBack() {
        // toTemp goes the other way: decimal text to lowercase hex with no zero padding, so 48 →
        // 30, 26 → 1a and 5 → 5.
        assertEquals("30", "48".toTemp())
        assertEquals("1a", "26".toTemp())
        assertEquals("5", "5".toTemp())
        (5..85).forEach { assertEquals("$it", getTemp("$it".toTemp())) }
    }

    @Test
    fun aCommandIsOneJ00EnlWithOneCharacterValuesPadded() {
        // The JSON keeps the order ptn, code, id, sum, enl. The one-digit 5 from toTemp is sent as
        // 05.
        assertEquals("""{"ptn":"J00","code":"AC01","id":"0F060002","sum":"1","enl":[{"id":"hotWaterTempSetting","data":"05"}]}""",
            MQTTBean.postData("AC01", "hotWaterTempSetting", "5".toTemp(), fid = "0F060002").toJson())
        val g55 = MQTTBean.postData("AC01", "power", "31", deviceid = "")
        assertEquals("0F060G55", g55.id)       // the G55 class is the default
        assertEquals(listOf(ENL("power", "31")), g55.enl)
        // An empty deviceid becomes null, while empty data stays an empty string.
        assertEquals(null, g55.deviceid)
        assertEquals("", MQTTBean.postData("AC01", "x", "").enl[0].data)
        val two = MQTTBean.postEnlsData("AC01", listOf(ENL("outdoorMode", "55"), ENL("ecoMode", "AA")), fid = "0F060002")
        assertEquals(listOf("outdoorMode", "ecoMode"), two.enl.map { it.id })
        // sum stays 1 even with two enl entries, and the entries keep the order they were given
        // in.
        assertEquals("J00" to "1", two.ptn to two.sum)
    }

    @Test
    fun operationModesNameTheFurnaceState() {
        assertEquals("冬季普通", "3".getOperationModeName())
        assertEquals("采暖节能", "B".getOperationModeName())
        // A two-character code joins two names with two spaces between them, as 4B and 63 show.
        assertEquals("采暖节能  快速采暖", "4B".getOperationModeName())
        assertEquals("采暖预约  快速采暖", "63".getOperationModeName())
        assertEquals("关机", "0".getOperationModeName())
        assertEquals("关机", "b".getOperationModeName())   // exact strings only
    }

    @Test
    fun timerHexHoldsOneBitAnHourLowBitFirstInEachByte() {
        val hours = setOf(0, 6, 7, 8, 23)
        val list = (0..23).map { it in hours }
        // Hours 0, 6 and 7 sit in the first byte: 1 + 64 + 128 = 193 = C1. Hour 8 is bit 0 of the
        // second byte, 01, and hour 23 is bit 7 of the third, 80.
        assertEquals("C10180", list.get0xValue())
        assertEquals(list, "C10180".getTimer())
        assertEquals(list, "c10180".getTimer())
        // A one-digit string reads like 000001, which sets bit 0 of the third byte, hour 16.
        assertEquals(listOf(16), "1".getTimer().withIndex().filter { it.value }.map { it.index })
        assertEquals("000000", List(24) { false }.get0xValue())
        // A list that is not 24 long gives an empty string.
        assertEquals("", List(23) { true }.get0xValue())
        assertTrue("FFFFFF".getTimer().all { it })
    }
}
