/*
 * Opens the cooker's web screen from home and goes through the bridge's service call to the
 * after-sales screen, then follows the manual from there. openService checks the state the page
 * was given and that the service screen shows the purchase and lifespan dates. The manual test
 * depends on that path. It counts the report the cloud received and watches the loading toast to
 * tell when the download has been handed to the viewer.
 */
package com.pelralia.rinnai.webview.cook

import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.webview.later
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.webview.pageOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The ZJ cooker's web screen and its after-sales screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class CookerWebViewTest {

    private val mac = "F0FE6B000050"

    @Before
    fun standIns() = freshStart()

    private fun openService(): CookServiceActivity {
        // The burner values are per side, with an l or r prefix, and buyTime and lifespanTime are
        // the two dates the service screen is expected to show.
        val screen = openFromHome(DeviceBaseActivity::class.java, mac, "厨房灶具", "0F050020", "errorCode" to "00", "lBurningState" to "01", "rBurningState" to "00",
            "lTimerInfo" to "1E", "rTimerInfo" to "00", "lOperationMode" to "01", "rOperationMode" to "00", "lFryTempSetting" to "B4",
            "rFryTempSetting" to "00", "lerrorCode" to "AA", "rerrorCode" to "AA", "buyTime" to "2024-05-01",
            "lifespanTime" to "2032-05-01", "lastUseTime" to "2025-01-01", "showlimitTime" to "0", "timeCell" to "0",
            "lTotalBurningTimes" to "12", "rTotalBurningTimes" to "10", "lTotalBurningTime" to "300", "rTotalBurningTime" to "200")
        val page = pageOf(screen, mac)
        // Left burner on with a 30-minute timer at 180 °C.
        assertTrue(page.lastEvaluatedJavascript!!.contains("\\\"lBurningState\\\":true"))
        // The state holds lTimerInfo as "1E"; the page gets it as "30", the same value read as
        // hexadecimal.
        assertTrue(page.lastEvaluatedJavascript!!.contains("\\\"lTimerInfo\\\":\\\"30\\\""))
        // The bridge is left untyped, so the call below is made through reflection.
        val bridge = page.getJavascriptInterface("android")
        // serviceAction is called by reflection with an empty string. Its result is the start of
        // CookServiceActivity, which is caught below.
        later { bridge.javaClass.getMethod("serviceAction", String::class.java).invoke(bridge, "") }
        val service = open(CookServiceActivity::class.java, nextStarted { it.component?.className == CookServiceActivity::class.java.name })
        assertTrue(shows(service, "2024-05-01", "2032-05-01"))
        return service
    }

    @Test
    fun theManualIsReportedToTheCloudAndOpened() {
        val service = openService()
        later { service.findViewById<View>(R.id.introduction_select)!!.performClick() }
        val manual = open(InstructionPDFActivity::class.java, nextStarted { it.component?.className == InstructionPDFActivity::class.java.name })
        // Exactly one manual view has to be recorded for this device.
        assertTrue(idleMainUntil(15_000) { StandIns.manualViews(mac) == 1 })
        // The manual the reply points at is downloaded and loaded into the viewer, which ends the loading toast (no
        // failure toast). Robolectric has no pdfium, so PdfRenderer draws no page here.
        assertTrue(idleMainUntil(15_000) { ShadowToast.getLatestToast()?.let { shadowOf(it).isCancelled } == true })
        assertEquals("页面加载中...", ShadowToast.getTextOfLatestToast())
        // The manual screen is finished before the test ends.
        manual.finish()
    }
}
