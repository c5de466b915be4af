package com.pelralia.rinnai.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.v2.DeviceBaseActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** Adds the device to the seeded account, logs in and opens its screen from its home row, MQTT up. */
fun openDevice(mac: String, name: String, classID: String, vararg state: Pair<String, String>): DeviceBaseActivity {
    StandIns.addDevice(StandIns.PHONE, mac, name, classID, *state)
    val home = loginToHome()!!
    assertTrue(shows(home, name))
    assertTrue(idleMainUntil(15_000) { MQTTHelper.instance?.mqttClient?.isConnected == true })
    idleMainUntil(1_000) { false }
    findRow(home.window.decorView, name)!!.performClick()
    return open(DeviceBaseActivity::class.java, nextStarted { it.component?.className == DeviceBaseActivity::class.java.name })
}

/** The screen's web page once the app has told it about the device [mac] (the weather follows the device). */
fun pageOf(screen: DeviceBaseActivity, mac: String): ShadowWebView {
    val page = shadowOf(webView(screen.window.decorView)!!)
    assertTrue(idleMainUntil(15_000) { page.lastEvaluatedJavascript?.let { mac in it || it.startsWith("getWeather") } == true })
    return page
}

fun webView(v: View): WebView? = when (v) {
    is WebView -> v
    is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { webView(v.getChildAt(it)) }
    else -> null
}

/** A page call after the bridge's 600 ms gate (singleClick) has passed. */
fun later(call: () -> Unit) {
    idleMainUntil(700) { false }
    call()
}
