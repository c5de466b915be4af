package com.pelralia.rinnai.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.v2.DeviceBaseActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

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
