/*
 * Forwards the quick hot water toggle only when power() is true, unControl() is false and the
 * device is online.
 */
package com.pelralia.rinnai.webview.c35heating

class C35QuickHotWaterModeAction(
    private val view: C35DeviceWebView,
    private val enabled: Boolean
) :
    () -> Unit {

    override fun invoke() {
        if (!view.deviceModel.power()) {
            return
        }
        if (!view.deviceModel.unControl() && view.deviceModel.isOnline()) {
            // Unlike the heating actions, this one is refused while heatSwitch() is true, showing
            // a toast instead of sending a command.
            if (view.deviceModel.heatSwitch()) {
                view.showNewToast("采暖打开情况下，不能操作快速热水功能！")
                return
            }
            view.deviceModel.quickWaterAction(enabled)
        }
    }
}

/** The bridge's handler for this action. */
fun quickHotWaterModeAction(view: C35DeviceWebView, enabled: Boolean): () -> Unit = C35QuickHotWaterModeAction(view, enabled)
