/*
 * Hosts an AgentWeb WebView that loads a remote H5 control page for the heating device and keeps
 * it in sync with the device model. onCreateView inflates the layout, and onViewCreated attaches
 * the web view to the activity's outer layout and registers a JS bridge named "android". It also
 * starts a background check of the page's version.json. Device state is serialised to JSON and
 * pushed into the page through initDevice4 and initDeviceType, both when a page finishes loading
 * and on every model update. Results from the reservation selector activity come back through
 * onActivityResult and are written to the model, and onDestroyView cancels the version check.
 */
package com.pelralia.rinnai.webview.c35heating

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
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.ViewModelProvider
import com.android.example.rsmigration.RenderEffectImageProcessor
import com.android.example.rsmigration.RenderScriptImageProcessor
import com.pelralia.rinnai.blur.ImageProcessor
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.util.Constant
import com.pelralia.rinnai.furnace.util.weather.weatherApi
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.webview.heating.fromTimeArray
import com.google.gson.JsonObject
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Fragment bound to the C35 heating view model; deviceModel is the model that createModel returns.
 */
class C35DeviceWebView : DeviceFragment<C35HeatingFuraceMachineModel>() {
    override fun onResume() {
        super.onResume()

    }


    private lateinit var rootView: View
    private lateinit var mLinearLayout: LinearLayout
    private lateinit var mConstraintLayout: ConstraintLayout

    /**
     * Holds the "app_config" preferences, where the last seen H5 version is stored under
     * "html_version_heating".
     */
    var sharedPreferences: SharedPreferences? = null
    lateinit var mAgentWeb: AgentWeb
    /**
     * Read by onActivityResult, where it is parsed with toInt(); only type 0 takes the branch that
     * compares and saves schedules.
     */
    lateinit var reservationType: String
    private var versionCheckJob: Job? = null
    /**
     * Picks the blur processor once, on first access: RenderEffect on API 31 and above,
     * RenderScript below that.
     */
    private val imageProcessor: ImageProcessor by lazy {
        when {
            Build.VERSION.SDK_INT >= 31 -> RenderEffectImageProcessor()
            else -> RenderScriptImageProcessor(requireActivity(), true)
        }
    }

    /**
     * The concrete view model class is passed in the fragment arguments as a Serializable under
     * "model".
     */
    override fun createModel(provider: ViewModelProvider): C35HeatingFuraceMachineModel = provider.get(requireArguments().getSerializable("model") as Class<C35HeatingFuraceMachineModel>)
    private lateinit var mytoolbar: Toolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Waits for the first pre-draw so the activity's toolbar exists before it is hidden.
        view.doOnPreDraw { hideNavigationBar() }

        activity?.window?.statusBarColor = Color.TRANSPARENT

        // The web view goes into the activity's layout, not into this fragment's rootView.
        mConstraintLayout = (activity?.findViewById(R.id.outerlayout) as ConstraintLayout)
        sharedPreferences = context?.getSharedPreferences("app_config", Context.MODE_PRIVATE)


        val webUrl = Constant.WEB_URL
        // The version query parameter is added to the page URL, and the same version string is
        // sent to the page in initVersion.
        val version = "?version=3.10.1"

        val url = webUrl + version
        mAgentWeb =
            AgentWeb.with(this).setAgentWebParent(mConstraintLayout, ConstraintLayout.LayoutParams(-1, -1)).useDefaultIndicator().createAgentWeb().ready().go(url)

        mAgentWeb.getJsAccessEntrace().quickCallJs("backTop")
        mAgentWeb.getJsAccessEntrace().quickCallJs("c35SwitchHeatAction")
        mAgentWeb.getJsAccessEntrace().quickCallJs("c35OutDoorModeAction")
        mAgentWeb.getJsAccessEntrace().quickCallJs("c35EnergyModeAction")
        mAgentWeb.getJsAccessEntrace().quickCallJs("c35QuickHeartModeAction")
        mAgentWeb.getJsAccessEntrace().quickCallJs("c35QuickHotWaterModeAction")
        mAgentWeb.getJsAccessEntrace().quickCallJs("c35AdjustHotWaterTempAction")
        mAgentWeb.getJsAccessEntrace().quickCallJs("c35AdjustHeatingTempAction")
        mAgentWeb.getJsAccessEntrace().quickCallJs("c35HeatingRevertion")
        mAgentWeb.getJsAccessEntrace().quickCallJs("enterHeartRevation")
        mAgentWeb.getJsAccessEntrace().quickCallJs("enterSetting")
        mAgentWeb.getJsAccessEntrace().quickCallJs("showErrorInfo")


        // Runs on its own IO scope, not on a lifecycle scope, so onDestroyView must cancel it by
        // hand.
        versionCheckJob = CoroutineScope(Dispatchers.IO).launch {
            checkVersionFromServer(webUrl)

        }
        // 添加 JavaScriptInterface
        mAgentWeb.webCreator.webView.addJavascriptInterface(C35DeviceWebViewJsBridge(this), "android")
        mAgentWeb.webCreator.webView.webViewClient = object : WebViewClient() {
            // Each finished load re-sends the device state and the app version, and asks for
            // weather. refreshWeather2 does nothing after its first completed attempt.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                injectJavaScript()
                hideCurrentToast()
                val metadata = JsonObject()

                metadata.addProperty("appVersion", "3.10.1")
                val jsonString = metadata.toString()
                val script1 = "initVersion('$jsonString')"

                mAgentWeb.webCreator.webView.post {
                    mAgentWeb.webCreator.webView.evaluateJavascript(script1) { result ->
                        println(result)

                    }
                }

                refreshWeather2(deviceModel.getDeviceId())

            }


            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Paired with hideCurrentToast in onPageFinished and in the model observer, so the
                // loading toast disappears once content or data arrives.
                showNewToast("页面加载中...")
            }


        }
        // 创建一个 Runnable 对象，用于显示 Toast
        val showToastRunnable = Runnable {
            activity?.let {
                Toast.makeText(it, "响应超时", Toast.LENGTH_SHORT).show()
                // Reposts the current model value so the observer below runs again and re-injects
                // state after a timeout.
                deviceModel.model.postValue(deviceModel.model.value)
            }
        }
        // The timeout runnable is handed to LoadingStateHandler, which decides when to run it
        // based on the busy state.
        deviceModel.busy.observe(viewLifecycleOwner, LoadingStateHandler(view, showToastRunnable, this)::invoke)
        deviceModel.toast.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                showToast(message)
            }
        }

        var heatingTemp = deviceModel.heatTempSetting()

        // Runs on every model change: it syncs the reservation time once, enforces the eco-mode
        // temperature limits, then pushes fresh state to the page.
        deviceModel.model.observe(viewLifecycleOwner) { machine ->
            if (activity == null) return@observe

            needUpdateDeviceReservationTime()
            hideCurrentToast()

            // Example: eco mode on, heatingType false, setting 75 gives "46", which is reposted.
            // The observer then runs again with 46 and no longer matches.
            if (deviceModel.ecoMode() && !deviceModel.heatingType() && deviceModel.heatTempSetting() > 70) {
                deviceModel.model.value?.heatTempSetting = "46"
                deviceModel.model.postValue(deviceModel.model.value)
            }
            // Example: eco mode on, heatingType true, setting 55 gives "32". The repost triggers
            // another pass that leaves 32 alone.
            if (deviceModel.ecoMode() && deviceModel.heatingType() && deviceModel.heatTempSetting() > 50) {
                deviceModel.model.value?.heatTempSetting = "32"
                deviceModel.model.postValue(deviceModel.model.value)
            }

            injectJavaScript() // 注入 JavaScript
            heatingTemp = deviceModel.heatTempSetting()

            // 检查故障信息
            deviceModel.error()?.faultCode?.let { faultCode ->
                deviceModel.model.value?.errorType?.let { errorType ->
                    handleError(faultCode, errorType)
                }
            }



        }

    }


    override fun onDestroy() {
        super.onDestroy()
        imageProcessor.cleanup()
    }

    override fun onDestroyView() {
        // Cancelling here stops a pending reload from touching mAgentWeb after the view is gone.
        versionCheckJob?.cancel()
        versionCheckJob = null
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mLinearLayout is taken from this fragment's own layout, while the web view lives in the
        // activity's layout.
        rootView = inflater.inflate(R.layout.fragment_c35_heating_webview, container, false)
        mLinearLayout = rootView.findViewById(R.id.loading_layout2)
        return rootView
    }


    /**
     * Fetches version.json next to the page and, when its "version" differs from the stored one,
     * saves it, clears the WebView cache and reloads.
     */
    @SuppressLint("CommitPrefEdits")
    private suspend fun checkVersionFromServer(
        url: String
    ) {
        var baseUrl = url
        // The client has no HTTP cache, so every check goes to the server.
        val client = OkHttpClient.Builder().cache(null).build()
        if (url.contains("index.html")) {
            baseUrl = url.substring(0, url.length - "index.html".length)
        }
        // The millisecond timestamp makes every request URL unique, so caches along the way cannot
        // serve an old file.
        val versionUrl = "${baseUrl.trimEnd('/')}/version.json?t=${System.currentTimeMillis()}"
        // 发起请求
        val request = Request.Builder().url(versionUrl).build()
        try {
            val response = withContext(Dispatchers.IO) {
                client.newCall(request).execute()
            }
            if (response.isSuccessful) {
                val existVersion = sharedPreferences?.getString("html_version_heating", "")
                response.body()?.string()?.let { responseBody ->
                    val jsonObject = JSONObject(responseBody)
                    val version = jsonObject.getString("version")
                    if (version != existVersion) {
                        // Preference writes and WebView calls run on the main thread. The web view
                        // must only be touched there.
                        withContext(Dispatchers.Main) {
                            sharedPreferences?.edit()?.putString("html_version_heating", version)?.apply()
                            mAgentWeb.webCreator.webView.clearCache(true)
                            mAgentWeb.urlLoader.reload()
                        }

                    }
                }

            } else {
                response.close()
            }
        } catch (e: Exception) {
            // Network, JSON parsing or missing-key errors are printed and otherwise ignored, so
            // the page keeps whatever it already loaded.
            e.printStackTrace()
        }

    }


    /**
     * Only one loading toast is tracked at a time, so a new one replaces the old.
     */
    private var currentToast: Toast? = null


    fun showNewToast(message: String) {
        currentToast?.cancel()  // 撤销之前的 Toast
        // The previous toast is cancelled even when the fragment is detached, but a new one is
        // shown only while a context exists.
        if (context == null) {
            return
        }

        currentToast = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG)
        currentToast?.show()  // 显示新的 Toast
    }

    private fun hideCurrentToast() {
        currentToast?.cancel()
        currentToast = null
    }

    /**
     * Set after the first weather response or error, so weather is fetched at most once per
     * fragment instance.
     */
    private var hasWeather = false

    fun refreshWeather2(deviceId: String) {
        // Virtual devices never query weather, and hasWeather stays false for them.
        if (hasWeather) {
            return
        }

        if (!deviceModel.isVirtual()) {
            weatherApi.lastDataString(deviceId).execute(
                {
                    if (it.success) {
                        val weatherBean = it.data

                        weatherBean?.let {
                            // 调用 JavaScript 代码，将天气信息传递给 H5 页面
                            val weatherInfo = JsonObject()
                            weatherInfo.addProperty("city_name", it.city_name)
                            weatherInfo.addProperty("temperature", it.temperature)
                            weatherInfo.addProperty("weather", it.weather)
                            weatherInfo.addProperty("showWeather", true)
                            // City and weather text come from the server, so they are escaped
                            // before being wrapped in single quotes.
                            val jsonString = escapeJs(weatherInfo.toString())
                            val script = "getWeather('$jsonString')"

                            mAgentWeb.webCreator.webView.post {
                                mAgentWeb.webCreator.webView.evaluateJavascript(script) { result ->
                                    println(result)
                                }
                            }


                        }
                    } else {
                        // An unsuccessful response tells the page to hide weather. This payload is
                        // fixed, so it is not escaped.
                        val weatherInfo = JsonObject()
                        weatherInfo.addProperty("showWeather", false)
                        val jsonString = weatherInfo.toString()
                        val script = "getWeather('$jsonString')"

                        mAgentWeb.webCreator.webView.post {
                            mAgentWeb.webCreator.webView.evaluateJavascript(script) { result ->
                                println(result)
                            }
                        }

                    }
                    hasWeather = true
                },
                {
                    // A failed call also sets the flag, so there is no retry on later page loads.
                    hasWeather = true
                })
        }
    }


    //处理预约选择
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the reservation time selector are handled; other request codes just
        // reach the superclass.
        if (requestCode == ReservationSelectorActivity.SELECT_TIME_REQUEST) {
            // A missing index falls back to day 0. A missing array on RESULT_OK throws because of !!.
            var idx = data?.getIntExtra(ReservationSelectorActivity.EXTRA_IDX, 0) ?: 0
            val array = data?.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY)
            if (resultCode == Activity.RESULT_OK) {
                // idx 在取区间后自增，之后按从 1 开始的序号保存
                val dayFlags = array!!.toTypedArray().slice(idx * 24..++idx * 24 - 1).toBooleanArray()
                val builder = StringBuilder()
                builder.append(dayFlags.fromTimeArray())
                // For type 0, an unchanged schedule text means nothing is saved or sent.
                if (reservationType.toInt() == 0 && deviceModel.heatingReservationTime() == builder.toString()) {
                    return
                }
                if (reservationType.toInt() == 0) {
                    // The whole array and the 1-based idx are stored; only the day's slice is sent
                    // to the device on the next line.
                    deviceModel.saveScheduleInfo(deviceModel.heatingReservationSwitch(), idx, array, reservationType)
                }
                deviceModel.sHeatingReversationTime(dayFlags)

            }
        }
    }


    /**
     * Compares the stored schedule for the device's current reservation mode with the time the
     * device reports, and pushes the stored one once if they differ.
     */
    private fun needUpdateDeviceReservationTime(): Unit {
        val deviceReservationTime = deviceModel.getScheduleInfo("0").scheduleTime
        // Mode is 1-based: mode 1 takes slots 0..23 and mode 3 takes 48..71.
        val scheduleTime = deviceReservationTime.slice(
            ((deviceModel.heatingReservationMode().toInt() - 1) * 24)..((deviceModel.heatingReservationMode().toInt()) * 24 - 1)
        ).toBooleanArray()
        val reservationTime = deviceModel.getReversationTime(scheduleTime)
        // The comparison ignores case. The flag makes this push happen at most once per fragment
        // instance, even though the observer calls it on every update.
        if (reservationTime.lowercase(Locale.ROOT) != deviceModel.heatingReservationTime()?.lowercase(Locale.ROOT) && !firstHeatingEnterView) {
            firstHeatingEnterView = true
            deviceModel.sHeatingReversationTime(scheduleTime)
        }

    }

    // 转义 JSON 文本，使其能安全放入 JS 单引号字符串
    private fun escapeJs(json: String): String =
        json.replace("\\", "\\\\").replace("'", "\\'")

    /**
     * Sends the same escaped device JSON to two page functions, each posted to the web view's UI
     * thread.
     */
    private fun injectJavaScript() {
        val jsonObject = escapeJs(createAndAppendJson())
        val script = "initDevice4('$jsonObject')"
        val script22 = "initDeviceType('$jsonObject')"

        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(script) { result ->
                println(result)
            }
        }
        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(script22) { result ->
                println(result)
            }
        }
    }

    /**
     * Builds the device snapshot the page renders. Missing values become "" for text, "0" for
     * errorCode and "1" for errorType.
     */
    private fun createAndAppendJson(): String {
        val jsonObj = JsonObject()
        jsonObj.addProperty("online", deviceModel.isOnline())
        jsonObj.addProperty("errorMessage", deviceModel.error()?.content ?: "")
        jsonObj.addProperty("name", deviceModel.model.value?.name ?: "")
        jsonObj.addProperty("mac", deviceModel.model.value?.mac ?: "")
        // True only when the model's classId matches the C35 product entry.
        jsonObj.addProperty("isC35", deviceModel.classId == Product.C35.classId)
        jsonObj.addProperty("tempSettingUpper", deviceModel.hotWaterTemperatureUpper())
        jsonObj.addProperty("tempSettinglower", deviceModel.hotWaterTemperatureLow())
        jsonObj.addProperty("heatingTempSetting", deviceModel.heatTempSetting())
        jsonObj.addProperty("heatingTempSettingUpper", deviceModel.heatingTemperatureUpper())
        jsonObj.addProperty("heatingTempSettingLower", deviceModel.heatingTemperatureLow())
        jsonObj.addProperty("hotWaterTempSetting", deviceModel.hotWaterTempSetting())
        jsonObj.addProperty("errorCode", deviceModel.error()?.faultCode ?: "0")
        jsonObj.addProperty("errorType", deviceModel.model.value?.errorType ?: "1")
        jsonObj.addProperty("burningState", deviceModel.isBurningOn())
        jsonObj.addProperty("waterFlowState", deviceModel.isWaterFlowState())
        jsonObj.addProperty("rapidHeating", deviceModel.rapidHeating())
        jsonObj.addProperty("quickWater", deviceModel.quickWater())
        jsonObj.addProperty("outdoorMode", deviceModel.outdoorMode())
        jsonObj.addProperty("ecoMode", deviceModel.ecoMode())
        jsonObj.addProperty("waterPressure", deviceModel.waterPressure())
        jsonObj.addProperty("heatingReservationSetting", deviceModel.heatingReservationSwitch())
        jsonObj.addProperty("heatingReservationMode", deviceModel.heatingReservationMode())
        jsonObj.addProperty("isVirtualDevice", deviceModel.isVirtual())
        jsonObj.addProperty("seasonMode", deviceModel.heatSwitch())
        jsonObj.addProperty("power", deviceModel.power())
        jsonObj.addProperty("isUnControl", deviceModel.unControl())
        jsonObj.addProperty("frozenState", deviceModel.frozenStatus())

        return jsonObj.toString()
    }

    /**
     * Set by needUpdateDeviceReservationTime after its single schedule push.
     */
    private var firstHeatingEnterView = false

    fun setFullScreen() {
    }

    fun hideNavigationBar() {
        val activity = activity

        // 查找 Toolbar
        mytoolbar = activity?.findViewById<Toolbar>(R.id.mytoolbar)!!
        // 隐藏 Toolbar
        mytoolbar.visibility = View.GONE
    }


    /**
     * One Toast is created lazily and reused, so repeated messages replace its text instead of
     * stacking.
     */
    val toast: Toast by lazy {
        Toast.makeText(context, "", Toast.LENGTH_SHORT)
    }

    fun showToast(message: String) {
        // Null-free but empty messages from the model are ignored.
        if (!TextUtils.isEmpty(message)) {
            toast.setText(message)
            toast.show()
        }
    }
}
