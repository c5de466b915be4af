/*
 * Shows the live state of one water heater and turns taps on its controls into device commands.
 * initData reads the MAC from the launch intent and observes the view model; onStart asks the
 * model for that MAC. Each non-null DeviceEntity passes the fault check in confirmFaultCode and
 * then goes through refresh, which opens or closes bathtub and mode dialogs, redraws every view
 * through initView and rebinds all click listeners to that entity. Shared state such as device,
 * waitBathtubModeResponse, firstCheck and the loading dialog carries information from one update
 * to the next. EventBus registration in onCreate must be matched by the unregister in onDestroy.
 */
package com.pelralia.rinnai.ripple.view.control

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.common.RoundShadowImageView
import com.pelralia.rinnai.furnace.ui.control.DeviceControlButton
import com.pelralia.rinnai.furnace.ui.control.DeviceControlPower
import com.pelralia.rinnai.furnace.ui.control.DeviceControlRectButton
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.ui.weather.WeatherActivity
import com.pelralia.rinnai.furnace.util.delay
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.common.WeatherGetter
import com.pelralia.rinnai.ripple.view.control.machine.MachineModeValue
import com.pelralia.rinnai.ripple.view.control.machine.isPowerOff
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.xingxing.uikit.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the weather callback for its own weatherGetter, so query results come back through
 * response on this activity.
 */
class HotWaterMachine : BaseActivity(), WeatherGetter.OnWeatherResponse {
    /**
     * Latest entity handed to refresh, and null until the first one arrives. offPower,
     * deleteEvent, highTemperatureReminderAlterView and some class checks in initButton read this
     * field rather than their parameter.
     */
    private var device: DeviceEntity? = null
    /**
     * Created on the first fault that the lookup matches, then reused and updated for later
     * faults.
     */
    private var errorCodeDialog: ErrorCodeDialog? = null
    /**
     * Replaced with a new instance on each mode-selector click; refresh dismisses it when the
     * operation mode changes.
     */
    private var modeSelector: ModeSelector? = null
    /**
     * A new instance is created on every standard-cycle click for models other than E66, S71W and
     * E73.
     */
    private var recycleModeSetter: RecycleModeSetter? = null
    /**
     * E32 counterpart of modeSelector, with the same dismiss-on-mode-change rule in refresh.
     */
    private var modeSelector32: ModeSelectorE32? = null
    private val weatherGetter: WeatherGetter = WeatherGetter(this)
    /**
     * Loading indicator shown by onSend and hidden by the next refresh, so it stays up until new
     * data arrives.
     */
    private val pd by lazy { Loading() }
    private var hotWaterUseable = "0"
    /**
     * Weather callback: fills in city, temperature and icon. onWeather later treats a non-empty
     * city text as proof that weather data exists.
     */
    override fun response(cityName: String, temperatureRange: String, icon: Int) {
        findViewById<TextView>(R.id.city).text = cityName
        findViewById<TextView>(R.id.temp).text = temperatureRange
        findViewById<ImageView>(R.id.wicon).setImageResource(icon)
    }

    /**
     * Set by onSend when a bathtubMode "1" command goes out. The next refresh on a model other
     * than E73 clears it and opens BathtubSetter once.
     */
    private var waitBathtubModeResponse = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here, before any data is observed, lets the @Subscribe methods receive
        // events during the whole life of the screen.
        EventBus.getDefault().register(this)
        initData()
    }

    /**
     * Runs for every OnSend event: it shows the loading dialog and, for a bathtub request, arms
     * the flag that refresh consumes.
     */
    @Subscribe
    fun onSend(onSend: OnSend) {
        pd.show(supportFragmentManager)
        // Only the exact strings "bathtubMode" and "1" arm the flag. The E73 bathtub toggle sends
        // "01" or "00", which never matches.
        if (onSend.key == "bathtubMode" && onSend.value == "1") {
            waitBathtubModeResponse = true
        }
    }

    /**
     * EventBus delivers by event class, so every String posted on the default bus ends up here.
     */
    @Subscribe
    fun hotWaterUseable(hotWaterUseable: String) {
        this.hotWaterUseable = hotWaterUseable
    }

    /**
     * Created while the activity is constructed on the main thread, so the delayed dismiss runs on
     * the main thread.
     */
    private val hotWaterHandler = Handler()
    /**
     * Holds the dialogs that are still on screen, so that onDestroy can close them before the
     * activity goes away.
     */
    private val hotWaterDialogs = mutableListOf<AlertDialog>()

    /**
     * Shows a dialog saying hot water can be used and closes it after 5000 ms. Each call makes its
     * own dialog and timer, so two refreshes with sign "1" within 5 s show two dialogs, each
     * closing 5 s after it was created.
     */
    fun hotWater() {
        val dialog = AlertDialog.Builder(this)
            .setMessage("可以使用热水。").show()
        hotWaterDialogs.add(dialog)
        hotWaterHandler.postDelayed({
            // Removing the dialog before dismissing it keeps the list limited to dialogs that are
            // still open.
            hotWaterDialogs.remove(dialog)
            dialog.dismiss()
        }, 5000)
    }

    /**
     * Empty until initData runs. onStart sends it to the model, so initData must run first, which
     * onCreate guarantees.
     */
    private var mac = ""
    private fun initData() {
        val dataAnalyze = ActivityStartManager.ExtraAnalyze(intent)
        // The cast throws ClassCastException if the intent extras do not analyze to a MacData.
        val macData = dataAnalyze.analyze() as MacData
        mac = macData.mac
        // The observer is bound to this activity's lifecycle, and null values are ignored. refresh
        // runs only through the callback that confirmFaultCode calls, while initToolbar runs for
        // every non-null value, even when a fault blocks control.
        model.machine.observe(this, Observer { data ->
            if (data != null) {
                confirmFaultCode(data) { refresh(data) }
                initToolbar(data)
            }
        })
    }

    /**
     * ViewModelProviders.of(this) returns the same model instance across configuration changes, so
     * observed data survives rotation.
     */
    private val model by lazy {
        ViewModelProviders.of(this).get(HotWaterMachineModel::class.java)
    }

    /**
     * One instance of each setter is reused for the whole screen. The isAdded checks in refresh
     * stop a fragment that is already added from being shown again.
     */
    private val bathtubSetter by lazy { BathtubSetter() }
    private val bathtubSetterE73 by lazy { BathtubSetterE73() }
    /**
     * Allows the automatic priority request only on the first refresh.
     */
    private var firstCheck: Boolean = true
    /**
     * Stores the entity, adjusts the model-specific layout, decides which dialogs must open or
     * close, redraws the screen and then handles the one-time priority request and the hot-water
     * notice.
     */
    fun refresh(receiveData: DeviceEntity?) {
        if (receiveData != null) {
            device = receiveData
            // E73 and E32 have no priority button, child-lock icon or third label. Nothing shown
            // here makes these views visible again.
            if (receiveData.classID == Product.E73.classId) {
                findViewById<DeviceControlRectButton>(R.id.button_priority).visibility = View.GONE
                findViewById<ImageView>(R.id.x).visibility = View.GONE
                findViewById<TextView>(R.id.t3).visibility = View.GONE
            }
            if (receiveData.classID == Product.E32.classId) {
                findViewById<ImageView>(R.id.x).visibility = View.GONE
                findViewById<DeviceControlRectButton>(R.id.button_priority).visibility = View.GONE
                findViewById<TextView>(R.id.t3).visibility = View.GONE
            }
            Log.i("data", receiveData.toString())

            // Closes the selector when the device has moved to a different operation mode from the
            // one the selector was opened with. A selector that was never created is skipped by
            // the safe call.
            if (receiveData.operationMode != modeSelector?.device?.operationMode) {
                modeSelector?.dismiss()
            }

            if (receiveData.operationMode != modeSelector32?.device?.operationMode) {
                modeSelector32?.dismiss()
            }

            // Both setters get the new entity on every refresh, whichever model this is, so an
            // open setter always sees current data.
            bathtubSetter.setDeviceEntity(receiveData)
            bathtubSetterE73.deviceEntity = receiveData

            // device was just set to receiveData, so this is the class of the incoming data.
            if (device?.classID == Product.E73.classId) {
                // Index 4 of modeAnalyze() is the same flag the E73 bathtub toggle in bindEvent
                // reads, so the E73 setter opens whenever that flag is set.
                if (!bathtubSetterE73.isAdded && receiveData.modeAnalyze()[4]) {
                    bathtubSetterE73.show(supportFragmentManager, "BathtubSetterE73")
                }
            } else {
                // For other models, three conditions are checked in order: a pending bathtub
                // request, then modeAnalyze() index 5, then hotWaterUseableSign "2" or "3". The
                // pending flag is cleared even when the setter is already showing.
                if (waitBathtubModeResponse) {
                    waitBathtubModeResponse = false
                    if (!bathtubSetter.isAdded)
                        bathtubSetter.show(supportFragmentManager, "BathtubSetter")
                } else if (receiveData.modeAnalyze()[5]) {
                    if (!bathtubSetter.isAdded)
                        bathtubSetter.show(supportFragmentManager, "BathtubSetter")
                } else if (receiveData.hotWaterUseableSign == "2" || receiveData.hotWaterUseableSign == "3") {
                    if (!bathtubSetter.isAdded)
                        bathtubSetter.show(supportFragmentManager, "BathtubSetter")
                }
            }

            // Runs after the dialog decisions, so initButton can dismiss a BathtubSetter that no
            // longer applies.
            initView(receiveData)
            // Runs on the first refresh only, and never for E32 or E73. firstCheck is cleared even
            // when priority is already "1", so no later refresh asks again.
            if (firstCheck && receiveData.classID != Product.E32.classId && receiveData.classID != Product.E73.classId) {
                firstCheck = false
                if (receiveData.priority != "1") {
                    // After a 1 s delay, getPriority runs through runOnUiThread, so its dialog or
                    // command starts on the main thread whatever thread delay calls back on.
                    delay(1000) {
                        runOnUiThread { getPriority(receiveData) }
                    }
                }
            }
            // Any new data ends the wait started by onSend.
            if (pd.isShowing()) {
                pd.dismiss()
            }
            // Every refresh that carries sign "1" shows a new notice; see hotWater.
            if (receiveData.hotWaterUseableSign == "1") {
                hotWater()
            }
        }
    }

    /**
     * Asks the model for this MAC's data each time the screen becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        model.emit(mac)
    }

    /**
     * The thermostat buttons are enabled first because offPower disables them. initButton turns
     * them off again when the device is powered off, so this order must stay.
     */
    private fun initView(data: DeviceEntity) {
        findViewById<RoundShadowImageView>(R.id.thermostat_plus).isEnabled = true
        findViewById<RoundShadowImageView>(R.id.thermostat_minus).isEnabled = true
        initToolbar(data)
        initWeather(data)
        initButton(data)
        bindEvent(data)
    }

    /**
     * Sets each thermostat button's image and a tag of 1 (usable) or 0 (at its limit). The click
     * listeners read these tags to decide whether to send a command. While burning, the upper
     * limit is fixed at 48 whatever maxTemp is passed. For example, a reading of 48 disables plus
     * even when maxTemp is 60.
     */
    private fun thermostatRange(burning: Boolean, currentTemp: Int, minTemp: Int, maxTemp: Int) {
        if (burning) {
            if (currentTemp <= minTemp) {
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.mipmap.temperature_un_minus)
                // View.setTag(key, value) needs an app resource id as its key, which is why a
                // mipmap id is used here. The listeners read the tag back with the same id.
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setTag(R.mipmap.main_icon_minus, 0)
            } else {
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.mipmap.main_icon_minus)
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setTag(R.mipmap.main_icon_minus, 1)
            }
            if (currentTemp >= 48) {
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.mipmap.temperature_un_add)
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setTag(R.mipmap.main_icon_add, 0)
            } else {
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.mipmap.main_icon_add)
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setTag(R.mipmap.main_icon_add, 1)
            }
        } else {
            if (currentTemp <= minTemp) {
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.mipmap.temperature_un_minus)
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setTag(R.mipmap.main_icon_minus, 0)
            } else {
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.mipmap.main_icon_minus)
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setTag(R.mipmap.main_icon_minus, 1)
            }
            if (currentTemp >= maxTemp) {
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.mipmap.temperature_un_add)
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setTag(R.mipmap.main_icon_add, 0)
            } else {
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.mipmap.main_icon_add)
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setTag(R.mipmap.main_icon_add, 1)
            }
        }
    }

    /**
     * Greys out the whole control area: no temperature, grey circle, disabled thermostat, and
     * closed buttons with per-model icons. It runs for power-off and for faults that forbid
     * control.
     */
    private fun offPower() {
        findViewById<ImageView>(R.id.mode_icon).setImageResource(R.mipmap.icon_off_power)
        findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.GRAY
        findViewById<TextView>(R.id.m_temperature_value).text = "--"
        findViewById<TextView>(R.id.m_temperature_value).setTextColor(ContextCompat.getColor(this, R.color.white_50))
        findViewById<TextView>(R.id.temperature_flag).setTextColor(ContextCompat.getColor(this, R.color.white_50))
        findViewById<RoundShadowImageView>(R.id.thermostat_plus).isEnabled = false
        findViewById<RoundShadowImageView>(R.id.thermostat_minus).isEnabled = false
        // Uses the stored device field. When a blocking fault arrives before any refresh, device
        // is still null and the else icon set is used.
        when (device?.classID) {
            Product.E73.classId -> {
                findViewById<DeviceControlButton>(R.id.button_temporary_cycle).closed(R.mipmap.icon_massage_button)
                findViewById<DeviceControlButton>(R.id.button_cycle_reservation).closed(R.mipmap.icon_beauty_button)
                findViewById<DeviceControlButton>(R.id.button_standard_cycle).closed(R.mipmap.icon_recycle_mode)
                findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.mipmap.icon_bathtub_mode)
            }
            Product.E66.classId, Product.S71W.classId -> {
                findViewById<DeviceControlButton>(R.id.button_temporary_cycle).closed(R.mipmap.icon_shareholer_button)
                findViewById<DeviceControlRectButton>(R.id.button_priority).closed(R.mipmap.icon_getpriority_button_)
                findViewById<DeviceControlButton>(R.id.button_cycle_reservation).closed(R.mipmap.icon_kitchen_button)
                findViewById<DeviceControlButton>(R.id.button_standard_cycle).closed(R.mipmap.icon_recycle_mode)
                findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.mipmap.icon_bathtub_mode)
            }
            else -> {
                findViewById<DeviceControlButton>(R.id.button_temporary_cycle).closed(R.mipmap.icon_tempcyccle_mode)
                findViewById<DeviceControlRectButton>(R.id.button_priority).closed(R.mipmap.icon_getpriority_button_)
                findViewById<DeviceControlButton>(R.id.button_cycle_reservation).closed(R.mipmap.icon_cycleres_mode)
                findViewById<DeviceControlButton>(R.id.button_standard_cycle).closed(R.mipmap.icon_logo)
                findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.mipmap.icon_modelselector_mode)
            }
        }
        findViewById<ImageView>(R.id.y).setImageResource(R.mipmap.y1)
        findViewById<ImageView>(R.id.x).setImageResource(R.mipmap.x)
        findViewById<ImageView>(R.id.burning_icon).setImageResource(R.mipmap.flames)
        findViewById<DeviceControlPower>(R.id.power_button).off()
        findViewById<ImageView>(R.id.line).setImageResource(R.mipmap.long_line_power_off)
        findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.mipmap.temperature_un_add)
        findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.mipmap.temperature_un_minus)
        findViewById<TextView>(R.id.t1).setTextColor(ContextCompat.getColor(this, R.color.white_50))
        findViewById<TextView>(R.id.t2).setTextColor(ContextCompat.getColor(this, R.color.white_50))
        findViewById<TextView>(R.id.t3).setTextColor(ContextCompat.getColor(this, R.color.white_50))
        findViewById<TextView>(R.id.button_mode_selector_text).setTextColor(ContextCompat.getColor(this, R.color.white_50))
        findViewById<TextView>(R.id.text_cycle).setTextColor(ContextCompat.getColor(this, R.color.white_50))
    }

    /**
     * Opens the access-denied dialog when the deleted MAC matches this screen's device. EventBus
     * posts on the sender's thread by default, hence runOnUiThread. If device is null, only a null
     * MAC would match.
     */
    @Subscribe
    fun deleteEvent(deleteEvent: DeleteEvent) {
        val mac = deleteEvent.mac
        if (mac == device?.mac) {
            runOnUiThread {
                deviceDeniedDialog(device, this)
            }
        }
    }

    /**
     * Redraws every control from one entity. The off-power path returns early; otherwise it sets
     * the thermostat range, mode icon, temperature style, labels and per-model button states in
     * that order, with later per-model blocks overwriting earlier labels.
     */
    private fun initButton(data: DeviceEntity) {
        // This mirrors the opening conditions in refresh. Outside bathtub mode and without sign
        // "2" or "3", the bathtub setter is made cancelable and closed.
        if (data.modeFrom.value != MachineModeValue.BATHTUB_MODE && data.hotWaterUseableSign != "2" && data.hotWaterUseableSign != "3") {
            bathtubSetter.setOutCancel(true)
            bathtubSetter.dismiss()
        }
        // The early return skips only the rest of initButton. bindEvent still runs afterwards from
        // initView, so listeners are bound while the device is off.
        if (data.modeFrom.value == MachineModeValue.OFF_POWER) {
            offPower()
            return
        }
        findViewById<DeviceControlPower>(R.id.power_button).on()
        findViewById<TextView>(R.id.t1).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.t2).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.t3).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.button_mode_selector_text).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.text_cycle).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageView>(R.id.line).setImageResource(R.mipmap.long_line)
        // Only normal mode passes the real burning state. For example, E86 in normal mode uses 32
        // to 60, but while burning the upper limit becomes 48. Low mode's maximum of 999 means
        // plus is never disabled in that mode.
        when (data.modeFrom.value) {
            MachineModeValue.NORMAL_MODE -> thermostatRange(
                data.burningState == "1",
                data.modeFrom.temperatureValue, if (data.classID == Product.E86.classId || data.classID == Product.E88.classId) 32 else 35,
                if (data.classID == Product.E86.classId || data.classID == Product.E88.classId || data.classID == Product.E32.classId) 60 else 48
            )
            MachineModeValue.SHOWER_MODE -> thermostatRange(false, data.modeFrom.temperatureValue, 35, 45)
            MachineModeValue.LOW_MODE -> thermostatRange(false, data.modeFrom.temperatureValue, 32, 999)
            MachineModeValue.KITCHEN_MODE -> thermostatRange(false, data.modeFrom.temperatureValue, 35, 42)
            MachineModeValue.MASSAGE_MODE -> thermostatRange(false, data.modeFrom.temperatureValue, 39, 44)
            MachineModeValue.BATHTUB_MODE -> thermostatRange(false, data.modeFrom.temperatureValue, 35, 60)
            else -> {
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.mipmap.main_icon_add)
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.mipmap.main_icon_minus)
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setTag(R.mipmap.main_icon_add, 1)
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setTag(R.mipmap.main_icon_minus, 1)
            }
        }

        findViewById<ImageView>(R.id.mode_icon).setImageResource(
            when (data.modeFrom.value) {
                MachineModeValue.SHOWER_MODE -> R.mipmap.shower
                MachineModeValue.LOW_MODE -> R.mipmap.dishwashing
                MachineModeValue.KITCHEN_MODE -> R.mipmap.kitchen
                MachineModeValue.MASSAGE_MODE -> R.mipmap.shareholder
                MachineModeValue.BATHTUB_MODE -> R.mipmap.e_bathtub
                MachineModeValue.ADD_PUSH -> R.mipmap.icon_addpush
                MachineModeValue.BEAUT -> R.mipmap.icon_beauty
                MachineModeValue.ADD_PUSH_MASSAGE -> R.mipmap.pushsup_massage
                MachineModeValue.ADD_PUSH_BATHTUB -> R.mipmap.pushsup_bathtub
                MachineModeValue.BEAUT_BATHTUB -> R.mipmap.beauty_bathtub
                else -> R.mipmap.icon_common
            }
        )
        // A reading of 0 skips styling and leaves the previous number, colours and background in
        // place.
        if (data.modeFrom.temperatureValue != 0) {
            initTemperatureStyle(data.modeFrom.temperatureValue)
        }

        if (data.classID != Product.E73.classId) {
            findViewById<ImageView>(R.id.y).setImageResource(
                if (data.modeFrom.value == MachineModeValue.SHOWER_MODE || data.modeFrom.value == MachineModeValue.KITCHEN_MODE)
                    R.mipmap.y2 else R.mipmap.y1
            )
            // E32 swaps the meaning of "1" and "2": for E32, "1" is energy-saving and "2" is
            // comfort, while other models use the reverse. Any other value leaves the label
            // unchanged.
            if (device?.classID == Product.E32.classId) {
                when (data.cycleModeSetting) {
                    "0" -> findViewById<TextView>(R.id.text_cycle).text = "标准循环"
                    "1" -> findViewById<TextView>(R.id.text_cycle).text = "节能循环"
                    "2" -> findViewById<TextView>(R.id.text_cycle).text = "舒适循环"
                }
            } else {
                when (data.cycleModeSetting) {
                    "0" -> findViewById<TextView>(R.id.text_cycle).text = "标准循环"
                    "1" -> findViewById<TextView>(R.id.text_cycle).text = "舒适循环"
                    "2" -> findViewById<TextView>(R.id.text_cycle).text = "节能循环"
                }
            }
            // E66 and S71W overwrite this label in the per-model block below.
            findViewById<TextView>(R.id.button_mode_selector_text).text = when (data.modeFrom.value) {
                MachineModeValue.SHOWER_MODE -> "淋浴模式"
                MachineModeValue.LOW_MODE -> "低温模式"
                MachineModeValue.KITCHEN_MODE -> "厨房模式"
                MachineModeValue.MASSAGE_MODE -> "水温按摩模式"
                MachineModeValue.BATHTUB_MODE -> "浴缸模式"
                else -> "普通模式"
            }
            findViewById<ImageView>(R.id.x).setImageResource(if (data.childLock == "1") R.mipmap.shape else R.mipmap.x)
            // Only "1" counts as holding priority. Any other value, not just "0", shows the
            // get-priority image.
            if (data.priority == "1") {
                findViewById<DeviceControlRectButton>(R.id.button_priority).selected(R.mipmap.icon_priority_button)
            } else {
                findViewById<DeviceControlRectButton>(R.id.button_priority).normal(R.mipmap.icon_getpriority_button)
            }
        } else {
            // E73 hides the y image and uses fixed labels. The per-model block below sets the same
            // two labels again.
            findViewById<ImageView>(R.id.y).visibility = View.GONE
            findViewById<TextView>(R.id.text_cycle).text = "冷热冲模式"
            findViewById<TextView>(R.id.button_mode_selector_text).text = "浴缸模式"
        }
        findViewById<ImageView>(R.id.burning_icon).setImageResource(if (data.burningState == "1") R.mipmap.flames_open else R.mipmap.flames)
        // Temporary-cycle button: on E73 it reflects the add-push modes, on E66 and S71W shower
        // mode, and on other models the temporaryCycleInsulationSetting value "1".
        if (data.classID == Product.E73.classId) {
            if (data.modeFrom.value == MachineModeValue.ADD_PUSH || data.modeFrom.value == MachineModeValue.ADD_PUSH_BATHTUB || data.modeFrom.value == MachineModeValue.ADD_PUSH_MASSAGE) {
                findViewById<DeviceControlButton>(R.id.button_temporary_cycle).selected(R.mipmap.icon_massage_button_open)
            } else {
                findViewById<DeviceControlButton>(R.id.button_temporary_cycle).normal(2131230928)
            }
        } else {
            if (data.classID == Product.E66.classId || data.classID == Product.S71W.classId) {
                if (data.modeFrom.value == MachineModeValue.SHOWER_MODE) {
                    findViewById<DeviceControlButton>(R.id.button_temporary_cycle).selected(R.mipmap.icon_shareholer_button_open)
                } else {
                    findViewById<DeviceControlButton>(R.id.button_temporary_cycle).normal(2131230931)
                }
                findViewById<TextView>(R.id.t1).text = "淋浴模式"
            } else {
                if (data.temporaryCycleInsulationSetting == "1") {
                    findViewById<DeviceControlButton>(R.id.button_temporary_cycle).selected(R.mipmap.icon_tempcyccle_open)
                } else {
                    findViewById<DeviceControlButton>(R.id.button_temporary_cycle).normal(2131230962)
                }
            }
        }
        // Per-model states for the remaining three buttons. On E73 each button is always selected
        // and only its image changes with the active mode.
        when (data.classID) {
            Product.E73.classId -> {
                findViewById<TextView>(R.id.t2).text = "Micro Bubble"
                findViewById<TextView>(R.id.text_cycle).text = "冷热冲模式"
                findViewById<TextView>(R.id.button_mode_selector_text).text = "浴缸模式"
                if (data.modeFrom.value == MachineModeValue.BEAUT || data.modeFrom.value == MachineModeValue.BEAUT_BATHTUB) {
                    findViewById<DeviceControlButton>(R.id.button_cycle_reservation).selected(R.mipmap.icon_beauty_button_open1)
                } else {
                    findViewById<DeviceControlButton>(R.id.button_cycle_reservation).selected(R.mipmap.icon_beauty_button_open)
                }
                if (data.modeFrom.value == MachineModeValue.MASSAGE_MODE || data.modeFrom.value == MachineModeValue.ADD_PUSH_MASSAGE) {
                    findViewById<DeviceControlButton>(R.id.button_standard_cycle).selected(R.mipmap.icon_recycle_mode_open1)
                } else {
                    findViewById<DeviceControlButton>(R.id.button_standard_cycle).selected(R.mipmap.icon_recycle_mode_open)
                }
                if (data.modeFrom.value == MachineModeValue.BATHTUB_MODE || data.modeFrom.value == MachineModeValue.ADD_PUSH_BATHTUB) {
                    findViewById<DeviceControlButton>(R.id.button_mode_selector).selected(R.mipmap.icon_bathtub_mode_open1)
                } else {
                    findViewById<DeviceControlButton>(R.id.button_mode_selector).selected(R.mipmap.icon_bathtub_mode_open)
                }
            }
            Product.E66.classId, Product.S71W.classId -> {
                findViewById<TextView>(R.id.t2).text = "厨房模式"
                findViewById<TextView>(R.id.text_cycle).text = "水温按摩模式"
                findViewById<TextView>(R.id.button_mode_selector_text).text = "浴缸模式"
                if (data.modeFrom.value == MachineModeValue.KITCHEN_MODE) {
                    findViewById<DeviceControlButton>(R.id.button_cycle_reservation).selected(R.mipmap.icon_kitchen_button_open)
                } else {
                    findViewById<DeviceControlButton>(R.id.button_cycle_reservation).normal(2131230915)
                }
                if (data.modeFrom.value == MachineModeValue.MASSAGE_MODE) {
                    findViewById<DeviceControlButton>(R.id.button_standard_cycle).selected(R.mipmap.icon_recycle_mode_open1)
                } else {
                    findViewById<DeviceControlButton>(R.id.button_standard_cycle).normal(R.mipmap.icon_recycle_mode_open)
                }
                // S71W hides the standard-cycle button and its label. Nothing shown here makes
                // them visible again.
                if (data.classID == Product.S71W.classId) {
                    findViewById<DeviceControlButton>(R.id.button_standard_cycle).visibility = View.GONE
                    findViewById<TextView>(R.id.text_cycle).visibility = View.GONE
                }
                // While burning, the bathtub button is always closed, and massage or bathtub mode
                // also close the buttons for the other modes. When not burning, the bathtub button
                // stays usable and only those two modes close the others.
                if (data.burningState == "1") {
                    findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.mipmap.icon_bathtub_mode, findViewById(R.id.button_mode_selector_text))
                    when (data.modeFrom.value) {
                        MachineModeValue.SHOWER_MODE, MachineModeValue.KITCHEN_MODE -> {
                            findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.mipmap.icon_bathtub_mode, findViewById(R.id.button_mode_selector_text))
                        }
                        MachineModeValue.MASSAGE_MODE -> {
                            findViewById<DeviceControlButton>(R.id.button_temporary_cycle).closed(R.mipmap.icon_shareholer_button, findViewById(R.id.t1))
                            findViewById<DeviceControlButton>(R.id.button_cycle_reservation).closed(R.mipmap.icon_kitchen_button, findViewById(R.id.t2))
                            findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.mipmap.icon_bathtub_mode, findViewById(R.id.button_mode_selector_text))
                        }
                        MachineModeValue.BATHTUB_MODE -> {
                            findViewById<DeviceControlButton>(R.id.button_temporary_cycle).closed(R.mipmap.icon_shareholer_button, findViewById(R.id.t1))
                            findViewById<DeviceControlButton>(R.id.button_cycle_reservation).closed(R.mipmap.icon_kitchen_button, findViewById(R.id.t2))
                            findViewById<DeviceControlButton>(R.id.button_standard_cycle).closed(R.mipmap.icon_recycle_mode, findViewById(R.id.text_cycle))
                        }
                        else -> {
                        }
                    }
                } else {
                    findViewById<DeviceControlButton>(R.id.button_mode_selector).normal(R.mipmap.icon_bathtub_mode_open)
                    when (data.modeFrom.value) {
                        MachineModeValue.MASSAGE_MODE -> {
                            findViewById<DeviceControlButton>(R.id.button_temporary_cycle).closed(R.mipmap.icon_shareholer_button, findViewById(R.id.t1))
                            findViewById<DeviceControlButton>(R.id.button_cycle_reservation).closed(R.mipmap.icon_kitchen_button, findViewById(R.id.t2))
                        }
                        MachineModeValue.BATHTUB_MODE -> {
                            findViewById<DeviceControlButton>(R.id.button_temporary_cycle).closed(R.mipmap.icon_shareholer_button, findViewById(R.id.t1))
                            findViewById<DeviceControlButton>(R.id.button_cycle_reservation).closed(R.mipmap.icon_kitchen_button, findViewById(R.id.t2))
                            findViewById<DeviceControlButton>(R.id.button_standard_cycle).closed(R.mipmap.icon_recycle_mode, findViewById(R.id.text_cycle))
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> {
                // For E32, a reservation also counts as on when cycleReservationSetting1 is longer
                // than two characters and does not start with "00". For example, "0105" is on,
                // "0005" is off, and "01" is off because it is only two characters long.
                if (data.cycleReservationSetting == "1") {
                    findViewById<DeviceControlButton>(R.id.button_cycle_reservation).selected(R.mipmap.icon_cycleres_mode_open)
                } else {
                    if (device?.classID == Product.E32.classId) {
                        if ((device?.cycleReservationSetting1?.length ?: 0) > 2) {
                            if (device?.cycleReservationSetting1?.substring(0, 2) != "00") {
                                findViewById<DeviceControlButton>(R.id.button_cycle_reservation).selected(R.mipmap.icon_cycleres_mode_open)
                            } else {
                                findViewById<DeviceControlButton>(R.id.button_cycle_reservation).normal(2131230887)
                            }
                        } else {
                            findViewById<DeviceControlButton>(R.id.button_cycle_reservation).normal(2131230887)
                        }
                    } else {
                        findViewById<DeviceControlButton>(R.id.button_cycle_reservation).normal(2131230887)
                    }
                }
                findViewById<DeviceControlButton>(R.id.button_standard_cycle).selected(R.mipmap.icon_logo_open)
                findViewById<DeviceControlButton>(R.id.button_mode_selector).selected(R.mipmap.icon_modelselector_open)
            }
        }
    }

    /**
     * Returns true for any non-empty code other than "0", "00" and "0000". A code such as "000" is
     * still looked up.
     */
    private fun preCodeConfirm(code: String): Boolean {
        return code.isNotEmpty() && code != "0" && code != "00" && code != "0000"
    }

    internal var pDialog: OperationDialog? = null
    /**
     * Tells the user that priority has not been obtained, so the control cannot be used. The click
     * handlers show it when priority is "0" on models that need priority.
     */
    private val undoDialog by lazy {
        OperationDialog.Builder(this).setMessage("优先权未获取，无法操作")
                .setSubmitButton(getString(R.string.confirm), ContextCompat.getColor(this, 2131099715)) { }.build(true)
    }

    /**
     * Tells the user that priority cannot be taken while the heater is burning. getPriority shows
     * it.
     */
    private val ungetDialog by lazy {
        OperationDialog.Builder(this).setMessage("燃烧中，无法获取优先权，请稍后")
                .setSubmitButton(getString(R.string.confirm), ContextCompat.getColor(this, 2131099715)) { }.build(true)
    }

    private var preCode = "0"
    /**
     * Codes that mean no fault go straight to useCase. Otherwise the fault lookup decides: an
     * unknown code closes the fault dialog and runs useCase on the lookup's callback thread. A
     * known code shows the dialog and, on the UI thread, either runs useCase or calls
     * canNotControl without calling refresh, so device keeps its earlier value.
     */
    private fun confirmFaultCode(data: DeviceEntity, useCase: () -> Unit) {
        if (preCodeConfirm(data.errorCode)) {
                FaultManager.instance.findByCodeG(data.errorCode, data.classID) {
                if (it == null) {
                    errorCodeDialog?.dismiss()
                    useCase()
                }
                if (it != null) {
                    runOnUiThread {
                        if (!it.isControl) {
                            canNotControl()
                        } else {
                            useCase()
                        }
                    }
                    if (errorCodeDialog == null) {
                        errorCodeDialog = ErrorCodeDialog.Build(this).build()
                    }
                    // The same dialog instance is reused; its code and message are replaced with
                    // the new fault before it is shown or refreshed.
                    errorCodeDialog?.setCode(it.faultCode)?.setMessage(it.content)

                    if (errorCodeDialog?.isShowing == false) {
                        errorCodeDialog?.show()
                    }
                    errorCodeDialog?.refresh()
                    if (it.isControl) {
                        errorCodeDialog?.setError(getString(R.string.confirm)) { }
                    } else {
                        errorCodeDialog?.setError(getString(R.string.confirm)) { }
                    }
                }
            }
        } else {
            useCase()
        }
    }

    /**
     * Greys the screen through offPower and then puts the power button into its closed state, so
     * the device cannot be switched from here.
     */
    private fun canNotControl() {
        offPower()
        findViewById<DeviceControlPower>(R.id.power_button).close()
    }

    /**
     * Only the listed values change colours. 39 to 43 is yellow and 44 to 48 is orange, because
     * until excludes the upper bound. Unlisted values such as 33, 36 or 49 update only the number
     * and keep the previous colours, circle and background.
     */
    private fun initTemperatureStyle(targetTemp: Int) {
        findViewById<TextView>(R.id.m_temperature_value).text = targetTemp.toString()
        when (targetTemp) {
            32 -> {
                findViewById<TextView>(R.id.m_temperature_value).setTextColor(ContextCompat.getColor(this, R.color.white_90))
                findViewById<TextView>(R.id.temperature_flag).setTextColor(ContextCompat.getColor(this, R.color.white_90))
                findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.BLUE
                findViewById<ImageView>(R.id.ground).setImageResource(R.mipmap.icon_ice_ground)
            }
            35, 37, 38 -> {
                findViewById<TextView>(R.id.m_temperature_value).setTextColor(ContextCompat.getColor(this, R.color.green10))
                findViewById<TextView>(R.id.temperature_flag).setTextColor(ContextCompat.getColor(this, R.color.green10))
                findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.GREEN
                findViewById<ImageView>(R.id.ground).setImageResource(R.mipmap.icon_leaf_ground)
            }
            in 39 until 44 -> {
                findViewById<TextView>(R.id.m_temperature_value).setTextColor(ContextCompat.getColor(this, R.color.green10))
                findViewById<TextView>(R.id.temperature_flag).setTextColor(ContextCompat.getColor(this, R.color.green10))
                findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.YELLOW
                findViewById<ImageView>(R.id.ground).setImageResource(R.mipmap.icon_sun_ground)
            }
            in 44 until 49 -> {
                findViewById<TextView>(R.id.m_temperature_value).setTextColor(ContextCompat.getColor(this, R.color.green10))
                findViewById<TextView>(R.id.temperature_flag).setTextColor(ContextCompat.getColor(this, R.color.green10))
                findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.ORANGE
                findViewById<ImageView>(R.id.ground).setImageResource(R.mipmap.icon_shower_ground)
            }
            50, 55, 60, 75 -> {
                findViewById<TextView>(R.id.m_temperature_value).setTextColor(ContextCompat.getColor(this, R.color.green20))
                findViewById<TextView>(R.id.temperature_flag).setTextColor(ContextCompat.getColor(this, R.color.green20))
                findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.RED
                findViewById<ImageView>(R.id.ground).setImageResource(R.mipmap.icon_fire_ground)
            }
        }
    }

    /**
     * Runs on every refresh. setOnClickListener replaces the previous listener, so each click
     * works on the entity from the latest update.
     */
    private fun bindEvent(data: DeviceEntity) {
        findViewById<DeviceControlPower>(R.id.power_button).setOnClickListener {
            // Toggles power: "01" when the device reports off, "00" otherwise.
            data.devicePubData("power", if (data.isPowerOff()) "01" else "00")
        }

        // E66 and S71W switch between massage and regular mode with no priority or power check.
        // Other models show the priority warning when needed and do nothing while off. E73 toggles
        // massage from modeAnalyze() index 3, and the rest open RecycleModeSetter.
        findViewById<DeviceControlButton>(R.id.button_standard_cycle).setOnClickListener {
            if (data.classID == Product.E66.classId || data.classID == Product.S71W.classId) {
                if (data.modeFrom.value == MachineModeValue.MASSAGE_MODE) {
                    data.devicePubData("regularMode", "1")
                } else {
                    data.devicePubData("massageMode", "1")
                }
            } else {
                // Priority is required only on models other than E32 and E73, and only while
                // powered. When the device is off, the else branch does nothing.
                if (data.priority == "0" && !data.isPowerOff() && data.classID != Product.E32.classId && data.classID != Product.E73.classId) {
                    undoDialog.show()
                } else {
                    if (!data.isPowerOff()) {
                        if (data.classID == Product.E73.classId) {
                            data.devicePubData("massageMode", if (data.modeAnalyze()[3]) "00" else "01")
                        } else {
                            recycleModeSetter = RecycleModeSetter()
                            recycleModeSetter?.setDevice(data)
                            recycleModeSetter?.show(supportFragmentManager, "RecycleModeSetter")
                        }
                    }
                }
            }
        }

        // Same gating as the standard-cycle button. E73 toggles bathtub mode from modeAnalyze()
        // index 4, E32 opens ModeSelectorE32 and other models open ModeSelector. Both selectors
        // use the tag "ModeSelector".
        findViewById<DeviceControlButton>(R.id.button_mode_selector).setOnClickListener {
            if (data.classID == Product.E66.classId || data.classID == Product.S71W.classId) {
                if (data.modeFrom.value == MachineModeValue.BATHTUB_MODE) {
                    data.devicePubData("regularMode", "1")
                } else {
                    data.devicePubData("bathtubMode", "1")
                }
            } else {
                if (data.priority == "0" && !data.isPowerOff() && data.classID != Product.E32.classId && data.classID != Product.E73.classId) {
                    undoDialog.show()
                } else {
                    if (!data.isPowerOff()) {
                        if (data.classID == Product.E73.classId) {
                            data.devicePubData("bathtubMode", if (data.modeAnalyze()[4]) "00" else "01")
                        } else if (data.classID == Product.E32.classId) {
                            modeSelector32 = ModeSelectorE32()
                            modeSelector32?.device = data
                            modeSelector32?.show(supportFragmentManager, "ModeSelector")
                        } else {
                            modeSelector = ModeSelector()
                            modeSelector?.device = data
                            modeSelector?.show(supportFragmentManager, "ModeSelector")
                        }
                    }
                }
            }
        }

        // Same gating again. E73 toggles beauty mode from modeAnalyze() index 2; other models open
        // a new Reservation dialog on each click.
        findViewById<DeviceControlButton>(R.id.button_cycle_reservation).setOnClickListener {
            if (data.classID == Product.E66.classId || data.classID == Product.S71W.classId) {
                if (data.modeFrom.value == MachineModeValue.KITCHEN_MODE) {
                    data.devicePubData("regularMode", "1")
                } else {
                    data.devicePubData("kitchenMode", "1")
                }
            } else {
                if (data.priority == "0" && !data.isPowerOff() && data.classID != Product.E32.classId && data.classID != Product.E73.classId) {
                    undoDialog.show()
                } else {
                    if (!data.isPowerOff()) {
                        if (data.classID == Product.E73.classId) {
                            data.devicePubData("beautyMode", if (data.modeAnalyze()[2]) "00" else "01")
                        } else {
                            val reservation = Reservation()
                            reservation.setDevice(data)
                            reservation.show(supportFragmentManager, "Reservation")
                        }
                    }
                }
            }
        }

        // Same gating. E73 toggles pressurization from modeAnalyze() index 1. Other models send
        // "00" for any setting other than "0", so an unexpected value such as "2" is treated as on
        // and turned off.
        findViewById<DeviceControlButton>(R.id.button_temporary_cycle).setOnClickListener {
            if (data.classID == Product.E66.classId || data.classID == Product.S71W.classId) {
                if (data.modeFrom.value == MachineModeValue.SHOWER_MODE) {
                    data.devicePubData("regularMode", "1")
                } else {
                    data.devicePubData("showerMode", "1")
                }
            } else {
                if (data.priority == "0" && !data.isPowerOff() && data.classID != Product.E32.classId && data.classID != Product.E73.classId) {
                    undoDialog.show()
                } else {
                    if (!data.isPowerOff()) {
                        if (data.classID == Product.E73.classId) {
                            data.devicePubData("pressurizationMode", if (data.modeAnalyze()[1]) "00" else "01")
                        } else {
                            data.devicePubData("temporaryCycleInsulationSetting", if (data.temporaryCycleInsulationSetting != "0") "00" else "01")
                        }
                    }
                }
            }
        }
        // Asks for priority only while powered and only when priority is exactly "0".
        findViewById<DeviceControlRectButton>(R.id.button_priority).setOnClickListener {
            if (!data.isPowerOff()) {
                if (data.priority == "0") {
                    getPriority(data)
                }
            }
        }

        // A tag of 0 set by thermostatRange blocks the command. A tag that was never set reads as
        // null, which is not 0, so the command is sent.
        findViewById<RoundShadowImageView>(R.id.thermostat_minus).setOnClickListener {
            if (data.priority == "0" && !data.isPowerOff() && data.classID != Product.E32.classId && data.classID != Product.E73.classId) {
                undoDialog.show()
            } else {
                if (!data.isPowerOff()) {
                    if (findViewById<RoundShadowImageView>(R.id.thermostat_minus).getTag(R.mipmap.main_icon_minus) != 0) {
                        data.devicePubData("hotWaterTempOperate", "0")
                    }
                }
            }
        }
        findViewById<RoundShadowImageView>(R.id.thermostat_plus).setOnClickListener {
            if (data.priority == "0" && !data.isPowerOff() && data.classID != Product.E32.classId && data.classID != Product.E73.classId) {
                undoDialog.show()
            } else {
                if (!data.isPowerOff()) {
                    if (findViewById<RoundShadowImageView>(R.id.thermostat_plus).getTag(R.mipmap.main_icon_add) != 0) {
                        // High-temperature models step 48 -> 50 -> 55 -> 60 and ask for confirmation first
                        if (data.classID == Product.E86.classId || data.classID == Product.E32.classId|| data.classID == Product.E88.classId ) {
                            // The next step is worked out only for the reminder dialog's text and
                            // check; the command itself only says step up. Values other than 48,
                            // 50 and 55 are left as they are. For example, 45 stays 45, and with
                            // an initial 45 no reminder is shown.
                            var currentTemperature = data.modeFrom.temperatureValue
                            when(currentTemperature) {
                                48 -> {
                                    currentTemperature = 50
                                }
                                50 -> {
                                    currentTemperature = 55
                                }
                                55 -> {
                                    currentTemperature = 60
                                }
                            }
                            // Worked example: with a current 48, the target is 50 and the initial
                            // value is 48, so 50 >= 48 and the dialog opens. With a current 40 and
                            // an initial 40, 40 >= 48 fails and the step is sent directly.
                            if(highTemperatureReminderAlterView(currentTemperature.toString())) {
                                // Asks the user to confirm the new temperature and warns about
                                // scalding. Only the positive button sends the step, and the
                                // dialog is closed either way.
                                showV2AlertDialog(this, "高温提醒", "确定", "取消",
                                        "是否确认调整到${currentTemperature}℃？\n\n注意：调整至高温可能会导致烫伤，请谨慎！",
                                        0) { dialog, which ->
                                    if (which == Dialog.BUTTON_POSITIVE) {
                                        data.devicePubData("hotWaterTempOperate", "1")
                                    }
                                    dialog.dismiss()
                                }
                            } else {
                                data.devicePubData("hotWaterTempOperate", "1")
                            }
                        } else {
                            data.devicePubData("hotWaterTempOperate", "1")
                        }
                    }
                }
            }
        }
    }

    /**
     * Burning blocks the request with a notice. Otherwise the request is sent only when priority
     * is "0". For example, the first-refresh check calls this for any priority other than "1", but
     * a value such as "2" sends nothing.
     */
    internal fun getPriority(data: DeviceEntity) {
        if (data.burningState == "1") {
            ungetDialog.show()
        } else {
            if (data.priority == "0") {
                data.devicePubData("priority", "01")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initWeather(data: DeviceEntity) {
        // Runs on every refresh; the result comes back asynchronously through response.
        weatherGetter.queryByCityName(data)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hot_water_machine
    }

    /**
     * Opens the weather screen with the getter's cached data only after response has filled in a
     * city name. Otherwise it shows a toast saying no city has been obtained yet.
     */
    fun onWeather(v: View) {
        if (findViewById<TextView>(R.id.city).text.toString() != "") {
            startActivity(WeatherActivity.parseIntent(this, weatherGetter.cacheData))
        } else {
            makeToast("暂未获取到城市")
        }
    }

    /**
     * Rebuilt for each entity, so the title and the settings target always match the latest data.
     */
    private fun initToolbar(data: DeviceEntity) {
        findViewById<RinnaiToolbar>(R.id.hot_water_machine_toolbar)
                .setTitleColor(ContextCompat.getColor(this, R.color.white90))
                .setTitle(data.name)
                .setLeftImgBtn(R.mipmap.btn_device_back)
                .setLeftImgBtnClickListener {
                    onBackPressed()
                }
                .setRightImgBtn(R.mipmap.icon_setting)
                .setRightBtnClickListener {
                    DeviceSettingActivityV2.openDeviceSetting(this, data)
                }
    }

    override fun onDestroy() {
        // Pending dismiss callbacks are removed before the dialogs are closed, so no timer fires
        // for this screen after it is destroyed.
        hotWaterHandler.removeCallbacksAndMessages(null)
        hotWaterDialogs.forEach { it.dismiss() }
        hotWaterDialogs.clear()
        super.onDestroy()
        // Unregistering stops EventBus from holding on to this destroyed activity and from
        // delivering further events to it.
        EventBus.getDefault().unregister(this)
    }

    private fun highTemperatureReminderAlterView(currentTemperature: String): Boolean {
        // A reminder is needed once the target reaches 48, or goes beyond an already high temperature
        var ret: Boolean
        // Compares against the stored device field. When no device has been set yet, the function
        // returns false and no reminder is shown. For example, an initial 55 with a target of 60
        // gives true, and an initial 30 with a target of 40 gives false.
        val initialTemp = device?.modeFrom?.temperatureValue
        if(initialTemp != null) {
            ret = if(initialTemp >= 48) { //already high temperature before setting
                currentTemperature.toInt() >= initialTemp
            } else { //not high temperature before setting
                currentTemperature.toInt() >= 48
            }
        } else {
            ret = false
        }
        return ret
    }

}
