/*
 * Applies a hot-water temperature requested by the web page. Nothing happens if the value equals
 * the current setting. Otherwise the bridge decides whether a high-temperature confirm dialog must
 * be accepted before adjustHotWaterTemptureAction runs. Cancel reposts the model's current value.
 */
package com.pelralia.rinnai.webview.heating

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import com.pelralia.rinnai.v2.util.showV2AlertDialog

private class AdjustHotWaterTempAction(
    private val view: DeviceWebView2,
    private val temp: String,
    private val jsBridge: HeatingJsBridge
) : () -> Unit {
    override fun invoke() {
        // A temp that is not an integer makes toInt() throw here, before any dialog. A setting of
        // 50 with temp "50" returns without doing anything.
        if (view.deviceModel.hotWaterTempSetting() == temp.toInt()) return

        val highTemp = jsBridge.highTemperatureReminderAlterView(temp)

        if (highTemp) {
            val alert = "是否确认调整到${temp}℃？" + "\n\n" + "注意：调整至高温可能会导致烫伤，请谨慎！"
            showV2AlertDialog(
                view.requireContext(),
                "高温提醒",
                "确定",
                "取消",
                alert,
                0
            ) { di, which ->
                if (which == BUTTON_POSITIVE) {
                    view.deviceModel.adjustHotWaterTemptureAction(temp)
                }
                if (which == BUTTON_NEGATIVE) {
                    view.deviceModel.model.postValue(view.deviceModel.model.value) //刷新一下处理取消
                }
                di.dismiss()
            }
        } else {
            view.deviceModel.adjustHotWaterTemptureAction(temp)
            return
        }

    }

}

/** The bridge's handler for this action (the class is private to this file). */
fun adjustHotWaterTempClick(view: DeviceWebView2, temp: String, jsBridge: HeatingJsBridge): () -> Unit = AdjustHotWaterTempAction(view, temp, jsBridge)
