/*
 * Handles a heating-temperature change requested by the web page. When the bridge reports the
 * target as high, a confirm dialog must be accepted before anything changes; otherwise the change
 * is applied at once. In both paths a long toast comes first when autoTemp() is on, and then
 * adjustHeatingTemptureAction gets the temperature string unchanged. The factory at the end
 * returns the private class as a plain () -> Unit.
 */
package com.pelralia.rinnai.webview.heating

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.widget.Toast
import com.pelralia.rinnai.v2.util.showV2AlertDialog

private class AdjustHeatingTempAction(
    private val jsBridge: HeatingJsBridge,
    private val temp: String,
    private val view: DeviceWebView2
) : () -> Unit {
    override fun invoke() {
        if (jsBridge.highHeatingTemperatureReminderAlterView(temp)) {
            val maxTemp = view.deviceModel.heatingTemperatureUpper()
            // An upper limit above 60 picks the first label and anything else picks the second:
            // for example, 75 gives 暖气片 and 60 gives 地暖.
            val tip = if (maxTemp > 60) {
                "暖气片"
            } else {
                "地暖"
            }
            val alert =
                "是否确认调整到${temp}℃？" + "\n\n" + "注意：当前温度设置为${tip} 供暖模式，请谨慎调节，避免温度过高！"
            showV2AlertDialog(
                view.requireContext(),
                "提醒",
                "确定",
                "取消",
                alert,
                0
            ) { di, which ->
                if (which == BUTTON_POSITIVE) {
                    if (view.deviceModel.autoTemp()) {
                        Toast.makeText(
                            view.requireActivity(),
                            "【智能调温】功能开启中，温度调节将自动退出【智能调温】功能",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    view.deviceModel.adjustHeatingTemptureAction(temp)
                }
                // Cancel reposts the unchanged model value so observers redraw the old setting.
                if (which == BUTTON_NEGATIVE) {
                    view.deviceModel.model.postValue(view.deviceModel.model.value) //刷新一下处理取消
                }
                // Dismissal runs for every button, including any that is neither positive nor
                // negative.
                di.dismiss()
            }
        } else {
            // This is the same toast-then-adjust order as the confirmed branch, only without a
            // dialog.
            if (view.deviceModel.autoTemp()) {
                Toast.makeText(
                    view.requireActivity(),
                    "【智能调温】功能开启中，温度调节将自动退出【智能调温】功能",
                    Toast.LENGTH_LONG
                ).show()
            }
            view.deviceModel.adjustHeatingTemptureAction(temp)
        }
    }

}

/** The bridge's handler for this action (the class is private to this file). */
fun adjustHeatingTempClick(jsBridge: HeatingJsBridge, temp: String, view: DeviceWebView2): () -> Unit = AdjustHeatingTempAction(jsBridge, temp, view)
