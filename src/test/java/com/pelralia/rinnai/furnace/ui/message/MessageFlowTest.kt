/*
 * Drives the message screens end to end under Robolectric against the cloud kept by StandIns. Most
 * tests log in to the home screen and reach a message list through the toolbar button and the
 * message centre. The push tests instead send broadcasts straight to the app. Each screen is built
 * by next from the intent the previous click started, so the clicks must come in the order a
 * person would make them. Results are checked both on screen and in the messages StandIns stores.
 */
package com.pelralia.rinnai.furnace.ui.message

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cn.jpush.android.api.JPushInterface
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.repository.message.NetIntentActivity
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.ui.login.AccountFlowTest.Companion.viewWithText
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.rinnai.ripple.view.common.WebWindow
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

/** The message centre from the home toolbar, its lists, and pushes delivered as the push SDK broadcasts them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class MessageFlowTest {

    /**
     * A getter, so it is read again on every use and always gives the application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun standIns() {
        freshStart()
        KEY_REPOSITORY.showRedPoint = true   // in memory: as after the app process starts
    }

    /**
     * Takes the started intent whose component is [type] and builds that activity from it. The !!
     * fails the test at once when the previous click started no such screen.
     */
    private fun <T : Activity> next(type: Class<T>): T =
        open(type, nextStarted { it.component?.className == type.name }!!)

    private fun badge(home: ControlMainActivity) = home.findViewById<TextView>(R.id.message_cnt)

    /**
     * Returns whether, within idleMainUntil's wait, the badge became visible and showed exactly
     * [count]. Callers wrap the result in assertTrue.
     */
    private fun badgeShows(home: ControlMainActivity, count: String) =
        idleMainUntil { badge(home).visibility == View.VISIBLE && badge(home).text.toString() == count }

    /** The home toolbar's messages button → message centre → the list behind [row]. */
    private fun list(home: ControlMainActivity, row: Int): MessageListActivity {
        // Each click only starts an intent. next turns it into the activity whose views the
        // following click needs, so the centre must be built before its row can be clicked.
        home.findViewById<View>(R.id.message).performClick()
        next(MessageCenterActivity::class.java).findViewById<View>(row).performClick()
        return next(MessageListActivity::class.java)
    }

    /** A push as the push SDK delivers it: a broadcast with the message's extra JSON. */
    private fun push(action: String, extra: String) {
        // The app's package name goes in as the category and the message JSON as one string under
        // the push SDK's extra key, the fields the app's receiver reads from the intent.
        app.sendBroadcast(Intent(action).addCategory(app.packageName).putExtra(JPushInterface.EXTRA_EXTRA, extra))
        // The condition never holds, so this runs the main looper for the whole 300 ms, letting
        // the receiver's work finish before the caller checks.
        idleMainUntil(300) { false }
    }

    @Test
    fun theHomeBadgeCountsUnreadMessagesAndTheCentreOpensTheirList() {
        // Adds one type 4 fault message for the logged-in phone. Together with the system message
        // (type 5) that the system list shows below, the badge should count 2.
        StandIns.addMessage(StandIns.PHONE, 4, "设备故障", "卫生间热水器 点火失败")
        val home = loginToHome()!!
        assertTrue(badgeShows(home, "2"))
        home.findViewById<View>(R.id.message).performClick()
        // The badge hides on the click itself, before next has built the centre.
        assertEquals(View.GONE, badge(home).visibility)
        val centre = next(MessageCenterActivity::class.java)
        // The centre splits the count by type: one system message and one fault, which together
        // make the badge's 2.
        assertTrue(idleMainUntil {
            centre.findViewById<TextView>(R.id.message_system_cnt).text == "1" && centre.findViewById<TextView>(R.id.message_trouble_cnt).text == "1"
        })
        centre.findViewById<View>(R.id.message_system).performClick()
        val list = next(MessageListActivity::class.java)
        assertTrue(shows(list, "系统消息", "欢迎", "欢迎使用"))
        // Viewing the list marks the system message read in the StandIns cloud. type is compared
        // as 5.0 because the stored numbers come back as Double.
        assertTrue(idleMainUntil { StandIns.messages().single { it["type"] == 5.0 }["read"] == true })
    }

    @Test
    fun selectedMessagesAreDeletedOnTheCloudAndFromTheList() {
        val list = list(loginToHome()!!, R.id.message_system)
        assertTrue(shows(list, "欢迎使用", "编辑"))
        // The select-all and delete buttons are used only after 编辑 turns on edit mode. Delete then
        // asks for confirmation, which is answered through the latest shown dialog.
        viewWithText(list, "编辑").performClick()
        list.findViewById<View>(R.id.message_edit_bar_select_all).performClick()
        list.findViewById<View>(R.id.message_edit_bar_delete).performClick()
        com.pelralia.rinnai.host.shownDialogs().last().findViewById<View>(R.id.confirm_text).performClick()
        // Passes only when the cloud list is empty and the screen shows its empty view, so both
        // the delete request and the local list update are covered.
        assertTrue(idleMainUntil { StandIns.messages().isEmpty() && list.findViewById<View>(R.id.empty_text).visibility == View.VISIBLE })
    }

    @Test
    fun maintenanceAndCookerTroubleMessagesNameTheirDevicesAsTheCloudKeepsThem() {
        // The softener is the StandIns device at MACS[3]. Its cloud id, not its MAC, goes into the
        // maintenance message.
        val softener = StandIns.devices().first { it["mac"] == StandIns.MACS[3] }["id"] as String
        StandIns.addMessage(StandIns.PHONE, 3, "保养提醒", "滤芯到期", deviceId = softener)
        // A cooker's fault code names its burner: "AA" before the code is the right one.
        val cooker = StandIns.addDevice(StandIns.PHONE, "F0FE6B00000C", "厨房灶具", "0F050020", "power" to "01", "errorCode" to "00",
            "lBurningState" to "00", "rBurningState" to "00", "lTimerInfo" to "0000", "rTimerInfo" to "0000")
        StandIns.addMessage(StandIns.PHONE, 4, "设备故障", "熄火保护AA12", deviceId = cooker)
        val home = loginToHome()!!
        // A type 3 message is listed under the maintenance row, headed by the device's name as the
        // cloud stores it.
        assertTrue(shows(list(home, R.id.message_maintain), "厨房软水机", "需保养设备：", "滤芯到期"))
        // The fault text loses the burner marker and names the burner instead: 熄火保护AA12 is shown
        // as 熄火保护12 with 右灶.
        assertTrue(shows(list(home, R.id.message_trouble), "厨房灶具", "故障设备：", "熄火保护12", "右灶"))
    }

    @Test
    fun aSystemMessagesLinkOpensInTheWebWindow() {
        // With operationType 1 and a url, the list shows the content with >> appended, and tapping
        // that row starts the web window.
        StandIns.addMessage(StandIns.PHONE, 5, "活动", "点击查看", url = "http://127.0.0.1:18080/disk/notice.html", operationType = 1)
        val list = list(loginToHome()!!, R.id.message_system)
        assertTrue(shows(list, "点击查看>>"))
        findRow(list.window.decorView, "点击查看>>")!!.performClick()
        assertNotNull(nextStarted { it.component?.className == WebWindow::class.java.name })
    }

    @Test
    fun acceptingAShareTellsTheCloud() {
        val friend = "13900000002"
        StandIns.addUser(friend, StandIns.PASSWORD)
        // Sharing MACS[1] puts a share message in the friend's cloud list, which is why the list
        // is opened after logging in as the friend.
        StandIns.share(StandIns.MACS[1], friend)
        val list = list(loginToHome(friend)!!, R.id.message_share)
        // The share names the owner by phone number and offers 接受.
        assertTrue(shows(list, "分享消息", StandIns.PHONE, "向您分享设备", "接受"))
        viewWithText(list, "接受").performClick()
        // Accepting sets that message's status to 2 in the cloud, and the row then reads 已接受.
        assertTrue(idleMainUntil { StandIns.messages(friend).single()["status"] == 2.0 })
        assertTrue("已接受" in visibleTexts(list.window.decorView))
        list.onBackPressed()
        assertTrue(idleMainUntil { list.isFinishing })
    }

    @Test
    fun aReceivedPushCountsItsTypeAndShowsTheRedDot() {
        val home = loginToHome()!!
        // Before any push the badge shows 1, which is the system message alone.
        assertTrue(badgeShows(home, "1"))
        // In the push JSON, type is a string. A received, not opened, notification is expected to
        // change the counts only.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, """{"type":"4","deviceId":"d1004"}""")
        assertTrue(badgeShows(home, "2"))
        // After one type 4 push, the per-type counter is 1 and the badge goes from 1 to 2.
        assertEquals(1, KEY_REPOSITORY.MESSAGE_TYPE_4)
    }

    @Test
    fun tappingAPushOpensTheMessageCentreOrItsLink() {
        // An opened notification that carries only a type starts the message centre.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, """{"type":"5"}""")
        assertNotNull(nextStarted { it.component?.className == MessageCenterActivity::class.java.name })
        val url = "http://127.0.0.1:18080/disk/notice.html"
        // With operationType 2 and a url, opening instead starts NetIntentActivity, which carries
        // the url in its url extra and in turn opens the web window.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, """{"operationType":"2","url":"$url"}""")
        val link = nextStarted { it.component?.className == NetIntentActivity::class.java.name }!!
        assertEquals(url, link.getStringExtra("url"))
        open(NetIntentActivity::class.java, link)
        assertNotNull(nextStarted { it.component?.className == WebWindow::class.java.name })
    }

    @Test
    fun theBathModeNotificationsCancelActionRemovesIt() {
        // Posts a notification under the application's bath-mode reminder id, so the cancel
        // broadcast has something to remove.
        NotificationManagerCompat.from(app).notify(RinnaiApplication.REMIND_BATHMODE,
            NotificationCompat.Builder(app, "bath").setSmallIcon(R.mipmap.ic_process).setContentTitle("正在注水...").build())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(1, notifications.allNotifications.size)
        // The cancel action goes to the app's own package. It must cancel that same id for the
        // list to be empty within 2 s.
        app.sendBroadcast(Intent("com.pelralia.rinnai.BATH_MODE_NOTIFICATION_CANCEL").setPackage(app.packageName))
        assertTrue(idleMainUntil(2_000) { notifications.allNotifications.isEmpty() })
    }
}
