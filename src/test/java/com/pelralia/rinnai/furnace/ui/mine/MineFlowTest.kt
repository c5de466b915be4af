/*
 * Walks the Mine tab and the screens reached from it under Robolectric. Every test starts from
 * freshStart and a login. The helpers chain the way a person goes: home screen, Mine tab, then
 * settings or the profile, then the editor the test needs. Each new screen is built by next from
 * the intent the previous click started. Dialogs are answered through the last shown dialog.
 * Outcomes are checked in the cloud user record that user() reads from StandIns, in KEY_REPOSITORY
 * and in the local database.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.WifiConfigLog
import com.pelralia.rinnai.furnace.ui.LogoutActivity
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.ui.login.AccountFlowTest.Companion.viewWithText
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import com.pelralia.rinnai.furnace.ui.login.ServiceTermActivity
import com.pelralia.rinnai.furnace.ui.login.ServiceTermActivity2
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.rinnai.v2.SimpleActivity
import com.pelralia.xingxing.uikit.util.md5
import com.pelralia.xingxing.uikit.view.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Mine tab: profile, settings, password, logout and account deletion, each from the screen a person starts it on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class MineFlowTest {

    @Before
    fun standIns() = freshStart()

    private fun <T : Activity> next(type: Class<T>): T =
        open(type, nextStarted { it.component?.className == type.name }!!)

    /** Logs in and opens the Mine tab of the home screen. */
    private fun mineTab(): ControlMainActivity = loginToHome()!!.apply {
        // Switching tabs happens inside the home activity, so no intent is started. The main
        // looper simply runs for 500 ms to let the tab settle.
        findViewById<View>(R.id.mine).performClick()
        idleMainUntil(500) { false }
    }

    private fun settings(): SettingActivity {
        mineTab().findViewById<View>(R.id.set_layout).performClick()
        return next(SettingActivity::class.java)
    }

    private fun profile(): MyDocEditorActivity {
        val tab = mineTab()
        // Checks the default nickname and the phone first, so a failed login shows up here and not
        // in a later step.
        assertTrue(shows(tab, "用户0000", StandIns.PHONE))
        tab.findViewById<View>(R.id.info_layout).performClick()
        return next(MyDocEditorActivity::class.java)
    }

    /**
     * Reads one field of the StandIns cloud user. The !! fails the test if that user no longer
     * exists.
     */
    private fun user(key: String) = StandIns.user()!![key]

    @Test
    fun changingThePasswordSendsItAndReturnsToLogin() {
        settings().findViewById<View>(R.id.password_editor).performClick()
        val editor = next(PasswordEditorActivity::class.java)
        // p_editor takes the current password and n_editor takes the new one.
        editor.findViewById<EditText>(R.id.p_editor).setText(StandIns.PASSWORD)
        editor.findViewById<EditText>(R.id.n_editor).setText("newpass12")
        editor.findViewById<View>(R.id.save).performClick()
        assertNotNull(nextStarted { it.component?.className == LoginActivity::class.java.name })
        // The cloud keeps the MD5 of the new password. The check ignores case, so upper- or
        // lower-case hex both pass.
        assertTrue("newpass12".md5().equals(user("password") as String, true))
        // After the change, the phone stays for the login screen while the saved password is
        // cleared to an empty string.
        assertEquals(StandIns.PHONE, KEY_REPOSITORY.PHONE_NUMBER)
        assertEquals("", KEY_REPOSITORY.PASSWORD)
    }

    @Test
    fun aWrongOldPasswordIsRefusedOnThePhone() {
        settings().findViewById<View>(R.id.password_editor).performClick()
        val editor = next(PasswordEditorActivity::class.java)
        editor.findViewById<EditText>(R.id.p_editor).setText("notmine12")
        editor.findViewById<EditText>(R.id.n_editor).setText("newpass12")
        editor.findViewById<View>(R.id.save).performClick()
        // The refusal comes as a dialog whose text includes 密码错误.
        assertTrue("密码错误" in visibleTexts(shownDialogs().last().window!!.decorView))
        // The main looper runs a full second so that a late request would already have reached the
        // cloud before the hash below is checked.
        idleMainUntil(1_000) { false }
        assertTrue(StandIns.PASSWORD.md5().equals(user("password") as String, true))
    }

    @Test
    fun loggingOutKeepsOnlyThePhoneAndTheServerType() {
        val settings = settings()
        // Set just before logout to a value other than 0, so the check below shows that logout
        // left it as it was.
        KEY_REPOSITORY.APP_SERVER_TYPE = 1
        settings.findViewById<View>(R.id.logout).performClick()
        shownDialogs().last().findViewById<View>(R.id.confirm_text).performClick()
        assertNotNull(nextStarted { it.component?.className == LoginActivity::class.java.name })
        assertEquals(StandIns.PHONE, KEY_REPOSITORY.PHONE_NUMBER)
        assertEquals(1, KEY_REPOSITORY.APP_SERVER_TYPE)
        assertEquals("", KEY_REPOSITORY.TOKEN)
        // Logout removes the local device row for MACS[0] and clears the token, but the cloud
        // account itself remains.
        assertNull(RinnaiDatabase.get(settings).deviceDao().findDevice(StandIns.MACS[0]))
        assertNotNull(StandIns.user())
        KEY_REPOSITORY.APP_SERVER_TYPE = 0
    }

    @Test
    fun deletingTheAccountErasesItOnTheCloud() {
        settings().findViewById<View>(R.id.logout_number).performClick()
        val logout = next(LogoutActivity::class.java)
        // The phone is shown masked to its first three and last four digits.
        assertTrue(shows(logout, "账号: 138****0000，将注销于"))
        logout.findViewById<View>(R.id.logout).performClick()
        // Account deletion is confirmed through the dialog's submit button. Unlike a plain logout,
        // it removes the cloud user and empties the stored phone.
        shownDialogs().last().findViewById<View>(R.id.submit_btn).performClick()
        assertNotNull(nextStarted { it.component?.className == LoginActivity::class.java.name })
        assertNull(StandIns.user())
        assertEquals("", KEY_REPOSITORY.PHONE_NUMBER)
    }

    @Test
    fun theMineTabTellsWhenTheOwnerTakesASharedDeviceBack() {
        val friend = "13900000002"
        StandIns.addUser(friend, StandIns.PASSWORD)
        StandIns.share(StandIns.MACS[1], friend)
        val home = loginToHome(friend)!!
        assertTrue(shows(home, "卫生间热水器"))
        // The owner's message arrives over MQTT, so the test waits for the client to connect and
        // then runs another second before publishing.
        assertTrue(idleMainUntil { MQTTHelper.instance?.mqttClient?.isConnected == true })
        idleMainUntil(1_000) { false }
        // This is a sys message on the shared device's topic with an empty name and another phone
        // as owner. The friend's app is expected to answer with a dialog naming the device.
        StandIns.publish("rinnai/SR/01/SR/${StandIns.MACS[1]}/sys/", """{"ptn":"JA1","name":"","owner":"${StandIns.PHONE}"}""")
        assertTrue(idleMainUntil {
            shownDialogs().any { "很抱歉，您的 卫生间热水器 设备权限被取消了" in visibleTexts(it.window!!.decorView) }
        })
    }

    @Test
    fun theProfileChangesNicknameAndSexOnTheCloud() {
        val doc = profile()
        // The profile starts with the default nickname 用户0000 and sex 男.
        assertTrue(shows(doc, "用户0000", StandIns.PHONE, "男"))
        (doc.findViewById<View>(R.id.nick_name).parent as View).performClick()
        val editor = next(TextEditorActivity::class.java)
        editor.findViewById<EditText>(R.id.editor).setText("小林")
        editor.findViewById<View>(R.id.save).performClick()
        assertTrue(idleMainUntil { editor.isFinishing })
        // The editor has finished by now, and the new nickname is already stored in the cloud.
        assertEquals("小林", user("nickName"))
        (doc.findViewById<View>(R.id.sex).parent as View).performClick()
        // The sex dialog uses the photo_btn id for the choice that gives 女. That choice shows at
        // once, without waiting, and is saved as 2 both in the cloud and in KEY_REPOSITORY.
        shownDialogs().last().findViewById<View>(R.id.photo_btn).performClick()
        assertEquals("女", doc.findViewById<TextView>(R.id.sex).text)
        assertTrue(idleMainUntil { user("sex") == "2" && KEY_REPOSITORY.SEX == "2" })
    }

    @Test
    fun theAddressIsPickedFromTheCloudsAreasAndSavedAndShownAgain() {
        val doc = profile()
        (doc.findViewById<View>(R.id.address).parent as View).performClick()
        val editor = next(AddressEditorActivity::class.java)
        val areas = RinnaiDatabase.get(editor).areaDao()
        // The editor first loads the area table into the local database. The wait ends once
        // AREA_VERSION is 1 and district 440106 is stored as 天河区.
        assertTrue(idleMainUntil { KEY_REPOSITORY.AREA_VERSION == 1 && areas.find("440106")?.name == "天河区" })
        editor.findViewById<EditText>(R.id.detail_editor).setText("体育西路100号")
        (editor.findViewById<View>(R.id.address_disp).parent as View).performClick()
        val picker = shownDialogs().last()
        // The picker's finish button only gets its listener later, so the test waits for it before
        // clicking.
        assertTrue(idleMainUntil { picker.findViewById<View>(R.id.finish_btn).hasOnClickListeners() })
        picker.findViewById<View>(R.id.finish_btn).performClick()
        // Finishing the picker without turning any wheel gives 广东省 广州市 天河区, joined by spaces.
        assertEquals("广东省 广州市 天河区", editor.findViewById<TextView>(R.id.address_disp).text)
        editor.findViewById<View>(R.id.save).performClick()
        assertTrue(idleMainUntil { editor.isFinishing })
        // Saving sends three area ids and the detail text to the cloud: province 440000, city
        // 440100, district 440106.
        assertEquals(listOf("440000", "440100", "440106", "体育西路100号"),
            listOf(user("provinceId"), user("cityId"), user("districtId"), user("address")))
        // The result given back to the profile joins the three names and the detail with no
        // spaces, unlike the display line.
        assertEquals("广东省广州市天河区体育西路100号", shadowOf(editor).resultIntent.getStringExtra(AddressEditorActivity.FULL_ADDRESS))
        // Opened again over the stored table (more than two provinces): the saved area, and its province's cities.
        (doc.findViewById<View>(R.id.address).parent as View).performClick()
        val again = next(AddressEditorActivity::class.java)
        assertTrue(shows(again, "广东省 广州市 天河区"))
        (again.findViewById<View>(R.id.address_disp).parent as View).performClick()
        val wheels = shownDialogs().last()
        // The middle wheel lists only the saved province's cities, here two of them.
        assertEquals(listOf("广州市", "深圳市"), wheels.findViewById<WheelView>(R.id.mid_wheel).displayedValues.toList())
        wheels.findViewById<View>(R.id.finish_btn).performClick()
        // Finishing again, without turning a wheel, keeps the saved area.
        assertEquals("广东省 广州市 天河区", again.findViewById<TextView>(R.id.address_disp).text)
    }

    @Test
    fun aPictureFromTheGalleryBecomesTheAvatar() {
        val doc = profile()
        (doc.findViewById<View>(R.id.avatar).parent as View).performClick()
        shownDialogs().last().findViewById<View>(R.id.photo_btn).performClick()
        // photo_btn in the avatar dialog starts a gallery pick for a result. The test answers that
        // request itself.
        val pick = shadowOf(doc).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A 16 by 16 PNG written to the cache dir becomes the picked picture, returned below as a
        // file Uri.
        val picture = File(doc.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(doc).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The upload counts as done when the cloud avatar field is non-empty and the latest toast
        // is 头像设置成功.
        assertTrue(idleMainUntil { (user("avatar") as String).isNotEmpty() && ShadowToast.getTextOfLatestToast() == "头像设置成功" })
        // The stored local avatar ends with the cloud's value, so it may carry a prefix before it.
        assertTrue(KEY_REPOSITORY.AVATAR.endsWith(user("avatar") as String))
    }

    @Test
    fun settingsSwitchPushAndShowAboutAndTheTerms() {
        val settings = settings()
        val push = settings.findViewById<CompoundButton>(R.id.push_switch)
        // Push starts on. Each click toggles the SDK's stopped state straight away, which is why
        // the checks do not wait.
        assertTrue(push.isChecked)
        push.performClick()
        assertTrue(JPushInterface.isPushStopped(settings))
        push.performClick()
        assertFalse(JPushInterface.isPushStopped(settings))
        settings.findViewById<View>(R.id.about).performClick()
        val about = next(AboutActivity::class.java)
        assertTrue(shows(about, "关于", "3.10.1"))
        // Both links are clicked on the about screen. The service terms load a page ending in
        // serviceItem.html into content_html.
        viewWithText(about, "服务条款").performClick()
        val terms = next(ServiceTermActivity::class.java)
        assertTrue(shadowOf(terms.findViewById<WebView>(R.id.content_html)).lastLoadedUrl.endsWith("serviceItem.html"))
        viewWithText(about, "隐私政策").performClick()
        val privacy = next(ServiceTermActivity2::class.java)
        assertTrue(shows(privacy, "隐私政策"))
    }

    @Test
    fun aDeviceSeenInTheLastTwentyMinutesIsAddedAgainFromTheConfigLog() {
        val settings = settings()
        // The log row is stamped 60 000 ms, one minute, before now. That is inside the twenty
        // minutes the test name gives.
        RinnaiDatabase.get(settings).wifidao().insertConfigLog(
            WifiConfigLog("F0FE6B0000A1", "AC0000A1", StandIns.PHONE, 1, System.currentTimeMillis() - 60_000))
        settings.findViewById<View>(R.id.config_log).performClick()
        val log = next(SimpleActivity::class.java)
        val list = log.findViewById<RecyclerView>(R.id.list)
        // The list fills later, and exactly one row is expected: the one just inserted.
        assertTrue(idleMainUntil { list.childCount == 1 })
        list.getChildAt(0).performClick()
        // Tapping the row adds a device with the logged MAC to the StandIns cloud, and the log
        // screen then closes.
        assertTrue(idleMainUntil { StandIns.devices().any { it["mac"] == "F0FE6B0000A1" } })
        assertTrue(idleMainUntil { log.isFinishing })
    }
}
