package com.pelralia.rinnai.v2.setting

import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the settings screen rests on: its rows per product, and which firmware counts as newer. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingRulesTest {

    @Test
    fun firmwareVersionsCompareSegmentBySegmentAsNumbers() {
        assertTrue(cmp.compare("2.10.3", "2.9.3") > 0)
        assertTrue(cmp.compare("1.9.9", "2.0.0") < 0)
        assertEquals(0, cmp.compare("2.1.0", "2.1.0"))
        assertTrue(cmp.compare("2.1.0", "2.0.3") > 0)
        assertFalse(cmp.compare("1.12.0", "2.0.3") > 0)
    }

    @Test
    fun everyProductTheSettingsOpenForHasItsRows() {
        // The screen looks a device's rows up by its shadow class (the TFT sub-device by its own class); a product
        // without rows would stop the screen. The three models that drop their second row must have one.
        (PRODUCT_ALL.keys + Product.TFT_SUB.classId).forEach { cls ->
            val rows = PRODUCT_DEVICE_SETTING_CONFIG[PRODUCT_ALL[cls]?.shadowClassId ?: cls]
            assertTrue(cls, !rows.isNullOrEmpty())
        }
        listOf(Product.GS87r, Product.GC67r, Product.GD77r).forEach {
            assertTrue(it.name, PRODUCT_DEVICE_SETTING_CONFIG[it.shadowClassId]!!.size >= 2)
        }
    }
}
