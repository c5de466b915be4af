/*
 * Passes the outdoor-mode toggle to outDoorOperation only when heatSwitch() and power() are true,
 * unControl() is false and the device is online; any other state drops the request without a
 * message.
 */
package com.pelralia.rinnai.webview.c35heating

class C35OutDoorModeAction(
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
                view.deviceModel.outDoorOperation(enabled)
            }
        }
    }
}

/** The bridge's handler for this action. */
fun outDoorModeAction(view: C35DeviceWebView, enabled: Boolean): () -> Unit = C35OutDoorModeAction(view, enabled)
