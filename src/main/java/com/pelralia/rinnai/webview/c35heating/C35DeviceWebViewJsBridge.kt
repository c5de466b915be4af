/*
 * Exposes @JavascriptInterface methods that the page inside C35DeviceWebView calls, turning button
 * taps and temperature changes into actions on the view's deviceModel. Almost every call is
 * wrapped in singleClick. Most hand off to top-level action functions that receive the webView,
 * and the temperature and reservation calls receive this bridge too. The two reminder methods have
 * no annotation, so the page cannot call them and only Kotlin code holding the bridge can.
 */
package com.pelralia.rinnai.webview.c35heating

import android.webkit.JavascriptInterface
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.xingxing.uikit.util.singleClick

/**
 * 描述    C35壁挂炉的JS桥接类
 */
class C35DeviceWebViewJsBridge(private val webView: C35DeviceWebView) {

    private val reservationTimeString = webView.resources.getStringArray(R.array.water_reservation_types)
    /**
     * Takes entries 1 to 5 of the reservation type array and skips entry 0, so the array needs at
     * least six entries or construction throws ArrayIndexOutOfBoundsException.
     */
    val reservationLabels = arrayOf(reservationTimeString[1], reservationTimeString[2],
            reservationTimeString[3], reservationTimeString[4], reservationTimeString[5])

    /**
     * 返回键事件
     */
    @JavascriptInterface
    fun backTop(text: String) {
        singleClick(backTopAction(webView))
    }

    /**
     * 进入设置页面
     */
    @JavascriptInterface
    fun enterSetting(text: String) {
        webView.run {
            singleClick {
                // Virtual devices only get a toast. Real ones are looked up by mac in the local
                // database, and nothing opens if the database instance or the record is missing.
                if (deviceModel.isVirtual()) {
                    showToast("虚拟设备不可进入设置页面")
                } else {
                    val mac = deviceModel.mac
                    RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(mac)?.let {
                        DeviceSettingActivityV2.openDeviceSetting(requireActivity(), it.mac, it.classID)
                    }
                }
            }
        }
    }

    /**
     * 点击"开关机"按钮时执行
     */
    @JavascriptInterface
    fun c35SwitchHeatAction(enabled: Boolean) {
        singleClick(switchHeatAction(webView, enabled))
    }

    /**
     * 点击"外出模式"按钮时执行
     */
    @JavascriptInterface
    fun c35OutDoorModeAction(enabled: Boolean) {
        singleClick(outDoorModeAction(webView, enabled))
    }

    /**
     * 点击"节能模式"按钮时执行
     */
    @JavascriptInterface
    fun c35EnergyModeAction(enabled: Boolean) {
        singleClick(energyModeAction(webView, enabled))
    }

    /**
     * 点击"快速采暖"按钮时执行
     */
    @JavascriptInterface
    fun c35QuickHeartModeAction(enabled: Boolean) {
        singleClick(quickHeartModeAction(webView, enabled))
    }

    /**
     * 点击"快速热水"按钮时执行
     */
    @JavascriptInterface
    fun c35QuickHotWaterModeAction(enabled: Boolean) {
        singleClick(quickHotWaterModeAction(webView, enabled))
    }

    /**
     * 切换采暖预约时执行
     */
    @JavascriptInterface
    fun c35HeatingRevertion(enabled: Boolean) {
        singleClick(heatingRevertionAction(webView, enabled))
    }

    /**
     * 执行"设置采暖温度"事件
     */
    @JavascriptInterface
    fun c35AdjustHeatingTempAction(temp: String) {
        // Unlike the hot water call, this call passes the bridge first and the view last.
        singleClick(adjustHeatingTempAction(this, temp, webView))
    }

    /**
     * 设定的热水温度是否达到高温提醒阈值（48，机器当前设定温度更高时以其为准）
     * true 需要高温提醒
     */
    fun highTemperatureReminderAlterView(temp: String): Boolean {
        val hotTemp = webView.deviceModel.hotWaterTempSetting()
        // A null setting counts as 0, so the threshold is the larger of 48 and the setting: with a
        // setting of 50, "49" gives false, and with 40, "49" gives true. A non-numeric temp throws
        // NumberFormatException.
        return if ((hotTemp ?: 0) >= 48) temp.toInt() >= (hotTemp ?: 0) else temp.toInt() >= 48
    }

    /**
     * 设定的采暖温度是否达到高温提醒阈值（60，机器当前设定温度更高时以其为准）
     * true 需要高温提醒
     */
    fun highHeatingTemperatureReminderAlterView(temp: String): Boolean {
        val hotTemp = webView.deviceModel.heatTempSetting()
        // Same rule with 60: a setting of 65 and "62" gives false, and a setting of 55 and "62"
        // gives true.
        return if ((hotTemp ?: 0) >= 60) temp.toInt() >= (hotTemp ?: 0) else temp.toInt() >= 60
    }

    /**
     * 执行"设置热水温度"事件
     */
    @JavascriptInterface
    fun c35AdjustHotWaterTempAction(temp: String) {
        singleClick(adjustHotWaterTempAction(webView, temp, this))
    }

    /**
     * 显示故障信息
     */
    @JavascriptInterface
    fun showErrorInfo(t: String) {
        singleClick {
            // Fault codes "0" and "" both become "00". If error() is null the code stays null, no
            // lookup runs and showError receives null.
            var faultCode = if (webView.deviceModel.error()?.faultCode == "0"
                    || webView.deviceModel.error()?.faultCode == "") {
                "00"
            } else {
                webView.deviceModel.error()?.faultCode
            }
            val fault = faultCode?.let {
                FaultManager.instance.findByCodeGSync(it,
                        webView.deviceModel.classId)
            }
            webView.showError(fault)
        }
    }


    /**
     * 跳转至采暖预约界面
     */
    @JavascriptInterface
    fun enterHeartRevation(t: String) {
        singleClick(enterHeartRevationAction(webView, t, this))
    }

}
