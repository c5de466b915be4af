// What a person does on the phone, shared by the tests: log in on the form, wait for the screen a tap starts, find a
// list row by what it shows. Part of the Robolectric host (stubs/host), like StartApp.
package com.pelralia.rinnai.host

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.v2.reservation.ReservationSetterActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The next activity the app starts that [match]es, waiting up to [timeoutMs] (main looper and clock advance). */
fun nextStarted(timeoutMs: Long = 20_000, match: (Intent) -> Boolean): Intent? {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var found: Intent? = null
    idleMainUntil(timeoutMs) {
        generateSequence { app.nextStartedActivity }.forEach { if (found == null && match(it)) found = it }
        found != null
    }
    return found
}

/** Starts [intent]'s activity as Android would after the app started it. */
fun <T : Activity> open(type: Class<T>, intent: Intent?): T = Robolectric.buildActivity(type, intent).setup().get()

/** In [selector], which [screen] started with [asked], the person edits the fourth mode: its setter toggles 08:00 and
 *  saves, and the selector hands the choice back to [screen]. */
fun editFourthModeAt0800(screen: Activity, selector: Activity, asked: Intent) {
    selector.findViewById<View>(R.id.timer4).performClick()
    val set = nextStarted { it.component?.className == ReservationSetterActivity::class.java.name }!!
    val setter = open(ReservationSetterActivity::class.java, set)
    setter.findViewById<View>(R.id.i9).performClick()
    setter.findViewById<View>(R.id.save).performClick()
    shadowOf(selector).receiveResult(set, shadowOf(setter).resultCode, shadowOf(setter).resultIntent)
    selector.onBackPressed()
    shadowOf(screen).receiveResult(asked, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
}

/** Logs in on the login screen as a person would. */
fun login(phone: String) {
    val login = launch()
    login.findViewById<EditText>(R.id.phone_editor)!!.setText(phone)
    login.findViewById<EditText>(R.id.password_editor)!!.setText(StandIns.PASSWORD)
    login.findViewById<CheckBox>(R.id.checkBox)!!.isChecked = true
    login.findViewById<View>(R.id.login_btn)!!.performClick()
}

/** Logs in as [phone] and opens the home screen that the login starts, or null when the login doesn't. */
fun loginToHome(phone: String = StandIns.PHONE): ControlMainActivity? {
    login(phone)
    val home = nextStarted { it.component?.className == ControlMainActivity::class.java.name } ?: return null
    return open(ControlMainActivity::class.java, home)
}

/** Logs in, waits for the home row that shows [name] and the app's MQTT connection, taps the row and opens the screen
 *  of [type] that the tap starts. */
fun <T : Activity> openFromHome(type: Class<T>, name: String): T {
    val home = loginToHome()!!
    assertTrue(shows(home, name))
    assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
    idleMainUntil(1_000) { false }
    findRow(home.window.decorView, name)!!.performClick()
    return open(type, nextStarted { it.component?.className == type.name }!!).also { opened += it }
}

private val opened = mutableListOf<Activity>()

/** The person leaves the screens [openFromHome] opened: their windows go, as when the app closes them. Each power
 *  button's breathing loop holds one of the app's five `async` threads while attached, the threads that also hand
 *  MQTT reports to Room; screens left attached by earlier tests of a class would starve a later test's reports. */
fun leaveScreens() {
    opened.forEach { it.finish(); if (it.window.decorView.isAttachedToWindow) it.windowManager.removeViewImmediate(it.window.decorView) }
    opened.clear()
}

/** Binds a device of [classID] in [state] to the seeded account, then opens its screen from its home row. */
fun <T : Activity> openFromHome(type: Class<T>, mac: String, name: String, classID: String, vararg state: Pair<String, String>): T {
    StandIns.addDevice(StandIns.PHONE, mac, name, classID, *state)
    return openFromHome(type, name)
}

/** Opens the menu of the home row that shows [row] and picks its entry [label]. */
fun pickRowMenu(home: Activity, row: String, label: String) {
    findRow(home.window.decorView, row)!!.findViewById<View>(R.id.action)!!.performClick()
    idleMainUntil(1_000) { false }
    val menu = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
    val item = (0 until menu.adapter.count).first { menu.adapter.getItem(it) == label }
    menu.performItemClick(null, item, item.toLong())
}

/** Waits until the screen shows all [texts]. */
fun shows(activity: Activity, vararg texts: String, timeoutMs: Long = 20_000) =
    idleMainUntil(timeoutMs) { visibleTexts(activity.window.decorView).containsAll(texts.toList()) }

/** The list row (a direct child of a RecyclerView) that shows [name]. */
fun findRow(view: View, name: String): View? {
    if (view is RecyclerView) {
        for (i in 0 until view.childCount) view.getChildAt(i).let { if (name in visibleTexts(it)) return it }
    }
    if (view is ViewGroup) for (i in 0 until view.childCount) findRow(view.getChildAt(i), name)?.let { return it }
    return null
}

/** The first ListView in a view tree (a popup menu's list). */
fun findList(view: View): ListView? = when (view) {
    is ListView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
    else -> null
}

/** Each test's start: the stand-ins back to their seeded world, MQTT service bound, the app as after a fresh install
 *  (no rows: the database object outlives a test in Robolectric's sandbox, and no work of the last test still
 *  running) with the privacy consent given. */
fun freshStart() {
    leaveScreens()
    // A device-list refresh the last test left running (ControlRepo, on its own Rx thread) would write its rows after
    // the clear below, with empty parameters once the reset has voided its token: it ends here, as with the app killed.
    Thread.getAllStackTraces().keys.filter { it.name.startsWith("RxNewThreadScheduler") }.forEach { it.interrupt(); it.join(5_000) }
    StandIns.start()
    StandIns.reset()
    bindMqttService()
    com.pelralia.rinnai.furnace.db.RinnaiDatabase.clear()
    com.pelralia.rinnai.furnace.util.Preference.prefs.edit().putBoolean("show_service_policy", false).commit()
    // The view-model factory is a process-wide singleton holding the Application it was first made with; each test
    // has a new Application, so view models (WifiModelV2...) would read the last test's Wi-Fi and receivers.
    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    // So is EventBus's default bus: a main-thread post still queued when the last test ended went with the looper's
    // queue, and the bus then waits for that message for good, delivering nothing on the main thread. A new process
    // starts a new bus.
    org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    // singleClick's last accepted tap (on the real clock) outlives the test: a new process starts from its first value.
    Class.forName("com.pelralia.xingxing.uikit.util.ExtensionsKt").getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 1)
}
