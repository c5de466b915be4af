package com.pelralia.rinnai.furnace.ui.control

import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.shows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The boiler control screens, each opened from its home row against a stand-in device of its product. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class BoilerScreensTest {

    @Before
    fun standIns() = freshStart()

    @Test
    fun g55ShowsItsSettingsAndEnergySavingReachesTheFurnace() {
        val mac = "F0FE6B000101"
        val screen = openFromHome(DeviceControlActivity::class.java, mac, "主卧壁挂炉", "0F060G55",
            "power" to "01", "operationMode" to "3", "summerWinter" to "01", "hotWaterTempSetting" to "2A",
            "heatingTempSettingNM" to "3C", "heatingTempSettingHES" to "32", "roomTempSettingNM" to "14",
            "roomTempSettingHES" to "12", "roomTempRecogTemp" to "15", "heatingOutWaterTempControl" to "30",
            "heatingBurningControl" to "30", "burningState" to "31", "faultCode" to "00", "reservationMode" to "1 6 0 8 17 0 22")
        assertTrue(shows(screen, "主卧壁挂炉", "60", "42", "燃烧中"))
        screen.findViewById<View>(R.id.control_save).performClick()
        assertTrue(idleMainUntil(15_000) { StandIns.received(mac).any { "energySavingMode" in it } })
        // energy saving on: the heating circle shows the energy-saving (HES) set-point
        val left = screen.findViewById<TextView>(R.id.left_temperature)
        assertTrue(idleMainUntil(15_000) { left.text == "50" })
    }
}
