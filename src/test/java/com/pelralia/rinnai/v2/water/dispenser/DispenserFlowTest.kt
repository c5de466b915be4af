/*
 * Drives the water dispenser screens. Two dispensers are registered in StandIns, and the home
 * screen's statistics tile opens WaterDispenserListActivity. Each test then acts on a row by tap,
 * long-press menu or scan, and checks the row texts and the messages the dispenser received. Row
 * menus and confirmations are AlertDialogs read through ShadowDialog, and scanner results are fed
 * back by hand in scanResult. Commands need a connected MQTT client, so tests wait for it before
 * tapping anything that publishes. The last test takes a commercial account through
 * ClientManagerActivity instead of the home screen.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.pelralia.rinnai.commercial.waterdispenser.ClientManagerActivity
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.login
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.rinnai.v2.DeviceBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class DispenserFlowTest {

    /**
     * Each test starts from freshStart, before any dispenser is added.
     */
    @Before
    fun standIns() = freshStart()

    /**
     * In every test a is RWD-A1 and b is RWD-B2.
     */
    private val a = "F0FE6B000021"
    private val b = "F0FE6B000022"

    /** A dispenser's full report: filters PP/CF/RO/CB 80/60/4/100 %, TDS 12, heating to 75 ℃, rent ending in 30 days. */
    private fun dispenser(owner: String, mac: String, model: String, vararg more: Pair<String, String>) {
        // The rent ends 30 days from now, written in the report's yyyyMMddHHmmss form; the detail
        // screen shows it as 剩余30天.
        val end = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
        // The pairs in more come after the defaults in the map sum, and a later pair overrides an
        // earlier one with the same key, so a test can replace any default field.
        StandIns.addDevice(owner, mac, model, "0F070005", *(mapOf("operationMode" to "01", "errorCode" to "00", "model" to model,
            "modelType" to "1", "serviceEndTime" to end, "barCode" to "0", "firstFilterRemainingLife" to "50",
            "secondFilterRemainingLife" to "3C", "thirdFilterRemainingLife" to "04", "forthFilterRemainingLife" to "64",
            "csTds" to "0C", "hotWaterTempSetting" to "4B", "hotWaterTempOperate" to "2EE", "hotWaterReservationMode" to "00",
            "turnOnHour" to "08", "turnOffHour" to "16", "rssi" to "1E", "disableSwitch" to "00", "oneKeyDrain" to "00") + more).toList().toTypedArray())
    }

    private fun openListFromHome(aMode: String = "01", bMode: String = "01"): WaterDispenserListActivity {
        // A1 is modelType 1 and has no fault; B2 is modelType 0 with fault E1, which makes the
        // tile read 2台 in total and 1台 with a fault.
        dispenser(StandIns.PHONE, a, "RWD-A1", "operationMode" to aMode)
        dispenser(StandIns.PHONE, b, "RWD-B2", "errorCode" to "E1", "modelType" to "0", "operationMode" to bMode)
        val home = loginToHome()!!
        // The home screen's refresh (ControlRepo) stores one device at a time as its parameters come back: a dispenser
        // read before a bar code is bound and stored after it puts the old code back on the list. Tap once both are in.
        val dao = RinnaiDatabase.INSTANCE!!.deviceDao()
        // Polls the local database until both MACs are stored, so the tile is tapped only after
        // the refresh has written both devices.
        assertTrue(idleMainUntil(15_000) { dao.findDevice(a) != null && dao.findDevice(b) != null })
        // The statistics tile: 2 dispensers, 1 with a fault.
        assertTrue(shows(home, "饮水机", "2台", "1台"))
        // The tile is found by its 2台 text and tapped to open the list.
        findRow(home.window.decorView, "2台")!!.performClick()
        // The !! fails the test if the tile started no list activity.
        return open(WaterDispenserListActivity::class.java, nextStarted { it.component?.className == WaterDispenserListActivity::class.java.name }!!)
    }

    /**
     * The cast fails at once if the latest dialog is of some other kind, which would mean the
     * expected menu or confirmation never opened.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Long-presses RWD-A1's row and picks its menu's first item, which reads [item]. */
    private fun pickFirstMenuItemOfA1(list: WaterDispenserListActivity, item: String) {
        findRow(list.window.decorView, "RWD-A1")!!.performLongClick()
        // With a condition that is never met, the wait lasts the full 500 ms, giving the menu
        // dialog time to appear.
        idleMainUntil(500) { false }
        // The first item's text is checked before it is picked, so a menu built for another state
        // fails here instead of sending the wrong command.
        assertEquals(item, dialog().listView.adapter.getItem(0))
        dialog().listView.performItemClick(null, 0, 0)
        idleMainUntil(500) { false }
    }

    private fun scanResult(screen: Activity, text: String) {
        // The scanner was started for a result; its intent is needed to match the result and to
        // carry back the request's rstarg bundle.
        val scan = shadowOf(screen).nextStartedActivityForResult
        // The result holds the scanned text under 12scan_result and returns the rstarg bundle the
        // request carried.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("12scan_result", text).putExtra("rstarg", scan.intent.getBundleExtra("rstarg")))
    }

    @Test
    fun theHomeTileListsTheDispensersAndARowOpensItsDetail() {
        val list = openListFromHome()
        assertTrue(shows(list, "RWD-A1", "RWD-B2", "运行中", "故障", "租赁", "购买"))
        findRow(list.window.decorView, "RWD-A1")!!.performClick()
        val detail = open(DeviceBaseActivity::class.java, nextStarted { it.component?.className == DeviceBaseActivity::class.java.name }!!)
        assertTrue(shows(detail, "80%", "60%", "4%", "100%", "12", "出水温度 75℃", "运行中", "剩余30天"))
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        detail.findViewById<View>(R.id.thermostat_plus)!!.performClick()
        // One press of plus raises the temperature setting from 4B (75) by one, so the message to
        // a carries heatTemp with 4C.
        assertTrue(idleMainUntil(15_000) { StandIns.received(a).any { "\"heatTemp\"" in it && "\"4C\"" in it } })
    }

    @Test
    fun aBarCodeBoundByScanIsFoundByTextAndByTheDispensersQrCode() {
        val list = openListFromHome()
        assertTrue(shows(list, "RWD-A1", "未绑定条码"))
        // The row's barCode view starts the scanner for that dispenser, and the scanned code then
        // shows on its row.
        findRow(list.window.decorView, "RWD-A1")!!.findViewById<View>(R.id.barCode)!!.performClick()
        scanResult(list, "6901234567890")
        assertTrue(shows(list, "6901234567890"))
        // Text search.
        list.findViewById<EditText>(R.id.edt_search)!!.apply { setText("RWD-B") ; onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertTrue(idleMainUntil(15_000) { "RWD-A1" !in visibleTexts(list.window.decorView) && "RWD-B2" in visibleTexts(list.window.decorView) })
        // QR search: the link on the machine resolves to its bar code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        list.findViewById<View>(R.id.searchScan)!!.performClick()
        // The scanned code is a link that carries A1's MAC in its SN parameter. The list resolves
        // that to A1's bound bar code, writes the code into the search box and filters to RWD-A1.
        scanResult(list, "https://iot.vendor.example/d?SN=$a")
        assertTrue(idleMainUntil(15_000) { "RWD-B2" !in visibleTexts(list.window.decorView) && "RWD-A1" in visibleTexts(list.window.decorView) })
        assertEquals("6901234567890", list.findViewById<EditText>(R.id.edt_search)!!.text.toString())
    }

    @Test
    fun aDrainOrderedFromTheRowMenuReadsDrainingAndIsStopped() {
        // B2 in mode 03 reads 锁定 on its row, checked just below.
        val list = openListFromHome(bMode = "03")
        assertTrue(idleMainUntil(15_000) { findRow(list.window.decorView, "RWD-A1")?.let { "运行中" in visibleTexts(it) } == true })
        assertTrue("锁定" in visibleTexts(findRow(list.window.decorView, "RWD-B2")!!))
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        // A running dispenser's drain asks for its end time, and the order sets it draining.
        pickFirstMenuItemOfA1(list, "一键排水")
        // A running dispenser's drain asks for an end time first; confirming sends oneKeyDrain 01
        // together with oneKeyDrainEndTime.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_btn)!!.performClick()
        assertTrue(idleMainUntil(15_000) { StandIns.received(a).any { "\"oneKeyDrain\",\"data\":\"01\"" in it && "oneKeyDrainEndTime" in it } })
        assertTrue(idleMainUntil(15_000) { findRow(list.window.decorView, "RWD-A1")?.let { "排水中" in visibleTexts(it) } == true })
        // Once the row reads 排水中, the first menu item becomes 停止排水. It asks a yes/no question,
        // then sends oneKeyDrain with 00 and the row returns to 运行中.
        pickFirstMenuItemOfA1(list, "停止排水")
        assertTrue("确定停止排水吗？" in visibleTexts(dialog().window!!.decorView))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idleMainUntil(15_000) { StandIns.received(a).any { "\"oneKeyDrain\"" in it && "\"00\"" in it } })
        assertTrue(idleMainUntil(15_000) { findRow(list.window.decorView, "RWD-A1")?.let { "运行中" in visibleTexts(it) } == true })
    }

    @Test
    fun anOffDispenserIsTurnedOnFromItsRowMenu() {
        val list = openListFromHome(aMode = "00")
        // Mode 00 shows 关机 on the row and turns the first menu item into 开机.
        assertTrue(idleMainUntil(15_000) { findRow(list.window.decorView, "RWD-A1")?.let { "关机" in visibleTexts(it) } == true })
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        pickFirstMenuItemOfA1(list, "开机")
        assertTrue("确定开机吗？" in visibleTexts(dialog().window!!.decorView))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idleMainUntil(15_000) { findRow(list.window.decorView, "RWD-A1")?.let { "运行中" in visibleTexts(it) } == true })
    }

    @Test
    fun aUserDeletesADispenserFromItsRowMenu() {
        val list = openListFromHome()
        assertTrue(shows(list, "RWD-A1", "RWD-B2"))
        findRow(list.window.decorView, "RWD-B2")!!.performLongClick()
        // Role 0, own device in mode 01: drain, share, delete.
        val menu = dialog().listView.adapter
        assertEquals(listOf("一键排水", "分享设备", "删除"), (0 until menu.count).map { menu.getItem(it) })
        // Item 2 is 删除. The positive button of its confirmation deletes the device, after which
        // both the row and the device record in StandIns are gone.
        dialog().listView.performItemClick(null, 2, 2)
        idleMainUntil(500) { false }
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idleMainUntil(15_000) { "RWD-B2" !in visibleTexts(list.window.decorView) })
        assertTrue(StandIns.devices().none { it["mac"] == b })
    }

    @Test
    fun aProjectManagerLocksARentedDispenserOfAProject() {
        // A commercial account owns both dispensers and groups them in one project; after login
        // the test opens ClientManagerActivity, which lists the project with its 2 devices.
        dispenser(StandIns.COMMERCIAL_PHONE, a, "RWD-A1")
        dispenser(StandIns.COMMERCIAL_PHONE, b, "RWD-B2", "modelType" to "0")
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "滨江花园", "1", a, b)
        login(StandIns.COMMERCIAL_PHONE)
        val manager = open(ClientManagerActivity::class.java, nextStarted { it.component?.className == ClientManagerActivity::class.java.name }!!)
        assertTrue(shows(manager, "滨江花园", "设备总数：2"))
        findRow(manager.window.decorView, "滨江花园")!!.performClick()
        val list = open(WaterDispenserListActivity::class.java, nextStarted { it.component?.className == WaterDispenserListActivity::class.java.name }!!)
        assertTrue(shows(list, "RWD-A1", "RWD-B2", "滨江花园"))
        // A sold dispenser offers a project manager only share and delete.
        findRow(list.window.decorView, "RWD-B2")!!.performLongClick()
        idleMainUntil(500) { false }
        // The sold B2, modelType 0, offers no lock.
        assertEquals(listOf("分享设备", "删除"), dialog().listView.adapter.let { m -> (0 until m.count).map { m.getItem(it) } })
        dialog().dismiss()
        findRow(list.window.decorView, "RWD-A1")!!.performLongClick()
        idleMainUntil(500) { false }
        // The rented A1 gets 一键锁定 ahead of share and delete.
        assertEquals(listOf("一键锁定", "分享设备", "删除"), dialog().listView.adapter.let { m -> (0 until m.count).map { m.getItem(it) } })
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        dialog().listView.performItemClick(null, 0, 0)
        idleMainUntil(500) { false }
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the lock sends disableSwitch with 01 to a.
        assertTrue(idleMainUntil(15_000) { StandIns.received(a).any { "\"disableSwitch\"" in it && "\"01\"" in it } })
    }
}
