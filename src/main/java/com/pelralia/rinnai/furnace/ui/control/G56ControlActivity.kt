/*
 * Drives the control screen for one heating device, identified by the MAC and auth code passed in
 * the intent. It loads the device record through a view model and redraws the buttons, both
 * temperature readouts, the coloured circles and the burning indicator from the record's operation
 * mode and fault code. User commands go out as MQTT publishes. onCreate reads the extras before
 * setting the shared DataPusher, toolbar, buttons and observer, so mac and authCode are filled
 * before anything uses them. Each device emission replaces the device field, may open a fault
 * dialog, and runs updateUI, which picks one modeNN method and then recolours the circles from the
 * text it wrote.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.ui.control.gbuilder.GBuilderWeatherContent
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBitQ85
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.ui.timer.G56TimerActivity
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.util.toJson
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the power view's callback so that toggling it reaches onStateChanged, which initBtn
 * wires up by assigning this activity to the view.
 */
class G56ControlActivity : BaseActivity(), DeviceControlPower.OnStateChanged {

    /**
     * The extra keys are shared by parseIntent and initData. initData reads both with !!, so an
     * intent built any other way without these extras fails on creation.
     */
    companion object {
        private const val MAC = "mac"
        private const val AUTH_CODE = "authCode"
        fun parseIntent(context: Context, mac: String, authCode: String): Intent {
            return Intent(context, G56ControlActivity::class.java).apply {
                putExtra(MAC, mac)
                putExtra(AUTH_CODE, authCode)
            }
        }
    }

    /**
     * Holds the last record delivered by the model and stays null until the first emission. The
     * mode methods and several onClick branches dereference it with !!, so they must only run
     * after a record has arrived.
     */
    private var device: DeviceEntity? = null
    /**
     * Built on the first fault that has a known description, then reused and updated for later
     * faults instead of being recreated.
     */
    private var errorCodeDialog: ErrorCodeDialog? = null
    /**
     * Empty until initData copies the intent extras. Publishing and the model lookup both use
     * these two values.
     */
    private var mac: String = ""
    private var authCode: String = ""
    /**
     * Resolved lazily from the activity's view model store. observer() attaches to its device
     * LiveData and then starts the lookup by MAC.
     */
    private val model by lazy {
        ViewModelProviders.of(this).get(DeviceControlModel::class.java)
    }
    private val device2 by lazy { MutableLiveData<DeviceEntity>() }
    /**
     * Shown before each published command. The observer dismisses it on the next device emission,
     * so the spinner stays up until the device reports back.
     */
    private val loading by lazy { Loading() }

    override fun getLayoutId(): Int = 2131492918

    /**
     * Runs on the thread that posted the event, because no thread mode is given to the annotation.
     * The dialog is therefore pushed to the UI thread, and only an event whose MAC matches the
     * loaded device triggers it.
     */
    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        Log.i("mac", e.mac)
        if (e.mac == device?.mac) {
            runOnUiThread {
                deviceDeniedDialog(device, this@G56ControlActivity)
            }
        }
    }

    /**
     * ON means selected and clickable, OFF means normal and clickable, and CLOSED means greyed and
     * not clickable; the remote extension applies this mapping.
     */
    enum class State {
        ON, OFF, CLOSED
    }

    /**
     * The on flag is not read. Every toggle publishes item power with value 31, and the spinner is
     * dismissed only when the next device record arrives.
     */
    override fun onStateChanged(on: Boolean) {
        loading.show(supportFragmentManager)
        devicePubData("power", "31")
    }

    /**
     * The topic is built from the MAC with the suffix set. The JSON payload carries the auth code,
     * the item, its value and the product class id. The completion callback is empty, so a publish
     * result never reaches the UI, and nothing is sent when MQTTHelper has no instance.
     */
    private fun devicePubData(item: String, value: String) {
        MQTTHelper.instance?.publish(
            getTopic(mac, "set"),
            toJson(MQTTBean.postData(authCode, item, value, fid = Product.G56.classId)),
            { }
        )
    }

    /**
     * Puts the screen into a neutral state: both readouts become "--", the labels and circles are
     * greyed, and all six action buttons are closed. With the default keepBurning = true, the
     * power view and burning indicator are left as they are.
     */
    private fun powerOff(keepBurning: Boolean = true) {
        findViewById<TextView>(R.id.left_temperature).text = "--"
        findViewById<TextView>(R.id.right_temperature).text = "--"
        findViewById<TextView>(R.id.left_temperature).setTextColor(ContextCompat.getColor(this, 2131099727))
        findViewById<TextView>(R.id.right_temperature).setTextColor(ContextCompat.getColor(this, 2131099727))
        findViewById<TextView>(R.id.left_temperature_flag).setTextColor(ContextCompat.getColor(this, 2131099727))
        findViewById<TextView>(R.id.right_temperature_flag).setTextColor(ContextCompat.getColor(this, 2131099727))
        findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.GRAY
        findViewById<ColorCircleView>(R.id.right_circle).color = ColorCircleView.Color.GRAY
        findViewById<DeviceControlRectButton>(R.id.control_heating_change).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_out).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_save).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_timer).remote(State.CLOSED)
        // Only an explicit false also closes the power view and hides the burning image and its
        // text; initBtn calls this with the default.
        if (!keepBurning) {
            findViewById<DeviceControlPower>(R.id.power).close()
            findViewById<ImageView>(R.id.burning).visibility = View.GONE
            findViewById<TextView>(R.id.burning_text).visibility = View.GONE
        }

    }

    /**
     * Order matters here. initData must run before DataPusher is built and before observer() looks
     * the device up by MAC, and initBtn must run before any device update tries to recolour its
     * views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered this early so that delete events for this device are received for the whole
        // life of the screen; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        initData()
        // Replaces the process-wide DataPusher with one bound to this device. The reservation
        // toggle in onClick sends through it, so a later screen that replaces it redirects those
        // sends.
        DataPusher.instance = DataPusher(mac, authCode, Product.G56.classId)
        initToolbar()
        initBtn()
        observer()
    }

    private fun initData() {
        mac = intent.getStringExtra(MAC)!!
        authCode = intent.getStringExtra(AUTH_CODE)!!
    }

    /**
     * Despite its name, this both hides and shows. A burningState of exactly "30" hides the image
     * and its text; any other value, including null or no device, shows them and reloads the image
     * through Glide, caching only the source data on disk.
     */
    private fun hideBurning() {
        Log.i("device", device.toString())
        if (device?.burningState == "30") {
            findViewById<ImageView>(R.id.burning).visibility = View.GONE
            findViewById<TextView>(R.id.burning_text).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.burning).visibility = View.VISIBLE
            findViewById<TextView>(R.id.burning_text).visibility = View.VISIBLE
            Glide.with(this).load(2131230832)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(findViewById<ImageView>(R.id.burning))
            findViewById<ImageView>(R.id.burning).clearAnimation()
        }
    }

    /**
     * The all-off look. Every action button is closed, both circles turn grey, both readouts
     * become "--", the room-temperature label is hidden and the power view is set off. updateUI
     * uses it for mode "0", when the bit check fails, and for any nonzero fault code; the fault
     * dialog path uses it as well.
     */
    private fun mode30() {
        findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_save).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_timer).remote(State.CLOSED)
        findViewById<DeviceControlRectButton>(R.id.control_heating_change).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_out).remote(State.CLOSED)
        findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.GRAY
        findViewById<ColorCircleView>(R.id.right_circle).color = ColorCircleView.Color.GRAY
        findViewById<TextView>(R.id.left_temperature).text = "--"
        findViewById<TextView>(R.id.right_temperature).text = "--"
        findViewById<TextView>(R.id.left_temperature).setTextColor(
            resources.getColor(
                2131099729
            )
        )
        findViewById<TextView>(R.id.right_temperature).setTextColor(
            resources.getColor(
                2131099729
            )
        )
        findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
            resources.getColor(2131099729)
        )
        findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
            resources.getColor(2131099729)
        )
        findViewById<ImageView>(R.id.left_icon).setImageResource(2131231119)
        findViewById<ImageView>(R.id.right_icon).setImageResource(2131231606)
        findViewById<TextView>(R.id.home_temp_label).visibility = View.GONE
        // The burning indicator follows burningState even in this off look, so a stale "31" would
        // still show it.
        hideBurning()
        findViewById<DeviceControlPower>(R.id.power).off()
    }

    /**
     * Hot-water-only look. The left (heating) side is "--" and grey, and the right side shows
     * hotWaterTempSetting. Quick heat, save and out are closed, while the heating-change button
     * stays clickable so the user can switch modes.
     */
    private fun mode31() {
        findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_save).remote(State.CLOSED)

        // The first two characters of heatingReservationMode decide the timer state. "00" means no
        // reservation: the timer is OFF and its settings are closed. Anything else turns both ON,
        // including a null mode, because null never equals "00". A non-null string shorter than
        // two characters makes substring throw.
        if (device!!.heatingReservationMode?.substring(0, 2) == "00") {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.OFF)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.CLOSED)
        } else {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.ON)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.ON)
        }

        findViewById<DeviceControlRectButton>(R.id.control_heating_change).remote(State.OFF)
        findViewById<DeviceControlButton>(R.id.control_out).remote(State.CLOSED)
        //左侧温度数值，圆圈为灰色不响应点击-----------------------------------------
        findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.GRAY
        findViewById<TextView>(R.id.left_temperature).text = "--"
        // A null hotWaterTempSetting makes the whole expression null, and the TextView then shows
        // empty text rather than "--".
        findViewById<TextView>(R.id.right_temperature).text = device?.hotWaterTempSetting?.let {
            getTemp(
                it
            )
        }

        findViewById<TextView>(R.id.left_temperature).setTextColor(
            resources.getColor(
                2131099729
            )
        )
        findViewById<TextView>(R.id.right_temperature).setTextColor(
            resources.getColor(
                2131099730
            )
        )
        findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
            resources.getColor(2131099729)
        )
        findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
            resources.getColor(2131099730)
        )
        findViewById<ImageView>(R.id.left_icon).setImageResource(2131231119)
        findViewById<ImageView>(R.id.right_icon).setImageResource(2131231605)
        findViewById<TextView>(R.id.home_temp_label).visibility = View.GONE
        hideBurning()
        findViewById<DeviceControlPower>(R.id.power).on()
    }

    /**
     * Draws the same look as mode31 and is selected for operation mode "5".
     */
    private fun mode32() {
        findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.CLOSED)
        findViewById<DeviceControlButton>(R.id.control_save).remote(State.CLOSED)

        if (device!!.heatingReservationMode?.substring(0, 2) == "00") {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.OFF)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.CLOSED)
        } else {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.ON)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.ON)
        }


        findViewById<DeviceControlRectButton>(R.id.control_heating_change).remote(State.OFF)
        findViewById<DeviceControlButton>(R.id.control_out).remote(State.CLOSED)
        //左侧温度数值，圆圈为灰色不响应点击-----------------------------------------
        findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.GRAY
        findViewById<TextView>(R.id.left_temperature).text = "--"
        findViewById<TextView>(R.id.right_temperature).text = device?.hotWaterTempSetting?.let {
            getTemp(
                it
            )
        }

        findViewById<TextView>(R.id.left_temperature).setTextColor(
            resources.getColor(
                2131099729
            )
        )
        findViewById<TextView>(R.id.right_temperature).setTextColor(
            resources.getColor(
                2131099730
            )
        )
        findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
            resources.getColor(2131099729)
        )
        findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
            resources.getColor(2131099730)
        )
        findViewById<ImageView>(R.id.left_icon).setImageResource(2131231119)
        findViewById<ImageView>(R.id.right_icon).setImageResource(2131231605)
        findViewById<TextView>(R.id.home_temp_label).visibility = View.GONE
        hideBurning()
        findViewById<DeviceControlPower>(R.id.power).on()
    }

    /**
     * Heating plus hot water with neither special mode active. Both readouts show their settings
     * in the normal colour, and quick heat, save and out are all clickable in the OFF state. For
     * mode "3", updateUI then calls heatingBurningControl, which replaces the left readout and
     * icon.
     */
    private fun mode33() {
        findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.OFF)
        findViewById<DeviceControlButton>(R.id.control_save).remote(State.OFF)

        if (device!!.heatingReservationMode?.substring(0, 2) == "00") {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.OFF)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.CLOSED)
        } else {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.ON)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.ON)
        }

        findViewById<DeviceControlRectButton>(R.id.control_heating_change).remote(State.ON)
        findViewById<DeviceControlButton>(R.id.control_out).remote(State.OFF)
        findViewById<TextView>(R.id.left_temperature).text =
            this.device?.heatingTempSettingNM?.let { getTemp(it) }
        findViewById<TextView>(R.id.right_temperature).text = device?.hotWaterTempSetting?.let {
            getTemp(
                it
            )
        }

        findViewById<TextView>(R.id.left_temperature).setTextColor(
            resources.getColor(
                2131099730
            )
        )
        findViewById<TextView>(R.id.right_temperature).setTextColor(
            resources.getColor(
                2131099730
            )
        )
        findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
            resources.getColor(2131099730)
        )
        findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
            resources.getColor(2131099730)
        )
        findViewById<ImageView>(R.id.left_icon).setImageResource(2131231118)
        findViewById<ImageView>(R.id.right_icon).setImageResource(2131231605)
        findViewById<TextView>(R.id.home_temp_label).visibility =  View.GONE
        hideBurning()
        findViewById<DeviceControlPower>(R.id.power).on()
    }

    /**
     * Used for "4B" (burning = true) and "B" (burning = false). Save is shown as ON. The burning
     * flag decides whether quick heat is selected and which colour and icon the left side uses.
     */
    private fun mode34(burning: Boolean) {
        if (burning) {
            findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.ON)
        } else {
            findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.OFF)
        }
        findViewById<DeviceControlButton>(R.id.control_save).remote(State.ON)
        // The reservation check below always sets control_timer_set again, so its final state
        // follows the reservation code and not this line.
        findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.ON)

        if (device!!.heatingReservationMode?.substring(0, 2) == "00") {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.OFF)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.CLOSED)
        } else {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.ON)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.ON)
        }


        findViewById<DeviceControlRectButton>(R.id.control_heating_change).remote(State.ON)
        findViewById<DeviceControlButton>(R.id.control_out).remote(State.OFF)
        findViewById<TextView>(R.id.left_temperature).text = device?.heatingTempSettingNM?.let {
            getTemp(
                it
            )
        }
        findViewById<TextView>(R.id.right_temperature).text = device?.hotWaterTempSetting?.let {
            getTemp(
                it
            )
        }
        // While burning, the left readout and its flag take a different colour and the left icon
        // changes; the right side keeps the normal colour in both branches.
        if (burning) {
            findViewById<TextView>(R.id.left_temperature).setTextColor(
                resources.getColor(
                    2131099727
                )
            )
            findViewById<TextView>(R.id.right_temperature).setTextColor(
                resources.getColor(
                    2131099730
                )
            )
            findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
                resources.getColor(2131099727)
            )
            findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
                resources.getColor(2131099730)
            )
            findViewById<ImageView>(R.id.left_icon)
                .setImageResource(2131231119)
            findViewById<ImageView>(R.id.right_icon)
                .setImageResource(2131231605)
        } else {
            findViewById<TextView>(R.id.left_temperature).setTextColor(
                resources.getColor(
                    2131099730
                )
            )
            findViewById<TextView>(R.id.right_temperature).setTextColor(
                resources.getColor(
                    2131099730
                )
            )
            findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
                resources.getColor(2131099730)
            )
            findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
                resources.getColor(2131099730)
            )
            findViewById<ImageView>(R.id.left_icon)
                .setImageResource(2131231118)
            findViewById<ImageView>(R.id.right_icon)
                .setImageResource(2131231605)
        }
        findViewById<TextView>(R.id.home_temp_label).visibility = View.GONE
        hideBurning()
        findViewById<DeviceControlPower>(R.id.power).on()
    }

    /**
     * The out button is shown ON and save OFF. updateUI uses this for "13" (false) and "53" (true)
     * and afterwards overwrites the left readout with "Lo", hides its flag and turns the left
     * circle yellow.
     */
    private fun mode35(burning: Boolean) {
        if (burning) {
            findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.ON)
        } else {
            findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.OFF)
        }
        findViewById<DeviceControlButton>(R.id.control_save).remote(State.OFF)

        if (device!!.heatingReservationMode?.substring(0, 2) == "00") {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.OFF)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.CLOSED)
        } else {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.ON)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.ON)
        }

        findViewById<DeviceControlRectButton>(R.id.control_heating_change).remote(State.ON)
        findViewById<DeviceControlButton>(R.id.control_out).remote(State.ON)
        findViewById<TextView>(R.id.left_temperature).text = device?.heatingTempSettingNM?.let {
            getTemp(
                it
            )
        }
        findViewById<TextView>(R.id.right_temperature).text = device?.hotWaterTempSetting?.let {
            getTemp(
                it
            )
        }
        if (burning) {
            findViewById<TextView>(R.id.left_temperature).setTextColor(
                resources.getColor(
                    2131099727
                )
            )
            findViewById<TextView>(R.id.right_temperature).setTextColor(
                resources.getColor(
                    2131099730
                )
            )
            findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
                resources.getColor(2131099727)
            )
            findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
                resources.getColor(2131099730)
            )
            findViewById<ImageView>(R.id.left_icon)
                .setImageResource(2131231119)
            findViewById<ImageView>(R.id.right_icon)
                .setImageResource(2131231605)
        } else {
            findViewById<TextView>(R.id.left_temperature).setTextColor(
                resources.getColor(
                    2131099730
                )
            )
            findViewById<TextView>(R.id.right_temperature).setTextColor(
                resources.getColor(
                    2131099730
                )
            )
            findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
                resources.getColor(2131099730)
            )
            findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
                resources.getColor(2131099730)
            )
            findViewById<ImageView>(R.id.left_icon)
                .setImageResource(2131231118)
            findViewById<ImageView>(R.id.right_icon)
                .setImageResource(2131231605)
        }

        findViewById<TextView>(R.id.home_temp_label).visibility = View.GONE
        hideBurning()
        findViewById<DeviceControlPower>(R.id.power).on()
    }


    /**
     * Unlike the other heating modes, this skips the reservation check: the timer and its settings
     * are always ON. It is used for "23" (false) and "63" (true).
     */
    private fun mode36(burning: Boolean) {
        if (burning) {
            findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.ON)
        } else {
            findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.OFF)
        }
        findViewById<DeviceControlButton>(R.id.control_save).remote(State.OFF)

        findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.ON)
        findViewById<DeviceControlButton>(R.id.control_timer).remote(State.ON)
        findViewById<DeviceControlRectButton>(R.id.control_heating_change).remote(State.ON)
        findViewById<DeviceControlButton>(R.id.control_out).remote(State.OFF)
        findViewById<TextView>(R.id.left_temperature).text = device?.heatingTempSettingNM?.let {
            getTemp(
                it
            )
        }
        findViewById<TextView>(R.id.right_temperature).text = device?.hotWaterTempSetting?.let {
            getTemp(
                it
            )
        }
        if (burning) {
            findViewById<TextView>(R.id.left_temperature).setTextColor(
                resources.getColor(
                    2131099727
                )
            )
            findViewById<TextView>(R.id.right_temperature).setTextColor(
                resources.getColor(
                    2131099730
                )
            )
            findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
                resources.getColor(2131099727)
            )
            findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
                resources.getColor(2131099730)
            )
            findViewById<ImageView>(R.id.left_icon)
                .setImageResource(2131231119)
            findViewById<ImageView>(R.id.right_icon)
                .setImageResource(2131231605)
        } else {
            findViewById<TextView>(R.id.left_temperature).setTextColor(
                resources.getColor(
                    2131099730
                )
            )
            findViewById<TextView>(R.id.right_temperature).setTextColor(
                resources.getColor(
                    2131099730
                )
            )
            findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
                resources.getColor(2131099730)
            )
            findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
                resources.getColor(2131099730)
            )
            findViewById<ImageView>(R.id.left_icon)
                .setImageResource(2131231118)
            findViewById<ImageView>(R.id.right_icon)
                .setImageResource(2131231605)
        }

        findViewById<TextView>(R.id.home_temp_label).visibility = View.GONE
        hideBurning()
        findViewById<DeviceControlPower>(R.id.power).on()
    }

    /**
     * Quick heat is always selected here, and the left side uses the same colour and icon as the
     * burning branch of mode34. It is used for "43".
     */
    private fun mode37() {
        findViewById<DeviceControlButton>(R.id.control_model_ordinary_on).remote(State.ON)
        findViewById<DeviceControlButton>(R.id.control_save).remote(State.OFF)

        if (device!!.heatingReservationMode?.substring(0, 2) == "00") {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.OFF)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.CLOSED)
        } else {
            findViewById<DeviceControlButton>(R.id.control_timer).remote(State.ON)
            findViewById<DeviceControlButton>(R.id.control_timer_set).remote(State.ON)
        }

        findViewById<DeviceControlRectButton>(R.id.control_heating_change).remote(State.ON)
        findViewById<DeviceControlButton>(R.id.control_out).remote(State.OFF)
        findViewById<TextView>(R.id.left_temperature).text =
            this.device?.heatingTempSettingNM?.let { getTemp(it) }

        findViewById<TextView>(R.id.right_temperature).text = device?.hotWaterTempSetting?.let {
            getTemp(
                it
            )
        }

        findViewById<TextView>(R.id.left_temperature).setTextColor(
            resources.getColor(
                2131099727
            )
        )
        findViewById<TextView>(R.id.right_temperature).setTextColor(
            resources.getColor(
                2131099730
            )
        )
        findViewById<TextView>(R.id.left_temperature_flag).setTextColor(
            resources.getColor(2131099727)
        )
        findViewById<TextView>(R.id.right_temperature_flag).setTextColor(
            resources.getColor(2131099730)
        )
        findViewById<ImageView>(R.id.left_icon).setImageResource(2131231119)
        findViewById<ImageView>(R.id.right_icon).setImageResource(2131231605)
        findViewById<TextView>(R.id.home_temp_label).visibility = View.GONE
        hideBurning()
        findViewById<DeviceControlPower>(R.id.power).on()
    }

    /**
     * Picks what the left readout shows. A value of "30" shows the water temperature setting,
     * taken from the HES field for operation modes "B" and "4B" and from the NM field otherwise,
     * and hides the room label. Any other value, including null, shows the room-temperature
     * setting from the same pair of fields and the current room reading. Example: mode "4B" with
     * control "31" shows roomTempSettingHES and makes the label visible.
     */
    @SuppressLint("SetTextI18n")
    private fun heatingBurningControl(heatingBurningControl: String?) {
        if (heatingBurningControl == "30") {
            findViewById<ImageView>(R.id.left_icon).setImageResource(2131231118)
            findViewById<TextView>(R.id.left_temperature).text =
                if (device?.operationMode == "B" || device?.operationMode == "4B") {
                    device?.heatingTempSettingHES?.let { getTemp(it) }
                } else {
                    device?.heatingTempSettingNM?.let { getTemp(it) }
                }
            findViewById<TextView>(R.id.home_temp_label).visibility = View.GONE
            // For modes "4B", "43" and "63", the icon set earlier in this branch is applied once
            // more.
            if (device?.operationMode == "4B" || device?.operationMode == "43" || device?.operationMode == "63") findViewById<ImageView>(
                R.id.left_icon
            ).setImageResource(2131231118)
        } else {
            findViewById<ImageView>(R.id.left_icon).setImageResource(2131231437)
            findViewById<TextView>(R.id.left_temperature).text =
                if (device?.operationMode == "B" || device?.operationMode == "4B") {
                    device?.roomTempSettingHES?.let { getTemp(it) }
                } else {
                    device?.roomTempSettingNM?.let { getTemp(it) }
                }
            findViewById<TextView>(R.id.home_temp_label).visibility = View.VISIBLE
            // Kotlin string concatenation turns a null roomTempRecogTemp into the text "null"
            // inside the label.
            findViewById<TextView>(R.id.home_temp_label).text =
                "当前室温为" + device?.roomTempRecogTemp?.let { getTemp(it) } + "℃"
            if (device?.operationMode == "4B" || device?.operationMode == "43" || device?.operationMode == "63") findViewById<ImageView>(
                R.id.left_icon
            ).setImageResource(2131231437)
        }

    }

    /**
     * Does nothing until a device record exists. Otherwise it sets the title, the reservation
     * label and the mode look, and finally the circle colours, which read back the text the mode
     * methods wrote.
     */
    private fun updateUI() {
        device?.let {
            findViewById<RinnaiToolbar>(R.id.device_control_toolbar).setTitle(it.name)

            //预约设置 左下角预约字符数字转化为预约采暖
            when (device!!.heatingReservationMode?.substring(0, 2)) {
                "00" -> findViewById<TextView>(R.id.control_timer_set_text).text = "采暖预约设定"
                else -> {
                    findViewById<TextView>(R.id.control_timer_set_text).text =
                        when (device!!.heatingReservationMode?.substring(3, 4)) {
                            "1" -> {
                                "标准型"
                            }
                            "2" -> {
                                "上班族"
                            }
                            "3" -> {
                                "节能型"
                            }
                            "4" -> {
                                "自定义1"
                            }
                            "5" -> {
                                "自定义2"
                            }
                            else -> {
                                "预约设定"
                            }
                        }
                }
            }

            //根据故障码和运行模式刷新界面
            findViewById<TextView>(R.id.left_temperature_flag).visibility = View.VISIBLE

            Log.i("Mode", it.operationMode)
            // The branches are tried in order. A fault code of "0" or "00" leads to the mode
            // dispatch. The second branch catches every other value, including null, and draws the
            // all-off look.
            when {
                device!!.faultCode == "0" || device!!.faultCode == "00" -> // 故障码是0时
                    if (!checkBitQ85(
                            it.operationMode,
                            0
                        )
                    )
                        // checkBitQ85 is asked about bit 0 of the operation mode string; when it
                        // answers false, the all-off look is drawn whatever the mode says.
                        mode30()
                    else when (it.operationMode) {
                        "0" -> mode30()
                        "1" -> mode31()
                        "5" -> mode32()
                        "3" -> {
                            mode33()
                            heatingBurningControl(it.heatingBurningControl)
                        }
                        "43" -> {
                            mode37()
                            heatingBurningControl(it.heatingBurningControl)
                        }
                        "4B" -> {
                            mode34(true)
                            heatingBurningControl(it.heatingBurningControl)
                        }
                        "B" -> {
                            mode34(false)
                            heatingBurningControl(it.heatingBurningControl)
                        }
                        "23" -> {
                            mode36(false)
                            heatingBurningControl(it.heatingBurningControl)

                        }
                        "63" -> {
                            mode36(true)
                            heatingBurningControl(it.heatingBurningControl)
                        }
                        "13" -> {
                            mode35(false)
                            heatingBurningControl(it.heatingBurningControl)
                            // This runs after heatingBurningControl, so "Lo" replaces the
                            // temperature it wrote. Because "Lo" cannot be parsed,
                            // updateCircleColor leaves the yellow left circle set below unchanged.
                            findViewById<TextView>(R.id.left_temperature).text = "Lo"
                            findViewById<TextView>(R.id.left_temperature).setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    2131100272
                                )
                            )
                            findViewById<TextView>(R.id.left_temperature_flag).visibility = View.GONE
                            findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.YELLOW
                        }

                        "53" -> {
                            mode35(true)
                            heatingBurningControl(it.heatingBurningControl)
                            findViewById<TextView>(R.id.left_temperature).text = "Lo"
                            findViewById<TextView>(R.id.left_temperature).setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    2131100272
                                )
                            )
                            findViewById<TextView>(R.id.left_temperature_flag).visibility = View.GONE
                            findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.YELLOW
                        }
                    }
                // A null faultCode also lands here, since null differs from both strings.
                it.faultCode != "0" && it.faultCode != "00" -> // 故障码不是0 以及 0x00时
                    mode30()
            }
            //圆圈颜色跟随温度改变
            updateCircleColor(it)
        }
    }

    //圆圈颜色跟随温度改变
    private fun updateCircleColor(device: DeviceEntity) {
        try {
            val temp50 = findViewById<TextView>(R.id.right_temperature).text.toString().toInt()
            // At 50 or above the right readout and its flag turn red. Below that they keep the
            // colour the mode method chose.
            if (temp50 >= 50) {
                findViewById<TextView>(R.id.right_temperature).setTextColor(Color.parseColor("#FF4D4D"))
                findViewById<TextView>(R.id.right_temperature_flag).setTextColor(Color.parseColor("#FF4D4D"))
            }
            // Right circle bands: 35–38 green, 39–43 yellow, 44–47 orange, 50–60 red. Example:
            // "42" falls in the 39–43 band and gives yellow, and the text colour is kept because
            // 42 < 50.
            if (temp50 >= 35 && temp50 < 39) {
                findViewById<ColorCircleView>(R.id.right_circle).color = ColorCircleView.Color.GREEN
            } else if (temp50 >= 39 && temp50 < 44) {
                findViewById<ColorCircleView>(R.id.right_circle).color = ColorCircleView.Color.YELLOW
            } else if (temp50 >= 44 && temp50 < 48) {
                findViewById<ColorCircleView>(R.id.right_circle).color = ColorCircleView.Color.ORANGE
            } else if (temp50 >= 50 && temp50 < 61) {
                findViewById<ColorCircleView>(R.id.right_circle).color = ColorCircleView.Color.RED
            }
        } catch (e: java.lang.NumberFormatException) {
        }


        try {
            val temp80 = findViewById<TextView>(R.id.left_temperature).text.toString().toInt()
            // The left bands depend on what is shown. With heatingBurningControl "31" the readout
            // is a room temperature and uses 5–12, 13–18, 19–25 and 26–35. Otherwise
            // heatingOutWaterTempControl "30" or "32" selects the wider water bands, and any other
            // value selects the 40–60 set. Example: control "31" with text "20" gives orange.
            if (device.heatingBurningControl == "31") {
                if (temp80 in 5..12) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.GREEN
                } else if (temp80 in 13..18) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.YELLOW
                } else if (temp80 in 19..25) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.ORANGE
                } else if (temp80 in 26..35) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.RED
                }
            } else if (device.heatingOutWaterTempControl == "30" || device.heatingOutWaterTempControl == "32") {
                if (temp80 in 40..50) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.GREEN
                } else if (temp80 in 51..60) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.YELLOW
                } else if (temp80 in 65..70) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.ORANGE
                } else if (temp80 in 75..85) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.RED
                }
            } else {
                if (temp80 in 40..45) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.GREEN
                } else if (temp80 in 46..50) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.YELLOW
                } else if (temp80 in 51..55) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.ORANGE
                } else if (temp80 in 56..60) {
                    findViewById<ColorCircleView>(R.id.left_circle).color = ColorCircleView.Color.RED
                }
            }
        } catch (e: java.lang.NumberFormatException) {
        }

    }

    /**
     * Each emission dismisses the spinner, stores the record, checks the fault code, redraws and
     * refreshes the weather panel. The fault check runs before updateUI, so the dialog and the
     * redraw always work from the same record.
     */
    @SuppressLint("SetTextI18n")
    private fun observer() {
        model.device.observe(this) {
            if (loading.isShowing()) loading.dismiss()
            device = it
            device?.let { e ->
                confirmFaultCode(e)
            }
            updateUI()

            findViewById<GBuilderWeatherContent>(R.id.weather_content).queryWeahterByCityName(device)
        }
        // Starts the lookup only after the observer is attached.
        model.findDeviceByMac(mac)
    }

    /**
     * The last fault code acted on. It starts at "0", so a first record reporting "0" triggers no
     * lookup.
     */
    private var preCode = "0"

    /**
     * Returns true and stores the new code only when it differs from the stored one. Example:
     * stored "0" and incoming "00" are different strings, so this returns true and a lookup runs
     * once; a second "00" returns false.
     */
    private fun preCodeConfirm(preCode: String): Boolean {
        return if (this.preCode == preCode) {
            false
        } else {
            this.preCode = preCode
            true
        }
    }

    /**
     * Runs the lookup only when the code changes, so a repeated code does not reopen a dismissed
     * dialog. A null result closes any open dialog. A known fault fills the shared dialog with its
     * code and text, shows it if it is not already visible, and switches the screen to the all-off
     * look.
     */
    private fun confirmFaultCode(device: DeviceEntity) {
        if (preCodeConfirm(device.faultCode)) {
            FaultManager.instance.findByCodeG(device.faultCode, Product.G56.classId) {
                if (it == null) {
                    errorCodeDialog?.dismiss()
                }
                if (it != null) {
                    //errorCodeDialog设置----------------------------------------
                    if (errorCodeDialog == null)
                        errorCodeDialog = ErrorCodeDialog.Build(this).build()
                    errorCodeDialog?.apply {
                        setCode(it.faultCode)?.setMessage(it.content)
                    }
                    errorCodeDialog?.apply {
                        if (errorCodeDialog?.isShowing != true) show()
                        refresh()
                        this.setError(getString(R.string.confirm), { })
                    }
                    mode30()
                }
            }
        }
    }

    /**
     * Loads the burning image, hooks the power callback and starts from the neutral powerOff look
     * until the first record arrives. Each circle opens the thermostat screen only while its
     * readout is not "--".
     */
    private fun initBtn() {
        Glide.with(this).load(2131230832)
            .diskCacheStrategy(DiskCacheStrategy.DATA).into(findViewById<ImageView>(R.id.burning))
        findViewById<ImageView>(R.id.burning).clearAnimation()
        findViewById<DeviceControlPower>(R.id.power).onStateChanged = this
        powerOff()
        findViewById<ColorCircleView>(R.id.left_circle).setOnClickListener {
            if (findViewById<TextView>(R.id.left_temperature).text.toString() != "--") {
                // In modes "4B", "43" and "63" the left circle does nothing even when a
                // temperature is shown.
                if (device?.operationMode != "4B" && device?.operationMode != "43" && device?.operationMode != "63") {
                    startActivity(
                        ThermostatActivity.parseIntent(
                            this,
                            true,
                            mac
                        )
                    )
                }
            }
        }
        // The last argument tells the thermostat screen whether the heating side is adjustable
        // too, using the same conditions as the left circle's own click.
        findViewById<ColorCircleView>(R.id.right_circle).setOnClickListener {
            if (findViewById<TextView>(R.id.right_temperature).text.toString() != "--") {
                startActivity(
                    ThermostatActivity.parseIntent(
                        this,
                        false,
                        mac,
                        findViewById<TextView>(R.id.left_temperature).text.toString() != "--"
                                && device?.operationMode != "4B" && device?.operationMode != "43" && device?.operationMode != "63"
                    )
                )
            }
        }
    }

    /**
     * Does nothing until a device record has loaded.
     */
    private fun toDeviceSetting() {
        device?.let {
            DeviceSettingActivityV2.openDeviceSetting(this, it)
        }
    }

    /**
     * The fixed title set here is replaced by the device name on each updateUI. The back button
     * and the settings button are wired here as well.
     */
    private fun initToolbar() = findViewById<RinnaiToolbar>(R.id.device_control_toolbar)
        .setTitleColor(resources.getColor(2131100318))
        .setTitle("我家的采暖炉")
        .setLeftImgBtn(2131231138)
        .setLeftImgBtnClickListener {
            onBackPressed()
        }
        .setRightImgBtn(2131230957)
        .setRightBtnClickListener {
            toDeviceSetting()
        }


    /**
     * Quick heat, out, save and heating change each show the spinner and publish their item with
     * value 31, leaving the device to report the new state. The two timer buttons work through
     * DataPusher and G56TimerActivity instead.
     */
    fun onClick(view: View) {
        when (view.id) {
            //快速采暖
            R.id.control_model_ordinary_on -> {
                loading.show(supportFragmentManager)
                devicePubData("rapidHeating", "31")

            }

            //外出
            R.id.control_out -> {
                loading.show(supportFragmentManager)
                devicePubData("outdoorMode", "31")
            }

            //省能
            R.id.control_save -> {
                loading.show(supportFragmentManager)
                devicePubData("energySavingMode", "31")
            }

            //预约采暖开关
            R.id.control_timer -> {
                // The button is switched at once, without the spinner, so it reflects the request
                // before the device confirms it. A "00" prefix requests the reservation on; any
                // other prefix requests it off. device!! throws if no record has loaded.
                if (device!!.heatingReservationMode?.substring(0, 2) == "00") {
                    DataPusher.instance.heatingReservationSetting(
                        true,
                        device!!,
                        "G56_HEAT_OVEN"
                    )
                    findViewById<DeviceControlButton>(R.id.control_timer).remote(State.ON)
                } else {
                    DataPusher.instance.heatingReservationSetting(
                        false,
                        device!!,
                        "G56_HEAT_OVEN"
                    )
                    findViewById<DeviceControlButton>(R.id.control_timer).remote(State.OFF)
                }
            }

            // 采暖预约
            R.id.control_timer_set -> {
                // The mode index comes from the two characters after the prefix: its second
                // character minus '0' minus 1. A null mode gives 0. Example: "010311223344556677"
                // leaves "0311223344556677", and '3' gives index 2.
                G56TimerActivity.parseIntent(
                    this,
                    device?.mac!!,
                    device?.authCode!!,
                    device?.heatingReservationMode?.substring(2)
                        ?.substring(0, 2)?.let { it[1] - '0' - 1 } ?: 0,
                    device?.heatingReservationMode?.substring(2)
                        ?.let
                        {
                            // Splits the rest into two-character pairs, drops the first pair (the
                            // mode pair) and joins every three pairs into one entry. In the
                            // example, pairs 11…77 give "112233" and "445566", and the single
                            // leftover pair "77" is dropped. A trailing odd character is ignored,
                            // and subList needs at least one pair.
                            val list = mutableListOf<String>()
                            for (i in it.indices) {
                                if (i % 2 == 1) list.add(it[i - 1].toString() + it[i])
                            }
                            val l = list.subList(1, list.size)
                            val finalList = mutableListOf<String>()
                            for (i in 0 until l.size / 3) {
                                val f = StringBuilder()
                                for (index in 0..2) {
                                    f.append(l[i * 3 + index])
                                }
                                finalList.add(f.toString())
                            }
                            finalList
                        } ?: mutableListOf()
                    ,
                    device?.name ?: "",
                    "g56_heat_oven"
                ).also { startActivity(it) }
            }

            // 转换采暖/生活热水
            R.id.control_heating_change -> {
                // Publishes the switch and then waits for the device record to redraw the button.
                // The check on its state that follows changes nothing.
                loading.show(supportFragmentManager)
                devicePubData("summerWinter", "31")
                if (findViewById<DeviceControlRectButton>(R.id.control_heating_change).state != DeviceControlButton.State.SELECTED) findViewById<DeviceControlRectButton>(
                    R.id.control_heating_change
                ).state
            }
            else -> {
            }
        }
    }

    //按状态设置按钮图标及是否可点击
    private fun DeviceControlButton.remote(state: State) {
        // getRes also recolours the button's label as a side effect, so the label always follows
        // the state being applied.
        setImageResource(getRes(id, state))
        when (state) {
            State.ON -> {
                selected()
                isClickable = true
            }
            State.OFF -> {
                normal()
                isClickable = true
            }
            State.CLOSED -> {
                closed()
                isClickable = false
            }
        }
    }

    /**
     * Routes to the per-state tables below; each one returns a drawable for the given view id.
     */
    private fun getRes(i: Int, s: State): Int {
        return when (s) {
            State.ON -> on(i)
            State.OFF -> off(i)
            State.CLOSED -> closed(i)
        }
    }

    /**
     * Uses the same dark label colour as off(), so only the image tells ON from OFF. Any id not
     * listed, including the heating-change button, falls into the else branch and recolours the
     * heating-change label.
     */
    private fun on(i: Int): Int {
        val color = Color.parseColor("#5B5B5B")
        return when (i) {
            R.id.control_timer_set -> {
                findViewById<TextView>(R.id.control_timer_set_text).setTextColor(color)
                2131230974
            }
            R.id.control_model_ordinary_on -> {
                findViewById<TextView>(R.id.fast_heating_text).setTextColor(color)
                2131230900
            }
            R.id.control_out -> {
                findViewById<TextView>(R.id.control_out_text).setTextColor(color)
                2131230942
            }
            R.id.control_timer -> {
                findViewById<TextView>(R.id.control_timer_text).setTextColor(color)
                2131230972
            }
            R.id.control_save -> {
                findViewById<TextView>(R.id.control_save_text).setTextColor(color)
                2131230955
            }
            else -> {
                findViewById<TextView>(R.id.control_heating_change_text).setTextColor(color)
                2131231059
            }
        }
    }

    private fun off(i: Int): Int {
        val color = Color.parseColor("#5B5B5B")
        return when (i) {
            R.id.control_timer_set -> {
                findViewById<TextView>(R.id.control_timer_set_text).setTextColor(color)
                2131230974
            }
            R.id.control_model_ordinary_on -> {
                findViewById<TextView>(R.id.fast_heating_text).setTextColor(color)
                2131230899
            }
            R.id.control_out -> {
                findViewById<TextView>(R.id.control_out_text).setTextColor(color)
                2131230941
            }
            R.id.control_timer -> {
                findViewById<TextView>(R.id.control_timer_text).setTextColor(color)
                2131230971
            }
            R.id.control_save -> {
                findViewById<TextView>(R.id.control_save_text).setTextColor(color)
                2131230954
            }
            else -> {
                findViewById<TextView>(R.id.control_heating_change_text).setTextColor(color)
                2131231058
            }
        }
    }

    /**
     * The closed state uses a much lighter label colour than ON and OFF, together with its own
     * image for each button.
     */
    private fun closed(i: Int): Int {
        val color = Color.parseColor("#F2F2F2")
        return when (i) {
            R.id.control_timer_set -> {
                findViewById<TextView>(R.id.control_timer_set_text).setTextColor(color)
                2131230973
            }
            R.id.control_model_ordinary_on -> {
                findViewById<TextView>(R.id.fast_heating_text).setTextColor(color)
                2131230898
            }
            R.id.control_out -> {
                findViewById<TextView>(R.id.control_out_text).setTextColor(color)
                2131230940
            }
            R.id.control_timer -> {
                findViewById<TextView>(R.id.control_timer_text).setTextColor(color)
                2131230970
            }
            R.id.control_save -> {
                findViewById<TextView>(R.id.control_save_text).setTextColor(color)
                2131230953
            }
            else -> {
                findViewById<TextView>(R.id.control_heating_change_text).setTextColor(color)
                2131231057
            }
        }
    }

    /**
     * Pairs with the registration in onCreate; without it, EventBus would keep a reference to the
     * destroyed activity and keep calling deleteEvent.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
