/*
 * Applies a heating temperature sent from the web page, asking the user to confirm first when the
 * bridge flags the value as high and otherwise sending it straight to the device model.
 */
package com.pelralia.rinnai.webview.c35heating

import android.content.DialogInterface

import com.pelralia.rinnai.v2.util.showV2AlertDialog

class C35AdjustHeatingTempAction(
    private val webActions: C35DeviceWebViewJsBridge,
    private val temp: String,
    private val view: C35DeviceWebView
) :
    () -> Unit {

    override fun invoke() {
        // A confirmation is shown only when the bridge's check returns true for this temperature
        // string.
        if (webActions.highHeatingTemperatureReminderAlterView(temp)) {
            // The warning names the current mode from heatingType(): true picks the first label
            // and false the second.
            val message =
                "是否确认调整到" + temp + "℃？\n\n" +
                        "注意：当前温度设置为" + (if (view.deviceModel.heatingType()) "地暖" else "暖气片") + " 供暖模式，请谨慎调节，避免温度过高！"

            showV2AlertDialog(
                view.requireContext(),
                "提醒",
                "确定",
                "取消",
                message,
                0
            ) { di: DialogInterface, which: Int ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    view.deviceModel.adjustHeatingTemptureAction(temp)
                }

                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    (view.deviceModel.apply {
                        // Cancelling re-posts the unchanged model value so its observers receive
                        // the current state again instead of the declined setting.
                        model.postValue(model.value)
                    })
                }

                di.dismiss()
            }
        } else {
            view.deviceModel.adjustHeatingTemptureAction(temp)
        }
    }
}

/** The bridge's handler for this action. */
fun adjustHeatingTempAction(webActions: C35DeviceWebViewJsBridge, temp: String, view: C35DeviceWebView): () -> Unit = C35AdjustHeatingTempAction(webActions, temp, view)
