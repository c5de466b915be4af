/*
 * Hosts a web page inside the activity's rl_base layout through AgentWeb and keeps that page in
 * step with a cooker device model. Native device state travels into the page as one JSON string,
 * passed to the page functions initDevice3 and initDeviceType. This happens after every page load
 * and every model change. The page calls back through a bridge object registered as "android",
 * which can close the activity, open device settings or show the current fault. A busy flag on the
 * model starts a 10-second timer; when it runs out, the current model value is posted again, which
 * sends the state to the page once more.
 */
package com.pelralia.rinnai.webview

import android.annotation.SuppressLint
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
import com.pelralia.rinnai.blur.ImageProcessor
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.Constant
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient

class CookerWebView : DeviceFragment<CookerMachineModel>() {

    private lateinit var mConstraintLayout: ConstraintLayout
    private lateinit var mAgentWeb: AgentWeb
    private lateinit var mLinearLayout: LinearLayout
    private lateinit var mytoolbar: Toolbar
    private lateinit var rootView: View
    override fun createModel(provider: ViewModelProvider): CookerMachineModel {
        // The arguments must hold a Class under the key "model"; requireArguments throws if the
        // fragment has no arguments. The provider returns its stored instance of that exact
        // subclass.
        val clz = requireArguments().getSerializable("model") as Class<out CookerMachineModel>
        return provider.get(clz)
    }


    /**
     * Lazy, so the processor is built on first access; onDestroy's cleanup call is such an access.
     * API 31 and above use RenderEffect, older versions use RenderScript with the activity.
     */
    private val imageProcessor: ImageProcessor by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffectImageProcessor()
        } else {
            RenderScriptImageProcessor(requireActivity(), useGlide = true)
        }
    }


    /**
     * One Toast instance is reused, so showToast replaces the text on screen instead of queueing
     * new toasts.
     */
    val toast by lazy { Toast.makeText(context, "", Toast.LENGTH_SHORT) }

    override fun onDestroy() {
        super.onDestroy()
        imageProcessor.cleanup()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_webview, container, false)
        mLinearLayout = rootView.findViewById(R.id.loading_layout2)
        return rootView
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once, just before the first draw, and then removes itself, so the activity's
        // toolbar can be found by then.
        OneShotPreDrawListener.add(view) {
            hideNavigationBar()
            setFullScreen()
        }
        activity?.window?.statusBarColor = Color.TRANSPARENT
        // The web view is placed in the activity's rl_base, not in this fragment's rootView. The
        // `!!` throws if the fragment is detached or the layout has no rl_base.
        mConstraintLayout = activity?.findViewById(R.id.rl_base)!!
        val indexUrl = Constant.WEB_URL + "?version=3.5.1"
        // The (-1, -1) layout params mean match_parent in both directions; go() starts loading the
        // URL and returns at once.
        mAgentWeb = AgentWeb.with(this@CookerWebView)
            .setAgentWebParent(mConstraintLayout, ConstraintLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(indexUrl)
        // These three quickCallJs calls run right after loading starts, before onPageFinished
        // fires.
        mAgentWeb.jsAccessEntrace.quickCallJs("backTop")
        mAgentWeb.jsAccessEntrace.quickCallJs("enterSetting")
        mAgentWeb.jsAccessEntrace.quickCallJs("showErrorInfo")

        // 添加JavaScript接口
        mAgentWeb.webCreator.webView.addJavascriptInterface(object {
            // The page calls these methods as window.android.*, on the WebView's bridge thread
            // rather than the main thread. Each method ignores its message argument and runs its
            // work inside singleClick.
            @JavascriptInterface
            fun backTop(message: String) {
                // Finishes the whole host activity, not only this fragment.
                singleClick { requireActivity().finish() }
            }

            @JavascriptInterface
            fun enterSetting(message: String) {
                singleClick {
                    if (deviceModel.isVirtual) {
                        Toast.makeText(requireContext(), "虚拟设备不可进入设置页面", Toast.LENGTH_SHORT).show()
                        // Returns only from the singleClick lambda, so virtual devices never reach
                        // the database lookup.
                        return@singleClick

                    }
                    val mac = deviceModel.mac

                    // Nothing happens if the database instance, the DAO or the matching row is
                    // missing. The settings screen gets the stored row's mac and classID.
                    RinnaiDatabase.INSTANCE?.run {
                        deviceDao()?.findDevice(mac)?.let {
                            DeviceSettingActivityV2.openDeviceSetting(
                                requireActivity(), it.mac, it.classID
                            )
                        }
                    }
                }
            }

            @JavascriptInterface
            fun showErrorInfo(message: String) {
                singleClick {
                    // Both "0" and an empty code become "00"; other codes, for example "E1", pass
                    // through unchanged. A null error gives a null code, so showError receives
                    // null.
                    val code = deviceModel.error()?.faultCode.let {
                        when (it) {
                            "0" -> "00"
                            "" -> "00"
                            else -> it
                        }
                    }
                   showError(code?.let { FaultManager.instance.findByCodeGSync(it, deviceModel.classId) })
                }
            }
        }, "android")


        // Because page-load completion also sends the state, a reloaded page gets current data
        // even when the model has not changed.
        mAgentWeb.webCreator.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 在页面加载完成后执行注入
                injectJavaScript()
            }
        }
        // Timeout action: it is skipped when detached. Otherwise it posts the current model value
        // again, which triggers the model observer below and resends the state to the page.
        val r = Runnable {
            activity?.let {
                Toast.makeText(it, "响应超时", Toast.LENGTH_SHORT).show()
                deviceModel.model.postValue(deviceModel.model.value)
            }
        }
        // Every busy change first cancels the pending timeout, and only true starts it again.
        // Example: true at 0 s and false at 3 s cancels it, so no timeout toast appears.
        deviceModel.busy.observe(viewLifecycleOwner) {
            view.removeCallbacks(r)
            if (it) {
                showToast("操作中...")
                view.postDelayed(r, 10000)
            }
        }
        // handleError is called only when both faultCode and errorType are non-null.
        deviceModel.model.observe(viewLifecycleOwner) {
            if (activity == null)
                return@observe
            injectJavaScript()
            deviceModel.error()?.faultCode?.let { c ->
                deviceModel.model.value?.errorType?.let { t ->
                    handleError(c, t)
                }
            }

        }
    }

    /**
     * JsonPrimitive turns the JSON text into a quoted, escaped JS string literal, so the page
     * receives a string it must parse. For example {"online":true} becomes
     * initDevice3("{\"online\":true}"). The two posts run in order, initDevice3 first; results go
     * only to stdout.
     */
    private fun injectJavaScript() {
        val jsonString = createAndAppendJson()
        // The JSON is passed as a quoted JS string literal
        val jsCodeV3 =   "initDevice3(${JsonPrimitive(jsonString)})"
        val jsCodeV2 = "initDeviceType(${JsonPrimitive(jsonString)})"

        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(jsCodeV3) { result ->
                // Handle the result if needed
                println(result)
            }
        }
        mAgentWeb.webCreator.webView.post {
            mAgentWeb.webCreator.webView.evaluateJavascript(jsCodeV2) { result ->
                // Handle the result if needed
                println(result)
            }
        }
    }

    /**
     * With no model value, name, mac and errorType fall back to "", "" and "1". The burning, timer
     * and mode keys are then stored as JSON null. A missing error gives an errorMessage of "" and
     * an errorCode of "0".
     */
    private fun createAndAppendJson(): String {
        // 创建新的 JSON 对象
        val jsonObject = JsonObject()

        // 向 JSON 对象添加属性
        jsonObject.addProperty("online", deviceModel.isOnline)
        jsonObject.addProperty("errorMessage", deviceModel.error()?.content ?: "")//错误信息
        jsonObject.addProperty("name", deviceModel.model.value?.name ?: "")
        jsonObject.addProperty("mac", deviceModel.model.value?.mac ?: "")
        // true only when the model's classId equals the ZJ product's classId.
        jsonObject.addProperty("isZJ", deviceModel.classId ==  Product.ZJ.classId)
        jsonObject.addProperty("errorCode", deviceModel.error()?.faultCode ?: "0")
        jsonObject.addProperty("errorType",deviceModel.model.value?.errorType ?: "1" )
        jsonObject.addProperty("rBurningState", deviceModel.model.value?.rBurningState)
        jsonObject.addProperty("lBurningState", deviceModel.model.value?.lBurningState)
        jsonObject.addProperty("rTimerInfo", deviceModel.model.value?.rTimerInfo)
        jsonObject.addProperty("lTimerInfo", deviceModel.model.value?.lTimerInfo)
        jsonObject.addProperty("lTimerInfo", deviceModel.model.value?.lTimerInfo)
        jsonObject.addProperty("lOperationMode", deviceModel.model.value?.lOperationMode)
        jsonObject.addProperty("rOperationMode", deviceModel.model.value?.rOperationMode)
        // Always sent as false; the virtual-device check happens natively, in enterSetting.
        jsonObject.addProperty("isVirtualDevice", false)
        // 将 JSON 对象转换为字符串
        return jsonObject.toString()
    }

    /**
     * 隐藏安卓自带的顶部的toolbar
     */
    @RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private fun hideNavigationBar() {
        // Called from the pre-draw listener; the `!!` throws if the fragment is detached or the
        // activity has no toolbar view.
        mytoolbar = activity?.findViewById(R.id.toolbar)!!
        mytoolbar.visibility = View.GONE

    }

    /**
     * Intentionally empty.
     */
    private fun setFullScreen() {
    }

    /**
     * Null or empty text is ignored; otherwise the shared toast's text is replaced and it is shown
     * again.
     */
    internal fun showToast(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            toast.setText(text)
            toast.show()
        }
    }
}
