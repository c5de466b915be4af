/*
 * Shows and controls one water heater, identified by a MAC address read from the launch intent.
 * onStart asks HotWaterMachineModel to emit that MAC. Each DeviceEntity that the model's LiveData
 * delivers first passes through confirmFaultCode, which looks up the error code and then either
 * calls refresh or locks the controls. refresh redraws the toolbar, weather, buttons and
 * temperature, shows or hides the bathtub setter, and rebinds click listeners that publish
 * commands through devicePubData. EventBus events show the loading indicator when a command is
 * sent, report deletion of the device and store a hot water flag; canPush and canBeaut, set while
 * the buttons are drawn, gate two of the click handlers.
 */
package com.pelralia.rinnai.ripple.view.control

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.common.RoundShadowImageView
import com.pelralia.rinnai.furnace.ui.control.DeviceControlButton
import com.pelralia.rinnai.furnace.ui.control.DeviceControlPower
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.ui.weather.WeatherActivity
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.common.WeatherGetter
import com.pelralia.rinnai.ripple.view.control.machine.MachineModeValue
import com.pelralia.rinnai.ripple.view.control.machine.isPowerOff
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HotWaterMachineE73 : BaseActivity(), WeatherGetter.OnWeatherResponse {
    /**
     * WeatherGetter calls this after initWeather runs queryByCityName. Filling the city view here
     * is what later lets onWeather open the weather screen instead of showing a toast.
     */
    override fun response(cityName: String, temperatureRange: String, iconRes: Int) {
        findViewById<TextView>(R.id.city).text = cityName
        findViewById<TextView>(R.id.temp).text = temperatureRange
        findViewById<ImageView>(R.id.wicon).setImageResource(iconRes)
    }

    /**
     * Holds the last entity passed to refresh. The next refresh reads it to compare the previous
     * mode with the new one, and offPower and deleteEvent read its class ID and MAC.
     */
    private var device: DeviceEntity? = null
    private var modeSelector: ModeSelector? = null
    private var waitBathtubModeResponse = false

    private val weatherGetter: WeatherGetter = WeatherGetter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must happen before any command is sent, so that OnSend, DeleteEvent and
        // String events reach this activity. It is undone in onDestroy.
        EventBus.getDefault().register(this)
        initData()
    }

    override fun onResume() {
        super.onResume()
        try {
            // onCreate has already registered this activity, so on a normal start EventBus throws
            // for this repeat registration. The catch only prints the stack trace, and the
            // existing registration stays in effect.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onSend(onSend: OnSend) {
        // Every outgoing command shows the loading indicator, and refresh dismisses it when the
        // next device state arrives. A bathtubMode value of "01" also raises
        // waitBathtubModeResponse.
        pd.show(supportFragmentManager)
        if (onSend.key == "bathtubMode" && onSend.value == "01") {
            waitBathtubModeResponse = true
        }
    }

    private var hotWaterUseable = "0"
    @Subscribe
    fun hotWaterUseable(msg: String) {
        hotWaterUseable = msg
    }

    private fun initData() {
        // initData runs from onCreate, so mac is set before onStart passes it to model.emit.
        mac = ActivityStartManager.ExtraAnalyze(intent).analyze<MacData>().mac
        // The observer follows the activity lifecycle and ignores null values. Every non-null
        // entity goes through the fault lookup before refresh can redraw anything.
        model.machine.observe(this) {
            it?.run {
                confirmFaultCode(this) {
                    refresh(this)
                }
            }
        }
    }

    fun refresh(entity: DeviceEntity?) {
        entity?.let {
            // The toast appears only when a previously stored device moves into BEAUT or
            // BEAUT_BATHTUB from any other mode. For example, BATHTUB_MODE followed by BEAUT shows
            // it, BEAUT followed by BEAUT_BATHTUB does not, and the first update, when device is
            // still null, never does.
            if (this.device?.modeFrom?.value == MachineModeValue.OFF_POWER || (this.device?.modeFrom?.value != MachineModeValue.BEAUT_BATHTUB && this.device?.modeFrom?.value != MachineModeValue.BEAUT)) {
                if (this.device != null && (it.modeFrom.value == MachineModeValue.BEAUT_BATHTUB || it.modeFrom.value == MachineModeValue.BEAUT)) {
                    Toast.makeText(this, "请拨换花洒或转接头等至Micro Bubble档位", Toast.LENGTH_LONG).show()
                }
            }
            device = it
            // An open mode selector whose device has a different operationMode from the new entity
            // is closed, so it never shows stale options.
            if (it.operationMode != modeSelector?.device?.operationMode) {
                modeSelector?.dismiss()
            }
            //洗浴页面展示
            Log.e("lht-num-00000", "00000")
            // The setter receives every entity, whether or not it is currently shown, so it always
            // reflects the latest state when it opens.
            bathtubSetterE73.deviceEntity = it
            // The bathtub setter stays open while bit 4 of modeAnalyze is set, or while
            // hotWaterUseableSign is "2" or "3". For example, bit 4 clear with sign "1" dismisses
            // it, and bit 4 clear with sign "3" keeps it shown.
            if (!it.modeAnalyze()[4] && it.hotWaterUseableSign != "2" && it.hotWaterUseableSign != "3") {
                if (bathtubSetterE73.isAdded) {
                    // oldValue is cleared before dismissing, so the next time the setter opens it
                    // starts without the previous value.
                    bathtubSetterE73.oldValue = null
                    bathtubSetterE73.dismiss()
                }
            } else {
                if (!bathtubSetterE73.isAdded) {
                    bathtubSetterE73.show(supportFragmentManager, "BathtubSetterE73")
                }
            }
            initView(it)
            // Arriving device state ends the wait that onSend started.
            if (pd.isShowing()) pd.dismiss()
            // Each refresh that carries sign "1" opens another hot water dialog, so repeated
            // updates can stack several of them.
            if ("1" == it.hotWaterUseableSign) {
                hotWater()
            }
        }
    }

    private val hotWaterHandler = Handler()
    /**
     * Tracks every open hot water dialog so that onDestroy can close any that are still showing
     * before their delayed dismissal runs.
     */
    private val hotWaterDialogs = mutableListOf<AlertDialog>()

    /**
     * Builds and shows the message dialog right away with no buttons, so it closes only through
     * the delayed callback below or through onDestroy.
     */
    fun hotWater() {
        val dialog = AlertDialog.Builder(this)
                .setMessage("可以使用热水。")
                .show()
        hotWaterDialogs.add(dialog)
        // The dialog closes itself after 5000 ms, or in onDestroy. The handler is created with
        // the activity, so it posts to the main thread.
        hotWaterHandler.postDelayed({
            hotWaterDialogs.remove(dialog)
            dialog.dismiss()
        }, 5000)
    }

    /**
     * Filled in initData from the intent extras. It stays empty only until onCreate has run.
     */
    private var mac = ""
    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from another screen, so the model is asked again
        // for this MAC's state each time the activity becomes visible.
        model.emit(mac)
    }

    override fun getLayoutId() = R.layout.acti_hot_water_machine

    private fun initView(it: DeviceEntity) {
        initToolbar(it)
        initWeather(it)
        initButton(it)
        bindEvent(it)
    }

    /**
     * Enables or disables the minus and plus buttons by comparing temp with the limits. The minus
     * button always uses min. The plus button uses a fixed 48 when bath is true and max otherwise.
     * For example, massage mode at 44 with limits 39..44 disables plus, while a running bath at 48
     * disables plus even though max is 60.
     */
    private fun thermostatRange(bath: Boolean, temp: Int, min: Int, max: Int) {
        if (bath) {
            if (temp <= min) {
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.drawable.ic_a30_armrest_down_disabled)
                // The tag is stored under the drawable id as its key. Value 0 means disabled and 1
                // means enabled, and the click listeners in bindEvent read this tag before sending
                // a temperature step.
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setTag(R.drawable.ic_a30_armrest_down, 0)
            } else {
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.drawable.ic_a30_armrest_down)
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setTag(R.drawable.ic_a30_armrest_down, 1)
            }

            if (temp >= 48) {
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.drawable.ic_a30_armrest_up_disabled)
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setTag(R.drawable.ic_a30_armrest_up, 0)
            } else {
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.drawable.ic_a30_armrest_up)
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setTag(R.drawable.ic_a30_armrest_up, 1)
            }

        } else {
            if (temp <= min) {
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.drawable.ic_a30_armrest_down_disabled)
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setTag(R.drawable.ic_a30_armrest_down, 0)
            } else {
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.drawable.ic_a30_armrest_down)
                findViewById<RoundShadowImageView>(R.id.thermostat_minus).setTag(R.drawable.ic_a30_armrest_down, 1)
            }

            if (temp >= max) {
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.drawable.ic_a30_armrest_up_disabled)
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setTag(R.drawable.ic_a30_armrest_up, 0)
            } else {
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.drawable.ic_a30_armrest_up)
                findViewById<RoundShadowImageView>(R.id.thermostat_plus).setTag(R.drawable.ic_a30_armrest_up, 1)
            }
        }
    }


    /**
     * Puts every view into its powered-off look: grey circle, "--" temperature, the off colour on
     * the texts, disabled thermostat icons and an off power button. It also closes the bathtub
     * setter. canNotControl reuses it for faults that block control.
     */
    private fun offPower() {
        findViewById<ImageView>(R.id.ground).visibility = View.GONE
        findViewById<ImageView>(R.id.mode_icon).setImageResource(R.drawable.mcs_banner_mode_off)
        findViewById<ImageView>(R.id.mode_icon_top).setImageResource(R.drawable.mcs_banner_off)
        findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.GRAY

        findViewById<TextView>(R.id.m_temperature_value).text = "--"
        findViewById<TextView>(R.id.m_temperature_value).setTextColor(ContextCompat.getColor(this, R.color.mcs_off))
        findViewById<TextView>(R.id.temperature_flag).setTextColor(ContextCompat.getColor(this, R.color.mcs_off))

        // The four mode buttons are set to closed only when the stored device has the E73 class
        // ID.
        if (device?.classID == Product.E73.classId) {
            findViewById<DeviceControlButton>(R.id.button_standard_cycle).closed(R.drawable.ic_mcs_mode_massage)
            findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.drawable.ic_mcs_mode_bathtub)
            findViewById<DeviceControlButton>(R.id.button_temporary_cycle).closed(R.drawable.ic_mcs_mode_push)
            findViewById<DeviceControlButton>(R.id.button_cycle_reservation).closed(R.drawable.ic_mcs_mode_beaut)
        }

        findViewById<DeviceControlPower>(R.id.power_button).off()

        findViewById<ImageView>(R.id.line).setImageResource(R.drawable.mcs_line_off)
        // Only the icons change here, not the tags. The thermostat clicks are still blocked
        // because their listeners return early while the device is powered off.
        findViewById<RoundShadowImageView>(R.id.thermostat_plus).setImageResource(R.drawable.ic_a30_armrest_up_disabled)
        findViewById<RoundShadowImageView>(R.id.thermostat_minus).setImageResource(R.drawable.ic_a30_armrest_down_disabled)

        findViewById<TextView>(R.id.t1).setTextColor((ContextCompat.getColor(this, R.color.mcs_off)))
        findViewById<TextView>(R.id.t2).setTextColor((ContextCompat.getColor(this, R.color.mcs_off)))
        findViewById<TextView>(R.id.t3).setTextColor((ContextCompat.getColor(this, R.color.mcs_off)))

        findViewById<TextView>(R.id.button_mode_selector_text).setTextColor((ContextCompat.getColor(this, R.color.mcs_off)))

        findViewById<TextView>(R.id.text_cycle).setTextColor((ContextCompat.getColor(this, R.color.mcs_off)))

        // isAdded prevents a dismiss call on a fragment that is not attached.
        if (bathtubSetterE73.isAdded) {
            bathtubSetterE73.dismiss()
        }

    }

    @Subscribe
    fun deleteEvent(event: DeleteEvent) {
        // The event is ignored unless it names the MAC of the device currently shown.
        // runOnUiThread is needed because EventBus delivers on the posting thread by default.
        if (event.mac == device?.mac) {
            runOnUiThread {
                deviceDeniedDialog(device, this)
            }
        }
    }

    /**
     * Both flags are reset to true on every initButton pass. They are set to false only while the
     * device is burning in a push mode or a beauty mode, and the button listeners skip sending
     * while they are false.
     */
    private var canPush = true
    private var canBeaut = true

    private fun initButton(it: DeviceEntity) {
        canPush = true
        canBeaut = true
        val mode = it.modeFrom
        // Powered off returns early after offPower, so none of the mode styling below runs and
        // both flags stay true.
        if (mode.value == MachineModeValue.OFF_POWER) {
            offPower()
            return
        }
        findViewById<DeviceControlPower>(R.id.power_button).on()
        findViewById<TextView>(R.id.t1).setTextColor((ContextCompat.getColor(this, R.color.basic_on)))
        findViewById<TextView>(R.id.t2).setTextColor((ContextCompat.getColor(this, R.color.basic_on)))
        findViewById<TextView>(R.id.button_mode_selector_text).setTextColor((ContextCompat.getColor(this, R.color.basic_on)))
        findViewById<TextView>(R.id.text_cycle).setTextColor((ContextCompat.getColor(this, R.color.basic_on)))
        findViewById<ImageView>(R.id.line).setImageResource(R.drawable.mcs_line)
        val go = it.burningState == "1"
        val listOf = listOf(
            MachineModeValue.BEAUT_BATHTUB,
            MachineModeValue.ADD_PUSH_BATHTUB,
            MachineModeValue.BEAUT,
            MachineModeValue.BATHTUB_MODE
        )

        // The bath range for the thermostat applies when burningState is "1" or the mode is one of
        // the four bathtub or beauty modes, even if the device is not burning.
        val isHotWaterRunning = go || listOf.contains(mode.value)
        // Massage modes are limited to 39..44. All other modes use 35..60, with the plus limit
        // lowered to 48 when isHotWaterRunning is true.
        when (mode.value) {
            MachineModeValue.MASSAGE_MODE, MachineModeValue.ADD_PUSH_MASSAGE-> {
                thermostatRange(false, mode.temperatureValue, 39, 44)
            } else -> {
                thermostatRange(isHotWaterRunning, mode.temperatureValue, 35, 60)
            }

        }
        findViewById<ImageView>(R.id.mode_icon_top).setImageResource(
            when (mode.value) {
                MachineModeValue.BATHTUB_MODE -> R.drawable.mcs_banner_bathtub
                MachineModeValue.MASSAGE_MODE -> R.drawable.mcs_banner_massageb
                MachineModeValue.KITCHEN_MODE -> R.drawable.mcs_banner_kitchen2
                MachineModeValue.ADD_PUSH_BATHTUB -> R.drawable.mcs_banner_push_bathtub
                MachineModeValue.ADD_PUSH -> R.drawable.mcs_banner_push
                MachineModeValue.LOW_MODE -> R.drawable.mcs_banner_low
                MachineModeValue.ADD_PUSH_MASSAGE -> R.drawable.mcs_banner_pushmassage
                MachineModeValue.SHOWER_MODE -> R.drawable.mcs_banner_shower
                MachineModeValue.BEAUT -> R.drawable.mcs_banner_beaut
                MachineModeValue.BEAUT_BATHTUB -> R.drawable.mcs_banner_beautbathtub
                else -> R.drawable.mcs_banner_kitchen
            }
        )
        // A temperature of 0 skips the styling, so the temperature text and colour keep their
        // previous values.
        if (mode.temperatureValue != 0) {
            initTemperatureStyle(mode.temperatureValue)
        }
        findViewById<ImageView>(R.id.mode_icon).setImageResource(if (it.burningState == "1") R.drawable.mcs_banner_mode2 else R.drawable.mcs_banner_mode_off)
        if (mode.value == MachineModeValue.MASSAGE_MODE || mode.value == MachineModeValue.ADD_PUSH_MASSAGE) {
            findViewById<DeviceControlButton>(R.id.button_standard_cycle).selected(R.drawable.ic_mcs_mode_massage_green)
        } else {
            findViewById<DeviceControlButton>(R.id.button_standard_cycle).normal(R.drawable.ic_bottom_mang_chu)
        }

        if (mode.value == MachineModeValue.BATHTUB_MODE || mode.value == MachineModeValue.ADD_PUSH_BATHTUB) {
            findViewById<DeviceControlButton>(R.id.button_mode_selector).selected(R.drawable.ic_mcs_mode_bathtub_green)
            findViewById<DeviceControlButton>(R.id.button_standard_cycle).closed(R.drawable.ic_mcs_mode_massage)
        } else {
            findViewById<DeviceControlButton>(R.id.button_mode_selector).normal(R.drawable.ic_bottom_in_zao)
        }
        // The button blocks below run in order, so later calls overwrite earlier ones on the same
        // button. In push modes while burning, beauty is shown as normal, the bathtub selector is
        // closed and canPush is cleared.
        if (mode.value == MachineModeValue.ADD_PUSH || mode.value == MachineModeValue.ADD_PUSH_BATHTUB || mode.value == MachineModeValue.ADD_PUSH_MASSAGE) {
            findViewById<DeviceControlButton>(R.id.button_temporary_cycle).selected(R.drawable.ic_bottom_1_low_circle)
            if (it.burningState == "1") {
                findViewById<DeviceControlButton>(R.id.button_cycle_reservation).normal(R.drawable.ic_bottom_beaut)
                canPush = false
                findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.drawable.ic_mcs_mode_bathtub)
            }
        } else {
            findViewById<DeviceControlButton>(R.id.button_temporary_cycle).normal(R.drawable.ic_bottom_light_circle)
        }
        // Beauty modes while burning clear canBeaut and close the massage and mode selector
        // buttons. For BEAUT_BATHTUB while burning, the mode selector first receives normal(),
        // then closed() with the massage icon here, and finally closed() with the bathtub icon in
        // the block below.
        if (mode.value == MachineModeValue.BEAUT || mode.value == MachineModeValue.BEAUT_BATHTUB) {
            findViewById<DeviceControlButton>(R.id.button_cycle_reservation).selected(R.drawable.ic_bottom_beaut2)
            if (it.burningState == "1") {
                canBeaut = false
                findViewById<DeviceControlButton>(R.id.button_standard_cycle).closed(R.drawable.ic_mcs_mode_massage)
                findViewById<TextView>(R.id.text_cycle).setTextColor(
                    ContextCompat.getColor(
                        this@HotWaterMachineE73,
                        R.color.mcs_off
                    )
                )
                findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.drawable.ic_mcs_mode_massage)
                findViewById<DeviceControlButton>(R.id.button_temporary_cycle).normal(R.drawable.ic_bottom_light_circle)
            }
        } else {
            findViewById<DeviceControlButton>(R.id.button_cycle_reservation).normal(R.drawable.ic_bottom_beaut)
        }
        // Whenever the device is burning, this last step closes the mode selector and greys its
        // label, overriding any state set above.
        if (it.burningState == "1") {
            findViewById<DeviceControlButton>(R.id.button_mode_selector).closed(R.drawable.ic_mcs_mode_bathtub)
            findViewById<TextView>(R.id.button_mode_selector_text).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.mcs_off
                )
            )
        }
    }

    private var preCode = "0"
    /**
     * Returns true only when the code differs from the last one seen, and records it. For example,
     * "E1", "E1", "E2" returns true, false, true, so each new code opens the dialog once.
     */
    private fun preCodeConfirm(code: String): Boolean {
        if (preCode == code) return false
        preCode = code
        return true
    }

    private var firstCheck= true
    private var errorCodeDialog: ErrorCodeDialog? = null
    /**
     * Looks up entity.errorCode for the E73 class. With no fault, it clears the state and runs
     * function. With a fault, it runs function only if the fault allows control, otherwise it
     * locks the screen, and in both cases it updates the error dialog.
     */
    private fun confirmFaultCode(
        entity: DeviceEntity,
        function: () -> Unit
    ) {
        FaultManager.instance.findByCodeG(entity.errorCode, Product.E73.classId) {
            // No matching fault resets preCode to "0", so the same code opens the dialog again if
            // it returns later. Here function is called directly, not through runOnUiThread.
            if (it == null) {
                preCode = "0"
                errorCodeDialog?.dismiss()
                function()
            }
            it?.let {
                runOnUiThread {
                    // For faults that still allow control, the screen is refreshed normally.
                    // Otherwise canNotControl draws the powered-off look and closes the power
                    // button.
                    if (it.isControl){
                        function()
                    } else {
                        canNotControl()
                    }
                }
                // One dialog instance is created on the first fault and reused for all later ones,
                // with its code and message replaced each time.
                if (errorCodeDialog == null) { errorCodeDialog = ErrorCodeDialog.Build(this).build() }
                errorCodeDialog?.setCode(it.faultCode)?.
                    setMessage(it.content)
                errorCodeDialog?.run {
                    // The dialog is shown only if it is hidden and the code is new, so a fault the
                    // user has already seen does not reopen it on every update.
                    if (!isShowing && preCodeConfirm(entity.errorCode)) {
                        show()
                    }
                    refresh()
                    // Controllable faults get a confirm label with an empty action. Other faults
                    // get the release label, whose action sends the same power toggle as the power
                    // button.
                    if (it.isControl) {
                        setError(getString(R.string.confirm)) {
                        }
                    } else {
                        setError(getString(R.string.error_release)) {
                            entity.devicePubData("power", if (entity.isPowerOff()) "01" else "00")
                        }
                    }
                }
            }
        }
    }

    private fun canNotControl() {
        offPower()
        findViewById<DeviceControlPower>(R.id.power_button).close()
    }

    /**
     * Writes the temperature, shows the hull image and chooses a colour set: 32 is blue, 35, 37
     * and 38 are green, 39..43 yellow, 44..48 orange, and 50, 55, 60 and 75 red. Any other value,
     * such as 36 or 49, updates the text but keeps the colours and hull image from before.
     */
    private fun initTemperatureStyle(temperature: Int) {
        findViewById<TextView>(R.id.m_temperature_value).text = temperature.toString()
        findViewById<ImageView>(R.id.ground).visibility = View.VISIBLE
        if (temperature == 32) {
            findViewById<TextView>(R.id.m_temperature_value).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_cold
                )
            )
            findViewById<TextView>(R.id.temperature_flag).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_cold
                )
            )
            findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.BLUE
            findViewById<ImageView>(R.id.ground).setImageResource(R.drawable.mcs_blue_hull)
        } else if (temperature == 35 || temperature == 37 || temperature == 38) {
            findViewById<TextView>(R.id.m_temperature_value).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_h2o
                )
            )
            findViewById<TextView>(R.id.temperature_flag).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_h2o
                )
            )
            findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.GREEN
            findViewById<ImageView>(R.id.ground).setImageResource(R.drawable.mcs_green_hull)
        } else if (temperature in 39..43) {
            findViewById<TextView>(R.id.m_temperature_value).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_h2o
                )
            )
            findViewById<TextView>(R.id.temperature_flag).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_h2o
                )
            )
            findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.YELLOW
            findViewById<ImageView>(R.id.ground).setImageResource(R.drawable.mcs_yellow_hull)
        } else if (temperature in 44..48) {
            findViewById<TextView>(R.id.m_temperature_value).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_h2o
                )
            )
            findViewById<TextView>(R.id.temperature_flag).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_h2o
                )
            )
            findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.ORANGE
            findViewById<ImageView>(R.id.ground).setImageResource(R.drawable.mcs_orange_hull)
        } else if (temperature == 50 || temperature == 55 || temperature == 60 || temperature == 75) {
            findViewById<TextView>(R.id.m_temperature_value).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_hot
                )
            )
            findViewById<TextView>(R.id.temperature_flag).setTextColor(
                ContextCompat.getColor(
                    this@HotWaterMachineE73,
                    R.color.basic_hot
                )
            )
            findViewById<MachineColorCircleView>(R.id.centre_circle).color = MachineColorCircleView.Color.RED
            findViewById<ImageView>(R.id.ground).setImageResource(R.drawable.mcs_red_hull)
        }
    }


    /**
     * Listeners are replaced on every refresh, so each one captures the newest entity. The toggles
     * read the current state bit from modeAnalyze (1 push, 2 beauty, 3 massage, 4 bathtub) and
     * send "00" to turn a mode off or "01" to turn it on.
     */
    private fun bindEvent(entity: DeviceEntity) {
        findViewById<DeviceControlPower>(R.id.power_button).setOnClickListener {
            entity.devicePubData("power", if (entity.isPowerOff()) "01" else "00")
        }
        findViewById<DeviceControlButton>(R.id.button_standard_cycle).setOnClickListener {
            // Every mode and thermostat listener does nothing while the device is powered off.
            // Only the power button acts in that state.
            if (entity.isPowerOff()) return@setOnClickListener
            entity.devicePubData(
                "massageMode",
                if (entity.modeAnalyze()[3]) "00" else "01"
            )
        }
        findViewById<DeviceControlButton>(R.id.button_mode_selector).setOnClickListener {
            if (entity.isPowerOff()) return@setOnClickListener

            entity.devicePubData(
                "bathtubMode", if (entity.modeAnalyze()[4]) "00" else "01"
            )
        }
        findViewById<DeviceControlButton>(R.id.button_cycle_reservation).setOnClickListener {
            if (entity.isPowerOff()) return@setOnClickListener
            // canBeaut and canPush come from the last initButton pass, which runs before bindEvent
            // inside initView.
            if (canBeaut) {
                entity.devicePubData(
                    "beautyMode",
                    if (entity.modeAnalyze()[2]) "00" else "01"//美容
                )
            }
        }
        findViewById<DeviceControlButton>(R.id.button_temporary_cycle).setOnClickListener {
            if (entity.isPowerOff()) return@setOnClickListener
            if (canPush) {
                entity.devicePubData(
                    "pressurizationMode",
                    if (entity.modeAnalyze()[1]) "00" else "01"//加压
                )
            }
        }

        findViewById<RoundShadowImageView>(R.id.thermostat_minus).setOnClickListener {
            if (entity.isPowerOff()) return@setOnClickListener
            // The tag read back is 0 only when thermostatRange disabled the button. Any other
            // value, including a tag that was never set, lets the step command "0" (down) or "1"
            // (up) be sent.
            if ((findViewById<RoundShadowImageView>(R.id.thermostat_minus)).getTag(R.drawable.ic_a30_armrest_down) != 0) {
                entity.devicePubData("hotWaterTempOperate", "0")
            }
        }
        findViewById<RoundShadowImageView>(R.id.thermostat_plus).setOnClickListener {
            if (entity.isPowerOff()) return@setOnClickListener
            if ((findViewById<RoundShadowImageView>(R.id.thermostat_plus)).getTag(R.drawable.ic_a30_armrest_up) != 0) {
                entity.devicePubData("hotWaterTempOperate", "1")
            }
        }

    }

    /**
     * Loading is created on first use, shown by onSend and dismissed by refresh.
     */
    private val pd by lazy { Loading() }

    @SuppressLint("SetTextI18n")
    private fun initWeather(it: DeviceEntity) {
        weatherGetter.queryByCityName(it)
    }

    fun onWeather(view: View) {
        // The city view is filled only by response(), so until weather has arrived this shows a
        // toast instead of opening WeatherActivity with weatherGetter's cached data.
        if ((findViewById<TextView>(R.id.city).text.toString() != "")) {
            startActivity(WeatherActivity.parseIntent(this, weatherGetter.cacheData))
        } else {
            makeToast("暂未获取到城市")
        }
    }

    private fun initToolbar(it: DeviceEntity) {
        // Runs on every refresh, so the title follows the device name, and the settings button
        // opens DeviceSettingActivityV2 with the entity from that refresh.
        findViewById<RinnaiToolbar>(R.id.hot_water_machine_toolbar)
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .setTitle(it.name)
                .setLeftImgBtn(R.drawable.ic_back)
                .setLeftImgBtnClickListener { onBackPressed() }
                .setRightImgBtn(R.drawable.ic_setting)
                .setRightBtnClickListener { _ -> DeviceSettingActivityV2.openDeviceSetting(this, it) }
    }

    /**
     * ViewModelProviders scopes the model to this activity, so the same instance receives every
     * emit from onStart and feeds the observer set up in initData.
     */
    private val model: HotWaterMachineModel by lazy {
        ViewModelProviders.of(this).get(HotWaterMachineModel::class.java)
    }

    override fun onDestroy() {
        // Pending delayed dismissals are removed and any open hot water dialogs are closed before
        // the activity is destroyed, so no dialog outlives the activity's window.
        hotWaterHandler.removeCallbacksAndMessages(null)
        hotWaterDialogs.forEach { it.dismiss() }
        hotWaterDialogs.clear()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A single setter instance is reused for the life of the activity. Callers check isAdded
     * before show or dismiss so it is never added twice.
     */
    private val bathtubSetterE73 by lazy { BathtubSetterE73() }
}
