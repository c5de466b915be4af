/*
 * Drives the device settings screen end to end. Each test starts from freshStart and reaches
 * DeviceSettingActivityV2 in one of two ways: through a device screen's settings button, or
 * through openDeviceSetting from the logged-in home screen. It then taps a row and follows the
 * activity that row starts. Device state, usage records and published messages live in StandIns,
 * so assertions check both the views and what StandIns received or stores. Asynchronous work is
 * awaited by idleMainUntil polls, bounded mostly by 15 seconds.
 */
package com.pelralia.rinnai.v2.setting

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.control.DeviceNameUpdateActivity
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.screen
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.rinnai.thermostat.ui.ThermostatControlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/** Device settings (DeviceSettingActivityV2) as a device screen's settings button opens them, and what their rows open. */
@RunWith(RobolectricTestRunner::class)
// Very tall: the settings rows are tall, and all of them are laid out.
@Config(qualifiers = "w360dp-h8000dp")
class DeviceSettingFlowTest {

    /**
     * Runs before every test, so each one begins from the state freshStart sets up and not from
     * devices or logins left by an earlier test.
     */
    @Before
    fun standIns() = freshStart()

    /**
     * On failure, screen's description of the activity becomes the message, so a missing text
     * shows what the screen held instead.
     */
    private fun see(a: Activity, vararg texts: String) = shows(a, *texts).let { assertTrue(screen(a), it) }

    /**
     * Finds the next started intent whose component is T and opens it; the reified type lets
     * callers write next<CostActivityV2>() without passing a class.
     */
    private inline fun <reified T : Activity> next(): T = open(T::class.java, nextStarted { it.component?.className == T::class.java.name })

    /** The view under [root] that shows exactly [text]. */
    private fun tap(root: View, text: String) {
        // Depth-first in child order: the first shown TextView whose text equals text wins, so
        // when two views match, the earlier one in the tree is tapped.
        fun find(v: View): View? = when {
            // isShown leaves out views that are hidden or sit under a hidden parent, so rows that
            // are laid out but not visible cannot match.
            v is TextView && v.text.toString() == text && v.isShown -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // A text that is absent throws here instead of tapping nothing, so the test fails at the
        // step that went wrong.
        find(root)!!.performClick()
    }

    /** Renames the device through its 设备名称 row and hands the result back to the settings screen. */
    private fun rename(settings: Activity, name: String) {
        findRow(settings.window.decorView, "设备名称")!!.performClick()
        // Read right after the click: the row starts the name editor for a result, and
        // receiveResult must later be matched against this request.
        val started = shadowOf(settings).nextStartedActivityForResult
        val rename = open(DeviceNameUpdateActivity::class.java, started.intent)
        rename.findViewById<EditText>(R.id.name_editor).setText(name)
        rename.findViewById<View>(R.id.save).performClick()
        // The editor's result code and intent are read only once it is finishing, so the save has
        // completed before they are taken.
        assertTrue(idleMainUntil(15_000) { rename.isFinishing })
        // Hands the editor's result to the settings screen by hand, matched to the captured
        // request; without it the settings screen never gets the new name.
        shadowOf(settings).receiveResult(started.intent, shadowOf(rename).resultCode, shadowOf(rename).resultIntent)
    }

    /** Settings as the home screen's device opens them (DeviceSettingActivityV2.openDeviceSetting(activity, mac, classID)). */
    private fun settingsOf(mac: String, classID: String, name: String): DeviceSettingActivityV2 {
        // Logging in loads the device list, and see checks that the named device reached the home
        // screen before settings open for it.
        val home = loginToHome()!!
        see(home, name)
        DeviceSettingActivityV2.openDeviceSetting(home, mac, classID)
        return next()
    }

    @Test
    fun aThermostatsSettingsListItsRowsAndUpdateItsWiFiFirmware() {
        // The pairs are the module's reported state; wifisoftversion 2.0.3 is the version the
        // settings later show, and it is older than the 2.1.0 the update dialog offers.
        val screen = openFromHome(ThermostatControlActivity::class.java, "F0FE6B000009", "卧室温控器", "0F090004", "power" to "01", "operationMode" to "80",
            "roomTemperature" to "16", "roomTempSetting" to "14", "burningState" to "00", "thermalStatus" to "00",
            "errorCode" to "00", "wifisoftversion" to "2.0.3")
        assertTrue(idleMainUntil(15_000) { screen.device != null })
        // The settings screen asks for the versions as it loads: a query made before the app is connected is not sent,
        // and an answer that comes before the app has subscribed to the module's res/ topic is not delivered.
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.run { mqttClient?.isConnected == true && "F0FE6B000009".getTopic("res") in topicSet } == true })
        screen.findViewById<View>(R.id.right_img_btn).performClick()
        val settings = next<DeviceSettingActivityV2>()
        // The thermostat's rows; its module answers the version query the screen sends on get/.
        see(settings, "房间类型", "故障记录", "设备分享", "WiFi模块升级", "删除设备", "2.0.3")
        // The module must have received a message with the JA0 key, the version query the screen
        // sends as it loads.
        assertTrue(StandIns.received("F0FE6B000009").any { "\"JA0\"" in it })
        findRow(settings.window.decorView, "WiFi模块升级")!!.performClick()
        // The update dialog's texts are filled asynchronously, so the test waits until some shown
        // dialog contains 2.1.0.
        assertTrue(idleMainUntil(15_000) { shownDialogs().any { "2.1.0" in visibleTexts(it.window!!.decorView) } })
        tap(shownDialogs().last().window!!.decorView, "立即更新")
        // Confirming sends the module a message naming the firmware file for 2.1.0.
        assertTrue(idleMainUntil(15_000) { StandIns.received("F0FE6B000009").any { "wifi-2.1.0.bin" in it } })
    }

    @Test
    fun theNameRowRenamesTheDevice() {
        val settings = settingsOf("F0FE6B000001", "0F060G55", "客厅壁挂炉")
        see(settings, "设备名称", "客厅壁挂炉")
        rename(settings, "主卧壁挂炉")
        // The new name is checked in three places: the device record in StandIns, the settings
        // screen, and the local database row for the MAC.
        assertEquals("主卧壁挂炉", StandIns.devices().first { it["mac"] == "F0FE6B000001" }["name"])
        see(settings, "主卧壁挂炉")
        assertEquals("主卧壁挂炉", RinnaiDatabase.get(settings).deviceDao().findDevice("F0FE6B000001")?.name)
    }

    @Test
    fun theConsumptionRowShowsTheDaysAndMonthsGasAndWater() {
        val c = Calendar.getInstance()
        // Today's date as yyyy-MM-dd; Calendar.MONTH counts from 0, hence the +1. The two usage
        // hours below sum to 0.5 + 1.25 = 1.75 and 20.0 + 35.5 = 55.5.
        val day = "%d-%02d-%02d".format(c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH])
        StandIns.addUsage("F0FE6B000003", "$day 07", 0.5, 20.0)
        StandIns.addUsage("F0FE6B000003", "$day 19", 1.25, 35.5)
        val settings = settingsOf("F0FE6B000003", "0F060016", "书房壁挂炉")
        see(settings, "能耗统计")
        findRow(settings.window.decorView, "能耗统计")!!.performClick()
        val cost = next<CostActivityV2>()
        val total = cost.findViewById<TextView>(R.id.cost_total)
        assertTrue(idleMainUntil(15_000) { total.text == "1.75" })
        cost.findViewById<View>(R.id.cost_w).performClick()
        // After cost_w is tapped the total switches to the second figures, shown with two
        // decimals, so 55.5 reads 55.50.
        assertTrue(idleMainUntil(15_000) { total.text == "55.50" })
        cost.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.performClick()   // 月
        // Tab 1 is the month view; this month holds only today's records, so its total is still
        // 55.50. timeoutMs = 0 checks the 月耗水量 label without waiting.
        assertTrue(idleMainUntil(15_000) { total.text == "55.50" && shows(cost, "月耗水量", timeoutMs = 0) })
    }

    /**
     * A cooker whose two burners report counts 12 and 7 and times 5 and 3, which the use-record
     * screen shows as 12次, 7次, 5h and 3h.
     */
    private fun addCooker() = StandIns.addDevice(StandIns.PHONE, "F0FE6B00000C", "厨房灶具", "0F050020", "power" to "01", "errorCode" to "00",
        "lBurningState" to "00", "rBurningState" to "00", "lTimerInfo" to "0000", "rTimerInfo" to "0000",
        "lOperationMode" to "00", "rOperationMode" to "00", "lTotalBurningTimes" to "12", "rTotalBurningTimes" to "7", "lTotalBurningTime" to "5", "rTotalBurningTime" to "3")

    @Test
    fun theUseRecordRowShowsTheCookersBurnerTotals() {
        addCooker()
        StandIns.addUsage("F0FE6B00000C", "2026-12-01 18", 0.2, 0.0)
        val settings = settingsOf("F0FE6B00000C", "0F050020", "厨房灶具")
        see(settings, "使用记录")
        findRow(settings.window.decorView, "使用记录")!!.performClick()
        val record = next<UseRecordActivityV2>()
        see(record, "12次", "7次", "5h", "3h", "2026-12-01 18")
    }

    @Test
    fun theCookersPushIntervalRowReadsItsInterval() {
        addCooker()
        val settings = settingsOf("F0FE6B00000C", "0F050020", "厨房灶具")
        see(settings, "推送间隔")
        // findRow narrows visibleTexts to the push interval row, so 10分钟 must appear in that row
        // and not merely somewhere on the screen.
        assertTrue(screen(settings), "10分钟" in visibleTexts(findRow(settings.window.decorView, "推送间隔")!!))
    }

    @Test
    fun theUseRecordRowShowsOnlyItsTitleAfterTheRowsAreRedrawn() {
        addCooker()
        val settings = settingsOf("F0FE6B00000C", "0F050020", "厨房灶具")
        see(settings, "使用记录")
        // Renaming redraws the rows, each on a view another row had.
        rename(settings, "厨房灶台")
        see(settings, "厨房灶台")
        // The row must show only its title: a view that another row used before must not keep that
        // row's value text.
        assertEquals(listOf("使用记录"), visibleTexts(findRow(settings.window.decorView, "使用记录")!!))
    }
}
