/*
 * Sends the quick-heating toggle to rapidHeatingSettingAction only while heatSwitch() and power()
 * are true, unControl() is false and the device is online; in every other state nothing happens
 * and nothing is shown.
 */
package com.pelralia.rinnai.webview.c35heating

class C35QuickHeartModeAction(
    private val view: C35DeviceWebView,
    private val enabled: Boolean
) :
    () -> Unit {

    override fun invoke() {
        if (!view.deviceModel.heatSwitch()) {
            return
        }
        if (!view.deviceModel.unControl() && view.deviceModel.isOnline()) {
            if (view.deviceModel.power()) {
                view.deviceModel.rapidHeatingSettingAction(enabled)
            }
        }
    }
}

/** The bridge's handler for this action. */
fun quickHeartModeAction(view: C35DeviceWebView, enabled: Boolean): () -> Unit = C35QuickHeartModeAction(view, enabled)
