package com.pelralia.rinnai.webview.heating

private class EnergyModeAction(
    private val view: DeviceWebView2,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        // Ignored when heating is off, when control is blocked, or when the device is offline.
        if (!view.deviceModel.heatSwitch()) return

        if (!view.deviceModel.unControl()) {
            if (view.deviceModel.isOnline()) {
                view.deviceModel.energyModeAction(enabled)
            }
        }

    }

}

/** The bridge's handler for this action (the class is private to this file). */
fun energyModeClick(view: DeviceWebView2, enabled: Boolean): () -> Unit = EnergyModeAction(view, enabled)
