/*
 * Shows an electric hot-water device's control page in an AgentWeb WebView and connects it to the
 * device view model. The page calls Kotlin through a JavaScript bridge named "android". Those
 * calls are checked against the online and fault state and then forwarded to the model as control
 * actions. In the other direction, each model emission and each finished page load builds a JSON
 * snapshot of the device. The snapshot is pushed into the page through initDevice2 and
 * initDeviceType, and a one-time weather lookup is pushed through getWeather2. A busy observer
 * arms a 10-second timeout that re-posts the current model, so the snapshot is injected again.
 */
package com.pelralia.rinnai.webview.electrichotwater

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.ViewModelProvider
import com.android.example.rsmigration.RenderEffectImageProcessor
import com.android.example.rsmigration.RenderScriptImageProcessor
import com.pelralia.rinnai.R
import com.pelralia.rinnai.blur.ImageProcessor
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.Constant
import com.pelralia.rinnai.furnace.util.weather.weatherApi
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.gson.JsonObject
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient

/**
 * The view model comes from DeviceFragment and is created by createModel. Only onViewCreated wires
 * the page, the bridge and the observers together.
 */
class ElectricHotWaterWebView : DeviceFragment<ElectricHotWaterMachineModel>() {
    private lateinit var rootView: View
    private lateinit var mLinearLayout: LinearLayout
    private lateinit var mAgentWeb: AgentWeb
    private lateinit var mConstraintLayout: ConstraintLayout
    private lateinit var mytoolbar: Toolbar
    /**
     * Becomes true after the first weather response or failure. refreshWeather2 returns early once
     * it is set.
     */
    private var hasWeather = false

    override fun createModel(provider: ViewModelProvider): ElectricHotWaterMachineModel {
        // The concrete view-model class is read from the "model" argument. requireArguments throws
        // if the fragment was created without arguments.
        return provider[requireArguments().getSerializable("model") as Class<ElectricHotWaterMachineModel>]
    }

    /**
     * Chosen lazily from the running SDK level: RenderEffect on Android 12 (S) and newer,
     * RenderScript with the host activity below that.
     */
    private val imageProcessor: ImageProcessor by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffectImageProcessor()
        } else {
            RenderScriptImageProcessor(requireActivity(), true)
        }
    }

    /**
     * One Toast instance is shared, so showToast changes the text of the same toast instead of
     * creating a new one each time.
     */
    val toast: Toast by lazy {
        Toast.makeText(context, "", Toast.LENGTH_SHORT)
    }

    override fun onDestroy() {
        super.onDestroy()
        imageProcessor.cleanup()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The loading_layout2 reference is kept in mLinearLayout.
        rootView = inflater.inflate(R.layout.fragment_electric_hot_water_webview, container, false)
        mLinearLayout = rootView.findViewById(R.id.loading_layout2)
        return rootView
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once, just before the view is first drawn, so the activity's toolbar is already
        // attached when hideNavigationBar looks it up.
        OneShotPreDrawListener.add(view) {
            hideNavigationBar()
            setFullScreen()
        }
        activity?.window?.statusBarColor = Color.TRANSPARENT
        // The WebView is attached to a layout owned by the activity, not by this fragment. The !!
        // throws if the activity or photo_content_layout is missing.
        mConstraintLayout = activity?.findViewById(R.id.photo_content_layout)!!
        // A LayoutParams value of -1 for both width and height is MATCH_PARENT. The page URL gets
        // a version query parameter appended.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(mConstraintLayout, ConstraintLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(Constant.WEB_URL + "?version=3.10.1")

        // Each of these calls the named page function with no arguments through AgentWeb's JS
        // entry. The names match the bridge methods registered below.
        mAgentWeb.jsAccessEntrace.quickCallJs("backTop")
        mAgentWeb.jsAccessEntrace.quickCallJs("enterSetting")
        mAgentWeb.jsAccessEntrace.quickCallJs("showErrorInfo")
        mAgentWeb.jsAccessEntrace.quickCallJs("switchPowerAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("settingOperationModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("hotWaterReservationTimeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("adjustHotWaterTempAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("settingE21OperationModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("singleDualTankAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("ecoModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("tankUpgradeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("bacteriostaticAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("alertPushInfoAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("changeFOFAction")


        // Methods marked @JavascriptInterface become callable from the page as
        // window.android.<name>. Unannotated methods, such as highTemperatureReminderAlterView,
        // are not exposed.
        mAgentWeb.webCreator.webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun backTop(json: String) = singleClick {
                requireActivity().finish()
            }

            @JavascriptInterface
            fun enterSetting(json: String) = singleClick {
                // Virtual devices never open settings. For real devices, nothing happens if the
                // database instance is null or no stored device has this mac.
                if (deviceModel.isVirtual()) {
                    Toast.makeText(requireContext(), "虚拟设备不可进入设置页面", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(deviceModel.mac)
                    ?.let {
                        DeviceSettingActivityV2.openDeviceSetting(
                            requireActivity(),
                            deviceMac = it.mac,
                            classID = it.classID
                        )
                    }
            }

            @JavascriptInterface
            fun switchPowerAction(boolean: Boolean) = singleClick {
                // Every control action below follows the same gate order. An offline device shows
                // "device offline" and stops. A present fault whose isControl is false shows "not
                // operable in fault state" and stops. Otherwise the value is forwarded to the
                // model. Because offline is checked first, an offline device in a fault state gets
                // only the offline message.
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.powerAction(boolean)
            }

            @JavascriptInterface
            fun settingOperationModeAction(mode: Int) = singleClick {
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                // The integer mode from the page is passed on unchanged.
                deviceModel.settingOperationModeAction(mode)
            }

            @JavascriptInterface
            fun settingE21OperationModeAction(json: String) = singleClick {
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                // The raw JSON string from the page goes to the model without being parsed here.
                deviceModel.settingE21OperationModeAction(json)
            }

            @JavascriptInterface
            fun hotWaterReservationTimeAction(json: String) = singleClick {
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                // The reservation payload is forwarded to hotWaterReservationTime2.
                deviceModel.hotWaterReservationTime2(json)
            }

            /**
             * json 就是设定值。当前温度不低于48时，设定值大于等于当前温度就出现高温提醒弹窗；
             * 否则设定值大于等于48时出现高温提醒弹窗
             */
            fun highTemperatureReminderAlterView(json: String): Boolean {
                // The currently set hot-water temperature is the reference for the threshold. For
                // example, with a current value of 50, a request of 50 warns and a request of 49
                // does not. With a current value of 45, a request of 48 warns and a request of 47
                // does not. toInt throws NumberFormatException for input that is not an integer
                // string.
                val mode = deviceModel.hotWaterTemp()
                return if (mode >= 48) {
                    json.toInt() >= mode
                } else {
                    json.toInt() >= 48
                }
            }

            @JavascriptInterface
            fun adjustHotWaterTempAction(json: String) = singleClick {
                // Unlike the other actions, this one has no online or fault gate. It shows a
                // confirmation dialog only when the high-temperature rule fires, and otherwise
                // applies the value at once.
                if (highTemperatureReminderAlterView(json)) {
                    showV2AlertDialog(
                        requireContext(),
                        title = "高温提醒",
                        positiveLabel = "确定",
                        negativeLabel = "取消",
                        message = "是否确认调整到${json}℃？\n\n注意：调整至高温可能会导致烫伤，请谨慎！",
                        0
                    ) { dialog, which ->
                        if (which == -1) {
                            deviceModel.adjustHotWaterTemp(json)
                        }
                        if (which == -2) {
                            // Re-posting the unchanged model value triggers the model observer,
                            // which injects the current temperature back into the page.
                            deviceModel.model.postValue(deviceModel.model.value)
                        }
                        dialog.dismiss()
                    }
                } else {
                    deviceModel.adjustHotWaterTemp(json)
                }
            }

            @JavascriptInterface
            fun singleDualTankAction(tankMode: Int) = singleClick {
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                // The tank mode integer is passed on unchanged.
                deviceModel.singleDualTankAction(tankMode)
            }

            @JavascriptInterface
            fun ecoModeAction(boolean: Boolean) = singleClick {
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.ecoModeAction(boolean)
            }

            @JavascriptInterface
            fun tankUpgradeAction(boolean: Boolean) = singleClick {
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.tankUpgradeAction(boolean)
            }

            @JavascriptInterface
            fun bacteriostaticAction(boolean: Boolean) = singleClick {
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.bacteriostaticAction(boolean)
            }

            @JavascriptInterface
            fun alertPushInfoAction(boolean: Boolean) = singleClick {
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                // The alert-push switch is forwarded to fofPushction.
                deviceModel.fofPushction(boolean)
            }

            @JavascriptInterface
            fun changeFOFAction(boolean: Boolean) = singleClick {
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                // The FOF switch is forwarded to fofMarkAction.
                deviceModel.fofMarkAction(boolean)
            }

            @JavascriptInterface
            fun showErrorInfo(json: String) = singleClick {
                // A fault code of "0" or "" becomes "00". When error() is null, both comparisons
                // are true, so faultCode stays null and showError receives null.
                val faultCode = if (deviceModel.error()
                        ?.faultCode != "0" && deviceModel.error()?.faultCode != ""
                ) deviceModel.error()?.faultCode else "00"
                showError(faultCode?.let {
                    FaultManager.instance.findByCodeGSync(
                        it,
                        deviceModel.classId
                    )
                })
            }

        }, "android")

        // Injecting on every finished load means a page that loads after the model has already
        // emitted still receives the current snapshot.
        mAgentWeb.webCreator.webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                injectJavaScript()
            }
        })

        // Shows "response timeout" and re-posts the model value, so the observer pushes the
        // current state to the page again. It does nothing if the fragment is no longer attached
        // to an activity.
        val timeoutRunnable = Runnable {
            activity?.let {
                Toast.makeText(it, "响应超时", Toast.LENGTH_SHORT).show()
                deviceModel.model.postValue(deviceModel.model.value)
            }
        }

        deviceModel.busy.observe(viewLifecycleOwner) {
            // Every busy emission cancels any pending timeout first. Only a true value shows "in
            // progress" and arms a new 10-second timeout. A false value that arrives before the
            // timeout fires cancels it.
            view.removeCallbacks(timeoutRunnable)
            if (it) {
                showToast("操作中...")
                view.postDelayed(timeoutRunnable, 10000L)
            }
        }

        deviceModel.model.observe(viewLifecycleOwner) { machine ->
            if (activity == null) return@observe
            // Each model emission re-sends the full device snapshot. handleError runs only when
            // both a fault code and an errorType are present. The weather lookup is attempted each
            // time, but the hasWeather guard stops it.
            injectJavaScript()
            deviceModel.error()?.faultCode?.let { faultCode ->
                deviceModel.model.value?.errorType?.let { errorType ->
                    handleError(faultCode, errorType)
                }
            }
            refreshWeather2(machine.id)
        }
    }

    fun refreshWeather2(deviceId: String) {
        // hasWeather is set only inside the callbacks. Model emissions that arrive before the
        // first response returns can therefore start further requests.
        if (hasWeather || deviceModel.isVirtual()) return
        // The first lambda handles a response and the second handles a failure. Both set
        // hasWeather, so a failed lookup is not retried.
        weatherApi.lastDataString(deviceId).execute({ bean ->
            if (bean.success) {
                val data = bean.data
                // A successful response with null data pushes nothing, but it still sets
                // hasWeather.
                if (data != null) {
                    val json = JsonObject().apply {
                        addProperty("city_name", data.city_name)
                        addProperty("temperature", data.temperature)
                        addProperty("weather", data.weather)
                        addProperty("showWeather", true)
                    }
                    // Escape for use inside a single-quoted JS string literal
                    val newData = json.toString().replace("\\", "\\\\").replace("'", "\\'")
                    val javaScriptStr = "getWeather2('$newData')"
                    // evaluateJavascript is called inside a post so it runs on the WebView's UI
                    // thread.
                    mAgentWeb.webCreator.webView.post {
                        mAgentWeb.webCreator.webView.evaluateJavascript(javaScriptStr) { result ->
                            println(result)
                        }
                    }
                }
            } else {
                val json = JsonObject().apply {
                    addProperty("showWeather", false)
                }
                // No escaping is needed here because {"showWeather":false} contains no backslash
                // or single quote.
                val newData = json.toString()
                val javaScriptStr = "getWeather2('$newData')"
                mAgentWeb.webCreator.webView.post {
                    mAgentWeb.webCreator.webView.evaluateJavascript(javaScriptStr) { result ->
                        println(result)
                    }
                }
            }
            hasWeather = true
        }, {
            hasWeather = true
        })
    }

    private fun injectJavaScript() {
        // Escape for use inside a single-quoted JS string literal
        val detectionStr = createAndAppendJson().replace("\\", "\\\\").replace("'", "\\'")
        val initJavaScriptStr = "initDevice2('$detectionStr')"
        val initDEV = "initDeviceType('$detectionStr')"
        // The two posts run in the order they were queued, so initDevice2 always receives the
        // snapshot before initDeviceType does. Both get the same escaped payload.
        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(initJavaScriptStr) { result ->
                println(result)
            }
        }
        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(initDEV) { result ->
                println(result)
            }
        }
    }

    /**
     * Builds the snapshot the page renders. When the model value or the error is null, the fields
     * fall back to empty strings, "0", "1" or an all-zero reservation string, so every key is
     * always present.
     */
    private fun createAndAppendJson(): String {
        val json = JsonObject().apply {
            addProperty("online", deviceModel.isOnline())
            addProperty("errorMessage", deviceModel.error()?.content ?: "")
            addProperty("name", deviceModel.model.value?.name ?: "")
            addProperty("mac", deviceModel.model.value?.mac ?: "")
            // Each flag is true only when classId equals the named Product's classId. The isE21
            // flag compares against Product.E20.
            addProperty("isE16", deviceModel.classId == Product.E16.classId)
            addProperty("isE17", deviceModel.classId == Product.E17.classId)
            addProperty("isE21", deviceModel.classId == Product.E20.classId)
            addProperty("isE23", deviceModel.classId == Product.E23.classId)
            addProperty("hotWaterTemp", deviceModel.hotWaterTemp())
            addProperty("ecoHotWaterTemp", deviceModel.ecoHotWaterTemp())
            addProperty("bacteriostatWaterTemp", deviceModel.bacteriostatWaterTemp())
            addProperty("errorCode", deviceModel.error()?.faultCode ?: "0")
            addProperty("errorType", deviceModel.model.value?.errorType ?: "1")
            addProperty("waterQualitySwitch", deviceModel.waterQuality())
            addProperty("waterPoorSwitch", deviceModel.waterPoor())
            addProperty("operationMode", deviceModel.operationMode())
            addProperty("hotWaterVolume", deviceModel.hotWaterVolume())
            addProperty(
                "cycleReservation",
                deviceModel.model.value?.cycleReservation ?: "00000000000000000000000000000000000000000000000000"
            )
            addProperty("currentTemp", deviceModel.hotWaterOutletWaterTemp())
            // Always false here, even for virtual devices.
            addProperty("isVirtualDevice", false)
            addProperty("heatingState", deviceModel.heatingState())
            addProperty("power", deviceModel.isPowerOn())
            addProperty("isUnControl", deviceModel.unControl())
            addProperty("freezeState", deviceModel.frozenStatus())
            // The eco, tank-upgrade, bacteriostatic, single/dual-tank and FOF fields are added
            // only for the E20 and E23 class IDs. For other classes these keys are absent from the
            // JSON.
            if (deviceModel.classId == Product.E20.classId || deviceModel.classId == Product.E23.classId) {
                addProperty("ecoMode", deviceModel.ecoMode2())
                addProperty("tankUpgrade", deviceModel.tankUpgradeMode())
                addProperty("bacteriostatic", deviceModel.bacteriostaticMode())
                addProperty("singleDualTank", deviceModel.singleDualTank())
                addProperty("fofMark", deviceModel.fofMark())
                addProperty("fofPushStatus", deviceModel.fofPushStatus())
            }
        }
        return json.toString()
    }

    private fun setFullScreen() {
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun hideNavigationBar() {
        // Looks up the toolbar in the host activity and hides it. The !! throws if the activity is
        // detached or has no toolbarLayout.
        mytoolbar = activity?.findViewById<Toolbar>(R.id.toolbarLayout)!!
        mytoolbar.visibility = View.GONE
    }

    private fun showToast(text: String?) {
        // A null or empty text is ignored, and the shared toast keeps its previous text.
        if (!TextUtils.isEmpty(text)) {
            toast.setText(text)
            toast.show()
        }
    }

}
