/*
 * Hosts a cooker control web page in an AgentWeb WebView and keeps it in sync with the device view
 * model. onViewCreated loads Constant.WEB_URL with a query suffix, registers a JavaScript bridge
 * named "android", and observes the model's busy and model LiveData. Each model update reaches the
 * page through injectJavaScript, which serializes device state in createAndAppendJson and passes
 * it to initDevice3 and initDeviceType. On the first page finish, the lifespan date is checked and
 * an alert is shown if it is past or within three months. An IO coroutine fetches version.json and
 * reloads the WebView when the fetched version differs from the one stored in SharedPreferences.
 */
package com.pelralia.rinnai.webview.cook

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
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
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.Constant
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.gson.JsonObject
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient

import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

class CookerWebView : DeviceFragment<CookerMachineModel>() {

    private lateinit var rootView: View
    private lateinit var mLinearLayout: LinearLayout
    /**
     * Holds the coroutine started in onViewCreated. Its scope is not tied to the fragment, so this
     * reference is the only handle onDestroyView has to cancel it.
     */
    private var versionCheckJob: Job? = null
    /**
     * The processor is chosen by API level: RenderEffect on 31 and above, RenderScript bound to
     * the activity below that. It is created on first access.
     */
    private val imageProcessor: ImageProcessor by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) RenderEffectImageProcessor() else RenderScriptImageProcessor(
            requireActivity(), true)
    }
    override fun createModel(provider: ViewModelProvider): CookerMachineModel {
        // The "model" argument must hold the Class of a CookerMachineModel subtype. The cast is
        // unchecked, so a wrong argument fails here.
        val model = requireArguments().getSerializable("model") as Class<out CookerMachineModel>
        return provider.get(model)
    }

    override fun onDestroy() {
        super.onDestroy()
        imageProcessor.cleanup() // Call cleanup to release any resources
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away because the coroutine later touches mAgentWeb's
        // WebView on the main thread.
        versionCheckJob?.cancel()
        versionCheckJob = null
        super.onDestroyView()
    }

    @RequiresApi(Build.VERSION_CODES.S)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs just before the first draw, after the activity's views exist, so the toolbar lookup
        // can find them.
        view.doOnPreDraw {
            hideNavigationBar() // 隐藏标题栏
            setFullScreen()
        }

        activity?.window?.statusBarColor = Color.TRANSPARENT

        // The WebView is attached to the activity's GuideLayout1 at match_parent (-1, -1), not to
        // this fragment's root. The `!!` throws if the activity lacks that view.
        mConstraintLayout = activity?.findViewById<ConstraintLayout>(R.id.GuideLayout1)!!
        sharedPreferences = context?.getSharedPreferences("app_config", Context.MODE_PRIVATE)

        // 填入网址
        // 获取在线的
        val url: String = Constant.WEB_URL

        // A fixed query string is appended to the page URL, so the loaded URL is Constant.WEB_URL
        // followed by "?version=3.10.1".
        val cacheBuster = "?version=3.10.1"
        val urlWithCacheBuster = url + cacheBuster

        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(mConstraintLayout, ConstraintLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(urlWithCacheBuster)

        // Asks AgentWeb to call these page functions, which share their names with the bridge
        // methods below, without arguments.
        mAgentWeb.jsAccessEntrace.quickCallJs("backTop")
        mAgentWeb.jsAccessEntrace.quickCallJs("enterSetting")
        mAgentWeb.jsAccessEntrace.quickCallJs("showCookErrorInfo")
        mAgentWeb.jsAccessEntrace.quickCallJs("serviceAction")


        // 在后台线程检查版本
        versionCheckJob = CoroutineScope(Dispatchers.IO).launch {
            // Receives the URL without the query suffix, because version.json is resolved against
            // the base path.
            checkVersionFromServer(url)
        }

        // 点击事件
        val jsObject = object : Any() {
            // The page calls these methods on the WebView's bridge thread. Each body is wrapped in
            // singleClick, and the text argument is ignored.
            @JavascriptInterface
            fun backTop(text: String) = singleClick {
                // 返回首页
                requireActivity().finish()
            }

            @JavascriptInterface
            fun enterSetting(text: String) = singleClick {
                // Virtual devices only get a toast and never reach settings.
                if (deviceModel.isVirtual()) {
                    Toast.makeText(requireContext(), "虚拟设备不可进入设置页面", Toast.LENGTH_SHORT)
                        .show()
                    return@singleClick
                }
                // 进入设置
                val mac = deviceModel.mac
                // Nothing opens if the database instance is null or no stored device matches the
                // MAC.
                RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(mac)?.let {
                    DeviceSettingActivityV2.openDeviceSetting(requireActivity(), it.mac, it.classID)
                }
            }

            @JavascriptInterface
            fun showCookErrorInfo(isL: Boolean) = singleClick {
                // 故障码
                val errorCode = deviceModel.errorCode(isL)
                // An empty or "AA" fault code becomes "AA"; any other code passes through. If
                // errorCode returns null, code is null and showError receives null without a
                // lookup.
                val code =
                    if (errorCode?.faultCode == "AA" || deviceModel.errorCode(isL)?.faultCode == "") {
                        "AA"
                    } else {
                        deviceModel.errorCode(isL)?.faultCode
                    }
                // The fault entry is looked up by both the code and the device class id.
                showError(code?.let { FaultManager.instance.findByCodeGSync(it, deviceModel.classId) })
            }

            @JavascriptInterface
            fun serviceAction(text: String) = singleClick {
                // 进入售后服务
                val intent = Intent(requireContext(), CookServiceActivity::class.java).apply {
                    // The service screen gets the device's identity and dates. buyTime and
                    // lifespanTime are null when the model has no value yet.
                    putExtra("toolbartitle", "售后服务")
                    putExtra("isVirtual", deviceModel.isVirtual())
                    putExtra("mac", deviceModel.mac)
                    putExtra("buyTime", deviceModel.model.value?.buyTime)
                    putExtra("lifespanTime",
                        deviceModel.model.value?.lifespanTime)
                }
                startActivity(intent)
            }
        }

        // Exposes jsObject to the page as window.android, so page scripts can call backTop,
        // enterSetting, showCookErrorInfo and serviceAction.
        mAgentWeb.webCreator.webView.addJavascriptInterface(jsObject, "android")
        // Captured by the client below, so the lifespan check and the first injection happen once
        // per view creation, even when a version reload finishes another page load.
        var isFirstLoad = true
        mAgentWeb.webCreator.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Log.d("WebView", "页面加载完成: $url")
                super.onPageFinished(view, url)

                // 页面加载完毕后，处理显示提醒的逻辑
                if (isFirstLoad) {
                    isFirstLoad = false
                    val machine = deviceModel.model.value


                    var msg = ""

                    // 设置相关数据
                    if (machine?.lifespanTime != null && inThreeMonthAlertView(machine.lifespanTime!!)) {
                        // Stored on the model as "1" or "0"; createAndAppendJson turns it into a
                        // boolean for the page.
                        machine.showlimitTime = "1"

                        // Yields the months and days remaining, negative once the date has passed.
                        val (months, days) = machine.lifespanTime?.let { getDateDifference(it) } ?: Pair(0,0)

                        // Examples: 1 month 10 days left gives (1, 10) and "仅剩1个月10天"; exactly 2
                        // months gives (2, 0) and "仅剩2个月"; 5 days overdue gives (0, -5) and "已过期".
                        msg = when {
                            months < 0 || days < 0 -> "已过期"
                            months == 0 && days >= 0 -> "仅剩${days}天"
                            months > 0 && days == 0 -> "仅剩${months}个月"
                            months > 0 && months < 3 && days > 0 -> "仅剩${months}个月${days}天"
                            else -> ""
                        }
                        showV2AlertDialog(
                            activity!!, "燃具判废年限提醒", "确定",
                            "您的燃气灶具判废年限${msg}，为了您的使用安全，请及时更换"
                        )

                    } else {
                        machine?.showlimitTime = "0"
                    }

                    // 向页面注入设备数据
                    injectJavaScript()
                }
            }
        }
        // 超时提示
        val runnable = Runnable {
            // Fires only if busy has not changed again within 10 s. It re-posts the current model
            // value so the model observer runs again and re-injects state.
            activity?.let {
                Toast.makeText(it, "响应超时", Toast.LENGTH_SHORT).show()
                deviceModel.model.postValue(deviceModel.model.value)
            }
        }

        // Every busy change removes any pending timeout first, so only the latest true value
        // schedules one.
        deviceModel.busy.observe(viewLifecycleOwner) {
            view.removeCallbacks(runnable)
            if (it) {
                showToast("操作中...")
                // 启动超时检测
                view.postDelayed(runnable, 10000)
            }
        }

        // Each model emission re-injects the whole device state and then checks both sides for
        // faults; true means left, matching the l-prefixed JSON keys.
        deviceModel.model.observe(viewLifecycleOwner) {
            // 数据刷新
            if (activity == null) return@observe

            injectJavaScript()

            val errorCode1 = deviceModel.errorCode(true)
            // handleError runs only when the side has a non-null fault code and the model has an
            // errorType.
            if (errorCode1 != null && errorCode1.faultCode != null && deviceModel.model.value?.errorType != null) {
                deviceModel.model.value?.errorType?.let { errorType ->
                    handleError(
                        errorCode1.faultCode!!, errorType
                    )
                }
            }
            val errorCode2 = deviceModel.errorCode(false)
            if (errorCode2 != null && errorCode2.faultCode != null && deviceModel.model.value?.errorType != null) {
                deviceModel.model.value?.errorType?.let { errorType ->
                    handleError(
                        errorCode2.faultCode!!, errorType
                    )
                }
            }
        }
    }

    /**
     * Set in onViewCreated; any access before that throws.
     */
    private lateinit var mAgentWeb: AgentWeb

    private lateinit var mConstraintLayout: ConstraintLayout

    private lateinit var mytoolbar: Toolbar
    /**
     * The "app_config" preferences, where the last seen page version is kept under
     * "html_version_cook".
     */
    internal var sharedPreferences: SharedPreferences? = null

    // 三个月以内的提醒
    private fun inThreeMonthAlertView(time: String): Boolean {
        // Expects yyyy-MM-dd; any other format throws DateTimeParseException.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val timeDate = LocalDate.parse(time, formatter)
        val now = LocalDate.now()
        val threeMonthLaterFromNow = now.plusMonths(3)

        // True for a past date, or for a date from today through exactly three months ahead. The
        // plusDays(1) and minusDays(1) bounds make both ends inclusive.
        return timeDate.isBefore(now) || (timeDate.isAfter(now.minusDays(1)) && timeDate.isBefore(
            threeMonthLaterFromNow.plusDays(1)))
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun hideNavigationBar() {
        // The toolbar is in the activity's layout; `!!` throws if it is missing.
        mytoolbar = activity?.findViewById<Toolbar>(R.id.toolBar2v1)!!
        mytoolbar.visibility = View.GONE
    }

    private fun setFullScreen() {
    }

    /**
     * Period.between(target, now) is negative for a future target, so both parts are negated, and
     * years are folded into months. A target 1 year 2 months 3 days ahead gives (14, 3).
     */
    fun getDateDifference(targetDateStr: String): Pair<Int, Int> {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val targetDate = LocalDate.parse(targetDateStr, formatter)
        val now = LocalDate.now()
        val period = Period.between(targetDate, now)
        return Pair(-1 * ((period.years * 12) + period.months), -1 * period.days)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // The inflated root holds only the loading layout; the WebView lives in the activity's
        // GuideLayout1.
        rootView = inflater.inflate(R.layout.fragment_cooker_webview, container, false)
        mLinearLayout = rootView.findViewById(R.id.loading_layout2)

        return rootView
    }

    private suspend fun checkVersionFromServer(url: String) {
        // With no response cache and the timestamp parameter below, every check reaches the
        // server.
        val client = OkHttpClient.Builder().cache(null).build()

        var finalUrl = url
        // Drops the last 10 characters, the length of "index.html". A base ending in
        // /app/index.html becomes /app/, then trimEnd plus "/version.json" gives
        // /app/version.json.
        if (finalUrl.contains("index.html")) {
            finalUrl = finalUrl.substring(0, finalUrl.length - 10)
        }
        val request = Request.Builder().url(finalUrl.trimEnd('/') + "/version.json?t=" + System.currentTimeMillis()).build()
        // Network failures are logged and end the check without touching the page.
        val response = try {
            withContext(Dispatchers.IO) {
                client.newCall(request).execute()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            if (response.isSuccessful) {
                // With nothing stored, the "" default is returned, so any non-empty fetched
                // version causes a reload.
                val storeVersion = sharedPreferences?.getString("html_version_cook", "")
                // A null body returns early, and finally still closes the response. Malformed JSON
                // or a missing "version" key throws and is caught below.
                val jsonObject = JSONObject(response.body()?.string() ?: return)
                val latestVersion = jsonObject.getString("version")

                if (latestVersion != storeVersion) {
                    // Switch to the main thread to update the UI
                    withContext(Dispatchers.Main) {
                        // Refresh the WebView
                        mAgentWeb.webCreator.webView.reload()
                        // The new version is saved only after the reload is requested on the main
                        // thread, so an earlier failure means the next check retries.
                        sharedPreferences?.edit()?.putString("html_version_cook", latestVersion)
                            ?.apply()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes the response on every path after a successful execute, including the early
            // return.
            response.close()
        }
    }

    private fun injectJavaScript() {
        val json = createAndAppendJson()
        // quote turns the JSON into a JavaScript string literal, so both page functions receive a
        // string to parse, not an object.
        val jsArg = JSONObject.quote(json)
        val js = "initDevice3($jsArg)"
        val js2 = "initDeviceType($jsArg)"
        // Each evaluation is posted to the WebView's thread, because the model observer and
        // onPageFinished are not its only callers; results are only printed.
        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(js) { value: String? ->
                println(value)
            }
        }

        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(js2) { value: String? ->
                println(value)
            }
        }
    }


    /**
     * Builds a snapshot of the device state, with l/r keys pairing the two sides. Missing values
     * default to "" for messages, "AA" for codes and "1" for errorType.
     */
    private fun createAndAppendJson(): String {
        val jsonObject = JsonObject()

        jsonObject.addProperty("online", deviceModel.isOnline())
        jsonObject.addProperty("lerrorMessage", deviceModel.errorCode(true)?.content ?: "")
        jsonObject.addProperty("rerrorMessage", deviceModel.errorCode(false)?.content ?: "")
        jsonObject.addProperty("name", deviceModel.model.value?.name ?: "")
        jsonObject.addProperty("mac", deviceModel.model.value?.mac ?: "")
        jsonObject.addProperty("isZJ", deviceModel.classId == Product.ZJ.classId)
        jsonObject.addProperty("lerrorCode", deviceModel.errorCode(true)?.faultCode ?: "AA")
        jsonObject.addProperty("rerrorCode", deviceModel.errorCode(false)?.faultCode ?: "AA")

        jsonObject.addProperty("errorType", deviceModel.model.value?.errorType ?: "1")

        jsonObject.addProperty("rBurningState", deviceModel.rBurningState())
        jsonObject.addProperty("lBurningState", deviceModel.lBurningState())
        jsonObject.addProperty("rTimerInfo", deviceModel.rTimeInfo())
        jsonObject.addProperty("lTimerInfo", deviceModel.lTimeInfo())
        jsonObject.addProperty("lOperationMode", deviceModel.lOperationMode())
        jsonObject.addProperty("rOperationMode", deviceModel.rOperationMode())
        // Null dates become JSON null through addProperty rather than being left out.
        jsonObject.addProperty("lifespanTime", deviceModel.model.value?.lifespanTime)
        jsonObject.addProperty("lastUseTime", deviceModel.model.value?.lastUseTime)

        jsonObject.addProperty("lFryTempSetting", deviceModel.lFryTempSetting())
        jsonObject.addProperty("rFryTempSetting", deviceModel.rFryTempSetting())

        // showlimitTime is sent only after the first-load check sets it: "1" becomes true and "0"
        // becomes false.
        if (!deviceModel.model.value?.showlimitTime.isNullOrEmpty()) {
            val showlimitTime =
                deviceModel.model.value?.showlimitTime != null && deviceModel.model.value?.showlimitTime?.toInt() == 1
            jsonObject.addProperty("showlimitTime", showlimitTime)
        }

        // Always sent as false, whatever deviceModel.isVirtual() returns.
        jsonObject.addProperty("isVirtualDevice", false)

        return jsonObject.toString()
    }

    private fun showToast(text: String) {
        // Empty text is ignored. Reusing the single lazy toast makes each new message replace the
        // one on screen.
        if (!TextUtils.isEmpty(text)) {
            toast.setText(text)
            toast.show()
        }
    }

    /**
     * Created with the fragment's context on first use.
     */
    val toast by lazy { Toast.makeText(context, "", Toast.LENGTH_SHORT) }
}
