package com.pelralia.rinnai.furnace.ui.control

import android.app.Activity
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shows
import org.junit.Assert.assertTrue

/** Binds a device of [classID] in [state] to the seeded account, logs in, taps its home row and opens the screen
 *  of [type] that the tap starts, once the app's MQTT connection is up. */
fun <T : Activity> openFromHome(type: Class<T>, mac: String, name: String, classID: String, vararg state: Pair<String, String>): T {
    StandIns.addDevice(StandIns.PHONE, mac, name, classID, *state)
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
