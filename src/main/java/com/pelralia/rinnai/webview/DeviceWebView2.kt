/*
 * Hosts a device control web page for a heating and hot-water appliance and links it to the device
 * view model in both directions. Each time the model changes, its state is flattened to JSON and
 * pushed to the page through initDevice and initDeviceType. The page calls back through a bridge
 * object registered as "android", and those calls become guarded deviceModel operations, some
 * behind confirmation dialogs. Around this sit a busy timeout, a one-time weather push and a trip
 * to the reservation selector, which reservationType links across startActivityForResult and
 * onActivityResult.
 */
package com.pelralia.rinnai.webview

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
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
import androidx.core.view.doOnPreDraw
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
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient

class DeviceWebView2 : DeviceFragment<HeatingFurnaceMachineModel>() {

    /**
     * Reads the view model class from the "model" argument and asks the provider for it. A missing
     * argument, or one that is not a HeatingFurnaceMachineModel subclass, makes the cast throw.
     */
    override fun createModel(provider: ViewModelProvider): HeatingFurnaceMachineModel {

        return provider.get(requireArguments().getSerializable("model") as Class<out HeatingFurnaceMachineModel>)

    }

    private lateinit var mytoolbar: Toolbar



    /**
     * Set by the bridge's enterHeartRevation just before the selector opens, and read in
     * onActivityResult to choose between the heating and the hot-water schedule. Reading it before
     * it is set throws.
     */
    private lateinit var reservationType: String

    override fun onDestroyView() {
        // The WebView sits in the activity's ConstraintLayout rather than in this fragment's view,
        // so it has to be taken down by hand here. Without this it would outlive the fragment's
        // view.
        if (::mAgentWeb.isInitialized) {
            val webView = mAgentWeb.webCreator.webView
            // The bridge goes first so that page calls can no longer reach this fragment. Then the
            // WebView's wrapper parent and the WebView itself leave the activity layout, and
            // AgentWeb releases the WebView.
            webView.removeJavascriptInterface("android")
            (webView.parent as? View)?.let { mConstraintLayout.removeView(it) }
            mConstraintLayout.removeView(webView)
            mAgentWeb.webLifeCycle.onDestroy()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        imageProcessor.cleanup()
    }

    /**
     * One shared Toast instance: each showToast call changes its text and shows it again.
     */
    val toast: Toast by lazy { Toast.makeText(context, "", Toast.LENGTH_SHORT) }
    private lateinit var rootView: View

    private lateinit var mLinearLayout: LinearLayout


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.device_water_heater_v2_webview, container, false)
        mLinearLayout = rootView.findViewById(R.id.loading_layout2)

        return rootView
    }

    private lateinit var mConstraintLayout: ConstraintLayout
    private lateinit var mAgentWeb: AgentWeb

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once, just before the first draw, when the activity's toolbar is found and hidden.
        view.doOnPreDraw {
            hideNavigationBar()
            setFullScreen()
        }
        activity?.window?.statusBarColor = Color.TRANSPARENT
        // The WebView is attached to the activity's layout with id mID, not to rootView. If that
        // view is missing, the !! throws.
        mConstraintLayout = activity?.findViewById<ConstraintLayout>(R.id.mID)!!

        // Constant.WEB_URL with a fixed version query parameter appended.
        val url = Constant.WEB_URL + "?version=3.5.1"
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                mConstraintLayout,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)

        // Calls page functions named like the bridge methods below, right after loading starts.
        mAgentWeb.jsAccessEntrace.quickCallJs("backTop")

        mAgentWeb.jsAccessEntrace.quickCallJs("switchHeatAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("switchHotWaterAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("outDoorModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("energyModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("quickHeartModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("quickHotWaterModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("oneClickLoopModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("heatpreservationAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("hotWaterRevertion")
        mAgentWeb.jsAccessEntrace.quickCallJs("heatingRevertion")
        mAgentWeb.jsAccessEntrace.quickCallJs("selectHotWaterRevationMode")
        mAgentWeb.jsAccessEntrace.quickCallJs("adjustHeatingTempAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("adjustHotWaterTempAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("enterHeartRevation")
        mAgentWeb.jsAccessEntrace.quickCallJs("enterSetting")
        mAgentWeb.jsAccessEntrace.quickCallJs("showErrorInfo")

        // Only members marked @JavascriptInterface can be called from the page. The two reminder
        // helpers are unmarked and stay native-only.
        mAgentWeb.webCreator.webView.addJavascriptInterface(object {

            private val reservationTimeString = resources.getStringArray(R.array.water_reservation_types)

            // The selector's labels are entries 1 to 5 of the reservation type array, so entry 0
            // is skipped. The five flags passed with them in enterHeartRevation match these
            // entries by position.
            val str = arrayOf(
                reservationTimeString[1],
                reservationTimeString[2],
                reservationTimeString[3],
                reservationTimeString[4],
                reservationTimeString[5]
            )
            @JavascriptInterface
            fun backTop(text: String) {
                singleClick {
                    requireActivity().finish()
                }
            }

            // Virtual devices get a toast instead. Otherwise the device is looked up in the local
            // database by the model's MAC, and nothing happens if the database or the row is
            // missing.
            @JavascriptInterface
            fun enterSetting(text: String) {
                singleClick {
                    if (deviceModel.isVirtual()) {
                        showToast("虚拟设备不可进入设置页面")
                    } else {
                        val dao = RinnaiDatabase.INSTANCE?.deviceDao()
                        val mac = deviceModel.mac
                        val device = dao?.findDevice(mac)
                        device?.let {
                            DeviceSettingActivityV2.openDeviceSetting(requireActivity(), it.mac, it.classID)
                        }
                    }
                }
            }

            @JavascriptInterface
            fun switchHeatAction(text: String) {
                singleClick {
                    val error = deviceModel.error()
                    // Offline is checked before fault state. A fault blocks the switch only when
                    // error().isControl() is false, so faults that allow control let it through.
                    if (!deviceModel.isOnline()) {
                        Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                        return@singleClick
                    }
                    if (error != null && !error.isControl()) {
                        Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT).show()
                        return@singleClick
                    }
                    deviceModel.heatSwitchOperation()
                }
            }

            @JavascriptInterface
            fun switchHotWaterAction(text: String) {
                singleClick {
                    val error = deviceModel.error()
                    if (!deviceModel.isOnline()) {
                        Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT)
                            .show()
                        return@singleClick
                    }
                    if (error != null && !error.isControl()
                    ) {
                        Toast.makeText(requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT)
                            .show()
                        return@singleClick
                    }
                    deviceModel.hotWaterSwitchOperation()
                }
            }

            // The heating options that follow (outdoor, energy, rapid heating, heating
            // reservation) are dropped without any message while heatSwitch() is false. The
            // hot-water ones depend on hotWaterSwitch() in the same way.
            @JavascriptInterface
            fun outDoorModeAction(open: Boolean) {
                singleClick {
                    if (!deviceModel.heatSwitch()) {
                        return@singleClick
                    }
                    deviceModel.outDoorOperation(open)
                }
            }

            @JavascriptInterface
            fun energyModeAction(open: Boolean) {
                singleClick {
                    if (!deviceModel.heatSwitch()) {
                        return@singleClick
                    }
                    deviceModel.energyModeAction(open)
                }
            }

            @JavascriptInterface
            fun quickHeartModeAction(open: Boolean) {
                singleClick {
                    if (!deviceModel.heatSwitch()) {
                        return@singleClick
                    }
                    // Heating and hot water share one rapid-heating call: heating sends 1 when on,
                    // hot water sends 2, and either sends 0 when off.
                    val status = when {
                        open -> {
                            1
                        }
                        else -> {
                            0
                        }
                    }
                    deviceModel.rapidHeatingSettingAction(status)
                }
            }

            @JavascriptInterface
            fun quickHotWaterModeAction(open: Boolean) {
                singleClick {
                    if (!deviceModel.hotWaterSwitch()) {
                        return@singleClick
                    }
                    val status = when {
                        open -> {
                            2
                        }
                        else -> {
                            0
                        }
                    }
                    deviceModel.rapidHeatingSettingAction(status)
                }
            }

            @JavascriptInterface
            fun oneClickLoopModeAction(open: Boolean) {
                singleClick {
                    if (!deviceModel.hotWaterSwitch()) {
                        return@singleClick
                    }
                    deviceModel.oneClickLoopModeAction(open)
                }
            }

            @JavascriptInterface
            fun heatpreservationAction(open: Boolean) {
                singleClick {
                    if (!deviceModel.hotWaterSwitch()) {
                        return@singleClick
                    }
                    deviceModel.usuallyReservationSettingAction(open)
                }
            }

            @JavascriptInterface
            fun hotWaterRevertion(open: Boolean) {
                singleClick {
                    if (!deviceModel.hotWaterSwitch()) {
                        return@singleClick
                    }
                    deviceModel.hotWaterReservationSettingAction(open)
                }
            }

            @JavascriptInterface
            fun selectHotWaterRevationMode(mode: Int) {
                singleClick {
                    if (!deviceModel.hotWaterSwitch()) {
                        return@singleClick
                    }
                    deviceModel.selectHotWaterRevationMode(mode)
                }
            }

            @JavascriptInterface
            fun heatingRevertion(open: Boolean) {
                singleClick {
                    if (!deviceModel.heatSwitch()) {
                        return@singleClick
                    }
                    deviceModel.heatingReservationSettingAction(open)
                }
            }

            @JavascriptInterface
            fun adjustHeatingTempAction(temp: String) {
                singleClick {
                    // The temperature is a string from the page. A value that is not an integer
                    // makes toInt throw inside the helper.
                    if (highHeatingTemperatureReminderAlterView(temp)) {
                        showV2AlertDialog(
                            requireContext(),
                            "提醒",
                            "确定",
                            "取消",
                            "是否确认调整到${temp}℃？\n\n注意：当前温度设置为暖气片供暖模式，请谨慎调节，避免温度过高！",
                            0
                        ) { dialog, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                deviceModel.adjustHeatingTemptureAction(temp)
                            }
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                // On cancel, the current model is posted again. Its observer then
                                // calls injectJavaScript, so the page is redrawn with the
                                // temperature the device still has.
                                deviceModel.model.postValue(deviceModel.model.value)
                            }
                            dialog.dismiss()
                        }
                    } else {
                        deviceModel.adjustHeatingTemptureAction(temp)
                    }
                }
            }

            // Asks for confirmation when temp reaches max(heatTempSetting(), 60). With a setting
            // of 65, temp 65 or more prompts and 62 does not. With a setting of 50, temp 60 or
            // more prompts.
            fun highHeatingTemperatureReminderAlterView(temp: String): Boolean {
                val temperatureUpperLimit = deviceModel.heatTempSetting()
                return if (temperatureUpperLimit >= 60) {
                    temp.toInt() >= temperatureUpperLimit
                } else {
                    temp.toInt() >= 60
                }
            }

            // Same rule for hot water with a floor of 48. With a setting of 45, temp 48 prompts
            // and 47 does not. With a setting of 55, only temp 55 or more prompts.
            fun highTemperatureReminderAlterView(temp: String): Boolean {
                val temperatureUpperLimit = deviceModel.hotWaterTempSetting()
                if (temperatureUpperLimit >= 48) {
                    return temp.toInt() >= temperatureUpperLimit
                }
                return temp.toInt() >= 48
            }

            @JavascriptInterface
            fun adjustHotWaterTempAction(temp: String) {
                singleClick {
                    // A request for the value already set is ignored, so the dialog is not shown
                    // and no command is sent.
                    if (deviceModel.hotWaterTempSetting() == temp.toInt())
                        return@singleClick
                    if (highTemperatureReminderAlterView(temp)) {
                        showV2AlertDialog(
                            requireContext(),
                            "高温提醒",
                            "确定",
                            "取消",
                            "是否确认调整到${temp}℃？\n\n注意：调整至高温可能会导致烫伤，请谨慎！",
                            0
                        ) { dialog, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                deviceModel.adjustHotWaterTemptureAction(temp)
                            }
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                deviceModel.model.postValue(deviceModel.model.value)
                            }
                            dialog.dismiss()
                        }
                    } else {
                        deviceModel.adjustHotWaterTemptureAction(temp)
                    }
                }
            }



            @JavascriptInterface
            fun showErrorInfo() {
                singleClick {
                    // Fault code "E1" stays "E1", while "0" and "" both become "00". When error()
                    // is null, faultCode is null, both inequality checks pass, code is null and
                    // showError receives null.
                    val code = if (deviceModel.error()?.faultCode != "0") {
                        if (deviceModel.error()?.faultCode != "") deviceModel.error()?.faultCode
                        else "00"
                    } else {
                        "00"
                    }
                    showError(code?.let {
                        FaultManager.instance.findByCodeGSync(
                            it,
                            deviceModel.classId
                        )
                    })
                }
            }

            @JavascriptInterface
            fun enterHeartRevation(reservationType: String) {
                singleClick {
                    // Kept on the fragment because the bridge object is gone by the time
                    // onActivityResult needs the type.
                    this@DeviceWebView2.reservationType = reservationType
                    val msg = deviceModel.getScheduleInfo(this@DeviceWebView2.reservationType)
                    val scheduleTime = msg.scheduleTime
                    val i = Intent(activity, ReservationSelectorActivity::class.java)
                    i.putExtra(ReservationSelectorActivity.EXTRA_LABEL, str)
                    i.putExtra(
                        ReservationSelectorActivity.EXTRA_LABEL_FLAG,
                        booleanArrayOf(false, false, false, true, true)
                    )
                    i.putExtra(ReservationSelectorActivity.EXTRA_ARRAY, scheduleTime)
                    // The selector index is zero-based, so a cycleReservationType of 3 opens at
                    // index 2. onActivityResult adds the 1 back.
                    i.putExtra(
                        ReservationSelectorActivity.EXTRA_IDX,
                        deviceModel.cycleReservationType(this@DeviceWebView2.reservationType) - 1
                    )
                    i.putExtra("toolbartitle","预约循环设定")
                    startActivityForResult(i, ReservationSelectorActivity.SELECT_TIME_REQUEST)
                }
            }

        }, "android")


        // The page only exists once it has loaded, so the state is pushed here as well as on each
        // model change.
        mAgentWeb.webCreator.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                injectJavaScript()
            }
        }

        //loading
        val timeoutRunnable = Runnable {
            // Fires only if busy stays true for 10 seconds. It shows a timeout toast and posts the
            // model again so that the page drops any pending state.
            activity?.let {
                Toast.makeText(it, "响应超时", Toast.LENGTH_SHORT).show()
                deviceModel.model.postValue(deviceModel.model.value)
            }
        }
        // Every busy change cancels the pending timeout, and only a change to true starts a new
        // one. A busy sequence of true, then false after 3 s, therefore shows no timeout.
        deviceModel.busy.observe(viewLifecycleOwner) { isBusy ->
            view.removeCallbacks(timeoutRunnable)
            if (isBusy) {
                showToast("操作中...")
                view.postDelayed(timeoutRunnable, 10 * 1000)
            }
        }

        //发送给前端
        deviceModel.model.observe(viewLifecycleOwner) {
            // LiveData may deliver after the fragment leaves its activity, and
            // requireContext-based code further on would throw then.
            if (activity == null) return@observe
            injectJavaScript()
            val error = deviceModel.error()
            // handleError runs only when both the fault code and the model's errorType are
            // present.
            if (error?.faultCode != null && deviceModel.model.value?.errorType != null) {
                handleError(error.faultCode!!, deviceModel.model.value?.errorType!!)
            }
            // Called on every model update, but refreshWeather2 returns at once after the first
            // response.
            refreshWeather2(it.id)
        }
    }

    /**
     * Builds the state JSON and passes it to two page functions. Posts to the main looper run in
     * order, so initDevice is evaluated before initDeviceType. Results are only printed to stdout.
     */
    private fun injectJavaScript() {
        val js = createAndAppendJson()
        // The JSON is embedded as an escaped JS string literal, so the page receives text to parse,
        // not an object.
        val jsLiteral = JsonPrimitive(js).toString()
        // JsonPrimitive quotes and escapes the JSON, so the call looks like
        // initDevice("{\"online\":true,...}") and the page parses the string itself.
        val endString = "initDevice($jsLiteral)"
        val previous = "initDeviceType($jsLiteral)"
        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(
                endString
            ) { value ->
                System.out.println(
                    value
                )
            }
        }

        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(
                previous
            ) { value ->
                System.out.println(
                    value
                )
            }
        }
    }

    /**
     * Picks the RenderEffect processor on API 31 and above and the RenderScript processor below
     * that. It is created lazily on first access, which can be the cleanup call in onDestroy.
     */
    private val imageProcessor: ImageProcessor by lazy {
        if (Build.VERSION.SDK_INT >= 31) {
            RenderEffectImageProcessor()
        } else {
            RenderScriptImageProcessor(requireActivity(), true)
        }
    }

    /**
     * Becomes true after the first weather response of any kind, success or failure.
     */
    private var hasWeather = false

    fun refreshWeather2(deviceId: String) {
        // Virtual devices never ask for weather.
        if (hasWeather || deviceModel.isVirtual()) {
            return
        }
        // Runs the weather request for this device id with a success callback and a failure
        // callback.
        weatherApi.lastDataString(deviceId).execute(
            {
                if (it.success) {
                    it.data?.let { data ->
                        val weatherObject = JsonObject()
                        weatherObject.addProperty("city_name", data.city_name)
                        weatherObject.addProperty("temperature", data.temperature)
                        weatherObject.addProperty("weather", data.weather)

                        val js = weatherObject.toString()
                        // The JSON is inserted into the page call between single quotes, unlike
                        // injectJavaScript, which uses JsonPrimitive escaping.
                        val endString: String = "getWeather('$js')"
                        mAgentWeb.webCreator.webView.post {
                            mAgentWeb.webCreator.webView.evaluateJavascript(
                                endString
                            ) { value ->
                                System.out.println(
                                    value
                                )
                            }
                        }
                    }
                }
                // Set even when success is false or data is null, so no retry happens in those
                // cases.
                hasWeather = true
            },
            {
                hasWeather = true
            }
        )
    }

    /**
     * Takes a snapshot of the device state for the page. Missing values fall back to defaults:
     * empty strings for text, "0" for errorCode and "1" for errorType.
     */
    private fun createAndAppendJson(): String {
        val rootObject = JsonObject()
        rootObject.addProperty("online", deviceModel.isOnline())
        rootObject.addProperty("errorMessage", deviceModel.error()?.content ?: "")
        rootObject.addProperty("name", deviceModel.model.value?.name ?: "")
        rootObject.addProperty("mac", deviceModel.model.value?.mac ?: "")
        rootObject.addProperty("isG68", deviceModel.classId == Product.G68.classId)
        rootObject.addProperty("isG58", deviceModel.classId == Product.G58.classId)
        rootObject.addProperty("tempSettingUpper", deviceModel.hotWaterTemperatureUpper())
        rootObject.addProperty("tempSettinglower", deviceModel.hotWaterTemperatureLow())
        rootObject.addProperty("heatingTempSetting", deviceModel.heatTempSetting())
        rootObject.addProperty("heatingTempSettingUpper",deviceModel.heatingTemperatureUpper())
        rootObject.addProperty("heatingTempSettingLower",deviceModel.heatingTemperatureLow())
        rootObject.addProperty("hotWaterTempSetting", deviceModel.hotWaterTempSetting())
        rootObject.addProperty("errorCode", deviceModel.error()?.faultCode ?: "0")
        rootObject.addProperty("errorType", deviceModel.model.value?.errorType ?: "1")

        rootObject.addProperty("burningState", deviceModel.isBurningOn())
        rootObject.addProperty("operationMode", deviceModel.operationMode())
        rootObject.addProperty("temporaryCycleInsulationSetting", deviceModel.temporaryCycleInsulationSetting())
        rootObject.addProperty("cycleModeSetting", deviceModel.cycleModeSetting())
        rootObject.addProperty("rapidHeatingSetting", deviceModel.model.value?.rapidHeatingSetting)
        rootObject.addProperty("waterPressure", deviceModel.waterPressure())
        rootObject.addProperty("usuallyReservationSetting", deviceModel.usuallyReservationSetting())
        rootObject.addProperty("heatingReservationSwtich", deviceModel.heatingReservationSwitch())
        rootObject.addProperty("hotWaterReservationSwtich", deviceModel.hotWaterReservationSwitch())
        rootObject.addProperty("hotWaterReservationMode", deviceModel.hotWaterReservationMode())
        rootObject.addProperty("heatingReservationMode", deviceModel.heatingReservationMode())
        // Always false here, whatever isVirtual() returns.
        rootObject.addProperty("isVirtualDevice", false)
        rootObject.addProperty("heatSwitch",deviceModel.heatSwitch())
        rootObject.addProperty("hotWaterSwitch", deviceModel.hotWaterSwitch())
        rootObject.addProperty("isUnControl", deviceModel.unControl())
        rootObject.addProperty("frozenState", deviceModel.frozenStatus())
        return rootObject.toString()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    internal fun hideNavigationBar() {
        // The toolbar belongs to the activity. If it is not found, the !! throws.
        mytoolbar = activity?.findViewById<Toolbar>(R.id.toolbar)!!
        mytoolbar.visibility = View.GONE
    }

    internal fun setFullScreen() {
    }

    /**
     * Null or empty text is ignored, so nothing is shown.
     */
    internal fun showToast(text: String) {
        if (!TextUtils.isEmpty(text)) {
            toast.setText(text)
            toast.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ReservationSelectorActivity.SELECT_TIME_REQUEST) {
            // The index defaults to 0 when data or the extra is missing.
            var idx = data?.getIntExtra(ReservationSelectorActivity.EXTRA_IDX, 0) ?: 0
            // The selector is expected to always return its boolean array. Without it, as on a
            // cancel with no data, the result is ignored.
            val array = data?.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY) ?: return
            if (resultCode == Activity.RESULT_OK) {
                // The index is taken back to the one-based form, so index 1 gives switch value 2.
                val reservationSwitch = idx + 1
                // A reservationType of "0" saves against the heating reservation switch, and any
                // other number against the hot-water switch. A value that is not numeric makes
                // toInt throw.
                if (reservationType.toInt() == 0) {
                    deviceModel.saveScheduleInfo(
                        deviceModel.heatingReservationSwitch(),
                        reservationSwitch,
                        array,
                        reservationType
                    )
                } else {
                    deviceModel.saveScheduleInfo(
                        deviceModel.hotWaterReservationSwitch(),
                        reservationSwitch,
                        array,
                        reservationType
                    )
                }
                // The array holds 24 slots per index and this keeps the block for idx. Because
                // idx++ is used between the two bounds, idx 1 gives start 1*24 = 24, then idx
                // becomes 2 and the end is 2*24-1 = 47, so 24 entries.
                val scheduleTime = array.toTypedArray().slice(IntRange(0 + idx++ * 24, idx * 24 - 1)).toBooleanArray()
                // Pushes that single 24-slot block to the model for the chosen reservation type,
                // after the full array has been saved.
                deviceModel.sReversationTime(scheduleTime, reservationType)
            }
        }
    }
}
