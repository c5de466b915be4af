/*
 * Checks how the password step of the Wi-Fi screen chooses and lists networks, and how the connect
 * step and the countdown behave when something fails. Each test first sets what the phone is
 * joined to and which networks it sees through joined. It then opens the G55's screen through
 * passwordStep and reads the fields with name, password and hint. Saved passwords come from the
 * wifidao table, which is filled before the screen opens. The last test reuses openDispenserScan
 * from the dispenser test, so the camera permission has to be granted before it runs.
 */
package com.pelralia.rinnai.v2.wifi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.WiFiEntity
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

/** The rules of the add path: which network name is used, the 2.4 GHz list, a failure stopping the countdown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class WifiAddRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The service is read through a getter on each use, so every test gets the WifiManager of the
     * application it runs in.
     */
    private val wifi get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    @Before
    fun standIns() {
        freshStart()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** The phone joined to [ssid] (null: a name Android can't read) on [mhz], the networks around it in [around]. */
    private fun joined(ssid: String?, mhz: Int, vararg around: Pair<String, Int>) {
        val info = ShadowWifiInfo.newInstance()
        // With a null name the SSID is left unset, which is the case where the screen has no name
        // it can read.
        ssid?.let { shadowOf(info).setSSID(it) }
        shadowOf(info).setFrequency(mhz)
        shadowOf(wifi).setConnectionInfo(info)
        // All scan results share one BSSID, an empty capabilities string and a level of −50. Only
        // the name and the frequency vary between them.
        shadowOf(wifi).setScanResults(around.map { ShadowScanResult.newInstance(it.first, "02:00:00:00:00:01", "", -50, it.second) })
    }

    /** The G55's Wi-Fi screen as the product list opens it, past the tips to the password step. */
    private fun passwordStep(): WifiSetActivityV2 {
        // The screen is started directly with the type extra rather than through the product list.
        val set = open(WifiSetActivityV2::class.java, Intent(app, WifiSetActivityV2::class.java).putExtra("type", "0F060G55"))
        idleMainUntil(700) { false }
        set.findViewById<View>(R.id.wifi_tvNextStep)!!.performClick()
        assertTrue(idleMainUntil(2_000) { set.findViewById<View>(R.id.password_inputer) != null })
        // The network-state broadcast is sent once the password step is showing, and the short
        // idle after it lets the screen read the connection that joined set up.
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        idleMainUntil(500) { false }
        return set
    }

    private fun name(set: WifiSetActivityV2) = set.findViewById<TextView>(R.id.wifi_name_txt)!!.text.toString()
    private fun password(set: WifiSetActivityV2) = set.findViewById<EditText>(R.id.password_inputer)!!.text.toString()
    private fun hint(set: WifiSetActivityV2) = set.findViewById<TextView>(R.id.tv_channel_hint)!!

    @Test
    fun onA24GhzNetworkTheListHoldsEachNearby24GhzNameOnceAndAPickFillsItsSavedPassword() {
        RinnaiDatabase.INSTANCE!!.wifidao().insert(WiFiEntity("HomeWiFi", "home-pass"))
        RinnaiDatabase.INSTANCE!!.wifidao().insert(WiFiEntity("Guest", "guest-pass"))
        // Five results go in: HomeWiFi on two 2.4 GHz channels, one 5 GHz network, one with an
        // empty name, and Guest. The list is expected to keep only HomeWiFi and Guest, hence the
        // two rows checked below.
        joined("HomeWiFi", 2437, "HomeWiFi" to 2437, "Office-5G" to 5200, "" to 2412, "HomeWiFi" to 2462, "Guest" to 2412)
        val set = passwordStep()
        assertEquals("HomeWiFi", name(set))
        assertEquals("home-pass", password(set))
        assertEquals(View.GONE, hint(set).visibility)
        set.findViewById<View>(R.id.wifi_name_txt)!!.performClick()
        // The network list is the newest dialog shown after the name is tapped.
        val list = ShadowDialog.getLatestDialog() as AlertDialog
        // The rows are bound after the dialog shows, so the child count is polled rather than read
        // once.
        assertTrue(idleMainUntil(2_000) { list.findViewById<RecyclerView>(R.id.recycler)!!.childCount == 2 })
        assertFalse("Office-5G" in visibleTexts(list.window!!.decorView))
        findRow(list.window!!.decorView, "Guest")!!.performClick()
        idleMainUntil(300) { false }
        // Picking a row closes the list and fills in the picked name and the password saved for
        // it.
        assertFalse(list.isShowing)
        assertEquals("Guest", name(set))
        assertEquals("guest-pass", password(set))
    }

    @Test
    fun onA5GhzNetworkTheScreenWarnsAndOffersNoList() {
        joined("Office-5G", 5200, "Office-5G" to 5200, "Guest" to 2412)
        val set = passwordStep()
        assertEquals("Office-5G", name(set))
        assertEquals(View.VISIBLE, hint(set).visibility)
        assertTrue("5G" in hint(set).text)
        // The newest dialog before the tap is kept, so the check below can show that the tap
        // opened nothing new.
        val before = ShadowDialog.getLatestDialog()
        set.findViewById<View>(R.id.wifi_name_txt)!!.performClick()
        idleMainUntil(300) { false }
        assertTrue(ShadowDialog.getLatestDialog() === before)
    }

    @Test
    fun withoutAReadableNetworkNameTheConnectStepStopsAtTheAlert() {
        // No SSID, a frequency of −1 and no scan results: a phone with no network it can name.
        joined(null, -1)
        val set = passwordStep()
        assertEquals(app.getString(R.string.wifi_no_connect), name(set))
        set.findViewById<EditText>(R.id.password_inputer)!!.setText("wifi-pass-1")
        set.findViewById<View>(R.id.connect_btn)!!.performClick()
        idleMainUntil(500) { false }
        assertTrue(app.getString(R.string.ssid_unknown_alert) in visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView))
        // The connecting screen never takes the status container, so no countdown starts.
        assertFalse(set.supportFragmentManager.findFragmentById(R.id.vConnectStatusContainer) is ConnectingFragmentV2)
    }

    @Test
    fun aLabelTheCloudCannotReadEndsInTheRetryDialogAndStopsTheCountdown() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (set, scan) = openDispenserScan()
        // The label text given here is one the cloud does not accept. The expected answer is the
        // error dialog checked below.
        shadowOf(set).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("12scan_result", "RWTS-0000-0000")
            .putExtra("rstarg", scan.getBundleExtra("rstarg")))
        assertTrue(idleMainUntil(10_000) { ShadowDialog.getLatestDialog()?.window?.decorView?.let { "错误：无法识别该二维码 (500)" in visibleTexts(it) } == true })
        assertTrue("重试" in visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView))
        // The minute passes: the stopped countdown shows no failure screen behind the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(set.supportFragmentManager.findFragmentById(R.id.vConnectStatusContainer) is ConnectingFragmentV2)
        // The rejected label adds no dispenser to the account.
        assertTrue(StandIns.devices().none { it["classID"] == "0F070005" })
    }
}
