/*
 * Shows and drives the control screen for one furnace. It reads a mac and auth code from the
 * launching intent, observes DeviceControlModel for that device, and on every update redraws the
 * two temperature dials, eight mode buttons, the burning indicator, the fault dialog and the
 * weather header. Button taps and power-widget changes are published over MQTT to the device's
 * "set" topic. A loading dialog stays up until the next device update reaches the observer.
 * Rendering dispatches on operationMode to a modeNN method that fixes every button's State;
 * heatingBurningControl and updateCircleColor then refine the left dial.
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
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.ui.timer.TimerActivity
import com.pelralia.rinnai.furnace.ui.weather.WeatherActivity
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.common.WeatherGetter
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.util.toJson
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.activity_device_control.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements DeviceControlPower.OnStateChanged so the power widget can report toggles through
 * onStateChanged. Implements WeatherGetter.OnWeatherResponse so weather results come back through
 * response. EventBus also calls deleteEvent while the activity is registered.
 */
class DeviceControlActivity : BaseActivity(), DeviceControlPower.OnStateChanged, WeatherGetter.OnWeatherResponse {

    /**
     * Device mac taken from the intent extras in initData. It is used for the MQTT topic, the
     * database lookup and the thermostat/timer screens.
     */
    private var mac: String = ""
    /**
     * Sent inside every MQTT payload built by devicePubData and passed on to TimerActivity.
     */
    private var authCode: String = ""
    /**
     * Created lazily, so the ViewModel is first obtained in observer(), after initData has filled
     * mac.
     */
    private val model: DeviceControlModel by lazy {
        ViewModelProviders.of(this).get(DeviceControlModel::class.java)
    }
    /**
     * Latest device snapshot from the model. It stays null until the first observer callback, and
     * until then toDeviceSetting and the dial click checks see no device.
     */
    private var device: DeviceEntity? = null
    /**
     * Last fault code seen by preCodeConfirm. It starts at "0", so a first snapshot whose
     * faultCode is "0" triggers no fault lookup.
     */
    private var preCode: String? = "0"
    /**
     * One loading dialog shared by every publish path. The observer dismisses it when the next
     * device update arrives.
     */
    private val loading: Loading by lazy { Loading() }
    /**
     * Built on the first fault lookup that returns a result, then reused and refreshed for later
     * faults.
     */
    private var errorCodeDialog: ErrorCodeDialog? = null

    /**
     * Holds this activity as its callback target. It is queried once per device update and its
     * cacheData feeds WeatherActivity.
     */
    private val weatherGetter = WeatherGetter(this)

    /**
     * Weather callback; writes the city name, temperature range text and weather icon straight
     * into the header views.
     */
    override fun response(cityName: String, temperatureRange: String, icon: Int) {
        city.text = cityName
        temp.text = temperatureRange
        wicon.setImageResource(icon)
    }

    companion object {
        private const val MAC = "mac"
        private const val AUTH_CODE = "authCode"
        /**
         * Builds the only intent shape initData accepts. Both extras must be present, because
         * initData reads them with !!.
         */
        fun parseIntent(context: Context, mac: String, authCode: String): Intent {
            val intent = Intent(context, DeviceControlActivity::class.java)
            intent.putExtra(MAC, mac)
            intent.putExtra(AUTH_CODE, authCode)
            return intent
        }
    }

    /**
     * EventBus subscriber with the default thread mode, so it may run off the main thread. The
     * dialog is therefore posted with runOnUiThread. Deletions for other macs are ignored; the
     * comparison is with the loaded device, so nothing matches before the first snapshot.
     */
    @Subscribe
    fun deleteEvent(event: DeleteEvent) {
        Log.i("mac", event.mac)
        if (event.mac == device?.mac) {
            runOnUiThread {
                deviceDeniedDialog(device, this)
            }
        }
    }

    /**
     * Order matters here. initData must fill mac before observer() queries the model. initBtn must
     * attach listeners and reset the widgets before the first snapshot triggers updateUI.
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
        // Throws if the MAC extra is missing; parseIntent is the way to supply it.
        mac = intent.getStringExtra(MAC)!!
        authCode = intent.getStringExtra(AUTH_CODE)!!
    }

    override fun getLayoutId(): Int = R.layout.activity_device_control

    /**
     * Starts the burning image load, puts every button into its closed look with powerOff, and
     * wires the two dial click handlers. The power widget itself is left untouched, because
     * powerOff is called with keepPower defaulting to true.
     */
    private fun initBtn() {
        Glide.with(this).load(R.drawable.burn).diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(burning)
        burning.clearAnimation()
        power.onStateChanged = this
        powerOff()
        // The left dial opens the thermostat only when it shows a number: neither "--" (no data or
        // fault) nor "Lo" (set for modes "53" and "13"). It is also blocked for operation modes
        // "4B", "43" and "63". A tap in any other state does nothing.
        left_circle.setOnClickListener {
            if (left_temperature.text.toString() != "--" && left_temperature.text.toString() != "Lo") {
                val operationMode = device?.operationMode
                if (operationMode != "4B" && operationMode != "43" && operationMode != "63") {
                    startActivity(ThermostatActivity.Companion.parseIntent(this, true, mac))
                }
            }
        }
        // The right dial opens the thermostat whenever it shows a value. isLeftWhite repeats the
        // left-dial condition exactly, so the thermostat screen is told whether the left side
        // would itself be tappable. Example: mode "43" with a hot-water value gives isLeftWhite
        // false.
        right_circle.setOnClickListener {
            if (right_temperature.text.toString() != "--") {
                val operationMode = device?.operationMode
                val isLeftWhite = (left_temperature.text.toString() != "--"
                    && left_temperature.text.toString() != "Lo"
                    && operationMode != "4B" && operationMode != "43" && operationMode != "63")
                startActivity(ThermostatActivity.Companion.parseIntent(this, false, mac, isLeftWhite))
            }
        }
    }

    /**
     * Resets both dials to "--" with gray circles and disables all eight buttons. Only when
     * keepPower is false does it also close the power widget and hide the burning image and label.
     */
    private fun powerOff(keepPower: Boolean = true) {
        left_temperature.text = "--"
        right_temperature.text = "--"
        left_temperature.setTextColor(ContextCompat.getColor(this, R.color.colorPrimara))
        right_temperature.setTextColor(ContextCompat.getColor(this, R.color.colorPrimara))
        left_temperature_flag.setTextColor(ContextCompat.getColor(this, R.color.colorPrimara))
        right_temperature_flag.setTextColor(ContextCompat.getColor(this, R.color.colorPrimara))
        left_circle.color = ColorCircleView.Color.GRAY
        right_circle.color = ColorCircleView.Color.GRAY
        remote(control_heating_change, State.CLOSED)
        remote(control_timer_set, State.CLOSED)
        remote(control_fast_water, State.CLOSED)
        remote(control_model_ordinary_on, State.CLOSED)
        remote(control_out, State.CLOSED)
        remote(control_save, State.CLOSED)
        remote(control_timer, State.CLOSED)
        remote(control_room, State.CLOSED)
        if (!keepPower) {
            power.close()
            burning.visibility = View.GONE
            burning_text.visibility = View.GONE
        }
    }

    /**
     * Shared click handler for the mode buttons, presumably bound from the layout's onClick
     * attribute. Each toggle shows the loading dialog and publishes its key with the value "31",
     * whatever the button's current state. The timer-set button instead opens the timer screen.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.control_timer -> {
                loading.show(supportFragmentManager)
                devicePubData("heatingTiming", "31")
            }
            R.id.control_heating_change -> {
                loading.show(supportFragmentManager)
                devicePubData("summerWinter", "31")
                if (control_heating_change.state != DeviceControlButton.State.SELECTED) {
                    if (control_heating_change.state == DeviceControlButton.State.NORMAL) {

                    } else {

                    }
                }
            }
            R.id.control_fast_water -> {
                loading.show(supportFragmentManager)
                if (control_fast_water.state == DeviceControlButton.State.NORMAL) {
                    devicePubData("rapidHotWater", "31")
                } else {
                    devicePubData("rapidHotWater", "31")
                }
            }
            R.id.control_room -> {
                loading.show(supportFragmentManager)
                if (control_room.state == DeviceControlButton.State.NORMAL) {
                    devicePubData("roomTempControl", "31")
                } else {
                    devicePubData("roomTempControl", "31")
                }
            }
            R.id.control_save -> {
                loading.show(supportFragmentManager)
                devicePubData("energySavingMode", "31")
            }
            R.id.control_out -> {
                loading.show(supportFragmentManager)
                devicePubData("outdoorMode", "31")
            }
            R.id.control_model_ordinary_on -> {
                loading.show(supportFragmentManager)
                devicePubData("rapidHeating", "31")
            }
            // device!! throws if tapped before the first snapshot. This button is only clickable
            // in modes that call mode36, which needs a snapshot.
            R.id.control_timer_set -> {
                device!!.apply {
                    // The first reservationMode character is turned into a zero-based index: "3 …"
                    // gives '3' - '0' - 1 = 2. A null reservationMode gives index 0 and an empty
                    // period list.
                    startActivity(TimerActivity.parseIntent(this@DeviceControlActivity, mac!!, authCode!!,
                        reservationMode?.let { it.substring(0, 1)[0] - '0' - 1 } ?: 0,
                        mutableListOf<String>().apply {
                            // Splits reservationMode on spaces and left-pads single-character
                            // tokens with "0". It drops the leading mode token, then joins each
                            // following run of three tokens into one string. Example: "2 6 3 0 8 1
                            // 5" becomes ["06","03","00","08","01","05"], then "060300" and
                            // "080105". Leftover tokens beyond a multiple of three are discarded
                            // by size / 3.
                            reservationMode?.split(" ")?.map { map ->
                                if (map.length == 1) {
                                    "0$map"
                                } else map
                            }?.let { it.subList(1, it.size) }?.apply {
                                for (i in 0 until size / 3) {
                                    add(StringBuilder().also { sb ->
                                        for (j in 0 until 3) {
                                            sb.append(this[i * 3 + j])
                                        }
                                    }.toString())
                                }
                            }
                        },
                        name ?: ""
                    ))
                }
            }
        }
    }

    /**
     * Publishes one key/value command as JSON to the device's "set" topic with the auth code and
     * an empty completion callback. If MQTTHelper.getInstance() returns null, the safe call skips
     * publishing. The loading dialog shown by the caller then stays up until the next device
     * update.
     */
    private fun devicePubData(key: String, value: String) {
        MQTTHelper.getInstance()?.publish(
            getTopic(mac, "set"),
            MQTTBean.postData(authCode, key, value).toJson(),
            { }
        )
    }

    /**
     * Applies one visual State to a button. getRes picks the drawable and, as a side effect,
     * recolors the button's text label. The button then enters its selected, normal or closed
     * look. CLOSED also makes it unclickable, so onClick cannot fire for disabled functions.
     */
    private fun remote(btn: DeviceControlButton, state: State) {
        btn.setImageResource(getRes(btn.id, state))
        when (state) {
            State.ON -> {
                btn.selected()
                btn.isClickable = true
            }
            State.OFF -> {
                btn.normal()
                btn.isClickable = true
            }
            State.CLOSED -> {
                btn.closed()
                btn.isClickable = false
            }
        }
    }

    /**
     * Routes to one of three per-state tables, which all map the same button ids and fall back to
     * the heating-change resources.
     */
    private fun getRes(id: Int, state: State): Int {
        return when (state) {
            State.ON -> getOn(id)
            State.OFF -> getOff(id)
            State.CLOSED -> getClosed(id)
        }
    }

    /**
     * Returns the "on" drawable for a button id and sets its label to the dark text color. Any id
     * not listed, including control_heating_change, takes the else branch.
     */
    private fun getOn(id: Int): Int {
        val color = Color.parseColor("#5B5B5B")
        return when (id) {
            R.id.control_room -> {
                control_room_text.setTextColor(color)
                R.drawable.control_room_temperature_control_on
            }
            R.id.control_timer_set -> {
                control_timer_set_text.setTextColor(color)
                R.drawable.control_reserve_clock_on
            }
            R.id.control_fast_water -> {
                fast_water_text.setTextColor(color)
                R.drawable.control_quick_water_on
            }
            R.id.control_model_ordinary_on -> {
                fast_heating_text.setTextColor(color)
                R.drawable.control_fast_heating_on
            }
            R.id.control_out -> {
                control_out_text.setTextColor(color)
                R.drawable.control_go_out_mode_on
            }
            R.id.control_save -> {
                control_save_text.setTextColor(color)
                R.drawable.control_energy_on
            }
            R.id.control_timer -> {
                control_timer_text.setTextColor(color)
                R.drawable.control_timing_on
            }
            else -> {
                control_heating_change_text.setTextColor(color)
                R.drawable.control_heating_change_on
            }
        }
    }

    /**
     * Same id mapping as getOn, with the "off" drawables and the same dark label color.
     */
    private fun getOff(id: Int): Int {
        val color = Color.parseColor("#5B5B5B")
        return when (id) {
            R.id.control_room -> {
                control_room_text.setTextColor(color)
                R.drawable.control_room_temperature_control_off
            }
            R.id.control_timer_set -> {
                control_timer_set_text.setTextColor(color)
                R.drawable.control_reserve_clock_on
            }
            R.id.control_fast_water -> {
                fast_water_text.setTextColor(color)
                R.drawable.control_quick_water_off
            }
            R.id.control_model_ordinary_on -> {
                fast_heating_text.setTextColor(color)
                R.drawable.control_fast_heating_off
            }
            R.id.control_out -> {
                control_out_text.setTextColor(color)
                R.drawable.control_go_out_mode_off
            }
            R.id.control_save -> {
                control_save_text.setTextColor(color)
                R.drawable.control_energy_off
            }
            R.id.control_timer -> {
                control_timer_text.setTextColor(color)
                R.drawable.control_timing_off
            }
            else -> {
                control_heating_change_text.setTextColor(color)
                R.drawable.control_heating_change_off
            }
        }
    }

    /**
     * Closed look: pale label color plus the "close" drawable for each button, with heating-change
     * as the fallback.
     */
    private fun getClosed(id: Int): Int {
        val color = Color.parseColor("#F2F2F2")
        return when (id) {
            R.id.control_room -> {
                control_room_text.setTextColor(color)
                R.drawable.control_room_temperature_control_close
            }
            R.id.control_timer_set -> {
                control_timer_set_text.setTextColor(color)
                R.drawable.control_reserve_clock_close
            }
            R.id.control_fast_water -> {
                fast_water_text.setTextColor(color)
                R.drawable.control_quick_water_close
            }
            R.id.control_model_ordinary_on -> {
                fast_heating_text.setTextColor(color)
                R.drawable.control_fast_heating_close
            }
            R.id.control_out -> {
                control_out_text.setTextColor(color)
                R.drawable.control_go_out_mode_close
            }
            R.id.control_save -> {
                control_save_text.setTextColor(color)
                R.drawable.control_energy_close
            }
            R.id.control_timer -> {
                control_timer_text.setTextColor(color)
                R.drawable.control_timing_close
            }
            else -> {
                control_heating_change_text.setTextColor(color)
                R.drawable.control_heating_change_close
            }
        }
    }

    /**
     * Redraws everything from the current snapshot. It sets the toolbar title and reservation
     * label, then dispatches on operationMode only when faultCode is "0" or "00". Any other code
     * forces mode30. An unlisted operationMode changes no buttons. updateCircleColor always runs
     * last, so circle colors follow whatever text the mode methods left in the dials.
     */
    private fun updateUI() {
        device?.apply {
            device_control_toolbar.setTitle(name)
            // The first character of reservationMode picks one of five preset labels. Anything
            // else, including a null reservationMode, shows the generic reservation label.
            control_timer_set_text.text = when (reservationMode?.substring(0, 1)) {
                "1" -> "标准型"
                "2" -> "上班族"
                "3" -> "节能型"
                "4" -> "自定义1"
                "5" -> "自定义2"
                else -> "预约设定"
            }
            // Made visible on every update; modes "53" and "13" hide it again below.
            left_temperature_flag.visibility = View.VISIBLE
            Log.i("Mode", operationMode)
            //无故障时按运行模式更新UI
            if (faultCode == "0" || faultCode == "00") {
                when (operationMode) {
                    "0" -> {
                        mode30()
                    }
                    "1" -> {
                        mode31()
                    }
                    "5" -> {
                        mode32()
                    }
                    "3" -> {
                        mode33()
                        // heatingBurningControl runs after the mode method on purpose. It
                        // overwrites the left temperature text and icon that mode33..mode37 set
                        // from heatingTempSettingNM, and it resets the room button.
                        heatingBurningControl(heatingBurningControl)
                    }
                    "B" -> {
                        mode34(false)
                        heatingBurningControl(heatingBurningControl)
                    }
                    "4B" -> {
                        mode34(true)
                        heatingBurningControl(heatingBurningControl)
                    }
                    "53" -> {
                        mode35(true)
                        heatingBurningControl(heatingBurningControl)
                        // For "53" and "13" the left dial shows "Lo". This also makes the
                        // left-circle click a no-op and makes updateCircleColor skip the left
                        // ring, because "Lo" does not parse as an Int.
                        left_temperature.text = "Lo"
                        left_temperature_flag.visibility = View.GONE
                        left_circle.color = ColorCircleView.Color.GRAY
                    }
                    "13" -> {
                        mode35(false)
                        heatingBurningControl(heatingBurningControl)
                        left_temperature.text = "Lo"
                        left_temperature_flag.visibility = View.GONE
                        left_circle.color = ColorCircleView.Color.GRAY
                    }
                    "43" -> {
                        mode37()
                        heatingBurningControl(heatingBurningControl)
                    }
                    "23" -> {
                        mode36(false)
                        heatingBurningControl(heatingBurningControl)
                    }
                    "63" -> {
                        mode36(true)
                        heatingBurningControl(heatingBurningControl)
                    }
                }
            } else {
                //出现报错 温度显示 --
                mode30()
            }
            // Receives this non-null device through apply, so the circle logic reads the same
            // snapshot as the text above.
            updateCircleColor(this)
        }
    }

    /**
     * Used for operation mode "0", for any non-zero fault code, and after a fault dialog is shown.
     * It disables all buttons, shows "--" in gray on both dials with default icons, refreshes the
     * burning indicator and switches the power widget off.
     */
    private fun mode30() {
        remote(control_model_ordinary_on, State.CLOSED)
        remote(control_room, State.CLOSED)
        remote(control_fast_water, State.CLOSED)
        remote(control_save, State.CLOSED)
        remote(control_timer_set, State.CLOSED)
        remote(control_timer, State.CLOSED)
        remote(control_heating_change, State.CLOSED)
        remote(control_out, State.CLOSED)

        left_circle.color = ColorCircleView.Color.GRAY
        right_circle.color = ColorCircleView.Color.GRAY
        left_temperature.text = "--"
        right_temperature.text = "--"
        left_temperature.setTextColor(resources.getColor(R.color.colorGrayBB))
        right_temperature.setTextColor(resources.getColor(R.color.colorGrayBB))
        left_temperature_flag.setTextColor(resources.getColor(R.color.colorGrayBB))
        right_temperature_flag.setTextColor(resources.getColor(R.color.colorGrayBB))
        left_icon.setImageResource(R.drawable.default_thermostat_control)
        right_icon.setImageResource(R.drawable.default_thermostat_water)
        home_temp_label.visibility = View.GONE
        hideBurning()
        power.off()
    }

    /**
     * Mode "1": only fast-water and heating-change are clickable, both in the off look. The right
     * dial shows the hot-water setting in blue; the left stays "--". The power widget is switched
     * on.
     */
    private fun mode31() {
        remote(control_model_ordinary_on, State.CLOSED)
        remote(control_room, State.CLOSED)
        remote(control_fast_water, State.OFF)
        remote(control_save, State.CLOSED)
        remote(control_timer_set, State.CLOSED)
        remote(control_timer, State.CLOSED)
        remote(control_heating_change, State.OFF)
        remote(control_out, State.CLOSED)

        left_circle.color = ColorCircleView.Color.GRAY
        left_temperature.text = "--"
        right_temperature.text = device?.hotWaterTempSetting?.let { getTemp(it) }
        left_temperature.setTextColor(resources.getColor(R.color.colorGrayBB))
        right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
        left_temperature_flag.setTextColor(resources.getColor(R.color.colorGrayBB))
        right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))

        left_icon.setImageResource(R.drawable.default_thermostat_control)
        right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        home_temp_label.visibility = View.GONE
        hideBurning()
        power.on()
    }

    /**
     * Mode "5": the same as mode31 except that fast-water is shown selected.
     */
    private fun mode32() {
        remote(control_model_ordinary_on, State.CLOSED)
        remote(control_room, State.CLOSED)
        remote(control_fast_water, State.ON)
        remote(control_save, State.CLOSED)
        remote(control_timer_set, State.CLOSED)
        remote(control_timer, State.CLOSED)
        remote(control_heating_change, State.OFF)
        remote(control_out, State.CLOSED)

        left_circle.color = ColorCircleView.Color.GRAY
        left_temperature.text = "--"
        right_temperature.text = device?.hotWaterTempSetting?.let { getTemp(it) }
        left_temperature.setTextColor(resources.getColor(R.color.colorGrayBB))
        right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
        left_temperature_flag.setTextColor(resources.getColor(R.color.colorGrayBB))
        right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))

        left_icon.setImageResource(R.drawable.default_thermostat_control)
        right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        home_temp_label.visibility = View.GONE
        hideBurning()
        power.on()
    }

    /**
     * Mode "3": heating-change is selected, and rapid heating, room, save, timer and out-mode are
     * clickable. Fast-water and timer-set are disabled. Both dials show their settings in blue;
     * updateUI then lets heatingBurningControl replace the left value.
     */
    private fun mode33() {
        remote(control_model_ordinary_on, State.OFF)
        remote(control_room, State.OFF)
        remote(control_fast_water, State.CLOSED)
        remote(control_save, State.OFF)
        remote(control_timer_set, State.CLOSED)
        remote(control_timer, State.OFF)
        remote(control_heating_change, State.ON)
        remote(control_out, State.OFF)

        left_temperature.text = device?.heatingTempSettingNM?.let { getTemp(it) }
        right_temperature.text = device?.hotWaterTempSetting?.let { getTemp(it) }
        left_temperature.setTextColor(resources.getColor(R.color.colorBlue))
        right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
        left_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
        right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
        left_icon.setImageResource(R.drawable.default_thermostat_control_blue)
        right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        home_temp_label.visibility = View.GONE
        hideBurning()
        power.on()
    }

    /**
     * Chooses the left-dial content from heatingBurningControl. The "30" case shows a heating
     * temperature setting with a blue icon, the room button off and the room label hidden. Any
     * other value, including null, shows a room temperature setting with a pink icon, selects the
     * room button and shows the measured room temperature. Modes "B" and "4B" read the HES fields;
     * every other mode reads the NM fields.
     */
    @SuppressLint("SetTextI18n")
    private fun heatingBurningControl(heatingBurningControl: String?) {
        val idle = heatingBurningControl == "30"
        val mode = device?.operationMode
        if (idle) {
            left_icon.setImageResource(R.drawable.default_thermostat_control_blue)
            left_temperature.text = if (mode == "B" || mode == "4B") {
                device?.heatingTempSettingHES?.let { getTemp(it) }
            } else {
                device?.heatingTempSettingNM?.let { getTemp(it) }
            }
            remote(control_room, State.OFF)
            home_temp_label.visibility = View.GONE
            // This re-applies the icon already set at the top of the branch, so these three modes
            // end with the same icon as the rest.
            if (mode == "4B" || mode == "43" || mode == "63") {
                left_icon.setImageResource(R.drawable.default_thermostat_control_blue)
            }
        } else {
            left_icon.setImageResource(R.drawable.default_thermostat_control_pink)
            left_temperature.text = if (mode == "B" || mode == "4B") {
                device?.roomTempSettingHES?.let { getTemp(it) }
            } else {
                device?.roomTempSettingNM?.let { getTemp(it) }
            }
            remote(control_room, State.ON)
            home_temp_label.visibility = View.VISIBLE
            // Builds the current-room-temperature label from roomTempRecogTemp. If that field is
            // null, the null from the let is interpolated into the text.
            home_temp_label.text = "当前室温为${device?.roomTempRecogTemp?.let { getTemp(it) }}℃"
            if (mode == "4B" || mode == "43" || mode == "63") {
                left_icon.setImageResource(R.drawable.default_thermostat_control_pink)
            }
        }
    }

    /**
     * Shows the burning image and label when burningState is "31" or "32" and hides them
     * otherwise, including when no device is loaded. The image is reloaded through Glide each time
     * it is shown.
     */
    private fun hideBurning() {
        Log.i("device", device.toString())
        when (device?.burningState) {
            "31", "32" -> {
                burning.visibility = View.VISIBLE
                burning_text.visibility = View.VISIBLE
                Glide.with(this).load(R.drawable.burn).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(burning)
                burning.clearAnimation()
            }
            else -> {
                burning.visibility = View.GONE
                burning_text.visibility = View.GONE
            }
        }
    }

    /**
     * Modes "B" (heat false) and "4B" (heat true). They differ only in whether rapid heating is
     * selected and whether the left dial uses the primary color and default icon or blue.
     * Energy-saving is shown selected, and fast-water and timer-set are disabled.
     */
    private fun mode34(heat: Boolean) {
        if (heat) {
            remote(control_model_ordinary_on, State.ON)
        } else {
            remote(control_model_ordinary_on, State.OFF)
        }
        remote(control_room, State.OFF)
        remote(control_fast_water, State.CLOSED)
        remote(control_save, State.ON)
        remote(control_timer_set, State.CLOSED)
        remote(control_timer, State.OFF)
        remote(control_heating_change, State.ON)
        remote(control_out, State.OFF)
        left_temperature.text = device?.heatingTempSettingNM?.let { getTemp(it) }
        right_temperature.text = device?.hotWaterTempSetting?.let { getTemp(it) }
        if (heat) {
            left_temperature.setTextColor(resources.getColor(R.color.colorPrimara))
            right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
            left_temperature_flag.setTextColor(resources.getColor(R.color.colorPrimara))
            right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
            left_icon.setImageResource(R.drawable.default_thermostat_control)
            right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        } else {
            left_temperature.setTextColor(resources.getColor(R.color.colorBlue))
            right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
            left_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
            right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
            left_icon.setImageResource(R.drawable.default_thermostat_control_blue)
            right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        }
        home_temp_label.visibility = View.GONE
        hideBurning()
        power.on()
    }

    /**
     * Modes "13" (heat false) and "53" (heat true). The button layout is as in mode34, except that
     * out-mode is selected and energy-saving is off. updateUI then replaces the left dial with
     * "Lo".
     */
    private fun mode35(heat: Boolean) {
        if (heat) {
            remote(control_model_ordinary_on, State.ON)
        } else {
            remote(control_model_ordinary_on, State.OFF)
        }
        remote(control_room, State.OFF)
        remote(control_fast_water, State.CLOSED)
        remote(control_save, State.OFF)
        remote(control_timer_set, State.CLOSED)
        remote(control_timer, State.OFF)
        remote(control_heating_change, State.ON)
        remote(control_out, State.ON)
        left_temperature.text = device?.heatingTempSettingNM?.let { getTemp(it) }
        right_temperature.text = device?.hotWaterTempSetting?.let { getTemp(it) }
        if (heat) {
            left_temperature.setTextColor(resources.getColor(R.color.colorPrimara))
            right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
            left_temperature_flag.setTextColor(resources.getColor(R.color.colorPrimara))
            right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
            left_icon.setImageResource(R.drawable.default_thermostat_control)
            right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        } else {
            left_temperature.setTextColor(resources.getColor(R.color.colorBlue))
            right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
            left_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
            right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
            left_icon.setImageResource(R.drawable.default_thermostat_control_blue)
            right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        }
        home_temp_label.visibility = View.GONE
        hideBurning()
        power.on()
    }

    /**
     * Modes "23" (heat false) and "63" (heat true). Both timer buttons are selected and clickable,
     * which is the only path that enables the timer-set screen from onClick.
     */
    private fun mode36(heat: Boolean) {
        if (heat) {
            remote(control_model_ordinary_on, State.ON)
        } else {
            remote(control_model_ordinary_on, State.OFF)
        }
        remote(control_room, State.OFF)
        remote(control_fast_water, State.CLOSED)
        remote(control_save, State.OFF)
        remote(control_timer_set, State.ON)
        remote(control_timer, State.ON)
        remote(control_heating_change, State.ON)
        remote(control_out, State.OFF)
        left_temperature.text = device?.heatingTempSettingNM?.let { getTemp(it) }
        right_temperature.text = device?.hotWaterTempSetting?.let { getTemp(it) }
        if (heat) {
            left_temperature.setTextColor(resources.getColor(R.color.colorPrimara))
            right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
            left_temperature_flag.setTextColor(resources.getColor(R.color.colorPrimara))
            right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
            left_icon.setImageResource(R.drawable.default_thermostat_control)
            right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        } else {
            left_temperature.setTextColor(resources.getColor(R.color.colorBlue))
            right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
            left_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
            right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
            left_icon.setImageResource(R.drawable.default_thermostat_control_blue)
            right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        }
        home_temp_label.visibility = View.GONE
        hideBurning()
        power.on()
    }

    /**
     * Mode "43": rapid heating is selected and the left dial uses the primary color with the
     * default icon. Timer-set and fast-water are disabled.
     */
    private fun mode37() {
        remote(control_model_ordinary_on, State.ON)
        remote(control_room, State.OFF)
        remote(control_fast_water, State.CLOSED)
        remote(control_save, State.OFF)
        remote(control_timer_set, State.CLOSED)
        remote(control_timer, State.OFF)
        remote(control_heating_change, State.ON)
        remote(control_out, State.OFF)
        left_temperature.text = device?.heatingTempSettingNM?.let { getTemp(it) }
        right_temperature.text = device?.hotWaterTempSetting?.let { getTemp(it) }
        left_temperature.setTextColor(resources.getColor(R.color.colorPrimara))
        right_temperature.setTextColor(resources.getColor(R.color.colorBlue))
        left_temperature_flag.setTextColor(resources.getColor(R.color.colorPrimara))
        right_temperature_flag.setTextColor(resources.getColor(R.color.colorBlue))
        left_icon.setImageResource(R.drawable.default_thermostat_control)
        right_icon.setImageResource(R.drawable.default_thermostat_water_blue)
        home_temp_label.visibility = View.GONE
        hideBurning()
        power.on()
    }

    //根据显示的温度设置左右圆环颜色
    private fun updateCircleColor(device: DeviceEntity) {
        try {
            // Right ring example: "42" falls in 39..43 and becomes YELLOW. "55" turns the text red
            // and the ring RED. "48" and "49" match no range, so only the earlier color remains.
            val temp = right_temperature.text.toString().toInt()
            if (temp >= 50) {
                right_temperature.setTextColor(Color.parseColor("#FF4D4D"))
                right_temperature_flag.setTextColor(Color.parseColor("#FF4D4D"))
            }
            when (temp) {
                in 35..38 -> {
                    right_circle.color = ColorCircleView.Color.GREEN
                }
                in 39..43 -> {
                    right_circle.color = ColorCircleView.Color.YELLOW
                }
                in 44..47 -> {
                    right_circle.color = ColorCircleView.Color.ORANGE
                }
                in 50..60 -> {
                    right_circle.color = ColorCircleView.Color.RED
                }
            }
        } catch (e: NumberFormatException) {
        }
        // The left ring uses three separate scales. When heatingBurningControl is "31" the scale
        // is 5..35, for example 20 gives ORANGE. Otherwise heatingOutWaterTempControl "30" or "32"
        // selects the 40..85 scale, where 62 matches nothing. Any other value selects the 40..60
        // scale, where 48 gives YELLOW.
        try {
            val temp: Int = left_temperature.text.toString().toInt()
            if (device.heatingBurningControl == "31") {
                when (temp) {
                    in 5..12 -> {
                        left_circle.color = ColorCircleView.Color.GREEN
                    }
                    in 13..18 -> {
                        left_circle.color = ColorCircleView.Color.YELLOW
                    }
                    in 19..25 -> {
                        left_circle.color = ColorCircleView.Color.ORANGE
                    }
                    in 26..35 -> {
                        left_circle.color = ColorCircleView.Color.RED
                    }
                }
            } else {
                if (device.heatingOutWaterTempControl == "30" || device.heatingOutWaterTempControl == "32") {
                    when (temp) {
                        in 40..50 -> {
                            left_circle.color = ColorCircleView.Color.GREEN
                        }
                        in 51..60 -> {
                            left_circle.color = ColorCircleView.Color.YELLOW
                        }
                        in 65..70 -> {
                            left_circle.color = ColorCircleView.Color.ORANGE
                        }
                        in 75..85 -> {
                            left_circle.color = ColorCircleView.Color.RED
                        }
                    }
                } else {
                    when (temp) {
                        in 40..45 -> {
                            left_circle.color = ColorCircleView.Color.GREEN
                        }
                        in 46..50 -> {
                            left_circle.color = ColorCircleView.Color.YELLOW
                        }
                        in 51..55 -> {
                            left_circle.color = ColorCircleView.Color.ORANGE
                        }
                        in 56..60 -> {
                            left_circle.color = ColorCircleView.Color.RED
                        }
                    }
                }
            }
        } catch (e: NumberFormatException) {
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observer() {
        // Runs on each new snapshot from the model: dismisses any loading dialog left by a
        // publish, stores the device, checks for a new fault, redraws, then refreshes weather for
        // the device's city. The fault check comes before updateUI so the dialog logic sees the
        // new faultCode first.
        model.device.observe(this, Observer {
            if (loading.isShowing()) {
                loading.dismiss()
            }
            device = it
            //确认是否出现故障
            device?.apply { confirmFaultCode(this) }
            updateUI()

            weatherGetter.queryByCityName(device)
        })
        // Starts the lookup that feeds model.device. It must follow initData, since it reads mac.
        model.findDeviceByMac(mac)
    }

    /**
     * Looks up fault details only when faultCode differs from the previous snapshot, so repeated
     * updates with the same code do not reopen the dialog. A null lookup result dismisses any open
     * dialog. A result fills the single reused dialog with its code and message, shows it if
     * hidden, refreshes it and wires a confirm button. mode30 then disables the controls.
     */
    private fun confirmFaultCode(it: DeviceEntity) {
        if (preCodeConfirm(it.faultCode)) {
            FaultManager.getInstance().findByCodeG(it.faultCode, it.classID) { g ->
                if (g == null)
                    errorCodeDialog?.dismiss()
                g?.apply {
                    if (errorCodeDialog == null) {
                        errorCodeDialog = ErrorCodeDialog.Build(this@DeviceControlActivity).build()
                    }
                    errorCodeDialog?.setCode(faultCode)?.setMessage(content)
                    errorCodeDialog?.apply {
                        if (!isShowing) {
                            show()
                        }
                        refresh()
                        setError(getString(R.string.confirm), { })
                    }
                    mode30()
                }
            }
        }
    }

    /**
     * Returns true only when the code changes, and records it as the new preCode. Trace: preCode
     * "0", updates "0", "E1", "E1", "0" return false, true, false, true.
     */
    private fun preCodeConfirm(it: String?): Boolean {
        return if (preCode == it) {
            false
        } else {
            preCode = it
            true
        }
    }

    /**
     * Sets a fixed placeholder title, which updateUI replaces with the device name. It also wires
     * back navigation and the settings button.
     */
    private fun initToolbar() {
        device_control_toolbar
            .setTitleColor(resources.getColor(R.color.colorWhite))
            .setTitle("我家的采暖炉")
            .setLeftImgBtn(R.drawable.back_white)
            .setLeftImgBtnClickListener {
                onBackPressed()
            }
            .setRightImgBtn(R.drawable.params_white)
            .setRightBtnClickListener {
                toDeviceSetting()
            }
    }

    /**
     * Does nothing until a device snapshot exists, since settings needs the entity.
     */
    private fun toDeviceSetting() {
        device?.apply {
            DeviceSettingActivityV2.openDeviceSetting(this@DeviceControlActivity, this)
        }
    }

    /**
     * Pairs with the register call in onCreate, so deleteEvent stops being delivered once the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Power toggle callback: ignores the reported state, shows loading and always publishes
     * "power" with "31". The next snapshot then redraws the widget through the mode methods.
     */
    override fun onStateChanged(state: Boolean) {
        loading.show(supportFragmentManager)
        devicePubData("power", "31")
    }

    /**
     * Opens the weather screen with the data cached by weatherGetter only when the device has a
     * non-empty city. Otherwise it shows a toast that no city has been obtained yet.
     */
    fun onWeather(v: View) {
        val city = device?.city ?: ""
        if (city != "") {
            startActivity(WeatherActivity.parseIntent(this, weatherGetter.cacheData))
        } else {
            makeToast("暂未获取到城市")
        }
    }

    /**
     * Visual state used by remote: ON selects the button, OFF shows it normal, and CLOSED greys it
     * out and makes it unclickable.
     */
    enum class State {
        ON, OFF, CLOSED
    }
}
