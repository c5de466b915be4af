/*
 * Shows the live state of one device identified by the MAC and auth code passed in the launch
 * intent. onCreate stores those values, points the shared DataPusher at them, then observes the
 * view model's device LiveData and asks it to load the device by MAC. Each emission stores the
 * entity, runs it through the fault-code check, which may show or hide an error dialog and then
 * calls updateUI, and requests weather for the device's city. updateUI rebuilds the toolbar title,
 * data tiles and sub-system list from the latest entity, and taps open the settings, weather or
 * sub-device screens.
 */
package com.pelralia.rinnai.commercial.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.commercial.entity.getSysList
import com.pelralia.rinnai.commercial.entity.operationModeName
import com.pelralia.rinnai.commercial.entity.operationTypeImage
import com.pelralia.rinnai.commercial.entity.pumpState
import com.pelralia.rinnai.commercial.entity.subSysState
import com.pelralia.rinnai.commercial.entity.toNumberStr
import com.pelralia.rinnai.commercial.entity.toNumberStr2
import com.pelralia.rinnai.commercial.view.SingleDataView
import com.pelralia.rinnai.commercial.view.SubDeviceView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.addRectShadow
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.control.DeviceControlModel
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.ui.weather.WeatherActivity
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.common.WeatherGetter
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TftMainActivity : BaseActivity(), WeatherGetter.OnWeatherResponse {

    companion object {
        private const val MAC = "mac"
        private const val AUTH_CODE = "authCode"

        /**
         * The extras written here are read back in initData, which falls back to "" when either
         * one is missing.
         */
        fun parseIntent(context: Context, mac: String, authCode: String): Intent {
            val intent = Intent(context, TftMainActivity::class.java)
            intent.putExtra(MAC, mac)
            intent.putExtra(AUTH_CODE, authCode)
            return intent
        }
    }

    private var mac:String = ""
    private var authCode:String = ""

    //天气信息获取的对象
    private val weatherGetter = WeatherGetter(this)

    /**
     * Called by weatherGetter after queryByCityName in the device observer has produced a result.
     */
    override fun response(cityName: String, temperatureRange: String, iconRes: Int) {
        findViewById<TextView>(R.id.city).text = cityName
        findViewById<TextView>(R.id.temp).text = temperatureRange
        findViewById<ImageView>(R.id.wicon).setImageResource(iconRes)
    }

    /**
     * Opens the weather screen with weatherGetter's cached data only once the loaded device has a
     * non-empty city.
     */
    fun onWeather(view: View) {
        val city = device?.city ?: ""
        if (city == "") {
            makeToast("暂未获取到城市")
        } else {
            startActivity(WeatherActivity.parseIntent(this, weatherGetter.cacheData))
        }
    }

    private val model by lazy {
        ViewModelProviders.of(this).get(DeviceControlModel::class.java)
    }

    private val density by lazy {
        applicationContext.resources.displayMetrics.density
    }

    private var device:DeviceEntity? = null
    private var deviceImage:Int = R.drawable.ic_image_fur_other

    private val loading by lazy { Loading() }

    private var errorCodeDialog: ErrorCodeDialog? = null

    private var maintenanceDialog: AlertDialog? = null

    /**
     * initData must run before observer because the device lookup uses mac, and initToolbar sets
     * up the toolbar whose title updateUI later replaces.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initData()
        initToolbar()
        observer()
    }

    /**
     * Last fault code recorded by preCodeConfirm, or "00" after an empty or zero code; updateUI
     * reads it to decide on the maintenance dialog.
     */
    private var preCode:String = "00"

    private fun initData() {
        mac = intent.getStringExtra(MAC) ?: ""
        authCode = intent.getStringExtra(AUTH_CODE) ?: ""
        //初始化数据Push的唯一实例
        DataPusher.instance = DataPusher(mac, authCode)
    }

    fun updateUI() {
        device?.let {
            // deviceImage changes only when operationTypeImage returns a value, so otherwise it
            // keeps the previous image, which starts as ic_image_fur_other.
            it.operationType?.let { type -> operationTypeImage(type) }?.apply {
                deviceImage = this
            }
        }
        // When the recorded code is "99", a dialog is shown that cannot be dismissed by tapping
        // outside, and its confirm button calls finishAllWithout; the isShowing check stops a
        // second copy on each later update.
        if (preCode == "99" && maintenanceDialog?.isShowing != true){
            val builder = AlertDialog.Builder(this)
            builder.setTitle("系统已进入维保模式，请尽快与经销商联系")
            builder.setPositiveButton("确认"){ _, _ ->
                finishAllWithout()
            }
            val dialog = builder.create()
            maintenanceDialog = dialog
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        findViewById<RinnaiToolbar>(R.id.device_control_toolbar).setTitle(device?.name ?: "TFT")

        // 设置运行模式
        findViewById<TextView>(R.id.deviceStateTv).text = operationModeName(device?.operationMode)
        // 设置系统出水温度
        val outletWaterTemp = device?.hotWaterOutletWaterTemp?.let { it.toNumberStr() } ?: ""
        findViewById<SingleDataView>(R.id.aSdv).putData(outletWaterTemp, "系统出水温度", showUnit = true)
        // 设置回水温度
        val returnWaterTemp = device?.returnWaterTemp?.let { it.toNumberStr() } ?: " "
        findViewById<SingleDataView>(R.id.bSdv).putData(returnWaterTemp, "回水温度", showUnit = true)
        // 设置系统总水流量
        findViewById<SingleDataView>(R.id.cSdv).putData("- ", "系统总水流量", type = 1, showUnit = true)
        // 设置风机状态
        val fanState = device?.fanState
        // Fan state "01" shows 开, "00" shows 关, and any other value, including null, shows "-".
        findViewById<SingleDataView>(R.id.dSdv).putData("", "风机状态", if (fanState == "01") "开" else if (fanState == "00") "关" else "-", 2)
        // pumpState is called on the nullable device, so these four tiles are filled even before a
        // device has loaded.
        findViewById<SingleDataView>(R.id.oneSdv).putData("", "1-1组", device.pumpState(1, 1), 2)
        findViewById<SingleDataView>(R.id.twoSdv).putData("", "1-2组", device.pumpState(1, 2), 2)
        findViewById<SingleDataView>(R.id.threeSdv).putData("", "2-1组", device.pumpState(2, 1), 2)
        findViewById<SingleDataView>(R.id.fourSdv).putData("", "2-2组", device.pumpState(2, 2), 2)

        val sysList = device.getSysList()
        // 添加子设备
        val devicesLl = findViewById<LinearLayout>(R.id.devicesLl)
        // The list is cleared first because updateUI runs on every device emission and would
        // otherwise stack duplicate rows.
        devicesLl.removeAllViews()
        if(sysList.isNotEmpty()) {
            for (index in sysList.indices) {
                val subSystemInfo = sysList[index]
                val subDeviceView = SubDeviceView(this)
                subDeviceView.putData(deviceImage, subSystemInfo.subSystemName, subSysState(subSystemInfo.subSystemState), subSystemInfo.tankWaterTemp.toNumberStr2())
                subDeviceView.addRectShadow(ContextCompat.getColor(this, R.color.shape_shadow_color), 1)
                subDeviceView.setOnClickListener {
                    // The list index is passed so the sub-device screen can pick the same entry
                    // from its own copy of the device.
                    startActivity(TftSubDeviceActivity.parseIntent(this, mac, authCode, index))
                }
                devicesLl.addView(subDeviceView)
                // The first row gets no top margin. The params are read after addView because the
                // LinearLayout supplies them there. The margin converts 12 dp to pixels with
                // rounding, for example density 2.0 gives 24.5 and toInt gives 24 px.
                if (index != 0){
                    val layoutParams = subDeviceView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.topMargin = (12 * density + 0.5).toInt()
                    subDeviceView.layoutParams = layoutParams
                }
            }
        }
    }

    private fun initToolbar() {
        findViewById<RinnaiToolbar>(R.id.device_control_toolbar)
                .setTitleColor(this.resources.getColor(R.color.white))
                .setTitle("")
                .setLeftImgBtn(R.drawable.ic_return)
                .setLeftImgBtnClickListener {
                    onBackPressed()
                }
                .setRightImgBtn(R.drawable.ic_config)
                .setRightBtnClickListener {
                    toDeviceSetting()
                }
    }

    private fun toDeviceSetting(){
        device?.let {
            DeviceSettingActivityV2.openDeviceSetting(this, it)
        }
    }

    private var deviceObserver: Observer<DeviceEntity>? = null

    @SuppressLint("SetTextI18n")
    private fun observer() {
        // The loading indicator is dismissed on the first emission. The fault check then decides
        // whether an error dialog appears before updateUI runs.
        deviceObserver = Observer<DeviceEntity> {
            if (loading.isShowing()) {
                loading.dismiss()
            }
            device = it
            device?.let { dv ->
                confirmFaultCode(dv) {
                    updateUI()
                }
            }
            weatherGetter.queryByCityName(device)
        }
        // observeForever is not tied to the activity lifecycle, which is why onDestroy removes
        // this observer by reference.
        model.device.observeForever(deviceObserver!! as Observer<in DeviceEntity?>)
        model.findDeviceByMac(mac)
    }

    // 判断界面是否需要弹出对话框(需要弹出返回true 否则返回false)
    private fun preCodeConfirm(code: String): Boolean {
        // Returns true only when the code differs from the last one and records it. For example,
        // receiving "12" twice shows the dialog the first time but not the second, even if the
        // user closed it in between.
        return if (preCode == code) {
            false
        } else {
            preCode = code
            true
        }
    }

    /**
     * Empty and zero codes reset preCode to "00", so a fault that recurs after a clear shows its
     * dialog again. The lookup callback calls block in both branches, so updateUI runs whether or
     * not a fault is found.
     */
    private fun confirmFaultCode(entity: DeviceEntity, block: () -> Unit) {
        if (entity.errorCode == "") {
            preCode = "00"
        } else if (entity.errorCode.toInt() == 0) {
            preCode = "00"
        }
        FaultManager.instance.findByCodeG(entity.errorCode, Product.TFT.classId) {
            // No matching fault: any open error dialog is closed before the UI refreshes.
            if (it == null) {
                errorCodeDialog?.dismiss()
                block()
            }
            it?.let {
                if (errorCodeDialog == null) {
                    // The dialog is built once and reused, and only its code and message are
                    // updated for each new fault.
                    errorCodeDialog = ErrorCodeDialog.Build(this).build()
                }
                errorCodeDialog?.setCode(it.faultCode)
                    ?.setMessage(it.content)

                errorCodeDialog?.let {
                    val showable = preCodeConfirm(entity.errorCode)
                    if (errorCodeDialog?.isShowing != true && showable) {
                        it.show()
                    }
                    errorCodeDialog?.refresh()
                    // The confirm button is given an empty action, so pressing it runs no extra
                    // code here.
                    it.setError(getString(R.string.confirm)) {
                    }
                }
                block()
            }
        }
    }

    /**
     * Both dialogs are dismissed before the activity's window goes away. The forever-observer and
     * the EventBus registration are then undone so this activity gets no more callbacks.
     */
    override fun onDestroy() {
        errorCodeDialog?.dismiss()
        maintenanceDialog?.dismiss()
        super.onDestroy()
        deviceObserver?.let {
            model.device.removeObserver(it as Observer<in DeviceEntity?>)
        }
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        if(e.mac == device?.mac) {
            // The denial dialog is posted to the UI thread because the event may arrive on
            // whatever thread posted it. It is shown only when the deleted MAC matches the loaded
            // device.
            runOnUiThread {
                deviceDeniedDialog(device, this)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tft_main
    }
}
