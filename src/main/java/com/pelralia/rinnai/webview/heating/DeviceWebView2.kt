/*
 * Hosts a web page in a WebView as the control screen for a heating furnace device, and feeds it
 * the device state from a `HeatingFurnaceMachineModel`. The WebView is built with AgentWeb in the
 * activity's constraint layout, and a `HeatingJsBridge` is exposed to the page as `android`.
 * Native code reaches the page only through `evaluateJavascript` calls posted to the WebView. Each
 * model update and each finished page load re-sends a JSON snapshot of the device through
 * `initDevice` and `initDeviceType`. A background job compares the page's server version with a
 * stored one and reloads the page when they differ. Weather and reservation times are pushed at
 * most once each, unless a later change makes them stale.
 */
package com.pelralia.rinnai.webview.heating

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.pelralia.rinnai.blur.ImageProcessor
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.util.Constant
import com.pelralia.rinnai.furnace.util.weather.getWeatherApi
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity
import com.pelralia.rinnai.v2.util.Product
import com.google.gson.JsonObject
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/**
 * Fragment that shows one heating device. `onCreateView` must run before `onViewCreated`, because
 * the pre-draw blur uses `mLinearLayout`, which `onCreateView` assigns.
 */
class DeviceWebView2 : DeviceFragment<HeatingFurnaceMachineModel>() {
    private lateinit var mConstraintLayout: ConstraintLayout
    private lateinit var mLinearLayout: LinearLayout


    /**
     * Assigned in `onViewCreated`. Every later JavaScript call goes through `webCreator.webView`
     * on this object.
     */
    lateinit var mAgentWeb: AgentWeb

    private lateinit var rootView: View
    private lateinit var mytoolbar: Toolbar
    /**
     * Guards in `needUpdateDeviceReservationTime`, so that each reservation type is pushed to the
     * device only once. These are fragment fields, so they keep their value even when the view is
     * recreated.
     */
    private var firstHeatingEnterView = false
    private var firstHotWaterEnterView = false
    /**
     * True once a weather request has finished, whether it succeeded or failed. While true,
     * `refreshWeather2` does nothing; the model observer resets it when the auto-adjust
     * temperature changes.
     */
    var hasWeather = false
    /**
     * Read as an integer in `onActivityResult`, where 0 selects the heating reservation and any
     * other value selects hot water. It must be assigned before a selection result arrives, or
     * accessing it throws.
     */
    lateinit var reservationType: String

    /**
     * A single toast reused by `showToast`, so repeated messages replace the text of one toast
     * instead of stacking.
     */
    val toast: Toast by lazy {
        Toast.makeText(context, "", Toast.LENGTH_SHORT)
    }
    var sharedPreferences: SharedPreferences? = null
    /**
     * Holds the version check started in `onViewCreated`, so that `onDestroyView` can cancel it.
     */
    private var versionCheckJob: Job? = null


    /**
     * Picks the blur implementation once: `RenderEffect` on API 31 and later, `RenderScript` below
     * that.
     */
    private val imageProcessor: ImageProcessor by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffectImageProcessor()
        } else {
            RenderScriptImageProcessor(requireActivity(), true)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The concrete ViewModel class comes from the serializable `"model"` argument, so the fragment
     * must be created with that argument set.
     */
    override fun createModel(provider: ViewModelProvider): HeatingFurnaceMachineModel {
        return provider[requireArguments().getSerializable("model") as Class<HeatingFurnaceMachineModel>]
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once, just before the first draw. For virtual devices it blurs the loading layout.
        OneShotPreDrawListener.add(view) {
            if (deviceModel.isVirtual()) {
                imageProcessor.processImage(mLinearLayout)
            }
        }
        activity?.window?.statusBarColor = Color.TRANSPARENT
        // The WebView is attached to a layout in the host activity, not to this fragment's own
        // view. The `!!` throws if the activity has no `mConstraintLayout`.
        mConstraintLayout = activity?.findViewById(R.id.mConstraintLayout)!!
        sharedPreferences = context?.getSharedPreferences("app_config", Context.MODE_PRIVATE)

        val targetUrl = Constant.WEB_URL

        val url = "$targetUrl?version=3.10.1"

        // Builds the WebView with a default progress indicator, filling the parent. `go(url)`
        // starts loading the page.
        val builder: AgentWeb.PreAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                mConstraintLayout,
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
        mAgentWeb = builder.go(url)
        // Calls each listed page function by name with no arguments, right after the load has
        // started.
        mAgentWeb.jsAccessEntrace.quickCallJs("backTop")
        //开关机
        mAgentWeb.jsAccessEntrace.quickCallJs("switchHeatAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("switchHotWaterAction")
        //模式
        mAgentWeb.jsAccessEntrace.quickCallJs("outDoorModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("energyModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("quickHeartModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("quickHotWaterModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("oneClickLoopModeAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("heatpreservationAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("hotWaterRevertion")
        mAgentWeb.jsAccessEntrace.quickCallJs("heatingRevertion")
        mAgentWeb.jsAccessEntrace.quickCallJs("selectHotWaterRevationMode")
        //温度调节
        mAgentWeb.jsAccessEntrace.quickCallJs("adjustHeatingTempAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("adjustHotWaterTempAction")
        //点击心情进入
        mAgentWeb.jsAccessEntrace.quickCallJs("enterHeartRevation")
        mAgentWeb.jsAccessEntrace.quickCallJs("autoAdjustTempAction")
        mAgentWeb.jsAccessEntrace.quickCallJs("enterSetting")
        mAgentWeb.jsAccessEntrace.quickCallJs("showErrorInfo")

        // Runs on the IO dispatcher in its own scope, not tied to the lifecycle. Only the cancel
        // in `onDestroyView` stops it.
        versionCheckJob = CoroutineScope(Dispatchers.IO).launch {
            checkVersionFromServer(targetUrl)
        }

        // Exposes the bridge to the page's scripts as the global `android`. It is registered after
        // `go(url)`.
        mAgentWeb.webCreator.webView.addJavascriptInterface(HeatingJsBridge(this), "android")
        mAgentWeb.webCreator.webView.webViewClient = object : WebViewClient() {
            // When a load finishes: the device state is re-sent, the loading toast is dismissed,
            // the app version is passed to `initVersion`, and weather is requested if the model
            // already has an id.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                injectJavaScript()
                //移除加载提示
                hideCurrentToast()
                val jsContent = JsonObject()
                jsContent.addProperty("appVersion", "3.10.1")
                // `JSONObject.quote` turns the JSON text into a JavaScript string literal, so
                // `{"appVersion":…}` reaches `initVersion` as one quoted, escaped string that the
                // page has to parse.
                val jsCode = "initVersion(${JSONObject.quote(jsContent.toString())})"
                mAgentWeb.webCreator.webView.post {
                    mAgentWeb.webCreator.webView.evaluateJavascript(jsCode) { value ->
                        println(value)
                    }
                }
                deviceModel.model.value?.id?.let { refreshWeather2(it) }
            }

            // Shows a long toast with a loading message while the page loads; `onPageFinished` or
            // the next model update cancels it.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                //加载提示
                showNewToast("页面加载中...")
            }
        }
        // On timeout, posts the current model value again. This makes every model observer run
        // once more and re-render the page with the last known state.
        val requestTimeout = Runnable {
            activity?.run {
                Toast.makeText(this, "响应超时", Toast.LENGTH_SHORT).show()
                deviceModel.model.postValue(deviceModel.model.value)
            }
        }
        // Busy-state changes go to `DeviceWebView2LoadingObserver`, which receives the view, the
        // timeout runnable and this fragment.
        deviceModel.busy.observe(viewLifecycleOwner, DeviceWebView2LoadingObserver(view, requestTimeout, this)::invoke)
        deviceModel.toast.observe(viewLifecycleOwner) { showToast(it) }
        // These two locals live in the observer's closure and keep the values from the previous
        // model emission, so each update can be compared with the one before it.
        var previousTemp = deviceModel.heatTempSetting()
        var previousAutoTemp = ""
        deviceModel.model.observe(viewLifecycleOwner) {
            activity?.let { activity ->

                needUpdateDeviceReservationTime()
                //移除加载提示
                hideCurrentToast()
                injectJavaScript()

                // Skipped on the first emission, when nothing has been recorded yet. After that, a
                // change in the auto-adjust temperature (for example 22 to 24) clears `hasWeather`
                // and requests the weather again.
                if (previousAutoTemp.isNotEmpty()) {
                    if (previousAutoTemp.toInt() != deviceModel.autoAdjustTemperatureValue()?.toInt()) {
                        hasWeather = false
                        refreshWeather2(deviceModel.getDeviceId())
                    }
                }
                previousAutoTemp = deviceModel.autoAdjustTemperatureValue()?.toString() ?: ""

                // 智能调温开启时（虚拟设备）调节了供暖温度，则自动退出智能调温功能
                previousTemp.apply {
                    // A previous value of 0 counts as "not yet known". Auto-adjust is switched off
                    // only for virtual devices whose heating setpoint changed while auto-adjust
                    // was on.
                    if (this != 0 && this != deviceModel.heatTempSetting() && deviceModel.autoTemp() && deviceModel.isVirtual()) {
                        Toast.makeText(
                            requireActivity(),
                            "【智能调温】功能开启中，温度调节将自动退出【智能调温】功能",
                            Toast.LENGTH_LONG
                        ).show()
                        // Changes the current model object in place, then posts it again so that
                        // observers re-render with auto-adjust off.
                        deviceModel.model.value?.autoAdjustTemperature = "0"
                        deviceModel.model.postValue(deviceModel.model.value)
                    }
                }
                previousTemp = deviceModel.heatTempSetting()
                // `handleError` is called only when there is both a fault code and an error type.
                deviceModel.error()?.faultCode?.let { faultCode ->
                    deviceModel.model.value?.errorType?.let { errorType ->
                        handleError(faultCode, errorType)
                    }
                }
            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        imageProcessor.cleanup()
    }

    /**
     * Cancels the version check before the view goes away. Otherwise the job could still reach
     * `mAgentWeb` after the view is destroyed.
     */
    override fun onDestroyView() {
        versionCheckJob?.cancel()
        versionCheckJob = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // `mLinearLayout` is the loading overlay that the pre-draw listener blurs.
        rootView = inflater.inflate(2131493195, container, false)
        mLinearLayout = rootView.findViewById(R.id.loading_layout2)

        return rootView
    }

    /**
     * Fetches `version.json` next to the page and compares its `"version"` field with the value
     * stored under `html_version_heating`. If they differ, including the first run when nothing is
     * stored, it saves the new value, clears the web cache and reloads the page. Any exception is
     * only printed.
     */
    @SuppressLint("CommitPrefEdits")
    private suspend fun checkVersionFromServer(targetUrl: String) {
        try {
            val client = OkHttpClient.Builder()
                .cache(null) // 完全禁用缓存
                .build()
            var targetUrl1 = targetUrl
            // Cuts the last 10 characters, the length of `index.html`, so that `a/b/index.html`
            // becomes `a/b/` and the version file is looked up in the same directory.
            if (targetUrl1.contains("index.html") == true) {
                targetUrl1 = targetUrl1.substring(0, targetUrl1.length - 10)
            }
            // The timestamp query parameter, together with the disabled client cache, makes each
            // request fetch a fresh file.
            val request = Request.Builder()
                .url("${targetUrl1.trimEnd('/')}/version.json?t=${System.currentTimeMillis()}")
                .build()


            // Already on IO, so this switch changes nothing. The blocking `execute()` runs on an
            // IO thread either way.
            val response = withContext(Dispatchers.IO) {
                client.newCall(request).execute()
            }
            if (response.isSuccessful) {
                val currentVersion = sharedPreferences?.getString("html_version_heating", "")
                // Reading the whole body with `string()` also closes it. An empty body ends the
                // check without changing anything.
                val body = response.body()?.string() ?: return
                val serverVersion =
                    JSONObject(body).getString("version")


                // The preference write, cache clear and reload run on the main thread, because
                // WebView calls must happen there.
                if (serverVersion != currentVersion) {
                    withContext(Dispatchers.Main) {
                        // 记录新版本并重新加载页面
                        sharedPreferences?.edit()?.putString("html_version_heating", serverVersion)?.apply()
                        mAgentWeb.clearWebCache()
                        mAgentWeb.urlLoader.reload()
                    }
                }
            } else {
                response.close()
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }


    /**
     * The loading toast shown by `showNewToast`. It is kept separate from `toast`, so it can be
     * cancelled on its own.
     */
    private var currentToast: Toast? = null
    /**
     * Cancels any earlier loading toast before anything else, even when the fragment is detached
     * and no new toast can be created.
     */
    internal fun showNewToast(message: String) {
        currentToast?.cancel()
        if (this.context == null) {
            return
        }
        currentToast =
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG)
                .also { it.show() }
    }

    private fun hideCurrentToast() {
        currentToast?.cancel()
        currentToast = null

    }


    /**
     * Runs only for real devices with no finished weather request. On success with data, it passes
     * the city, temperature and weather with `showWeather` true to `getWeather`. On a failed
     * result, it sends only `showWeather` false. A successful result with null data sends nothing.
     */
    fun refreshWeather2(deviceId: String) {
        if (!hasWeather && !deviceModel.isVirtual()) {
            getWeatherApi().lastDataString(deviceId).execute({ result ->
                if (result.success) {
                    result.data?.let {
                        val json = JsonObject().apply {
                            addProperty("city_name", it.city_name)
                            addProperty("temperature", it.temperature)
                            addProperty("weather", it.weather)
                            addProperty("showWeather", true)
                        }.toString()

                        val jsCode = "getWeather(${JSONObject.quote(json)})"
                        mAgentWeb.webCreator.webView.post {
                            mAgentWeb.webCreator.webView.evaluateJavascript(jsCode) { value ->
                                println(value)
                            }
                        }
                    }
                } else {
                    val json = JsonObject().apply {
                        addProperty("showWeather", false)
                    }.toString()
                    val jsCode = "getWeather(${JSONObject.quote(json)})"

                    mAgentWeb.webCreator.webView.post {
                        mAgentWeb.webCreator.webView.evaluateJavascript(jsCode) { value ->
                            println(value)
                        }
                    }
                }
                // Set in both callbacks, so a failed request also stops further automatic retries
                // until the observer resets the flag.
                hasWeather = true
            }, {
                hasWeather = true
            })
        }
    }

    /**
     * Handles the result of the reservation time picker. `EXTRA_IDX` is the zero-based mode, and
     * `EXTRA_ARRAY` holds 24 hourly flags per mode.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ReservationSelectorActivity.SELECT_TIME_REQUEST -> {
                //用户选择结束
                var idx =
                    data?.getIntExtra(ReservationSelectorActivity.EXTRA_IDX, 0) ?: 0
                // A result without the boolean array, such as a cancelled selection, is ignored,
                // whatever the result code.
                val array = data?.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY) ?: return
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Takes the 24-hour block of the chosen mode and increments `idx` in the
                        // same expression. For `EXTRA_IDX` 0, this slices 0..23, and
                        // `saveScheduleInfo` then receives mode 1, the one-based numbering that
                        // `needUpdateDeviceReservationTime` also uses.
                        val oldArray = array.slice(IntRange(idx * 24, ++idx * 24 - 1))
                            .toBooleanArray()
                        val oldString = StringBuilder()
                        oldString.append(fromTimeArray(oldArray))
                        // Stops when the chosen hours format to the reservation string that is
                        // already stored, so no unchanged schedule is saved.
                        if (reservationType.toInt() == 0) {
                            if (deviceModel.heatingReservationTime() == oldString.toString()) return
                        } else {
                            if (deviceModel.hotWaterReservationTime() == oldString.toString()) return
                        }

                        if (reservationType.toInt() == 0) {
                            val switch = deviceModel.heatingReservationSwitch()
                            deviceModel.saveScheduleInfo(
                                switch,
                                idx,
                                array,
                                reservationType,
                            )
                        } else {
                            val switch = deviceModel.hotWaterReservationSwitch()
                            deviceModel.saveScheduleInfo(
                                switch,
                                idx,
                                array,
                                reservationType,

                                )

                        }
                        // Stores the formatted time of the selected block for the same reservation
                        // type.
                        deviceModel.sReversationTime(oldArray, reservationType)

                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Called on every model update. For heating ("0") and hot water ("1"), it formats the 24-hour
     * block of the active mode from the schedule info. If that text differs from the stored
     * reservation time (compared case-insensitively), it writes the formatted time back once per
     * type.
     */
    private fun needUpdateDeviceReservationTime() {
        val model = deviceModel

        // 处理供暖预约
        model.getScheduleInfo("0")
            .scheduleTime
            .let { fullHeatingSchedule ->
                val modeIndex = model.heatingReservationMode().toInt()
                // The mode is one-based, so mode 2 selects entries 24..47. A mode of 0 would give
                // a negative start, and the slice would throw.
                val startPos = (modeIndex - 1) * 24

                val selectedMode = fullHeatingSchedule
                    .slice(startPos..(startPos + 23))
                    .toBooleanArray()

                val serverTime = model.getReversationTime(selectedMode)
                    .lowercase()
                val localTime = model.heatingReservationTime()
                    ?.lowercase()

                // The flag limits this to the first mismatch only; later differences for this type
                // are left alone.
                if (serverTime != localTime && !firstHeatingEnterView) {
                    firstHeatingEnterView = true
                    model.sReversationTime(selectedMode, "0")
                }
            }

        // 处理热水预约
        model.getScheduleInfo("1")
            .scheduleTime
            .let { fullWaterSchedule ->
                val modeIndex = model.hotWaterReservationMode().toInt()
                val startPos = (modeIndex - 1) * 24

                val selectedMode = fullWaterSchedule
                    .slice(startPos..(startPos + 23))
                    .toBooleanArray()

                val serverTime = model.getReversationTime(selectedMode)
                    .lowercase()
                val localTime = model.hotWaterReservationTime()
                    ?.lowercase()

                if (serverTime != localTime && !firstHotWaterEnterView) {
                    firstHotWaterEnterView = true
                    model.sReversationTime(selectedMode, "1")
                }
            }
    }

    /**
     * Sends the same quoted device JSON to both `initDevice` and `initDeviceType`. Each call is
     * posted to the WebView thread separately, and they run in the order they were posted.
     */
    private fun injectJavaScript() {
        val jsContent = createAndAppendJson()

        val jsArgument = JSONObject.quote(jsContent)
        val jsCode = "initDevice($jsArgument)"
        val jsCode1 = "initDeviceType($jsArgument)"
        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(jsCode) { value ->
                println(value)
            }
        }
        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(jsCode1) { value ->
                println(value)
            }
        }


    }

    /**
     * Builds a flat snapshot of the device for the page. Missing values fall back to defaults:
     * empty strings for the error message, name and MAC, `"0"` for the error code and `"1"` for
     * the error type. The `is…` flags compare the class id with product ids; `isG58` is also true
     * for `NG58`.
     */
    private fun createAndAppendJson(): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("online", deviceModel.isOnline())
        val errorMessage = deviceModel.error()?.content ?: ""
        jsonObject.addProperty("errorMessage", errorMessage)
        val name = deviceModel.model.value?.name ?: ""
        jsonObject.addProperty("name", name)
        val mac = deviceModel.model.value?.mac ?: ""
        jsonObject.addProperty("mac", mac)
        jsonObject.addProperty("isG68", deviceModel.classId == Product.G68.classId)
        jsonObject.addProperty("isG58", deviceModel.classId == Product.G58.classId || deviceModel.classId == Product.NG58.classId)
        jsonObject.addProperty("isG53", deviceModel.classId == Product.G53.classId)
        jsonObject.addProperty("tempSettingUpper", deviceModel.hotWaterTemperatureUpper())
        jsonObject.addProperty("tempSettinglower", deviceModel.hotWaterTemperatureLow())
        jsonObject.addProperty("heatingTempSetting", deviceModel.heatTempSetting())
        jsonObject.addProperty(
            "heatingTempSettingUpper",
            deviceModel.heatingTemperatureUpper()
        )
        jsonObject.addProperty(
            "heatingTempSettingLower",
            deviceModel.heatingTemperatureLow()
        )
        jsonObject.addProperty(
            "hotWaterTempSetting",
            deviceModel.hotWaterTempSetting()
        )
        jsonObject.addProperty("errorCode", deviceModel.error()?.faultCode ?: "0")
        jsonObject.addProperty("errorType", deviceModel.model.value?.errorType ?: "1")
        jsonObject.addProperty("burningState", deviceModel.isBurningOn())
        jsonObject.addProperty("operationMode", deviceModel.operationMode())
        jsonObject.addProperty(
            "temporaryCycleInsulationSetting",
            deviceModel.temporaryCycleInsulationSetting()
        )
        jsonObject.addProperty(
            "cycleModeSetting",
            deviceModel.cycleModeSetting()
        )
        jsonObject.addProperty(
            "rapidHeatingSetting",
            deviceModel.model.value?.rapidHeatingSetting
        )
        jsonObject.addProperty("waterPressure", deviceModel.waterPressure())
        jsonObject.addProperty(
            "usuallyReservationSetting",
            deviceModel.usuallyReservationSetting()
        )
        jsonObject.addProperty(
            "heatingReservationSwtich",
            deviceModel.heatingReservationSwitch()
        )
        jsonObject.addProperty("hotWaterReservationSwtich", deviceModel.hotWaterReservationSwitch())
        jsonObject.addProperty("hotWaterReservationMode", deviceModel.hotWaterReservationMode())
        jsonObject.addProperty("heatingReservationMode", deviceModel.heatingReservationMode())
        jsonObject.addProperty("isVirtualDevice", deviceModel.isVirtual())
        jsonObject.addProperty("heatSwitch", deviceModel.heatSwitch())
        jsonObject.addProperty("hotWaterSwitch", deviceModel.hotWaterSwitch())
        jsonObject.addProperty("isUnControl", deviceModel.unControl())
        jsonObject.addProperty("frozenState", deviceModel.frozenStatus())
        jsonObject.addProperty("autoAdjustTemperature", deviceModel.autoTemp())
        jsonObject.addProperty(
            "autoAdjustTemperatureTopValue",
            deviceModel.autoAdjustTemperatureTopValue()
        )
        jsonObject.addProperty(
            "autoAdjustTemperatureBottomValue",
            deviceModel.autoAdjustTemperatureBottomValue()
        )
        jsonObject.addProperty(
            "autoAdjustTemperatureValue",
            deviceModel.autoAdjustTemperatureValue()
        )
        jsonObject.addProperty(
            "warmSpecial",
            deviceModel.warmSpecial()
        )

        return jsonObject.toString()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun hideNavigationBar() {
        // Requires the host activity to contain `my_toolbar`; the `!!` throws otherwise. The
        // toolbar is hidden with `GONE`, so it gives up its space in the layout.
        mytoolbar = activity?.findViewById(R.id.my_toolbar)!!
        mytoolbar.visibility = View.GONE
    }


    /**
     * Ignores null and empty messages. Any other text replaces what the shared toast shows.
     */
    internal fun showToast(msg: String?) {
        if (!TextUtils.isEmpty(msg)) {
            this.toast.setText(msg)
            this.toast.show()
        }
    }


    internal fun setFullScreen() {
    }
}
