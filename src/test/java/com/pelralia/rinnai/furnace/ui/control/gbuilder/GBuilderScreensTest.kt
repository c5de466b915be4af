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

/** The home list's routing to the G-Builder / thermostat screens, and the reservation sheet. */
@RunWith(RobolectricTestRunner::class)
class GBuilderScreensTest {

    @Test
    fun homeRowOpensTheScreenOfItsProduct() {
        val from = Robolectric.buildActivity(Activity::class.java).create().get()
        val gboiler = goToControlActivity(from, DeviceEntity(mac = "AA", authCode = "1234", classID = Product.GBoiler.classId))!!
        assertEquals(GBuilderActivity::class.java.name, gboiler.component!!.className)
        assertEquals("AA", gboiler.getStringExtra("MAC_ADDRESS"))
        val thermostat = goToControlActivity(from, DeviceEntity(mac = "BB", authCode = "1", classID = Product.Thermostat.classId))!!
        assertEquals(ThermostatControlActivity::class.java.name, thermostat.component!!.className)
        assertNull(goToControlActivity(from, DeviceEntity(mac = "CC", classID = "unknown")))
    }

    @Test
    fun showingTheStoredReservationDoesNotSendItAgain() {
        val sheet = GBuilderReservation(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val sent = mutableListOf<Boolean>()
        sheet.setSwitchListener { _, on -> sent += on }
        sheet.setState(true, DeviceEntity(heatingReservationMode = "0102061830"))
        sheet.setState(true, DeviceEntity(heatingReservationMode = "0002061830"))
        assertEquals(emptyList<Boolean>(), sent)
    }
}
