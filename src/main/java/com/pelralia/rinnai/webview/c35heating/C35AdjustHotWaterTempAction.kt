/*
 * Applies a hot-water temperature from the web page: a value equal to the current setting is
 * ignored, a value the bridge flags as high needs confirmation in a dialog, and any other value
 * goes straight to the device model.
 */
package com.pelralia.rinnai.webview.c35heating

import android.content.DialogInterface

import com.pelralia.rinnai.v2.util.showV2AlertDialog

class C35AdjustHotWaterTempAction(
    private val view: C35DeviceWebView,
    private val temp: String,
    private val webActions: C35DeviceWebViewJsBridge
) :
    () -> Unit {

    override fun invoke() {
        // temp.toInt() throws NumberFormatException on a non-numeric string before any dialog; for
        // example "45" against a current setting of 45 returns with no command sent.
        if (view.deviceModel.hotWaterTempSetting() == temp.toInt()) {
            return
        }
        if (webActions.highTemperatureReminderAlterView(temp)) {
            val title = "高温提醒"
            val message = "是否确认调整到" + temp + "℃？\n\n注意：调整至高温可能会导致烫伤，请谨慎！"

            showV2AlertDialog(
                view.requireContext(),
                title,
                "确定",
                "取消",
                message,
                0
            ) { di: DialogInterface, which: Int ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    view.deviceModel.adjustHotWaterTemptureAction(temp)
                }
                if (which ==
                    DialogInterface.BUTTON_NEGATIVE
                ) {
                    (view.deviceModel.apply {
                        // Re-posting the unchanged value makes observers receive the current state
                        // again after the user declines.
                        model.postValue(model.value)
                    })
                }
                di.dismiss()
            }
        } else {
            view.deviceModel.adjustHotWaterTemptureAction(temp)
        }
    }
}

/** The bridge's handler for this action. */
fun adjustHotWaterTempAction(view: C35DeviceWebView, temp: String, webActions: C35DeviceWebViewJsBridge): () -> Unit = C35AdjustHotWaterTempAction(view, temp, webActions)
