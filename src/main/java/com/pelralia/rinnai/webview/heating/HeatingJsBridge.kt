/*
 * Receives calls that the page in DeviceWebView2 makes through the JavaScript bridge and turns
 * them into operations on deviceWebView.deviceModel. Each exposed method wraps its work in
 * singleClick, either as an inline block or through a helper click object built from the web view,
 * the argument and sometimes this bridge. Inline blocks check live model state before acting:
 * whether heating or hot water is switched on, unControl(), isOnline() and the current fault. A
 * failed check returns without sending anything, with a toast only in the two main switch actions.
 * This bridge is itself handed to three helpers, and its two public threshold methods are the only
 * non-bridge behaviour it adds.
 */
package com.pelralia.rinnai.webview.heating

import android.webkit.JavascriptInterface
import android.widget.Toast
import com.pelralia.rinnai.R
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.xingxing.uikit.util.singleClick

/**
 * Keeps no device state of its own apart from reservationLabels, so every check reads the model at
 * the moment the page calls in.
 */
class HeatingJsBridge(private val deviceWebView: DeviceWebView2) {

    // Reservation type labels, without the first entry of the resource array
    val reservationLabels:Array<String> = Array(5){
        // Every branch reads position index+1, so labels 0..4 come from resource entries 1..5. The
        // resource array therefore needs at least six entries, and it is read from
        // deviceWebView.resources while this bridge is being constructed.
        index->
        when(index){
            0->{
                deviceWebView.resources.getStringArray(R.array.water_reservation_types)[index+1]
            }
            1->{
                deviceWebView.resources.getStringArray(R.array.water_reservation_types)[index+1]
            }
            2->{
                deviceWebView.resources.getStringArray(R.array.water_reservation_types)[index+1]
            }
            3->{
                deviceWebView.resources.getStringArray(R.array.water_reservation_types)[index+1]
            }
            4->{
                deviceWebView.resources.getStringArray(R.array.water_reservation_types)[index+1]
            }
            else->{
                ""
            }
        }
    }

    @JavascriptInterface
    fun backTop(json:String){
        // The json argument is ignored, and the work is delegated to the helper built from the web
        // view.
        singleClick (backTopClick(deviceWebView) )
    }

    @JavascriptInterface
    fun enterSetting(json:String){
        singleClick (enterSettingClick(deviceWebView))
    }

    @JavascriptInterface
    fun switchHeatAction(json:String){
        singleClick {
            // The fault is read first, but the offline check runs before it, so an offline device
            // shows only the offline toast even while it reports a fault.
            val faultCode = deviceWebView.deviceModel.error()

            if(!deviceWebView.deviceModel.isOnline()){
                Toast.makeText(deviceWebView.requireContext(),"设备已离线",Toast.LENGTH_SHORT).show()

                return@singleClick
            }
            // A null fault means no fault, and a fault whose isControl() is true still lets the
            // switch go through.
            if(faultCode != null && !faultCode.isControl()){
                Toast.makeText(deviceWebView.requireContext(),"故障状态下不可操作",Toast.LENGTH_SHORT).show()
                return@singleClick
            }

            deviceWebView.deviceModel.heatSwitchOperation()
        }
    }

    @JavascriptInterface
    fun switchHotWaterAction(json:String){
        singleClick {
            val faultCode:FaultCodeG? = deviceWebView.deviceModel.error()
            if (!deviceWebView.deviceModel.isOnline()){
                Toast.makeText(deviceWebView.requireContext(),"设备已离线",Toast.LENGTH_SHORT).show()
                return@singleClick
            }
            if(faultCode != null && !faultCode.isControl()){
                Toast.makeText(deviceWebView.requireContext(),"故障状态下不可操作",Toast.LENGTH_SHORT).show()
                return@singleClick
            }

            // Only a warmSpecial() value of exactly 1 together with no water tank blocks the
            // switch. Any other value skips the tank check.
            if(deviceWebView.deviceModel.warmSpecial() == 1 && !deviceWebView.deviceModel.hasWaterTank()){
                Toast.makeText(deviceWebView.requireContext(),"无水箱状态下不能操作",Toast.LENGTH_SHORT).show()
                return@singleClick
            }

            deviceWebView.deviceModel.hotWaterSwitchOperation()
        }
    }

    @JavascriptInterface
    fun autoAdjustTempAction(json: String){
        // The json text is passed to the helper as it arrived, without being parsed here.
        singleClick(autoAdjustTempClick(deviceWebView,json))
    }

    @JavascriptInterface
    fun outDoorModeAction(enabled: Boolean){
        singleClick {

            // These guards return silently, in the order heating on, then controllable, then
            // online. A page toggle that fails them therefore sends nothing and gives no feedback.
            if(!deviceWebView.deviceModel.heatSwitch()){
                return@singleClick
            }

            if (deviceWebView.deviceModel.unControl())return@singleClick
            if (!deviceWebView.deviceModel.isOnline())return@singleClick
            deviceWebView.deviceModel.outDoorOperation(enabled)
            // Turning outdoor mode on while smart temperature is active also sends a smart
            // temperature setting. The first field is 0 and the current top and bottom values are
            // kept, so top 26 and bottom 18 give "0,26,18".
            if (deviceWebView.deviceModel.autoTemp() && enabled){
                Toast.makeText(deviceWebView.requireActivity(),"【智能调温】功能开启中，打开外出模式将自动退出【智能调温】功能",Toast.LENGTH_LONG).show()
                val s = "0," + deviceWebView.deviceModel.model.value?.autoAdjustTemperatureTopValue + "," + deviceWebView.deviceModel.model.value?.autoAdjustTemperatureBottomValue
               // This runs after outDoorOperation, so the outdoor command is always issued before
               // the smart temperature setting.
               deviceWebView.deviceModel.setAutoAdjustTempture(s)
            }
        }
    }

    @JavascriptInterface
    fun energyModeAction(enabled:Boolean){
        singleClick (energyModeClick(deviceWebView,enabled) )
    }

    @JavascriptInterface
    fun quickHeartModeAction(enabled:Boolean){
        singleClick {

            if(!deviceWebView.deviceModel.heatSwitch()){
                return@singleClick
            }

            if (deviceWebView.deviceModel.unControl())return@singleClick
            if (!deviceWebView.deviceModel.isOnline())return@singleClick

            // Both quick modes share rapidHeatingSettingAction: heating sends 1 here and hot water
            // sends 2, while disabling either one sends 0.
            val code = if (enabled)1 else 0

            deviceWebView.deviceModel.rapidHeatingSettingAction(code )
        }
    }

    @JavascriptInterface
    fun quickHotWaterModeAction(enabled:Boolean){
        singleClick {

            // Unlike quick heating, this is gated on the hot water switch rather than the heating
            // switch.
            if(!deviceWebView.deviceModel.hotWaterSwitch()){
                return@singleClick
            }

            if (deviceWebView.deviceModel.unControl())return@singleClick
            if (!deviceWebView.deviceModel.isOnline())return@singleClick
            val code = if (enabled)2 else 0

            deviceWebView.deviceModel.rapidHeatingSettingAction(code)
        }
    }
    @JavascriptInterface
    fun oneClickLoopModeAction(enabled:Boolean){
        singleClick {
            // One-click loop, keep-warm, hot water reservation and reservation mode selection all
            // share this guard sequence of hot water on, controllable and online.
            if(!deviceWebView.deviceModel.hotWaterSwitch()){
                return@singleClick
            }

            if (deviceWebView.deviceModel.unControl())return@singleClick
            if (!deviceWebView.deviceModel.isOnline())return@singleClick
            deviceWebView.deviceModel.oneClickLoopModeAction(enabled)
        }
    }

    @JavascriptInterface
    fun heatpreservationAction(enabled:Boolean){
        singleClick {

            if(!deviceWebView.deviceModel.hotWaterSwitch()){
                return@singleClick
            }

            if (deviceWebView.deviceModel.unControl())return@singleClick
            if (!deviceWebView.deviceModel.isOnline())return@singleClick
            deviceWebView.deviceModel.usuallyReservationSettingAction(enabled)
        }
    }

    @JavascriptInterface
    fun hotWaterRevertion(enabled:Boolean){
        singleClick {

            if(!deviceWebView.deviceModel.hotWaterSwitch()){
                return@singleClick
            }

            if (deviceWebView.deviceModel.unControl())return@singleClick
            if (!deviceWebView.deviceModel.isOnline())return@singleClick
            deviceWebView.deviceModel.hotWaterReservationSettingAction(enabled)
        }
    }

    @JavascriptInterface
    fun selectHotWaterRevationMode(json: Int){
        singleClick {
            if(!deviceWebView.deviceModel.hotWaterSwitch()){
                return@singleClick
            }

            if (deviceWebView.deviceModel.unControl())return@singleClick
            if (!deviceWebView.deviceModel.isOnline())return@singleClick
            // The integer from the page is forwarded unchanged, despite the parameter name.
            deviceWebView.deviceModel.selectHotWaterRevationMode(json)
        }
    }

    @JavascriptInterface
    fun heatingRevertion(enabled:Boolean){
        singleClick {
            // Heating reservation is gated on the heating switch, matching quick heating and
            // outdoor mode.
            if(!deviceWebView.deviceModel.heatSwitch()){
                return@singleClick
            }

            if (deviceWebView.deviceModel.unControl())return@singleClick
            if (!deviceWebView.deviceModel.isOnline())return@singleClick

            deviceWebView.deviceModel.heatingReservationSettingAction(enabled)
        }
    }

    @JavascriptInterface
    fun adjustHeatingTempAction(json:String){
        // This bridge is passed first to this helper, unlike the hot water helper, which takes it
        // last.
        singleClick(adjustHeatingTempClick(this,json,deviceWebView))
    }

    /**
     * Returns true once the requested value reaches the larger of 48 and the current hot water
     * setting. With a setting of 50, "49" gives false and "50" gives true. With a setting of 40,
     * "47" gives false and "48" gives true. Text that is not an integer makes toInt() throw.
     */
    fun highTemperatureReminderAlterView(json: String):Boolean{
        val waterTemp = deviceWebView.deviceModel.hotWaterTempSetting()
        if (waterTemp >= 48) return json.toInt() >= waterTemp
        return json.toInt() >= 48
    }

    /**
     * Same rule with a floor of 60. With a heating setting of 55, "59" gives false and "60" gives
     * true. With a setting of 65, "64" gives false.
     */
    fun highHeatingTemperatureReminderAlterView(json: String):Boolean{
        val heatTemp = deviceWebView.deviceModel.heatTempSetting()
        if (heatTemp >= 60) return json.toInt() >= heatTemp
        return json.toInt() >= 60
    }

    @JavascriptInterface
    fun adjustHotWaterTempAction(json: String){
        // The json text and this bridge are passed on, so the helper can use the threshold methods
        // above.
        singleClick(adjustHotWaterTempClick(deviceWebView,json,this))
    }

    @JavascriptInterface
    fun showErrorInfo(json: String){
        singleClick {
            val g = deviceWebView.deviceModel.error()

            // With no fault object, both comparisons see null, so str becomes null and code ends
            // up null. A fault code of "0" or "" maps to "00", and any other code is used as it
            // is.
            val str = if(g?.faultCode != "0" && deviceWebView.deviceModel.error()?.faultCode != ""){
                deviceWebView.deviceModel.error()?.faultCode
            }else{
                "00"
            }

            // The lookup runs synchronously and is keyed by classId.
            val code = if (str != null) FaultManager.instance.findByCodeGSync(str, deviceWebView.deviceModel.classId) else null

            // showError receives null whenever there is no fault object.
            deviceWebView.showError(code)
        }
    }

    @JavascriptInterface
    fun enterHeartRevation(json: String){
        // The json text and this bridge are both handed to the reservation helper.
        singleClick( enterHeartRevationClick(deviceWebView,json,this) )
    }
}
