/*
 * Turns the web page's auto-temperature request into model changes. It does nothing while heating
 * is off, and it refuses with a toast when hpUnitWatching is "01". For a virtual device, the
 * parsed fields are written into the current model object and reposted. For a real device, the raw
 * text is sent on and the weather is fetched again.
 */
package com.pelralia.rinnai.webview.heating

import android.widget.Toast

private class AutoAdjustTempAction(
    private val view: DeviceWebView2,
    private val text: String
) : () -> Unit {
    override fun invoke() {
        if (!view.deviceModel.heatSwitch()) return

        val model = view.deviceModel.model.value
        if (model?.hpUnitWatching == "01") {
            Toast.makeText(
                view.requireContext(),
                "采暖炉与热泵联动时，无法启动智能调温功能。",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // The text is flag, top value, bottom value: "1,30,20" gives "1", "30" and "20". With
        // fewer than three parts, the missing index throws.
        val autoList = text.split(',')
        val autoAdjustTemperature = autoList[0]
        val topValue = autoList[1]
        val bottomValue = autoList[2]
        // Turning auto on (flag 1) while operationMode is 1 first calls outDoorOperation(false).
        if (autoAdjustTemperature.toInt() == 1 && view.deviceModel.operationMode() == 1) {
            view.deviceModel.outDoorOperation(false)
        }
        if (view.deviceModel.isVirtual()) {
            val device = view.deviceModel.model.value
            device?.autoAdjustTemperature = autoAdjustTemperature
            val device2 = view.deviceModel.model.value
            device2?.autoAdjustTemperatureTopValue = topValue
            val device3 = view.deviceModel.model.value
            device3?.autoAdjustTemperatureBottomValue = bottomValue
            view.deviceModel.model.postValue(view.deviceModel.model.value)
        } else {
            view.deviceModel.setAutoAdjustTempture(text)
            // 重新获取天气
            view.hasWeather = false
            view.refreshWeather2(view.deviceModel.getDeviceId())
        }

    }
}

/** The bridge's handler for this action (the class is private to this file). */
fun autoAdjustTempClick(view: DeviceWebView2, text: String): () -> Unit = AutoAdjustTempAction(view, text)
