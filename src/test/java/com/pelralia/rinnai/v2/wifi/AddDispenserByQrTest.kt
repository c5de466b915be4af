/*
 * Walks the add path for a water dispenser from the home screen to the QR scan, answers the scan
 * with a label, and checks what the account then holds. allowLocationAndCamera and
 * openDispenserScan are internal, so other tests in the package can reuse them (WifiAddRulesTest
 * does). openDispenserScan expects freshStart and the permissions to have run first. It returns
 * the Wi-Fi screen together with the scan request that screen started, and the caller answers that
 * request through receiveResult.
 */
package com.pelralia.rinnai.v2.wifi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.wifiset.SetSuccessActivity
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.qrLabel
import com.pelralia.rinnai.ripple.view.wifi.WiFiTypePickActivity
import com.pelralia.rinnai.zxing.android.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The phone of a person adding a water dispenser: location and camera allowed, location on. */
internal fun allowLocationAndCamera() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
}

/** Home add button → the dispenser in the product list → tips → next: the Wi-Fi screen and the scan it starts. */
internal fun openDispenserScan(): Pair<WifiSetActivityV2, Intent> {
    val home = loginToHome()!!
    // The add button is pressed only after the MQTT client reports connected, so the flow starts
    // from a home screen that is already online.
    assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
    home.findViewById<View>(R.id.add_device)!!.performClick()
    val pick = open(WiFiTypePickActivity::class.java, nextStarted { it.component?.className == WiFiTypePickActivity::class.java.name })
    pick.findViewById<View>(R.id.water_cleaner)!!.performClick()
    var row: View? = null
    // The product rows appear only after the dispenser tab is tapped and the list fills, so the
    // row is searched for each time the poll runs and is kept through also once it is found.
    assertTrue(idleMainUntil(2_000) { findRow(pick.window.decorView, "RWTS-**商用系列").also { row = it } != null })
    row!!.performClick()
    val set = open(WifiSetActivityV2::class.java, nextStarted { it.component?.className == WifiSetActivityV2::class.java.name })
    assertTrue(idleMainUntil(2_000) { set.findViewById<View>(R.id.wifi_tvNextStep) != null })
    set.findViewById<View>(R.id.wifi_tvNextStep)!!.performClick()
    var scan: Intent? = null
    // Robolectric's nextStartedActivityForResult removes the request it returns, so the elvis
    // keeps the first one caught; without it, a later poll would overwrite it with null.
    assertTrue(idleMainUntil(15_000) { scan = scan ?: shadowOf(set).nextStartedActivityForResult?.intent; scan != null })
    assertEquals(ScanActivity::class.java.name, scan!!.component?.className)
    return set to scan!!
}

/** Adding a water dispenser: no Wi-Fi step, its QR label names it to the cloud, which binds it to the account. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class AddDispenserByQrTest {

    private val mac = "F0FE6B0000D5"

    @Before
    fun standIns() {
        freshStart()
        allowLocationAndCamera()
    }

    @Test
    fun aDispenserScannedByItsLabelIsBoundToTheAccount() {
        val (set, scan) = openDispenserScan()
        // The phone knows where it is (Hangzhou); the camera reads the label on the dispenser's side.
        shadowOf(set.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { longitude = 120.21; latitude = 30.25 })
        // The scan result is handed back with the bundle the request carried under "rstarg", as a
        // scan screen would return it.
        shadowOf(set).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("12scan_result", qrLabel(mac, "0F070005"))
            .putExtra("rstarg", scan.getBundleExtra("rstarg")))
        // Waits up to 20 s for the naming screen, which starts only after the cloud has bound the
        // device.
        val named = nextStarted(20_000) { it.component?.className == SetSuccessActivity::class.java.name }
        assertNotNull(named)
        assertEquals("RWTS-**商用系列", named!!.getStringExtra("name"))
        val added = StandIns.devices().single { it["mac"] == mac }
        assertEquals("0F070005", added["classID"])
        // The naming screen gets the new account entry's id as "did", so the name typed there can
        // be saved against that entry.
        assertEquals(added["id"], named.getStringExtra("did"))
        // The province and city saved with the device are expected to follow the location
        // simulated before the scan.
        assertEquals(listOf("浙江省", "杭州市"), listOf(added["province"], added["city"]))
    }
}
