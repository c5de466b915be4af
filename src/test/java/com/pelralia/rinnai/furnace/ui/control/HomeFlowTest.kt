package com.pelralia.rinnai.furnace.ui.control

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelralia.rinnai.commercial.waterdispenser.ClientManagerActivity
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.xingxing.uikit.util.md5
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.login
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.pickRowMenu
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.launch
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.visibleTexts
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall screen, so the list lays out every row.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HomeFlowTest {

    /**
     * A getter, so each use reads the shadow of the current application.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun standIns() = freshStart()

    @Test
    fun loginShowsTheAccountsDevicesOnTheHomeList() {
        val home = loginToHome()!!
        assertTrue(shows(home, "客厅壁挂炉", "卫生间热水器", "书房壁挂炉", "厨房软水机"))
    }

    @Test
    fun storedCredentialsLogInWithoutTheForm() {
        // The stored password is the md5 of the plain one; with both keys set, launch goes
        // straight to ControlMainActivity without the form.
        KEY_REPOSITORY.PHONE_NUMBER = StandIns.PHONE
        KEY_REPOSITORY.PASSWORD = StandIns.PASSWORD.md5()
        launch()
        assertNotNull(nextStarted { it.component?.className == ControlMainActivity::class.java.name })
    }

    @Test
    fun aProjectManagerLoginOpensTheClientManager() {
        login(StandIns.COMMERCIAL_PHONE)
        assertNotNull(nextStarted { it.component?.className == ClientManagerActivity::class.java.name })
    }

    @Test
    fun aDeviceReportChangesItsRowAndARowSwitchReachesTheDevice() {
        StandIns.addDevice(StandIns.PHONE, "F0FE6B000009", "卧室温控器", "0F090004", "power" to "01", "operationMode" to "00", "rapidHeatingSetting" to "00")
        val home = loginToHome()!!
        assertTrue(shows(home, "卫生间热水器", "卧室温控器"))
        // The report is sent only after the client is connected and another second has passed.
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        idleMainUntil(1_000) { false }
        val dao = RinnaiDatabase.get(home).deviceDao()
        StandIns.report("F0FE6B000002", "hotWaterTempSetting" to "30")
        // The reported value must reach the device's row in the local database within 15 s.
        assertTrue(idleMainUntil(15_000) { dao.findDevice("F0FE6B000002")?.hotWaterTempSetting == "30" })
        // A thermostat row's power switch publishes J00 power on the device's set/ topic.
        findRow(home.window.decorView, "卧室温控器")!!.findViewById<View>(R.id.power)!!.performClick()
        assertTrue(idleMainUntil(15_000) { StandIns.received("F0FE6B000009").any { "\"power\"" in it } })
    }

    @Test
    fun anExpiredSessionLogsInAgainSilentlyWhenTheListIsPulled() {
        val home = loginToHome()!!
        // every row shown: the list's first refresh has read each row's parameters before the session expires
        assertTrue(shows(home, "客厅壁挂炉", "卫生间热水器", "书房壁挂炉", "厨房软水机"))
        // The old token is kept, so the wait below can tell that a new, non-empty one replaced it.
        val token = KEY_REPOSITORY.TOKEN
        StandIns.expire()
        // A pull on the list, as the person's finger would do it: SwipeRefreshLayout calls its refresh listener.
        val pull = home.findViewById<SwipeRefreshLayout>(R.id.content_panel)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(idleMainUntil(15_000) { KEY_REPOSITORY.TOKEN.isNotEmpty() && KEY_REPOSITORY.TOKEN != token })
        // Drains every started activity until none is left; none may be the login screen, which
        // shows that the re-login was silent.
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.component?.className == LoginActivity::class.java.name })
    }

    @Test
    fun deletingARowFromItsMenuRemovesTheDevice() {
        val home = loginToHome()!!
        assertTrue(shows(home, "厨房软水机"))
        pickRowMenu(home, "厨房软水机", "删除设备")
        idleMainUntil(1_000) { false }
        shownDialogs().last().findViewById<View>(R.id.confirm_text)!!.performClick()
        val dao = RinnaiDatabase.get(home).deviceDao()
        assertTrue(idleMainUntil(15_000) { dao.findDevice("F0FE6B000004") == null })
        assertTrue(StandIns.devices().none { it["mac"] == "F0FE6B000004" })
    }

    @Test
    fun anotherLoginOfTheAccountSendsTheUserBackToLogin() {
        assertNotNull(loginToHome())
        // The app subscribes its own sys/ topic once its MQTT connection is up.
        assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
        idleMainUntil(1_000) { false }
        StandIns.kick()
        // Waits up to 15 s for a started LoginActivity whose ja4 extra is true.
        val back = nextStarted(15_000) { it.component?.className == LoginActivity::class.java.name && it.getBooleanExtra("ja4", false) }
        assertNotNull(back)
    }
}
