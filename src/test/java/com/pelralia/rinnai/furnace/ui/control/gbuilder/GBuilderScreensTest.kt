package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.app.Activity
import android.view.ContextThemeWrapper
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.thermostat.ui.ThermostatControlActivity
import com.pelralia.rinnai.v2.util.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home list's routing to the G-Builder / thermostat screens, and the reservation sheet. */
@RunWith(RobolectricTestRunner::class)
class GBuilderScreensTest {

    @Test
    fun homeRowOpensTheScreenOfItsProduct() {
        // A bare activity serves only as the context the intents are built from.
        val from = Robolectric.buildActivity(Activity::class.java).create().get()
        val gboiler = goToControlActivity(from, DeviceEntity(mac = "AA", authCode = "1234", classID = Product.GBoiler.classId))!!
        assertEquals(GBuilderActivity::class.java.name, gboiler.component!!.className)
        assertEquals("AA", gboiler.getStringExtra("MAC_ADDRESS"))
        val thermostat = goToControlActivity(from, DeviceEntity(mac = "BB", authCode = "1", classID = Product.Thermostat.classId))!!
        assertEquals(ThermostatControlActivity::class.java.name, thermostat.component!!.className)
        // An unknown classID yields no intent rather than a default screen.
        assertNull(goToControlActivity(from, DeviceEntity(mac = "CC", classID = "unknown")))
    }

    @Test
    fun showingTheStoredReservationDoesNotSendItAgain() {
        // Themed so the sheet's views inflate with the app theme.
        val sheet = GBuilderReservation(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val sent = mutableListOf<Boolean>()
        sheet.setSwitchListener { _, on -> sent += on }
        sheet.setState(true, DeviceEntity(heatingReservationMode = "0102061830"))
        // The first call shows the reservation on (01) and the second off (00); neither reaches
        // the listener, so loading a stored state never sends a command.
        sheet.setState(true, DeviceEntity(heatingReservationMode = "0002061830"))
        assertEquals(emptyList<Boolean>(), sent)
    }

    @Test
    fun aReservationOpensTheTimerOnItsPresetPeriodsFlagAndTheModelsKey() {
        val from = Robolectric.buildActivity(Activity::class.java).create().get()
        // Starts the heating or hot-water timer for a device through DataPusher and returns the
        // intent it started; the "1" is passed as is.
        fun timer(d: DeviceEntity, heating: Boolean) = DataPusher(d.mac, "1").run {
            if (heating) heatingReservationMode(d, from) else hotWaterReservationMode(d, from)
            shadowOf(from).nextStartedActivity
        }
        // "01" on, preset "02", then periods of three pairs (a short rest is dropped); the heating timer gets the heating flag
        val g = timer(DeviceEntity(mac = "A", classID = Product.GBoiler.classId, heatingReservationMode = "01020618300719",
            hotWaterReservationMode = "0001000000"), true)
        assertEquals(1, g.getIntExtra("indexed", -1))
        assertEquals(listOf("061830"), g.getStringArrayExtra("modeList")!!.toList())
        assertEquals("01", g.getStringExtra("apl"))
        assertEquals("heatingReservationMode", g.getStringExtra("key"))
        // Hot water gets flag 00, preset 03 gives index 2, and a Q55 gets its own key prefix.
        val q55 = timer(DeviceEntity(mac = "B", classID = Product.Q55.classId, hotWaterReservationMode = "0003061830"), false)
        assertEquals("q55_hotWaterReservationMode", q55.getStringExtra("key"))
        assertEquals("00", q55.getStringExtra("apl"))
        assertEquals(2, q55.getIntExtra("indexed", -1))
        // A Q86 uses the q85 key, and 0101 has no periods after the preset, so the list is empty.
        val q86 = timer(DeviceEntity(mac = "C", classID = Product.Q86.classId, heatingReservationMode = "0101"), true)
        assertEquals("q85_heatingReservationMode", q86.getStringExtra("key"))
        assertEquals(emptyList<String>(), q86.getStringArrayExtra("modeList")!!.toList())
    }
}
