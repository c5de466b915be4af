/*
 * Drives a thermostat control screen. It reads a mac and auth code from the launching intent, asks
 * DeviceControlModel to load that device, and redraws on every non-null row the model emits. Each
 * emission first passes the device's error code through FaultManager: a fault that forbids control
 * greys the controls, otherwise updateUI chooses offline, powered-on or powered-off rendering and
 * wires the minus, plus and power buttons to MqPusher. A second LiveData observer, rebuilt
 * whenever parentMac changes, shows either the bound parent device or a bind prompt. EventBus,
 * registered in onCreate and unregistered in onDestroy, delivers send, delete and bind events.
 */
package com.pelralia.rinnai.thermostat.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.bean.UnOrBindEvent
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.addRectShadow
import com.pelralia.rinnai.furnace.ui.control.ControlRepo
import com.pelralia.rinnai.furnace.ui.control.DeviceControlModel
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.ui.weather.WeatherActivity
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.common.WeatherGetter
import com.pelralia.rinnai.ripple.view.control.OnSend
import com.pelralia.rinnai.ripple.view.control.machine.isPowerOff
import com.pelralia.rinnai.thermostat.ex.BgState
import com.pelralia.rinnai.thermostat.ex.MqPusher
import com.pelralia.rinnai.thermostat.ex.getTempState
import com.pelralia.rinnai.thermostat.ex.off
import com.pelralia.rinnai.thermostat.ex.on
import com.pelralia.rinnai.thermostat.ui.add.CanBindDeviceActivity
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.rinnai.v2.util.showAddDeviceDialog
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.util.singleClick

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_lw_device_control.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ThermostatControlActivity : BaseActivity(), WeatherGetter.OnWeatherResponse {

    /**
     * Created lazily on first use in observer() and scoped to this activity.
     */
    private val model by lazy { ViewModelProviders.of(this).get(DeviceControlModel::class.java) }
    /**
     * Assigned only by the model.device observer, so it stays null until the first row arrives;
     * every method that uses device!! must run after that.
     */
    var device: DeviceEntity? = null
        private set
    /**
     * Both values come from the intent extras and fall back to an empty string when an extra is
     * absent.
     */
    private var mac = ""
    private var authCode = ""
    private val weatherGetter = WeatherGetter(this)
    private val loading by lazy { Loading() }
    /**
     * findDevice and observer form the current parent-device subscription, and observerDevMac
     * records which parentMac they were built for. Because observerDevMac starts empty, the first
     * non-empty parentMac always creates a subscription.
     */
    private var findDevice: LiveData<DeviceEntity>? = null
    private var observer: Observer<DeviceEntity>? = null
    private var observerDevMac = ""
    private var errorCodeDialog: ErrorCodeDialog? = null

    companion object {
        private const val MAC = "mac"
        private const val AUTH_CODE = "authCode"

        /**
         * The extra keys must match the ones initData reads back.
         */
        fun parseIntent(context: Context, mac: String, authCode: String): Intent {
            return Intent(context, ThermostatControlActivity::class.java).apply {
                putExtra(MAC, mac)
                putExtra(AUTH_CODE, authCode)
            }
        }
    }

    override fun getLayoutId() = 2131492912


    /**
     * Callback for weatherGetter.queryByCityName, which observer() calls on each device emission.
     */
    override fun response(cityName: String, temperatureRange: String, iconRes: Int) {
        city.text = cityName
        temp.text = temperatureRange
        wicon.setImageResource(iconRes)
    }

    fun onWeather(view: View) {
        // Elvis binds tighter than !=, so a null device or a null city both become "" and lead to
        // the toast.
        if (device?.city ?: "" != "") {
            startActivity(WeatherActivity.parseIntent(this, weatherGetter.cacheData))
        } else {
            makeToast("暂未获取到城市")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Must come before observer(), because the model lookup uses mac.
        initData()
        initToolbar()
        observer()
    }

    /**
     * Used when the device is not online: every control is disabled and the set temperature shows
     * dashes. The bind area is still refreshed.
     */
    private fun offOnline() {
        power_button.close()
        tempRing.off()
        bgImg.setImageResource(BgState.GREY.v)
        thermostat_minus.off()
        thermostat_plus.off(true)
        setTempFontTv.setTextColor(ContextCompat.getColor(this, 2131100272))
        setTempValueTv.setTextColor(ContextCompat.getColor(this, 2131100272))
        setTempValueTv.text = "- -"
        tempUnitTv.setTextColor(ContextCompat.getColor(this, 2131100272))
        initDeviceBind()
    }

    /**
     * Used when the device is online but its fault forbids control: the buttons are disabled, yet
     * the set temperature stays visible.
     */
    private fun canNotControl() {
        power_button.close()
        tempRing.off()
        bgImg.setImageResource(BgState.GREY.v)
        thermostat_minus.off()
        thermostat_plus.off(true)
        setTempFontTv.setTextColor(ContextCompat.getColor(this, 2131099785))
        setTempValueTv.setTextColor(ContextCompat.getColor(this, 2131099730))
        setTempValueTv.text = device?.roomTempSetting?.let { getTemp(it) } ?: "- -"
        tempUnitTv.setTextColor(ContextCompat.getColor(this, 2131099730))
        initDeviceBind()
    }

    private fun powerOn() {
        power_button.on()
        var temp: Int?
        try {
            temp = getTemp(device!!.roomTemperature).toInt()
        } catch (e: Exception) {
            temp = null
        }
        // pair.first feeds the ring state and pair.second the background image.
        val pair = getTempState(temp)
        // Both flags are string comparisons against "01"; any other value counts as false.
        val isFire = device!!.burningState == "01"
        val isHeating = device!!.thermalStatus == "01"
        // single-digit temperatures get a leading space
        val tempStr = if (temp == null) "" else if (temp in 0..9) " $temp" else temp.toString()
        tempRing.setStateOn(isFire, isHeating, tempStr, pair.first.v)
        bgImg.setImageResource(pair.second.v)
        setTempFontTv.setTextColor(ContextCompat.getColor(this, 2131099785))
        setTempValueTv.setTextColor(ContextCompat.getColor(this, 2131099730))
        val settemp = device?.roomTempSetting?.let { getTemp(it) } ?: "- -"

        setTempValueTv.text = settemp
        tempUnitTv.setTextColor(ContextCompat.getColor(this, 2131099730))
        // "- -" means there is no set temperature, so both step buttons are disabled.
        if (settemp == "- -") {
            thermostat_minus.off()
            thermostat_plus.off(true)
        } else {
            // set temperature is limited to 5..35
            val settempInt = settemp.toInt()
            if (settempInt <= 5) {
                thermostat_minus.off()
            } else {
                thermostat_minus.on()
            }
            if (settempInt >= 35) {
                thermostat_plus.off(true)
            } else {
                thermostat_plus.on(true)
            }
        }

    }

    /**
     * Power is off: the step buttons are disabled, but the set temperature is still shown.
     */
    private fun powerOff() {
        power_button.off()
        tempRing.off()
        bgImg.setImageResource(BgState.GREY.v)
        thermostat_minus.off()
        thermostat_plus.off(true)
        setTempFontTv.setTextColor(ContextCompat.getColor(this, 2131100272))
        setTempFontTv.setTextColor(ContextCompat.getColor(this, 2131099785))
        setTempValueTv.setTextColor(ContextCompat.getColor(this, 2131099730))
        val settemp = device?.roomTempSetting?.let { getTemp(it) } ?: "- -"
        setTempValueTv.text = settemp
        tempUnitTv.setTextColor(ContextCompat.getColor(this, 2131099730))
    }

    /**
     * Last error code for which the fault dialog was shown. Updated only through preCodeConfirm.
     */
    private var preCode = "0"
    /**
     * Created on the first device emission, then pointed at each later row through setDevice.
     */
    private var pusher: MqPusher? = null


    /**
     * Listeners are reassigned on every redraw. isPowerOn is captured at that moment, so the power
     * button sends the opposite of the state from the latest redraw.
     */
    internal fun updateUI() {
        if (device?.online != "1") offOnline()
        else {
            val isPowerOn = !device!!.isPowerOff()
            if (isPowerOn) {
                powerOn()
            } else {
                powerOff()
            }
            thermostat_minus.setOnClickListener {
                // Step taps are ignored while the loading dialog opened by onSend is showing. The
                // power button has no such check.
                if (!loading.isShowing())
                    singleClick {
                        // Online status is checked again at tap time, because the row may have
                        // changed since the listener was set.
                        if (device?.online == "1") pusher?.tempSetting(false)
                    }
            }
            thermostat_plus.setOnClickListener {
                if (!loading.isShowing())
                    singleClick {
                        if (device?.online == "1") pusher?.tempSetting(true)
                    }
            }
            power_button.setOnClickListener {
                singleClick {
                    if (device?.online == "1") pusher?.offOn(!isPowerOn)
                }
            }
        }
        initDeviceBind()
    }

    /**
     * Shows the bind prompt. Tapping it starts binding only when sharePerson is null or empty.
     */
    private fun noBindDevice() {
        hintBindedDevTv.visibility = View.INVISIBLE
        noDeviceRel.visibility = View.VISIBLE
        bindDevLayout.visibility = View.INVISIBLE
        noDeviceRel.setOnClickListener {
            if (device?.sharePerson.isNullOrEmpty()) {
                thermostatClickBind(device!!)
            } else {
                makeToast("该设备没有绑定权限")
            }
        }
    }

    /**
     * Uses device!!, so it may only run once a device row has been received.
     */
    private fun initDeviceBind() {
        if (device!!.parentMac.isNullOrEmpty()) {
            noBindDevice()
        } else {
            // re-observe only when the parent device changed
            if (device!!.parentMac!! != observerDevMac) {
                // On the first subscription findDevice is null and this call is skipped, so
                // observer!! is not evaluated.
                findDevice?.removeObserver(observer!!)
                observerDevMac = device!!.parentMac!!
                findDevice = RinnaiDatabase.INSTANCE!!.deviceDao().findDevice2(observerDevMac)
                observer = Observer {
                    // The parent card appears only when the parent row exists and its childMac
                    // contains this device's mac; otherwise the bind prompt is shown.
                    if (it != null && (it.childMac?.contains(device!!.mac) == true)
                    ) {
                        noDeviceRel.visibility = View.INVISIBLE
                        hintBindedDevTv.visibility = View.VISIBLE
                        bindDevLayout.visibility = View.VISIBLE
                        val view =
                            LayoutInflater.from(this).inflate(2131493060, bindDevLayout, false)
                        view.addRectShadow(ContextCompat.getColor(this, 2131099680), 1)
                        // Clearing before adding keeps exactly one parent card in the layout.
                        bindDevLayout.removeAllViews()
                        bindDevLayout.addView(view)
                        ViewHolder(view).onBind(this, it, null)
                    } else {
                        noBindDevice()
                    }
                }
                findDevice?.observe(this, observer!!)
            }
        }
    }

    private fun thermostatClickBind(device: DeviceEntity) {
        // A null or empty list of bindable devices opens the add-device dialog, and a non-empty
        // list opens CanBindDeviceActivity. A failed response shows the server message.
        deviceService.getCanBindDeviceList(device.id).netWorkMode(Consumer {
            if (it.success) {
                if (it.data.isNullOrEmpty()) {
                    showAddDeviceDialog(this)
                } else
                    CanBindDeviceActivity.show(this, it.data, device.id)
            } else {
                makeToast(it.message)
            }
        })
    }

    /**
     * Returns true only when newCode differs from the last code and stores it. Starting from "0",
     * the codes "A", "A", "B" give true, false, true.
     */
    private fun preCodeConfirm(newCode: String): Boolean {
        if (preCode == newCode) return false
        preCode = newCode
        return true
    }


    /**
     * Looks up the device's error code for the Thermostat product. If a fault is found, the UI
     * work is posted to the UI thread and block runs only when the fault allows control. If none
     * is found, any open dialog is dismissed and block runs directly on the callback's thread.
     */
    private fun confirmFaultCode(device: DeviceEntity, block: () -> Unit) {
        FaultManager.instance.findByCodeG(
            device.errorCode, Product.Thermostat.classId
        ) {
            if (it != null) {
                runOnUiThread {
                    if (!it.isControl) {
                        if (device.online != "1") {
                            offOnline()
                        } else {
                            canNotControl()
                        }
                    } else {
                        block()
                    }
                }
                // The dialog is built once and reused; its code and message are replaced on every
                // lookup.
                if (errorCodeDialog == null) {
                    errorCodeDialog = ErrorCodeDialog.Build(this).build()
                }
                errorCodeDialog?.setCode(it.faultCode)?.setMessage(it.content)
                errorCodeDialog?.let { dialog ->
                    // show the dialog only for a newly reported error code
                    if (errorCodeDialog?.isShowing != true && preCodeConfirm(device.errorCode))
                        dialog.show()
                    // refresh runs whether or not the dialog was just shown, so a dialog already
                    // open picks up the new text.
                    errorCodeDialog?.refresh()
                    dialog.setError(getString(2131886183)) {}
                }
            } else {
                errorCodeDialog?.dismiss()
                block()
            }
        }
    }

    private fun observer() {
        model.device.observe(this, Observer { d ->
            // model.device is LiveData<DeviceEntity?>: a missing row (device deleted) draws nothing
            val it = d ?: return@Observer
            device_control_toolbar.setTitle(it.name)
            device = it
            weatherGetter.queryByCityName(it)
            // The pusher is created once; later emissions only swap its device.
            if (pusher == null) pusher = MqPusher(it)
            else pusher!!.setDevice(it)
            // A new emission is treated as the result of a sent command and closes the loading
            // dialog opened by onSend.
            if (loading.isShowing()) loading.dismiss()
            confirmFaultCode(it) {
                updateUI()
            }
        })
        // The lookup starts after the observer is attached.
        model.findDeviceByMac(mac)
    }

    private fun initToolbar() {
        device_control_toolbar.setTitleColor(resources.getColor(2131100318))
            .setTitle("温控器")
            .setLeftImgBtn(2131231138)
            .setLeftImgBtnClickListener { onBackPressed() }
            .setRightImgBtn(2131230957)
            .setRightBtnClickListener {
                toDeviceSetting()
            }
    }

    private fun toDeviceSetting() {
        // Taps on the settings button do nothing until a device has loaded.
        if (device != null) {
            DeviceSettingActivityV2.openDeviceSetting(this, device!!)
        }
    }

    private fun initData() {
        mac = intent.getStringExtra(MAC) ?: ""
        authCode = intent.getStringExtra(AUTH_CODE) ?: ""
        // Replaces the shared DataPusher with one for this mac and auth code each time the screen
        // is created.
        DataPusher.instance = DataPusher(mac, authCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        // Reacts only to deletion of this device. EventBus may deliver the event on the posting
        // thread, so the dialog is moved to the UI thread.
        if (e.mac == device?.mac) {
            runOnUiThread {
                deviceDeniedDialog(device, this)
            }
        }
    }

    @Subscribe
    fun onSend(onSend: OnSend) {
        // Shown on every OnSend and closed by the next device emission in observer().
        loading.show(supportFragmentManager)
    }


    @Subscribe
    fun unOrbindEvent(e: UnOrBindEvent) {
        // Reloads the device list through ControlRepo. This screen reacts only through its
        // LiveData observers.
        ControlRepo(RinnaiDatabase.INSTANCE!!).getDeviceList()
    }


}
