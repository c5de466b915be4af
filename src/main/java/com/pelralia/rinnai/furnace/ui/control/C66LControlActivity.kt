/*
 * Shows and controls one networked heating device, identified by the mac and authCode passed in
 * the launching intent. Device state flows from the LiveData in DeviceControlModel to the
 * observer, then through a fault-code check in FaultManager, and then into updateUI. updateUI maps
 * the entity's fields onto the power switch, the two temperature readouts, their colored circles
 * and seven control buttons through remote(). Taps publish key/value changes over MQTT to the
 * device's "set" topic, and some also store a user selection through deviceService. The screen
 * changes only when the observed entity emits again; a loading indicator covers the wait and is
 * dismissed on the next emission.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.ui.weather.WeatherActivity
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.temp
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.common.WeatherGetter
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.util.singleClick
import com.pelralia.xingxing.uikit.util.toJson
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_c66l_control.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the listener for the power switch (onStateChanged) and for weather lookups (response),
 * and is the subscriber for device-deletion events on EventBus.
 */
class C66LControlActivity : BaseActivity(),DeviceControlPower.OnStateChanged, WeatherGetter.OnWeatherResponse {

    companion object {
        private const val MAC = "mac"
        private const val AUTH_CODE = "authCode"

        /**
         * initData reads the extras back under the same two keys. A missing extra leaves the
         * matching field at its empty default.
         */
        fun parseIntent(context: Context, mac: String, authCode: String): Intent {
            return Intent(context, C66LControlActivity::class.java)
                    .putExtra(MAC, mac)
                    .putExtra(AUTH_CODE, authCode)
        }
    }

    /**
     * These are the three visual states applied by remote(). CLOSED also makes the button
     * unclickable, while ON and OFF leave it clickable.
     */
    enum class State {
          ON,
          OFF,
          CLOSED
    }

    /**
     * The observer is kept in a field because it is attached with observeForever, which is not
     * tied to the lifecycle. onDestroy needs this reference to detach it.
     */
    private var deviceObserver: Observer<DeviceEntity?>? = null
    /**
     * The dialog is built on the first fault that needs it and is then reused for later faults.
     */
    private var errorCodeDialog: ErrorCodeDialog? = null
    private val weatherGetter = WeatherGetter(this)
    var mac = ""
    private var authCode = ""
    /**
     * The same reservation dialog class serves both roles. Only the heating instance gets
     * setType(1), and the observer pushes each new entity into whichever instance is currently
     * added.
     */
    private val heatDialog = C66LReservation()
    private val hotWaterDialog = C66LReservation()
    private val model: DeviceControlModel by lazy {  ViewModelProviders.of(this).get(DeviceControlModel::class.java) }
    /**
     * Holds the last fault code that was shown. preCodeConfirm compares against it, and confirming
     * the dialog resets it to "0" so the same code can pop up again later.
     */
    var preCode = "0"
    private val loading: Loading by lazy { Loading() }
    var device: DeviceEntity? = null
        private set

    override fun response(cityName: String, temperatureRange: String, weatherIconRes: Int) {
        city.text = cityName
        temp.text = temperatureRange
        wicon.setImageResource(weatherIconRes)
    }

    /**
     * If the deleted device's mac matches the one on screen, a denial dialog is shown. Events for
     * other devices are only logged.
     */
    @Subscribe
    fun deleteEvent(deleteBean: DeleteEvent) {
        Log.i("mac", deleteBean.mac)
        if (deleteBean.mac == device?.mac) {
         // EventBus delivers on the posting (MQTT) thread.
         runOnUiThread { deviceDeniedDialog(device, this) }
        }
    }

    /**
     * The loading indicator shown here is dismissed by the observer on the next device emission,
     * not by the publish callback. Power is sent as "01" for on and "00" for off, the same values
     * updateUI reads back from device.power.
     */
    override fun onStateChanged(isOpen: Boolean) {
        loading.show(supportFragmentManager)
        devicePubData("power", if (isOpen) "01" else "00")
    }

    /**
     * Sends one key/value pair to the intent's mac topic, signed with the intent's authCode. The
     * empty callback means the outcome is not checked; success only shows up as a changed entity.
     */
    private fun devicePubData(key: String, value: String) {
        MQTTHelper.instance?.publish(
                mac.getTopic("set"),
                MQTTBean.postData(authCode, key, value, fid = Product.C66L.classId).toJson(),
                {}
        )
    }

    /**
     * Unlike devicePubData, this takes the mac and authCode from the loaded entity, so it depends
     * on device having been set. It sends several changes in one message, so turning one mode on
     * and its rivals off travels together.
     */
    private fun devicePubEnlsData(list: List<ENL>) {
        MQTTHelper.instance?.publish(
                device!!.mac.getTopic("set"),
                MQTTBean.postEnlsData(device!!.authCode, list, fid = Product.C66L.classId).toJson(),
                {}
        )
    }

    /**
     * Opens the weather screen with the getter's cached data only when the device has a non-empty
     * city. Otherwise it shows a toast.
     */
    fun onWeather(view: View) {
        val cityName = device?.city ?: run { "" }
        if (cityName != "") {
            startActivity(WeatherActivity.parseIntent(this, weatherGetter.cacheData))
        } else {
            makeToast("暂未获取到城市")
        }
    }

    /**
     * Resets both readouts to "--", greys the circles and closes all seven buttons. With the
     * default control=true, the power switch and burning indicator are left alone, as at startup.
     * With false, used when a fault forbids remote control, the switch is also closed and the
     * burning views are hidden.
     */
    private fun powerOff(control:Boolean = true) {
        left_temperature.text = "--"
        right_temperature.text = "--"
        left_temperature.setTextColor(ContextCompat.getColor(this, 2131099727))
        right_temperature.setTextColor(ContextCompat.getColor(this, 2131099727))
        left_temperature_flag.setTextColor(ContextCompat.getColor(this, 2131099727))
        right_temperature_flag.setTextColor(ContextCompat.getColor(this, 2131099727))
        left_circle.color = ColorCircleView.Color.GRAY
        right_circle.color = ColorCircleView.Color.GRAY
        remote(control_heating_change, State.CLOSED)
        remote(control_timer_set, State.CLOSED)
        remote(control_fast_water, State.CLOSED)
        remote(control_model_ordinary_on, State.CLOSED)
        remote(control_out, State.CLOSED)
        remote(control_save, State.CLOSED)
        remote(control_timer, State.CLOSED)
        if (!control){
            power.close()
            burning.visibility= View.GONE
            burning_text.visibility = View.GONE
        }
    }

    override fun getLayoutId() = 2131492907

    /**
     * initData must run before observer(), because findDeviceByMac uses mac. initBtn calls
     * powerOff so the screen starts fully closed until the first entity arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initData()
        initToolbar()
        initBtn()
        observer()
    }

    private fun initData() {
        mac = intent.getStringExtra(MAC) ?: mac
        authCode = intent.getStringExtra(AUTH_CODE) ?: authCode
        // A new DataPusher replaces the shared instance each time this screen is created. The
        // reservation-cancel calls below go through it.
        DataPusher.instance = DataPusher(mac, authCode)
    }

    /**
     * The animated burning view is shown only when burningState is "AA" and power is "01" at the
     * same time. Any other combination hides both views.
     */
    private fun hideBurning() {
        Log.i("device",device.toString())
        if (device?.burningState == "AA" && device?.power == "01") {
            burning.visibility = View.VISIBLE
            burning_text.visibility = View.VISIBLE
            Glide.with(this).load(2131230832).diskCacheStrategy(DiskCacheStrategy.DATA).into(burning)
            burning.clearAnimation()
        }else{
            burning.visibility= View.GONE
            burning_text.visibility = View.GONE
        }
    }

    /**
     * Rebuilds every control from the current entity and does nothing while device is null. Later
     * steps overwrite earlier ones: tempCircleColor, the fast-heating color and updateCircleColor
     * each repaint what came before, so the order of these steps decides the final look.
     */
    fun updateUI() {
        device?.also { device ->
            device_control_toolbar.setTitle(device.name)
            left_temperature_flag.visibility = View.VISIBLE
            Log.i("Mode",device.operationMode)
            if (device.power == "01") {
                power.on()
                left_temperature.text = device.heatingTempSetting?.temp
                right_temperature.text = device.hotWaterTempSetting?.temp
            } else {
                power.off()
                left_temperature.text = "--"
                right_temperature.text = "--"
            }
            // The timer button is closed when power is "00" or summerWinter is "55". Otherwise it
            // is ON only when the first two characters of heatingReservationMode are "01"; for
            // example "01..." gives ON and "00..." gives OFF.
            remote(control_timer, if (device.power == "00" || device.summerWinter == "55")
                State.CLOSED else if (device.heatingReservationMode?.substring(0, 2) == "01") State.ON else State.OFF)
            remote(control_timer_set, if (device.power == "00") State.CLOSED
            else if (device.hotWaterReservationMode?.substring(0, 2) == "01") State.ON else State.OFF)
            remote(control_save, if (device.power == "00" || device.summerWinter == "55")
                State.CLOSED else if (device.ecoMode == "AA" && device.power == "01" && device.summerWinter == "AA") State.ON else State.OFF)

            Log.e("外出模式",device.power +","+device.summerWinter+","+device.outdoorMode)
            if (device.power == "00" || device.summerWinter == "55") {
                remote(control_out, State.CLOSED)
            } else {
                // Outdoor mode counts only while summerWinter is "AA". The left readout then shows
                // "Lo", which the click handlers and later color checks treat as not a number.
                if (device.outdoorMode == "AA" && device.summerWinter == "AA") {
                    remote(control_out, State.ON)
                    left_circle.color = ColorCircleView.Color.GRAY
                    left_temperature.text = "Lo"
                    left_temperature_flag.visibility = View.GONE
                } else {
                    remote(control_out, State.OFF)
                }
            }

            // Rapid heating is treated as on only when summerWinter is also "AA". The same flag
            // later locks the left circle.
            val fast = device.rapidHeating == "AA"&&device.summerWinter == "AA"
            remote(control_model_ordinary_on, if (device.power == "00" || device.summerWinter == "55") State.CLOSED
            else if (fast) State.ON else State.OFF)
            remote(control_fast_water, if (device.power == "00") State.CLOSED
            else if (device.temporaryCycleInsulationSetting == "AA") State.ON else State.OFF)
            remote(control_heating_change, if (device.power == "00") State.CLOSED
            else if (device.summerWinter == "AA") State.ON else State.OFF)

            // When summerWinter is "55", the left side is forced to "--", so the icon, color and
            // click checks below all treat heating as off.
            if (device.summerWinter == "55"){
                left_circle.color = ColorCircleView.Color.GRAY
                left_temperature.text="--"
            }
            left_icon.setImageResource(
                    if (left_temperature.text != "--" && left_temperature.text != "Lo") 2131231118
                    else 2131231119)
            right_icon.setImageResource(
                    if (right_temperature.text != "--") 2131231605
                    else 2131231606)
            // The on/off color is chosen from the final readout text: a number counts as on, while
            // "--" or "Lo" counts as off.
            tempCircleColor(true, left_temperature.text != "--" && left_temperature.text != "Lo")
            tempCircleColor(false, right_temperature.text != "--")

            // Fast mode recolors the left text after tempCircleColor has run and makes the left
            // circle unclickable. The right circle passes that clickability on to the thermostat
            // screen.
            if (fast) {
                left_temperature.setTextColor(ContextCompat.getColor(this, 2131099729))
                left_temperature_flag.setTextColor(ContextCompat.getColor(this, 2131099729))
                left_circle.isClickable = false
            } else {
                left_circle.isClickable = true
            }
            // Text such as "--" fails toInt() and is caught here, so the red highlight is applied
            // only to numeric readings of 50 or more.
            try {
                if (right_temperature?.text.toString().toInt() >= 50) {
                    right_temperature?.setTextColor(Color.parseColor("#FF4D4D"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            hideBurning()
            updateCircleColor(device)
        }
    }

    /**
     * Sets the readout color, its degree-flag color and its icon for one side in one step,
     * choosing between two resources by isOpenMode.
     */
    private fun tempCircleColor(isLeft: Boolean, isOpenMode: Boolean) {
        val textColor = ContextCompat.getColor(this,
                if (isOpenMode) 2131099730 else 2131099729)
        if (isLeft) {
            left_temperature.setTextColor(textColor)
            left_temperature_flag.setTextColor(textColor)
            left_icon.setImageResource(
                    if (isOpenMode) 2131231118 else 2131231119)
        } else {
            right_temperature.setTextColor(textColor)
            right_temperature_flag.setTextColor(textColor)
            right_icon.setImageResource(
                    if (isOpenMode) 2131231605 else 2131231606)
        }

    }

    /**
     * The circle colors come from the displayed text, not from the entity. `until` excludes its
     * upper bound, so 35 until 39 covers 35 to 38. For example, hot water at 42 gives YELLOW. A
     * value in no range, such as 49, keeps the previous color, and non-numeric text gives GRAY.
     */
    private fun updateCircleColor(device: DeviceEntity) {
        try {
            val waterTemp = right_temperature.text.toString().toInt()
            if (waterTemp >= 50) {
                right_temperature.setTextColor(Color.parseColor("#FF4D4D")) //热水大于50度显示红色
                right_temperature_flag.setTextColor(Color.parseColor("#FF4D4D")) //热水大于50度显示红色
            }
            when (waterTemp) {
                in (35 until 39) -> {
                    right_circle.color = ColorCircleView.Color.GREEN
                }
                in (39 until 44) -> {
                    right_circle.color = ColorCircleView.Color.YELLOW
                }
                in (44 until 49) -> {
                    right_circle.color = ColorCircleView.Color.ORANGE
                }
                in (50 until 61) -> {
                    right_circle.color = ColorCircleView.Color.RED
                }
            }
        } catch (e: NumberFormatException) {
            right_circle.color = ColorCircleView.Color.GRAY
        }
        try {
            // A left readout of "Lo" or "--" throws here and turns the left circle GRAY. The bands
            // used depend on heatingOutWaterTempControl: with "AA", 40 to 60 is split into four
            // steps; otherwise 40 to 50 is green, 51 to 60 yellow, 65 to 70 orange and 75 to 85
            // red.
            val heatingTemp = left_temperature.text.toString().toInt()
            if (device.heatingOutWaterTempControl == "AA") {
                when (heatingTemp) {
                    in (40 until 46) -> {
                        left_circle.color = ColorCircleView.Color.GREEN
                    }
                    in (46 until 51) -> {
                        left_circle.color = ColorCircleView.Color.YELLOW
                    }
                    in (51 until 56) -> {
                        left_circle.color = ColorCircleView.Color.ORANGE
                    }
                    in (56 until 61) -> {
                        left_circle.color = ColorCircleView.Color.RED
                    }
                }
            } else {
                when (heatingTemp) {
                    in (40 until 51) -> {
                        left_circle.color = ColorCircleView.Color.GREEN
                    }
                    in (51 until 61) -> {
                        left_circle.color = ColorCircleView.Color.YELLOW
                    }
                    in (65 until 71) -> {
                        left_circle.color = ColorCircleView.Color.ORANGE
                    }
                    in (75 until 86) -> {
                        left_circle.color = ColorCircleView.Color.RED
                    }
                }
            }
        } catch (e: NumberFormatException) {
            left_circle.color = ColorCircleView.Color.GRAY
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observer() {
        // This local is captured by the observer lambda, so the weather query runs only on the
        // first emission, even when that first entity is null.
        var requestWeather = false
        deviceObserver = Observer {
            if (loading.isShowing()) {
                loading.dismiss()
            }
            // device is assigned before the fault check, so the click handlers see the new state
            // even when a fault blocks updateUI.
            device = it
            it?.also {
                it.confirmFaultCode {
                    updateUI()
                }
            }
            if (!requestWeather) {
                weatherGetter.queryByCityName(device)
                requestWeather = true
            }
            // Open reservation dialogs receive each new entity so they stay in step with the
            // device while shown.
            if (heatDialog.isAdded) {
                heatDialog.setState(it!!)
            }
            if (hotWaterDialog.isAdded) {
                hotWaterDialog.setState(it!!)
            }
        }
        model.device.observeForever(deviceObserver!!)
        model.findDeviceByMac(mac)
    }

    /**
     * Returns true only when errorCode differs from the last shown code, and records it. The same
     * code arriving twice in a row pops the dialog once; after the user confirms, preCode returns
     * to "0" and that code shows again on its next arrival.
     */
    private fun DeviceEntity.preCodeConfirm(): Boolean {
        return if (preCode == errorCode) {
            false
        } else {
            preCode = errorCode
            true
        }
    }

    /**
     * Looks up errorCode for this product class and runs block only when controls may be shown.
     * With no fault, any open dialog is dismissed first. With a fault, the dialog is filled,
     * popped only if it is not already showing and the code is new, and refreshed every time. Then
     * either block runs, or powerOff(false) runs if the fault forbids control.
     */
    private fun DeviceEntity.confirmFaultCode(block: () -> Unit) {
        FaultManager.instance.findByCodeG(errorCode, Product.C66L.classId) {
            if (it == null) {
                errorCodeDialog?.dismiss()
                block()
            }
            it?.also {
                if (errorCodeDialog == null) {
                    errorCodeDialog = ErrorCodeDialog.Build(this@C66LControlActivity)
                            .build()
                }
                errorCodeDialog?.setCode(it.faultCode)?.setMessage(it.content)
                errorCodeDialog?.run {
                    if (errorCodeDialog?.isShowing != true && preCodeConfirm()) {
                        show()
                    }
                    refresh()
                    setError(getString(R.string.confirm)) {
                        preCode = "0"
                    }
                }

                if (!it.isControl) {
                    //故障不允许远程控制时关闭控制界面
                    powerOff(false)
                } else {
                    block()
                }
            }
        }
    }

    /**
     * The left circle opens the heating thermostat (true) only when the left readout is numeric
     * and operationMode is none of "4B", "43" or "63". The right circle opens the hot-water
     * thermostat whenever it shows a number, passing along whether the heating side would also be
     * openable.
     */
    private fun initBtn() {
        Glide.with(this).load(2131230832).diskCacheStrategy(DiskCacheStrategy.DATA).into(burning)
        burning.clearAnimation()
        power.onStateChanged = this
        powerOff()
        left_circle.setOnClickListener {
            singleClick {
                if (left_temperature.text.toString()!="--"&&left_temperature.text.toString()!="Lo"&&device?.operationMode != "4B"&&device?.operationMode != "43"&&device?.operationMode != "63") {
                    startActivity(ThermostatActivity.parseIntent(this, true, mac))
                }
            }
        }
        right_circle.setOnClickListener {
            singleClick {
                if (right_temperature.text.toString()!="--") {
                    startActivity(ThermostatActivity.parseIntent(this, false, mac,
                            left_circle.isClickable && left_temperature.text.toString()!="--"&&left_temperature.text.toString()!="Lo"&&device?.operationMode != "4B"&&device?.operationMode != "43"&&device?.operationMode != "63"))
                }
            }
        }
    }

    /**
     * Every button is ignored unless power is "01". remote() maps OFF to normal(), so a button in
     * NORMAL state is currently off, and tapping it sends the enabling "AA".
     */
    fun onClick(view: View) {
        if (device?.power == "01") {
            when (view.id) {
                R.id.control_timer -> {
                    // Running pending fragment transactions first makes isAdded reflect a show()
                    // that was just committed, so a quick double tap cannot add the dialog twice.
                    supportFragmentManager.executePendingTransactions()
                    if (!heatDialog.isAdded) {
                        heatDialog.setDevice(device)
                        heatDialog.setType(1)
                        heatDialog.show(supportFragmentManager, "Reservation")
                    }
                }
                R.id.control_timer_set -> {
                    supportFragmentManager.executePendingTransactions()
                    if (!hotWaterDialog.isAdded) {
                        hotWaterDialog.setDevice(device)
                        hotWaterDialog.show(supportFragmentManager, "Reservation")
                    }
                }
                R.id.control_fast_water -> {
                    loading.show(supportFragmentManager)
                    if (control_fast_water.state == DeviceControlButton.State.NORMAL) {
                        devicePubData("temporaryCycleInsulationSetting", "AA")  //快速循环
                    } else {
                        devicePubData("temporaryCycleInsulationSetting", "55")
                    }
                }
                R.id.control_heating_change -> {

                    loading.show(supportFragmentManager)
                    if (control_heating_change.state == DeviceControlButton.State.NORMAL) {
                        devicePubData("summerWinter", "AA")
                    } else {
                        // Before heating is switched to "55", an active heating reservation is
                        // cancelled. Here the summerWinter publish does not wait for that cancel,
                        // while controlOut and controlEco send their changes from the cancel
                        // callback.
                        if(device?.heatingReservationMode?.substring(0, 2)=="01")//有供暖预约，要取消预约
                            DataPusher.instance?.heatingReservationSetting(false, device!!, "C66_HEAT_OVEN")
                        devicePubData("summerWinter", "55")
                    }
                }
                R.id.control_out -> {
                    controlOut()
                }
                R.id.control_save -> {
                    controlEco()
                }
                // Rapid heating can be changed only while summerWinter is "AA". Turning it on also
                // stores outDoorModeC66L as "55", and if outdoor mode is on, the message carries
                // outdoorMode "55" together with rapidHeating "AA".
                R.id.control_model_ordinary_on -> {
                    if (device?.summerWinter == "AA") { //夏季状态直接过滤
                        loading.show(supportFragmentManager)
                        if (control_model_ordinary_on.state == DeviceControlButton.State.NORMAL) {
                            val userSelect = arrayListOf<ENL>()
                            deviceService.setUserSelectedType(mapOf("mac" to device!!.mac, "outDoorModeC66L" to "55")).execute(Consumer { })
                            if (device?.outdoorMode == "AA") {//自动切换原外出模式
                                userSelect.add(ENL("outdoorMode", "55"))
                            }
                            userSelect.add(ENL("rapidHeating", "AA"))
                            devicePubEnlsData(userSelect)
                        } else {
                            devicePubData("rapidHeating", "55")
                        }
                    }
                }

            }
        }
    }

    /**
     * Outdoor mode can be changed only while summerWinter is "AA". Turning it off publishes "55"
     * and stores that choice. Turning it on stores outdoor "AA" and eco "55", then sends one
     * message that turns off eco and rapid heating if they are on and turns outdoor on.
     */
    private fun controlOut() {
        if (device?.summerWinter == "AA") {
            loading.show(supportFragmentManager)
            if (control_out.state != DeviceControlButton.State.NORMAL) {
                devicePubData("outdoorMode", "55")//OFF
                deviceService.setUserSelectedType(mapOf("mac" to device!!.mac, "outDoorModeC66L" to "55")).execute(Consumer { })
            } else {
                //存储用户选择 ON
                    deviceService.setUserSelectedType(mapOf("mac" to device!!.mac, "outDoorModeC66L" to "AA","ecoModeC66L" to "55")).execute(Consumer { })
                val right = {
                    val userSelect = arrayListOf<ENL>()
                    if (device?.ecoMode == "AA") {//自动切换原节能模式
                        userSelect.add(ENL("ecoMode", "55"))
                    }
                    if (device?.rapidHeating == "AA") {//自动切换原快速模式
                        userSelect.add(ENL("rapidHeating", "55"))
                    }
                    userSelect.add(ENL("outdoorMode", "AA"))
                    devicePubEnlsData(userSelect)
                }
                // With an active heating reservation, the list is sent from DataPusher's callback
                // after the cancel; without one, it is sent at once.
                if(device?.heatingReservationMode?.substring(0, 2)=="01") //有供暖预约，要取消预约
                    DataPusher.instance?.heatingReservationSetting(false, device!!, "C66_HEAT_OVEN", right)
                else right()

            }
        }
    }

    /**
     * Eco mode mirrors controlOut and also requires summerWinter to be "AA". Turning eco on stores
     * eco "AA" and outdoor "55", and sends outdoorMode "55" along with ecoMode "AA" when outdoor
     * mode is on. Any active heating reservation is cancelled first. Turning eco off stores and
     * publishes "55".
     */
    private fun controlEco() {
        if (device?.summerWinter == "AA") {
            loading.show(supportFragmentManager)
            if (control_save.state == DeviceControlButton.State.NORMAL) {
                deviceService.setUserSelectedType(mapOf("mac" to device!!.mac, "ecoModeC66L" to "AA", "outDoorModeC66L" to "55")).execute(Consumer { })
                val right = {
                val userSelect = arrayListOf<ENL>()
                if (device?.outdoorMode == "AA") {//自动切换原外出模式
                    userSelect.add(ENL("outdoorMode", "55"))
                }
                userSelect.add(ENL("ecoMode", "AA"))
                devicePubEnlsData(userSelect)
                 }
                if(device?.heatingReservationMode?.substring(0, 2)=="01") //有供暖预约，要取消预约
                    DataPusher.instance?.heatingReservationSetting(false, device!!, "C66_HEAT_OVEN", right)
                 else right()
            } else {
                deviceService.setUserSelectedType(mapOf("mac" to device!!.mac,  "ecoModeC66L" to "55")).execute(Consumer { })
                devicePubData("ecoMode", "55")
            }
        }
    }

    /**
     * The fixed title shown here is replaced by the device name on each updateUI call. The right
     * button opens device settings.
     */
    private fun initToolbar() {
        device_control_toolbar.setTitleColor(resources.getColor(2131100318))
                .setTitle("我家的采暖炉")
                .setLeftImgBtn(2131231138)
                .setLeftImgBtnClickListener { onBackPressed() }
                .setRightImgBtn(2131230957)
                .setRightBtnClickListener { toDeviceSetting() }
    }

    /**
     * Does nothing until the first entity has been loaded.
     */
    private fun toDeviceSetting() {
        if(device!=null)DeviceSettingActivityV2.openDeviceSetting(this, device!!)
    }

    /**
     * Keeps the image, the button's visual state and its clickability in step, so a CLOSED button
     * cannot receive taps.
     */
    private fun remote(btn: DeviceControlButton, state: State) {
        btn.setImageResource(getRes(btn.id, state))
        when (state) {
            State.CLOSED -> {
                btn.closed()
                btn.isClickable = false
            }
            State.ON -> {
                btn.selected()
                btn.isClickable= true
            }
            State.OFF -> {
                btn.normal()
                btn.isClickable= true
            }
        }
    }

    /**
     * Each helper returns the image for the button and, as a side effect, recolors that button's
     * label. The label color therefore always follows the state passed to remote().
     */
    private fun getRes(id: Int, state: State): Int {
        return when (state) {
            State.CLOSED ->getClosed(id)
            State.ON -> getOn(id)
            State.OFF -> getOff(id)
        }
    }

    /**
     * The else branch serves control_heating_change, the only other button that is passed to
     * remote(). ON and OFF use the same label color; only the image differs.
     */
    private fun getOn(id: Int): Int {
        val textColor = Color.parseColor("#5B5B5B")
        return when (id) {
            R.id.control_timer -> {//取暖器定时
                control_timer_text.setTextColor(textColor)
                2131230972
            }
            R.id.control_timer_set -> {
                control_timer_set_text.setTextColor(textColor)
                2131231111
            }
            R.id.control_fast_water -> {
                fast_water_text.setTextColor(textColor)
                2131230963
            }
            R.id.control_model_ordinary_on -> {
                fast_heating_text.setTextColor(textColor)
                2131230900
            }
            R.id.control_out -> {
                control_out_text.setTextColor(textColor)
                2131230942
            }
            R.id.control_save -> {
                control_save_text.setTextColor(textColor)
                2131230955
            }
            else -> {
                control_heating_change_text.setTextColor(textColor)
                2131230909
            }
        }
    }

    private fun getOff(id: Int): Int {
        val textColor = Color.parseColor("#5B5B5B")
        return when (id) {
            R.id.control_timer -> {
                control_timer_text.setTextColor(textColor)
                2131230971
            }
            R.id.control_timer_set -> {
                control_timer_set_text.setTextColor(textColor)
                2131231110
            }
            R.id.control_fast_water -> {
                fast_water_text.setTextColor(textColor)
                2131230962
            }
            R.id.control_model_ordinary_on -> {
                fast_heating_text.setTextColor(textColor)
                2131230899
            }
            R.id.control_out -> {
                control_out_text.setTextColor(textColor)
                2131230941
            }
            R.id.control_save -> {
                control_save_text.setTextColor(textColor)
                2131230954
            }
            else -> {
                control_heating_change_text.setTextColor(textColor)
                2131230908
            }
        }
    }

    /**
     * Closed buttons get a lighter label color than the ON and OFF states, together with their own
     * image.
     */
    private fun getClosed(id: Int): Int {
        val textColor = Color.parseColor("#F2F2F2")
        return when (id) {
            R.id.control_timer -> {
                control_timer_text.setTextColor(textColor)
                2131230970
            }
            R.id.control_timer_set -> {
                control_timer_set_text.setTextColor(textColor)
                2131231109
            }
            R.id.control_fast_water -> {
                fast_water_text.setTextColor(textColor)
                2131230961
            }
            R.id.control_model_ordinary_on -> {
                fast_heating_text.setTextColor(textColor)
                2131230898
            }
            R.id.control_out -> {
                control_out_text.setTextColor(textColor)
                2131230940
            }
            R.id.control_save -> {
                control_save_text.setTextColor(textColor)
                2131230953
            }
            else -> {
                control_heating_change_text.setTextColor(textColor)
                2131230907
            }
        }
    }

    /**
     * Detaches the forever-observer and unregisters from EventBus, since neither is released
     * automatically when the activity ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        deviceObserver?.also {
            model.device.removeObserver(it)
        }
        EventBus.getDefault().unregister(this)
    }

}
