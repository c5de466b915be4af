/*
 * Drives the control screen for one water heater, identified by the mac address read from the
 * launching intent. On start the view model is asked to emit that mac, and every non-null entity
 * it then publishes passes a fault-code gate before refresh redraws the toolbar, weather, buttons
 * and temperature and rebinds the click handlers. Those handlers send commands through
 * devicePubData, and the following device update redraws the screen. EventBus subscriptions show
 * the loading spinner on sends, flag a pending bathtub request and react to device deletion.
 * Registration and observation happen in onCreate, so the emit in onStart lands on a live
 * observer.
 */
package com.pelralia.rinnai.ripple.view.control

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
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
import com.pelralia.xingxing.uikit.BaseActivity

import kotlinx.android.synthetic.main.hot_water_machine_activity_e76.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the WeatherGetter callback, so weather replies for the device's city arrive through
 * response().
 */
class HotWaterMachineE76 : BaseActivity(), WeatherGetter.OnWeatherResponse {
    /**
     * Receives this activity as its listener and reports back through response().
     */
    private val weatherGetter = WeatherGetter(this)
    /**
     * Spinner that onSend opens and the next refresh closes, so it covers the gap between a
     * command and the device's answer.
     */
    private val pd by lazy { Loading() }

    private var hotWaterUseable = "0"
    /**
     * Latest entity passed to refresh, used by deleteEvent to compare mac addresses.
     */
    private var device: DeviceEntity? = null
    /**
     * Created on the first fault lookup that returns a result and reused afterwards, so only one
     * fault dialog ever shows.
     */
    private var errorCodeDialog: ErrorCodeDialog? = null
    /**
     * Filled in initData and read by onStart; onCreate runs first, so the emit never uses the
     * initial value.
     */
    private var mac = ""

    private val model by lazy { ViewModelProviders.of(this)[HotWaterMachineModel::class.java] }
    private val bathtubSetter by lazy { BathtubSetter() }
    private var modeSelector: ModeSelector? = null
    /**
     * Set by onSend when a bathtub request goes out and cleared by the next refresh, which then
     * opens the bathtub setter.
     */
    private var waitBathtubModeResponse: Boolean = false
    /**
     * Makes the priority prompt in refresh run only for the first entity that gets through the
     * fault gate.
     */
    private var firstCheck = true
    /**
     * Built once on first use; shown by the thermostat buttons when the power is on but priority
     * is "0", and its message says priority has not been obtained.
     */
    private val undoDialog by lazy {
        OperationDialog.Builder(this)
                .setMessage("优先权未获取，无法操作")
                .setSubmitButton(
                        getString(R.string.confirm),
                        ContextCompat.getColor(this, R.color.e66666)
                ) { _ -> dismiss() }
                .build(true)
    }
    /**
     * Shown by getPriority while the device reports burningState "1", because priority cannot be
     * requested during burning.
     */
    private val ungetDialog by lazy {
        OperationDialog.Builder(this)
                .setMessage("燃烧中，无法获取优先权，请稍后")
                .setSubmitButton(
                        getString(R.string.confirm),
                        ContextCompat.getColor(this, R.color.e66666)
                ) { _ -> dismiss() }
                .build(true)
    }

    /**
     * Called by weatherGetter with the city, temperature range and icon; a filled city label is
     * what later lets onWeather open the weather screen.
     */
    override fun response(cityName: String, temperatureRange: String, icon: Int) {
        city.text = cityName
        temp.text = temperatureRange
        wicon.setImageResource(icon)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers before initData so the subscriber methods are live from the first model
        // update.
        EventBus.getDefault().register(this)
        initData()
    }

    /**
     * Runs when any device is deleted, but acts only when the deleted mac matches the device on
     * screen.
     */
    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        if (e.mac == device?.mac) {
            // EventBus's default delivery runs on the posting thread, so the dialog is moved to
            // the UI thread.
            runOnUiThread {
                deviceDeniedDialog(device, this)
            }
        }
    }

    override fun onDestroy() {
        // Removing pending callbacks first keeps the delayed dismiss lambdas from running after
        // destruction; the loop below then closes whatever is still open.
        hotWaterHandler.removeCallbacksAndMessages(null)
        // Android reports a leaked window for dialogs still showing when their activity is
        // destroyed, so every open notice is closed here.
        hotWaterDialogs.forEach { it.dismiss() }
        hotWaterDialogs.clear()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        try {
            // onCreate has already registered, and EventBus throws when a subscriber registers
            // twice, so on every resume the catch absorbs that exception.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every outgoing command shows the spinner. The key and value checked below are exactly what
     * the bathtub button publishes, so only that request sets the flag.
     */
    @Subscribe
    fun onSend(onSend: OnSend) {
        pd.show(supportFragmentManager)
        if (onSend.key == "bathtubMode" && onSend.value == "1") waitBathtubModeResponse = true
    }

    /**
     * Receives every String event posted on the default bus and stores it unchanged.
     */
    @Subscribe
    fun hotWaterUseable(s: String) {
        hotWaterUseable = s
    }

    /**
     * Handler created on the main thread during construction, so the delayed dismissals run on the
     * UI thread.
     */
    private val hotWaterHandler = Handler()
    private val hotWaterDialogs = mutableListOf<AlertDialog>()

    /**
     * Each call opens a new notice, so several updates with sign "1" in a row stack several
     * notices, each tracked in hotWaterDialogs.
     */
    fun hotWater() {
        val dialog = AlertDialog.Builder(this)
                .setMessage("可以使用热水。")
                .show()
        hotWaterDialogs.add(dialog)
        // The notice closes itself after 5000 ms, or when the activity is destroyed.
        hotWaterHandler.postDelayed({
            hotWaterDialogs.remove(dialog)
            dialog.dismiss()
        }, 5000)
    }

    private fun initData() {
        // The mac must be read here, before onStart emits it to the model.
        mac = ActivityStartManager.ExtraAnalyze(intent).analyze<MacData>().mac
        // Tied to this activity's lifecycle, so updates stop after destruction. Null entities are
        // ignored, and the rest go through confirmFaultCode, which decides whether refresh runs.
        model.machine.observe(this) {
            it?.let { entity ->
                confirmFaultCode(entity) {
                    refresh(entity)
                }
            }
        }
    }

    /**
     * Orders the work as: store the entity, settle the mode selector and bathtub setter, redraw
     * through initView, prompt for priority once, close the spinner, then show the hot-water
     * notice.
     */
    fun refresh(device: DeviceEntity?) {
        device?.let {
            this.device = it
            Log.i("data", device.toString())
            val mode = it.operationMode
            val lastMode = modeSelector?.device?.operationMode
            // An open mode selector is closed once the reported operation mode differs from the
            // one on the device it holds. With no selector, the safe call does nothing.
            if (mode != lastMode) modeSelector?.dismiss()
            // The setter gets the new entity on every update, even while it is closed.
            bathtubSetter.setDeviceEntity(it)
            // The bathtub setter opens for a pending bathtub request, when modeAnalyze() index 5
            // is set, or when the hot-water sign is "2" or "3". The isAdded checks stop the same
            // fragment from being added twice.
            if (waitBathtubModeResponse) {
                waitBathtubModeResponse = false
                if (!bathtubSetter.isAdded)
                    bathtubSetter.show(supportFragmentManager, "BathtubSetter")
            } else if (it.modeAnalyze()[5]) {
                if (!bathtubSetter.isAdded)
                    bathtubSetter.show(supportFragmentManager, "BathtubSetter")
            } else if (it.hotWaterUseableSign == "2" || it.hotWaterUseableSign == "3") {
                if (!bathtubSetter.isAdded)
                    bathtubSetter.show(supportFragmentManager, "BathtubSetter")
            }
            // Runs after the setter decision; initButton then closes the setter again unless the
            // mode is bathtub or the sign is "2" or "3". So a pending request keeps it open only
            // if the reply confirms one of those.
            initView(it)
            if (firstCheck) {
                firstCheck = false
                if (it.priority != "1") {
                    // After 1000 ms the same captured entity's priority is checked again before
                    // the prompt is built. Choosing yes goes through getPriority, so a burning
                    // device still gets ungetDialog.
                    delay(1000) {
                        if (it.priority != "1") {
                            pDialog = OperationDialog.Builder(this)
                                    .setMessage("是否需要获取优先权")
                                    .setSubmitButton("是") { _ ->
                                        dismiss()
                                        getPriority(it)
                                    }
                                    .setCancelButton("否") {
                                        dismiss()
                                    }.build()
                            pDialog?.show()
                        }
                    }
                }
            }

            // Closes the spinner that onSend opened, now that an answer has been drawn.
            if (pd.isShowing()) pd.dismiss()

            // Checked on every refresh, not just when the sign changes, so each update carrying
            // "1" shows another notice.
            if (it.hotWaterUseableSign == "1") hotWater()
        }
    }

    override fun onStart() {
        super.onStart()
        // Each start, including a return from another screen, asks the model for fresh data for
        // this mac.
        model.emit(mac)
    }

    private fun initView(device: DeviceEntity) {
        initToolbar(device)
        // Starts a weather query for the device on every refresh; the answer arrives later through
        // response().
        initWeather(device)
        initButton(device)
        // Runs on every refresh. Each setOnClickListener replaces the previous listener, so clicks
        // always act on the newest entity.
        bindEvent(device)
    }

    // A tag of 0 marks the button as disabled at the range limit.
    private fun thermostatRange(floor: Boolean, t: Int, min: Int, max: Int) {
        if (floor) {
            if (t <= min) {
                thermostat_minus.setImageResource(R.drawable.hot_minus_button_unclickable)
                thermostat_minus.setTag(R.drawable.minus_button_selector, 0)
            } else {
                thermostat_minus.setImageResource(R.drawable.minus_button_selector)
                thermostat_minus.setTag(R.drawable.minus_button_selector, 1)
            }
            if (t >= 48) {
                thermostat_plus.setImageResource(R.drawable.hot_plus_button_unclickable)
                thermostat_plus.setTag(R.drawable.plus_button_selector, 0)
            } else {
                thermostat_plus.setImageResource(R.drawable.plus_button_selector)
                thermostat_plus.setTag(R.drawable.plus_button_selector, 1)
            }
        } else {
            // With floor false, minus is disabled at or below min and plus at or above max. For
            // example, t = 45, min 35, max 45 leaves minus enabled with tag 1 and disables plus
            // with tag 0.
            if (t <= min) {
                thermostat_minus.setImageResource(R.drawable.hot_minus_button_unclickable)
                thermostat_minus.setTag(R.drawable.minus_button_selector, 0)
            } else {
                thermostat_minus.setImageResource(R.drawable.minus_button_selector)
                thermostat_minus.setTag(R.drawable.minus_button_selector, 1)
            }
            if (t >= max) {
                thermostat_plus.setImageResource(R.drawable.hot_plus_button_unclickable)
                thermostat_plus.setTag(R.drawable.plus_button_selector, 0)
            } else {
                thermostat_plus.setImageResource(R.drawable.plus_button_selector)
                thermostat_plus.setTag(R.drawable.plus_button_selector, 1)
            }
        }
    }

    /**
     * Grays out the whole control panel and replaces the temperature with "--". The thermostat
     * tags are left as they were, because the click handlers test isPowerOff before reading them.
     */
    private fun offPower() {
        mode_icon.setImageResource(R.drawable.mode_off)
        centre_circle.color = MachineColorCircleView.Color.GRAY
        m_temperature_value.text = "--"
        m_temperature_value.setTextColor(ContextCompat.getColor(this, R.color.b9b9b9))
        temperature_flag.setTextColor(ContextCompat.getColor(this, R.color.b9b9b9))
        button_0.closed(R.drawable.button_0_unable)
        button_1.closed(R.drawable.button_1_unable)
        button_temporary_cycle.closed(R.drawable.button_temporary_unable)
        button_priority.closed(R.drawable.button_priority_unable)
        button_cycle_reservation.closed(R.drawable.button_cycle_reservation_unable)
        button_standard_cycle.closed(R.drawable.button_standard_cycle_unable)
        button_mode_selector.closed(R.drawable.button_mode_selector_unable)
        y.setImageResource(R.drawable.y_0)
        x.setImageResource(R.drawable.x_0)
        burning_icon.setImageResource(R.drawable.burning_0)
        power_button.off()
        line.setImageResource(R.drawable.machine_circle_thermostat_line)
        thermostat_plus.setImageResource(R.drawable.hot_plus_button_unclickable)
        thermostat_minus.setImageResource(R.drawable.hot_minus_button_unclickable)
        tb0.setTextColor(ContextCompat.getColor(this, R.color.b9b9b9))
        tb1.setTextColor(ContextCompat.getColor(this, R.color.b9b9b9))
        t1.setTextColor(ContextCompat.getColor(this, R.color.b9b9b9))
        t2.setTextColor(ContextCompat.getColor(this, R.color.b9b9b9))
        t3.setTextColor(ContextCompat.getColor(this, R.color.b9b9b9))
        button_mode_selector_text.setTextColor(ContextCompat.getColor(this, R.color.b9b9b9))
        text_cycle.setTextColor(ContextCompat.getColor(this, R.color.b9b9b9))
    }

    /**
     * Draws the screen for the entity's mode: it closes the bathtub setter, returns early for
     * power-off, sets the thermostat limits, mode icon, temperature colours and indicators, then
     * marks which mode button is selected.
     */
    private fun initButton(device: DeviceEntity) {
        val modeA = device.modeFrom
        val mode = modeA.value

        // setOutCancel(true) is set on the setter right before it is closed whenever neither
        // bathtub mode nor sign "2"/"3" holds.
        if (mode != MachineModeValue.BATHTUB_MODE && device.hotWaterUseableSign != "2" && device.hotWaterUseableSign != "3") {
            bathtubSetter.setOutCancel(true)
            bathtubSetter.dismiss()
        }

        // When the power is off, offPower draws the gray state and nothing below runs.
        if (modeA.value == MachineModeValue.OFF_POWER) {
            offPower();return
        } else {
            power_button.on()
        }
        t1.setTextColor(ContextCompat.getColor(this, R.color.leftFont))
        t2.setTextColor(ContextCompat.getColor(this, R.color.leftFont))
        t3.setTextColor(ContextCompat.getColor(this, R.color.leftFont))
        button_mode_selector_text.setTextColor(ContextCompat.getColor(this, R.color.leftFont))
        text_cycle.setTextColor(ContextCompat.getColor(this, R.color.leftFont))

        line.setImageResource(R.drawable.machine_circle_thermostat_line_active)

        // Each mode has its own range, and the tags written here are what the thermostat click
        // handlers read. For example, SHOWER_MODE at 35 disables minus.
        when (modeA.value) {
            MachineModeValue.NORMAL_MODE -> thermostatRange(
                    false,
                    modeA.temperatureValue,
                    32,
                    48
            )
            MachineModeValue.SHOWER_MODE -> thermostatRange(
                    false,
                    modeA.temperatureValue,
                    35,
                    45
            )
            // With a max of 999, plus is disabled only at a reading of 999 or more.
            MachineModeValue.LOW_MODE -> thermostatRange(
                    false,
                    modeA.temperatureValue,
                    32,
                    999
            )
            MachineModeValue.KITCHEN_MODE -> thermostatRange(
                    false,
                    modeA.temperatureValue,
                    35,
                    42
            )
            MachineModeValue.MASSAGE_MODE -> thermostatRange(
                    false,
                    modeA.temperatureValue,
                    39,
                    44
            )
            MachineModeValue.BATHTUB_MODE -> thermostatRange(
                    false,
                    modeA.temperatureValue,
                    35,
                    60
            )
            else -> {
                // Modes not listed above get both buttons enabled whatever the temperature.
                thermostat_plus.setImageResource(R.drawable.plus_button_selector)
                thermostat_minus.setImageResource(R.drawable.minus_button_selector)
                thermostat_plus.setTag(R.drawable.plus_button_selector, 1)
                thermostat_minus.setTag(R.drawable.minus_button_selector, 1)
            }
        }

        mode_icon.setImageResource(
                when (modeA.value) {
                    MachineModeValue.SHOWER_MODE -> R.drawable.mode_shower
                    MachineModeValue.LOW_MODE -> R.drawable.mode_dry
                    MachineModeValue.KITCHEN_MODE -> R.drawable.mode_cooking
                    MachineModeValue.MASSAGE_MODE -> R.drawable.mode_foot
                    MachineModeValue.BATHTUB_MODE -> R.drawable.mode_bathtub
                    else -> R.drawable.mode_normal
                }
        )

        // A reading of 0 leaves the previous temperature text and colours as they were.
        if (modeA.temperatureValue != 0) {
            initTemperatureStyle(modeA.temperatureValue)
        }

        // The y indicator lights for shower or kitchen mode only.
        y.setImageResource(
                if (mode == MachineModeValue.SHOWER_MODE ||
                        modeA.value == MachineModeValue.KITCHEN_MODE) R.drawable.y_2
                else R.drawable.y_0
        )

        when (device.cycleModeSetting) {
            "0" -> {
                text_cycle.text = "标准循环"
            }
            "1" -> {
                text_cycle.text = "舒适循环"
            }
            "2" -> {
                text_cycle.text = "节能循环"
            }
            "3" -> {

            }
        }

        button_mode_selector_text.text = when (modeA.value) {
            MachineModeValue.SHOWER_MODE -> "淋浴模式"
            MachineModeValue.LOW_MODE -> "低温模式"
            MachineModeValue.KITCHEN_MODE -> "厨房模式"
            MachineModeValue.MASSAGE_MODE -> "水温按摩模式"
            MachineModeValue.BATHTUB_MODE -> "浴缸模式"
            else -> "普通模式"
        }

        burning_icon.setImageResource(
                if (device.burningState == "1") R.drawable.burning_1
                else R.drawable.burning_0
        )

        x.setImageResource(
                if (device.childLock == "1") R.drawable.x_1
                else R.drawable.x_0
        )

        if (modeA.value == MachineModeValue.SHOWER_MODE) {
            button_temporary_cycle.selected(R.drawable.a5401, t1)
        } else {
            button_temporary_cycle.normal(R.drawable.a5400, t1)
        }
        t1.text = "淋浴模式"

        // Priority "1" shows the button as selected; any other value shows it as normal.
        if (device.priority == "1") {
            button_priority.selected(R.drawable.priority_1)
        } else {
            button_priority.normal(R.drawable.priority_0)
        }

        t2.text = "厨房模式"

        text_cycle.text = "水温按摩模式"
        button_mode_selector_text.text = "浴缸模式"

        if (modeA.value == MachineModeValue.KITCHEN_MODE) {
            button_cycle_reservation.selected(R.drawable.a5305, t2)
        } else {
            button_cycle_reservation.normal(R.drawable.a5304, t2)
        }
        if (modeA.value == MachineModeValue.MASSAGE_MODE) {
            button_standard_cycle.selected(R.drawable.a5365, text_cycle)
        } else {
            button_standard_cycle.normal(R.drawable.a5364, text_cycle)
        }
        when{
            // The bathtub button is selected in bathtub mode. Otherwise it looks normal unless the
            // device is burning, when it is drawn closed; its click handler is still bound.
            modeA.value == MachineModeValue.BATHTUB_MODE -> button_mode_selector.selected(
                    R.drawable.a5300,
                    button_mode_selector_text
            )
            device.burningState != "1" -> button_mode_selector.normal(
                    R.drawable.a5298,
                    button_mode_selector_text
            )
            else -> button_mode_selector.closed(
                    R.drawable.button_mode_selector_unable,
                    button_mode_selector_text
            )
        }
        if (modeA.value == MachineModeValue.NORMAL_MODE) {
            button_0.selected(R.drawable.a5314, tb0)
        } else {
            button_0.normal(R.drawable.a5313, tb0)
        }
        tb0.text = "普通模式"
        if (modeA.value == MachineModeValue.LOW_MODE) {
            button_1.selected(R.drawable.a5325, tb1)
        } else {
            button_1.normal(R.drawable.a5324, tb1)
        }
        tb1.text = "低温模式"
    }

    private var preCode = "0"
    private var preCodeControl = true
    /**
     * Returns true and stores the code only when it differs from the previous one. For example, a
     * history of "0", "11", "11" gives false, true, false.
     */
    private fun preCodeConfirm(preCode: String): Boolean {
        return if (this.preCode == preCode) {
            false
        } else {
            this.preCode = preCode
            true
        }
    }

    private fun confirmFaultCode(device: DeviceEntity, block: () -> Unit) {
        // Only a change of error code triggers a fault lookup. While the same non-zero code keeps
        // arriving, block (the screen refresh) runs only if that code's fault was controllable.
        // A repeated "0" refreshes normally, and since preCode starts at "0", the first
        // fault-free update also refreshes.
        if (preCodeConfirm(device.errorCode)) {
            // Cleared before the lookup, so updates repeating this code before the callback
            // answers are not drawn.
            preCodeControl = false
            FaultManager.instance.findByCodeG(
                    device.errorCode,
                    device.classID
            ) { faultCodeG ->
                if (faultCodeG == null) {
                    // A code with no fault entry closes any open fault dialog and resumes normal
                    // refreshes.
                    errorCodeDialog?.dismiss()
                    preCodeControl = true
                    block()
                }
                faultCodeG?.let { g ->
                    runOnUiThread {
                        // Storing isControl decides whether later repeats of this same code still
                        // refresh. For example, code "11" with isControl false draws the locked
                        // panel and then ignores further "11" updates.
                        preCodeControl = g.isControl
                        if (!g.isControl) {
                            canNotControl()
                        } else {
                            block()
                        }
                    }
                    // Built lazily the first time and reused, so a new code only replaces the code
                    // and message on the existing dialog.
                    if (errorCodeDialog == null) {
                        errorCodeDialog = ErrorCodeDialog.Build(this)
                                .build()
                    }
                    errorCodeDialog?.setCode(g.faultCode)?.setMessage(g.content)
                    errorCodeDialog?.let { dialog ->
                        if (errorCodeDialog?.isShowing != true) dialog.show()
                        errorCodeDialog?.refresh()
                        if (g.isControl) {
                            dialog.setError(getString(R.string.confirm)) {}
                        } else {
                            // For a fault that blocks control, the dialog's button sends the power
                            // command with "01" if the device is off and "00" otherwise, the same
                            // value the power button sends.
                            dialog.setError(getString(R.string.error_release)) {
                                val result = if (device.isPowerOff()) "01" else "00"
                                device.devicePubData("power", result)
                            }
                        }
                    }

                }
            }
        } else if (device.errorCode == "0" || preCodeControl) {
            // Reached when the code is unchanged; "0" always refreshes, and other codes refresh
            // only if the last lookup said they were controllable.
            block()
        }
    }

    /**
     * Draws the gray power-off panel and then puts the power button into its closed state, while
     * the device itself may still be running.
     */
    private fun canNotControl() {
        offPower()
        power_button.close()
    }

    /**
     * Writes the number, then colours the text, centre circle and background by band. Values
     * outside every band, such as 36 or 49, keep the colours from the previous call.
     */
    private fun initTemperatureStyle(temperature: Int) {
        m_temperature_value.text = temperature.toString()
        when {
            // 32 is blue; 35, 37 and 38 are green; 39 to 43 yellow; 44 to 48 orange; 50, 55 and 60
            // red.
            temperature == 32 -> {
                m_temperature_value.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B32
                        )
                )
                temperature_flag.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B32
                        )
                )
                centre_circle.color =
                        MachineColorCircleView.Color.BLUE
                ground.setImageResource(R.drawable.ground32)
            }
            temperature == 35 || temperature == 37 || temperature == 38 -> {
                m_temperature_value.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B35
                        )
                )
                temperature_flag.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B35
                        )
                )
                centre_circle.color =
                        MachineColorCircleView.Color.GREEN
                ground.setImageResource(R.drawable.ground37)
            }
            temperature in 39..43 -> {
                m_temperature_value.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B35
                        )
                )
                temperature_flag.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B35
                        )
                )
                centre_circle.color =
                        MachineColorCircleView.Color.YELLOW
                ground.setImageResource(R.drawable.ground41)
            }
            temperature in 44..48 -> {
                m_temperature_value.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B35
                        )
                )
                temperature_flag.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B35
                        )
                )
                centre_circle.color =
                        MachineColorCircleView.Color.ORANGE
                ground.setImageResource(R.drawable.ground45)
            }
            temperature == 50 || temperature == 55 || temperature == 60 -> {
                m_temperature_value.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B49
                        )
                )
                temperature_flag.setTextColor(
                        ContextCompat.getColor(
                                this,
                                R.color.B49
                        )
                )
                centre_circle.color =
                        MachineColorCircleView.Color.RED
                ground.setImageResource(R.drawable.ground60)
            }
        }
    }

    private fun bindEvent(device: DeviceEntity) {
        // Sends "01" when the device reports power off and "00" otherwise, so the same button
        // toggles either way.
        power_button.setOnClickListener { device.devicePubData("power", if (device.isPowerOff()) "01" else "00") }

        // Each mode button sends its mode key with "1" only when the device is not already in that
        // mode, so a repeat tap sends nothing.
        button_standard_cycle.setOnClickListener {
            if (device.modeFrom.value != MachineModeValue.MASSAGE_MODE)
                device.devicePubData("massageMode", "1")
        }

        button_mode_selector.setOnClickListener {
            if (device.modeFrom.value != MachineModeValue.BATHTUB_MODE)
                device.devicePubData("bathtubMode", "1")
        }

        button_cycle_reservation.setOnClickListener {
            if (device.modeFrom.value != MachineModeValue.KITCHEN_MODE)
                device.devicePubData("kitchenMode", "1")
        }

        button_temporary_cycle.setOnClickListener {
            if (device.modeFrom.value != MachineModeValue.SHOWER_MODE)
                device.devicePubData("showerMode", "1")
        }

        button_0.setOnClickListener {
            if (device.modeFrom.value != MachineModeValue.NORMAL_MODE)
                device.devicePubData("regularMode", "1")
        }

        button_1.setOnClickListener {
            if (device.modeFrom.value != MachineModeValue.LOW_MODE)
                device.devicePubData("lowTempMode", "1")
        }

        // Priority is requested only while powered on and only when priority is exactly "0".
        button_priority.setOnClickListener {
            if (!device.isPowerOff() && device.priority == "0") {
                getPriority(device)
            }
        }

        // Without priority while powered on, only the notice appears. Otherwise a step is sent
        // only if initButton left this button's tag non-zero, so at the range limit a tap sends
        // nothing.
        thermostat_minus.setOnClickListener {
            if (device.priority == "0" && !device.isPowerOff()) {
                undoDialog.show()
            } else if (!device.isPowerOff() && thermostat_minus.getTag(R.drawable.minus_button_selector) != 0)
                // "0" asks for one step down; the plus handler sends "1" for one step up.
                device.devicePubData("hotWaterTempOperate", "0")
        }

        thermostat_plus.setOnClickListener {
            if (device.priority == "0" && !device.isPowerOff()) {
                undoDialog.show()
            } else if (!device.isPowerOff() && thermostat_plus.getTag(R.drawable.plus_button_selector) != 0)
                device.devicePubData("hotWaterTempOperate", "1")
        }
    }

    /**
     * Shared by the priority button and the first-refresh prompt. A burning device gets the
     * refusal dialog, and priority values other than "0" send nothing.
     */
    fun getPriority(device: DeviceEntity) {
        if (device.burningState == "1") {
            ungetDialog.show()
        } else if (device.priority == "0") {
            device.devicePubData("priority", "01")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initWeather(device: DeviceEntity) {
        weatherGetter.queryByCityName(device)
    }

    /**
     * Opens the weather screen with weatherGetter's cached data only after response() has put a
     * city name in the label; otherwise a toast says no city has been obtained yet.
     */
    fun onWeather(v: View) {
        if (city.text.toString()!="") startActivity(WeatherActivity.parseIntent(this, weatherGetter.cacheData))
        else makeToast("暂未获取到城市")
    }

    private fun initToolbar(device: DeviceEntity) {
        // Redrawn on every refresh, so the title follows the device name. The settings button
        // opens the settings screen for the entity captured in this call.
        hot_water_machine_toolbar
                .setTitleColor(ContextCompat.getColor(this, R.color.main_white))
                .setTitle(device.name)
                .setLeftImgBtn(R.drawable.back_button_for_white)
                .setLeftImgBtnClickListener { onBackPressed() }
                .setRightImgBtn(R.drawable.setting_button_for_white)
                .setRightBtnClickListener { DeviceSettingActivityV2.openDeviceSetting(this, device) }
    }

    override fun getLayoutId(): Int = R.layout.hot_water_machine_activity_e76

    /**
     * Holds the priority prompt built in refresh after the 1000 ms delay.
     */
    var pDialog: OperationDialog? = null
}
