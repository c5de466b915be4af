/*
 * Shows one water dispenser's state and turns the user's actions on it into view-model calls.
 * onCreate reads a role and a project name from the arguments. onViewCreated then shows or hides
 * controls by that role and observes the view model's model LiveData, redrawing every field from
 * each WaterDispenser it emits. The click, seek-bar and switch listeners read the latest value of
 * that same LiveData and call setters such as setHeatTemp, setReservation, oneKeyDrain or
 * disableDevice. Most numeric device fields arrive as hex strings and are parsed with toInt(16). A
 * bar-code scan started from the serial field comes back through onActivityResult and ends in
 * bindBarCode.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.util.serviceEndTime2serviceRemainingDay
import com.pelralia.rinnai.v2.util.showDayTimePickerDialog
import com.pelralia.rinnai.v2.util.showDialog
import com.pelralia.rinnai.v2.util.showEditDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.rinnai.zxing.android.ScanActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Relies on DeviceFragment to supply deviceModel, built through createModel, and the helpers
 * useDefault and alertOnce.
 */
class WaterDispenserFragment : DeviceFragment<WaterDispenserViewModel>() {

    /**
     * Role string parsed with toInt() wherever it is used; 0, 1 and 2 pick which controls are
     * shown, and only 0 enables the device controls.
     */
    private var userRole = RinnaiApplication.USER_TYPE_USER
    /**
     * Shown in the project_text field when the role is 1 or 2.
     */
    private var projectName = ""

    /**
     * One Toast is reused, so a new message replaces the text of the one already showing instead
     * of stacking another toast.
     */
    private val toast: Toast by lazy {
        Toast.makeText(context, "", Toast.LENGTH_SHORT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // A missing "userrole" argument falls back to RinnaiApplication.thisRole; with no
            // arguments at all, the USER_TYPE_USER default stays.
            userRole = it.getString("userrole") ?: RinnaiApplication.thisRole
            projectName = it.getString("proname") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_water_dispenser, container, false)
    }

    /**
     * Obtained from the provider, so the same WaterDispenserViewModel is returned for as long as
     * that provider's owner lives.
     */
    override fun createModel(provider: ViewModelProvider): WaterDispenserViewModel =
        provider.get(WaterDispenserViewModel::class.java)

    /**
     * Empty or null messages are dropped, so posting "" from the view model shows nothing.
     */
    private fun showToast(message: String?) {
        if (!TextUtils.isEmpty(message)) {
            toast.setText(message)
            toast.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireActivity()
        // Index order matters: the signal icon is picked by rssi / 6, so index 0 is the weakest
        // drawable and index 5 the strongest.
        val drawables = arrayListOf(
            ContextCompat.getDrawable(requireContext(), R.drawable.signal_0),
            ContextCompat.getDrawable(requireContext(), R.drawable.signal_20),
            ContextCompat.getDrawable(requireContext(), R.drawable.signal_40),
            ContextCompat.getDrawable(requireContext(), R.drawable.signal_60),
            ContextCompat.getDrawable(requireContext(), R.drawable.signal_80),
            ContextCompat.getDrawable(requireContext(), R.drawable.signal_100)
        )

        useDefault()
        // Inside with(deviceModel), the name toast resolves to the view model's toast LiveData,
        // not the fragment's Toast field; only showToast touches the field.
        with(deviceModel) {
            toast.observe(viewLifecycleOwner, Observer {
                showToast(it)
            })
        }

        // Paints a label in the danger color when warn is true and in the normal dark grey
        // otherwise; used for low filters, expiring service and alarm modes.
        val warning: (tv: TextView, warn: Boolean) -> Unit =
            { tv: TextView, warn: Boolean ->
                if (warn) {
                    tv.setTextColor(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.button_danger
                        )
                    )
                } else {
                    tv.setTextColor(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.text_grey_hard_dark
                        )
                    )
                }
            }

        // Runs once, before any model arrives. Role 0 loses the lock and add-rent buttons and the
        // client card; role 1 loses drain and add-rent; role 2 loses only drain. Roles 1 and 2
        // show the project name.
        when (userRole.toInt()) {
            0 -> {
                requireView().findViewById<FrameLayout>(R.id.lockBtn).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.addRentBtn).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.client_layout).visibility = View.GONE
            }

            1 -> {
                requireView().findViewById<FrameLayout>(R.id.drainBtn).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.addRentBtn).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.client_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.project_text).text = projectName
            }

            2 -> {
                requireView().findViewById<FrameLayout>(R.id.drainBtn).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.client_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.project_text).text = projectName
            }
            else -> {
            }
        }

        // Each emitted WaterDispenser redraws the whole screen, so every field below must be set
        // on both branches of its condition, or it keeps a stale value from the previous device
        // state.
        deviceModel.model.observe(viewLifecycleOwner, Observer {
            if (isDetached) {
                // 页面已分离，不再刷新界面
                return@Observer
            }

            val data: WaterDispenser? = it
            data?.also {
                // Re-posts the error code on every update, even when it has not changed.
                deviceModel.deviceError.postValue(Pair(it.errorCode, ""))
                if (!it.hasError) {
                    // Mode "03" is the state the lock button undoes and labels platform_unlock;
                    // the alert is keyed "devicelock" and is raised only when there is no error.
                    if ("03" == it.operationMode) {
                        alertOnce(
                            "devicelock",
                            getString(R.string.lock_alert_title),
                            getString(R.string.lock_alert_message)
                        )
                    }
                }

                // One flag gates all device controls: there must be no error, the device must be
                // online, the role must be 0 and the mode must not be "03".
                val enabled =
                    !it.hasError && !it.isOffline && userRole.toInt() == 0 && "03" != it.operationMode
                requireView().findViewById<SwitchCompat>(R.id.switchTimer).isEnabled = enabled
                requireView().findViewById<SeekBar>(R.id.seekBar).isEnabled = enabled
                requireView().findViewById<ConstraintLayout>(R.id.timer_arrow).isEnabled = enabled
                // The timer arrow also needs the timer switch to be on, that is, switchTimer other
                // than "00".
                requireView().findViewById<ImageView>(R.id.timer_arrow_icon).isEnabled =
                    enabled && "00" != it.switchTimer

                // Filter life is a hex percentage: "1E" gives 30 and shows "30%". An empty value
                // shows "N/A" and is never parsed.
                requireView().findViewById<TextView>(R.id.pplife).text =
                    if (TextUtils.isEmpty(it.filterPP)) {
                        "N/A"
                    } else {
                        "${it.filterPP.toInt(16)}%"
                    }
                // Turns red at 5% or less, for example "05" → 5; an empty value never warns,
                // because of the isEmpty short-circuit.
                warning(
                    requireView().findViewById<TextView>(R.id.pplife),
                    !TextUtils.isEmpty(it.filterPP) && it.filterPP.toInt(16) <= 5
                )

                requireView().findViewById<TextView>(R.id.cflife).text =
                    if (TextUtils.isEmpty(it.filterCF)) {
                        "N/A"
                    } else {
                        "${it.filterCF.toInt(16)}%"
                    }
                warning(
                    requireView().findViewById<TextView>(R.id.cflife),
                    !TextUtils.isEmpty(it.filterCF) && it.filterCF.toInt(16) <= 5
                )

                requireView().findViewById<TextView>(R.id.rolife).text =
                    if (TextUtils.isEmpty(it.filterRO)) {
                        "N/A"
                    } else {
                        "${it.filterRO.toInt(16)}%"
                    }
                warning(
                    requireView().findViewById<TextView>(R.id.rolife),
                    !TextUtils.isEmpty(it.filterRO) && it.filterRO.toInt(16) <= 5
                )

                requireView().findViewById<TextView>(R.id.cblife).text =
                    if (TextUtils.isEmpty(it.filterCB)) {
                        "N/A"
                    } else {
                        "${it.filterCB.toInt(16)}%"
                    }
                warning(
                    requireView().findViewById<TextView>(R.id.cblife),
                    !TextUtils.isEmpty(it.filterCB) && it.filterCB.toInt(16) <= 5
                )

                // Hex TDS shown in decimal, for example "64" → 100.
                requireView().findViewById<TextView>(R.id.cstds).text = it.csTds.toInt(16).toString()
                requireView().findViewById<TextView>(R.id.name).text = it.model
                requireView().findViewById<TextView>(R.id.modesn).text =
                    if (TextUtils.isEmpty(it.barCode)) {
                        "N/A"
                    } else {
                        it.barCode
                    }
                // toLongOrNull is null for empty or non-numeric codes, and null != 0L, so those
                // take this branch and show the code or "N/A". Only a code that parses to zero,
                // such as "0" or "000", gets the bind prompt.
                if (it.barCode.toLongOrNull() != 0L) {
                    requireView().findViewById<TextView>(R.id.modesn).text =
                        if (TextUtils.isEmpty(it.barCode)) "N/A" else it.barCode
                    requireView().findViewById<TextView>(R.id.modesn).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.text_grey_hard_dark)
                    )
                    // Clears a bind listener left over from an earlier emission in which the code
                    // was zero.
                    requireView().findViewById<TextView>(R.id.modesn).setOnClickListener(null)
                } else {
                    requireView().findViewById<TextView>(R.id.modesn).text = getString(R.string.bind)
                    requireView().findViewById<TextView>(R.id.modesn).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.button_key)
                    )
                    requireView().findViewById<TextView>(R.id.modesn).setOnClickListener {
                        // Starts the scan from this fragment, so its result comes back to
                        // onActivityResult below.
                        ScanActivity.startScan(this, showMsg = getString(R.string.scan_bar_code))
                    }
                }
                requireView().findViewById<TextView>(R.id.memo).text =
                    if (!TextUtils.isEmpty(it.remark)) it.remark else "N/A"

                // Hex value in tenths with integer division: "01C2" is 450, which shows as 45.
                requireView().findViewById<TextView>(R.id.waterTempture).text =
                    ctx.getString(
                        R.string.out_water_temperature,
                        "${it.hotWaterTempOperate.toInt(16) / 10}"
                    )

                requireView().findViewById<TextView>(R.id.lock_text).text =
                    if ("03" == it.operationMode) {
                        getString(R.string.platform_unlock)
                    } else {
                        getString(R.string.platform_lock)
                    }
                requireView().findViewById<FrameLayout>(R.id.drainBtn).isEnabled = enabled
                requireView().findViewById<TextView>(R.id.drain_text).text =
                    if ("04" == it.operationMode) {
                        getString(R.string.stop_draining_water)
                    } else if ("00" == it.operationMode) {
                        getString(R.string.shut_off)
                    } else {
                        getString(R.string.shutter)
                    }

                // Offline forces the weakest signal icon, the offline text in normal color and a
                // placeholder location, whatever the other fields say.
                if (it.isOffline) {
                    requireView().findViewById<ImageView>(R.id.sign_icon)
                        .setImageDrawable(drawables[0])
                    requireView().findViewById<TextView>(R.id.operation_mode).text =
                        getString(R.string.device_offline)
                    warning(
                        requireView().findViewById<TextView>(R.id.operation_mode),
                        false
                    )
                    requireView().findViewById<TextView>(R.id.location).text = " - - "
                } else {
                    // Hex rssi divided by 6: "1E" is 30, giving index 5, and "12" is 18, giving
                    // index 3.
                    requireView().findViewById<ImageView>(R.id.sign_icon)
                        .setImageDrawable(drawables[it.rssi.toInt(16) / 6])
                    // Parsed as decimal, unlike the hex fields, so "04" gives 4.
                    val operationMode = it.operationMode.toInt()
                    val resources = resources.getStringArray(R.array.water_dispenser_mode_list)
                    // Index 3 wins even over an error, and any other mode with an error shows
                    // entry 5. For example, "04" without an error shows entry 4, and "01" with an
                    // error shows entry 5.
                    val mode =
                        resources[if (operationMode == 3) 3 else if (it.hasError) 5 else operationMode]
                    requireView().findViewById<TextView>(R.id.operation_mode).text = mode
                    if (it.hasError) {
                        warning(
                            requireView().findViewById<TextView>(R.id.operation_mode),
                            true
                        )
                    } else {
                        // Without an error, mode 1 gets the key color, mode 3 is shown as a
                        // warning and every other mode gets normal text.
                        when (operationMode) {
                            1 -> {
                                requireView().findViewById<TextView>(R.id.operation_mode)
                                    .setTextColor(
                                        ContextCompat.getColorStateList(
                                            requireContext(),
                                            R.color.button_key
                                        )
                                    )
                            }

                            3 -> {
                                warning(
                                    requireView().findViewById<TextView>(R.id.operation_mode),
                                    true
                                )
                            }

                            else -> {
                                warning(
                                    requireView().findViewById<TextView>(R.id.operation_mode),
                                    false
                                )
                            }
                        }
                    }
                    requireView().findViewById<TextView>(R.id.location).text =
                        it.geoLocations
                }

                // Uses the seek bar's progress before it is updated from heatTemp a few lines
                // down. The seek-bar listener rewrites the label when progress changes.
                requireView().findViewById<TextView>(R.id.maxtempture).text =
                    ctx.getString(
                        R.string.out_water_temperature,
                        "${requireView().findViewById<SeekBar>(R.id.seekBar).progress}"
                    )
                // Non-rental devices show a permanent status. Rentals show the days left until
                // serviceEndTime, worked out with the view model's shared date format.
                if (!it.isRentType) {
                    requireView().findViewById<TextView>(R.id.serviceTime).setText(R.string.status_permanent)
                } else {
                    val sysCalendar = WaterDispenserViewModel.waterDispenserSdf
                    val longs = serviceEndTime2serviceRemainingDay(
                        sysCalendar,
                        it.serviceEndTime ?: "20210129235900", System.currentTimeMillis()
                    )
                    // Turns red at seven days or fewer, for example 5 days left.
                    warning(
                        requireView().findViewById<TextView>(R.id.serviceTime),
                        longs <= 7
                    )

                    requireView().findViewById<TextView>(R.id.serviceTime).text =
                        getString(R.string.temperature_days, longs)
                }
                // heatTemp is hex, so "2D" puts the bar at 45.
                requireView().findViewById<SeekBar>(R.id.seekBar).progress =
                    it.heatTemp.toInt(16)
                // The bounds 99 and 45 are checked against the bar position, so plus stops at 99
                // and minus at 45, each also gated by enabled.
                requireView().findViewById<ImageView>(R.id.thermostat_plus).isEnabled =
                    requireView().findViewById<SeekBar>(R.id.seekBar).progress != 99 && enabled

                requireView().findViewById<ImageView>(R.id.thermostat_minus).isEnabled =
                    requireView().findViewById<SeekBar>(R.id.seekBar).progress != 45 && enabled

                // On when switchTimer is anything other than "00"; the label is then refreshed
                // from the model's on and off hours.
                requireView().findViewById<SwitchCompat>(R.id.switchTimer).isChecked =
                    "00" != it.switchTimer
                updatePowerSwitch(requireView().findViewById<SwitchCompat>(R.id.switchTimer).isChecked)
            }
        })
        // Hidden by default and only shown with a click handler for role 0.
        requireView().findViewById<ImageView>(R.id.edit_icon).visibility = View.GONE
        if (userRole.toInt() == 0) {
            requireView().findViewById<ImageView>(R.id.edit_icon).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.edit_icon).setOnClickListener {
                // Opens an edit dialog prefilled with the current remark, or empty when there is
                // no model yet; only an OK result saves.
                showEditDialog(
                    requireActivity(),
                    "备注",
                    deviceModel.model.value?.remark
                        ?: ""
                ) { editResult ->
                    if (editResult.action == Activity.RESULT_OK) {
                        // setMemo is called on the UI thread from the dialog callback.
                        activity?.runOnUiThread {
                            deviceModel.setMemo(editResult.result ?: "")
                        }
                    }
                }
            }
        }

        // Both buttons step from the model's hex heatTemp, not from the bar, and do nothing before
        // the first model arrives.
        requireView().findViewById<ImageView>(R.id.thermostat_plus).setOnClickListener {
            deviceModel.model.value?.apply {
                val nowTemp = heatTemp.toInt(16)
                deviceModel.setHeatTemp(nowTemp + 1)
            }
        }
        requireView().findViewById<ImageView>(R.id.thermostat_minus).setOnClickListener {
            deviceModel.model.value?.apply {
                val nowTemp = heatTemp.toInt(16)
                deviceModel.setHeatTemp(nowTemp - 1)
            }
        }

        // Dragging only updates the label; the value is sent once, when the touch ends.
        requireView().findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                requireView().findViewById<TextView>(R.id.maxtempture).text =
                    ctx.getString(R.string.out_water_temperature, "$progress")
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                p0?.also {
                    with(ctx) {
                        requireView().findViewById<TextView>(R.id.maxtempture).text =
                            getString(R.string.out_water_temperature, "${it.progress}")
                    }
                    // Sends only when the model's temperature differs from the bar. With no model,
                    // the elvis yields the progress itself, so nothing is sent.
                    if ((deviceModel.model.value?.heatTemp?.toInt(16) ?: it.progress) != it.progress) {
                        // 温度未变化时不下发
                        deviceModel.setHeatTemp(it.progress)
                    }
                }
            }
        })

        // Sends the new reservation state and redraws the on/off time label right away, without
        // waiting for the next model.
        requireView().findViewById<SwitchCompat>(R.id.switchTimer).setOnCheckedChangeListener { _: CompoundButton?, p1: Boolean ->
            deviceModel.setReservation(p1)
            updatePowerSwitch(p1)
        }

        // Acts on the current mode. "01" asks for a drain time and starts draining; "04" and "00"
        // confirm and then call oneKeyDrain(false); any other mode just shows an alert.
        requireView().findViewById<FrameLayout>(R.id.drainBtn).setOnClickListener {
            deviceModel.model.value?.apply {
                if ("01" == operationMode) {
                    showDayTimePickerDialog(
                        R.layout.layout_drain_water,
                        ctx
                    ) { deviceModel.oneKeyDrain(true, it) }
                } else if ("04" == operationMode) {
                    showDialog(ctx, getString(R.string.one_key_drain_alert1)) { _, witch ->
                        if (witch == DialogInterface.BUTTON_POSITIVE) {
                            deviceModel.oneKeyDrain(false)
                        }
                    }
                } else if ("00" == operationMode) {
                    showDialog(ctx, getString(R.string.one_key_drain_alert2)) { _, witch ->
                        if (witch == DialogInterface.BUTTON_POSITIVE) {
                            deviceModel.oneKeyDrain(false)
                        }
                    }
                } else {
                    showAlert(getString(R.string.one_key_drain_alert))
                }
            }
        }

        // Mode "03" offers to unlock with disableDevice(false); every other mode offers to lock
        // with disableDevice(true). Both need the positive button.
        requireView().findViewById<FrameLayout>(R.id.lockBtn).setOnClickListener {
            deviceModel.model.value?.apply {
                if ("03".equals(operationMode)) {
                    showDialog(ctx, getString(R.string.one_key_unlock_alert1)) { _, witch ->
                        if (witch == DialogInterface.BUTTON_POSITIVE) {
                            deviceModel.disableDevice(false)
                        }
                    }
                } else {
                    showDialog(ctx, getString(R.string.one_key_lock_alert1)) { _, witch ->
                        if (witch == DialogInterface.BUTTON_POSITIVE) {
                            deviceModel.disableDevice(true)
                        }
                    }
                }
            }
        }

        // Picks a new service end time and passes it to setServiceEndTime; does nothing before the
        // first model.
        requireView().findViewById<FrameLayout>(R.id.addRentBtn).setOnClickListener {
            deviceModel.model.value?.apply {
                showDayTimePickerDialog(
                    R.layout.layout_add_rent,
                    ctx
                ) { deviceModel.setServiceEndTime(it) }
            }
        }

        // Opens the hour picker with the model's hex on and off hours. The label is refreshed at
        // once from the current model; the picked hours show only after setReservation leads to a
        // new emission.
        requireView().findViewById<ImageView>(R.id.timer_arrow_icon).setOnClickListener {
            deviceModel.model.value?.apply {
                val open = turnOnHour.toInt(16)
                val close = turnOffHour.toInt(16)
                showTurnOnOffDialog(Pair<Int, Int>(open, close), ctx) {
                    deviceModel.setReservation(it.first, it.second)
                }
                updatePowerSwitch("00" != switchTimer)
            }
        }
    }

    /**
     * When the timer is on, shows the on and off hours, for example "08" and "16" give 8 and 16.
     * Equal hours show the empty text. When the timer is off, shows the closed text, even with no
     * model.
     */
    private fun updatePowerSwitch(boolean: Boolean) {
        if (boolean) {
            deviceModel.model.value?.also {
                val turnOnHour = it.turnOnHour.toInt(16)

                val turnOffHour = it.turnOffHour.toInt(16)
                if (turnOnHour != turnOffHour) {
                    requireView().findViewById<TextView>(R.id.power_time_value).text =
                        getString(R.string.text_on_off_time_value, turnOnHour, turnOffHour)
                } else {
                    requireView().findViewById<TextView>(R.id.power_time_value).text =
                        getString(R.string.text_on_off_time_value_empty)
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.power_time_value).setText(R.string.text_on_off_time_close)
        }
    }

    /**
     * Uses the host's own alert when it is a BaseActivityV2, otherwise a plain AlertDialog; does
     * nothing when the fragment is detached.
     */
    private fun showAlert(message: String) {
        activity?.also {
            if (it is BaseActivityV2) {
                it.showAlert(message)
            } else {
                AlertDialog.Builder(it).setMessage(message).show()
            }
        }
    }

    /**
     * Bottom sheet with two 0–23 hour pickers that starts at the given pair and calls function
     * with the (on, off) pair chosen.
     */
    private fun showTurnOnOffDialog(
        pair: Pair<Int, Int>,
        context: Context,
        function: (Pair<Int, Int>) -> Unit
    ) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_turn_on_off_time, null, false)
        // Not cancelable, so it closes only through the cancel or confirm buttons.
        val dailog = BottomSheetDialog(context)
        dailog.setCancelable(false)

        view.findViewById<NumberPicker>(R.id.on_time).minValue = 0
        view.findViewById<NumberPicker>(R.id.on_time).maxValue = 23
        view.findViewById<NumberPicker>(R.id.on_time).value = pair.first

        view.findViewById<NumberPicker>(R.id.off_time).minValue = 0
        view.findViewById<NumberPicker>(R.id.off_time).maxValue = 23
        view.findViewById<NumberPicker>(R.id.off_time).value = pair.second

        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dailog.cancel()
        }
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            val turnOn = view.findViewById<NumberPicker>(R.id.on_time).value
            val turnOff = view.findViewById<NumberPicker>(R.id.off_time).value
            // Equal hours are refused with a toast and the sheet stays open; updatePowerSwitch
            // likewise treats equal hours as having no schedule.
            if (turnOn == turnOff) {
                showToast("开关机时间不能相同")
                return@setOnClickListener
            }
            // The sheet is closed before the callback runs, so the callback cannot see it still
            // open.
            dailog.cancel()
            function(Pair(turnOn, turnOff))
        }

        dailog.setContentView(view)
        dailog.show()
    }

    /**
     * Receives the result of the scan started from the serial field; any result other than
     * RESULT_OK is ignored without a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val result = ScanActivity.parseActivityResult(requestCode, resultCode, data)
            // A null parse result means the scan could not be read; the user is told to try again
            // and nothing is bound.
            if (result == null) {
                showToast("识别失败，请重新尝试！")
                return
            }
            deviceModel.bindBarCode(result.contents)
        }
    }

    /**
     * Keys written here must match the ones onCreate reads: param1 is the role string and param2
     * the project name.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WaterDispenserFragment().apply {
                arguments = Bundle().apply {
                    putString("userrole", param1)
                    putString("proname", param2)
                }
            }
    }
}
