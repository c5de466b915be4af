/*
 * Drives the control screen for a heat-pump thermostat and any secondary thermostats grouped under
 * it. The device list comes from the view model's observable model. observeList copies each
 * emission into data and masterController (always the first entry), keeps selectedItemPosition
 * valid, and calls updateUI to repaint the selected thermostat. The adapter and every click
 * listener read the current device through selectedItem(selectedItemPosition) and send commands
 * through deviceModel. Press-and-hold on the temperature buttons steps the value locally on a
 * timer and sets longAction, which stops list refreshes from overwriting the shown temperature
 * until the final value is sent.
 */
package com.pelralia.rinnai.v2.heatpumper

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.CanBindDev
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.control.gbuilder.goToControlActivity
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.thermostat.ui.add.CanBindDeviceActivity
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.reservation.HeaterPumperReservationSelectorActivity
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.PRODUCT_FURNACE
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showAddDeviceDialog
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class HeaterPumperThermostatFragment : DeviceFragment<HeaterPumperThermostatModel>() {
    /**
     * Reads the view-model class from the "model" argument and asks the provider for an instance
     * of it, so the argument must hold a Class of this model type or the cast fails.
     */
    override fun createModel(provider: ViewModelProvider): HeaterPumperThermostatModel {
        val type = requireArguments().getSerializable("model") as Class<HeaterPumperThermostatModel>
        return provider.get(type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.v2_heatpumper_thermostat_fragment, container, false)
    }

    /**
     * True while a press-and-hold on a temperature button is stepping the value locally; updateUI
     * and observeList check it so incoming device state does not undo the value shown during the
     * hold.
     */
    var longAction = false
    /**
     * Thermostats in the order the model delivers them; index 0 is the controller that
     * masterController points to, and adapter positions are these indexes plus 2.
     */
    var data = mutableListOf<HeatPumperMachine20>()
    /**
     * Index into data of the thermostat being shown; -2 means the first list emission should pick
     * the row whose mac matches the "sem" intent extra.
     */
    var selectedItemPosition = 0

    private var titleMaster: View? = null
    private var titleText: TextView? = null
    /**
     * Set from the first device of every list emission and used for rapid heating, the boiler and
     * heat-pump rows, and the mode rules for secondary thermostats.
     */
    var masterController: HeatPumperMachine20? = null

    /**
     * Returns null instead of throwing for any out-of-range index, including the -2 start value,
     * so callers can treat "no selection" and "stale index" the same way.
     */
    fun selectedItem(index: Int): HeatPumperMachine20? {
        if (index < 0 || index >= data.size) return null
        return data[index]
    }

    /**
     * The current icons of the minus and plus buttons, chosen by updatePlushAndMinus.
     */
    private var minusDrawable = R.drawable.heatpumperthermostat_minus

    private var plusDrawable = R.drawable.heatpumperthermostat_plus

    /**
     * Both buttons get disabled icons when the device has a fault that blocks control, or is
     * powered off or offline; otherwise each is disabled only at its limit.
     */
    private fun updatePlushAndMinus(machine: HeatPumperMachine20) {
        val error = deviceModel.error(machine)
        if (error == null || error.isControl) {
            if (machine.isPowerOn && !machine.isOffline) {
                // "0500" is the stored form of 5.0 and "2300" of 35.0, following the encoding the
                // hold runnables write: 5 in two-digit hex is "05" plus "0" plus the fraction 0,
                // and 35 is "23" in hex. uppercase lets either letter case match.
                minusDrawable = if (machine.heatingTempSetting.uppercase() == "0500") {
                    R.drawable.heatpumperthermostat_minus_disable
                } else {
                    R.drawable.heatpumperthermostat_minus
                }
                plusDrawable = if (machine.heatingTempSetting.uppercase() == "2300") {
                    R.drawable.heatpumperthermostat_plus_disable
                } else {
                    R.drawable.heatpumperthermostat_plus
                }
            } else {
                minusDrawable = R.drawable.heatpumperthermostat_minus_disable
                plusDrawable = R.drawable.heatpumperthermostat_plus_disable
            }
        } else {
            minusDrawable = R.drawable.heatpumperthermostat_minus_disable
            plusDrawable = R.drawable.heatpumperthermostat_plus_disable
        }
        requireView().findViewById<ImageView>(R.id.temperature_plus).setImageResource(plusDrawable)
        requireView().findViewById<ImageView>(R.id.temperature_minus).setImageResource(minusDrawable)
    }

    fun updateUI(master: HeatPumperMachine20?, selected: HeatPumperMachine20?) {
        // Both the controller and the shown thermostat are needed, because the status rows read
        // the controller while the temperature and mode read the selection.
        if (master == null || selected == null) return

        // kControllerNumber 0 marks the controller, so the title's master marker shows only when
        // the controller itself is selected.
        if (selected.kControllerNumber == 0) {
            titleMaster?.visibility = View.VISIBLE
        } else {
            titleMaster?.visibility = View.GONE
        }
        titleText?.text = selected.name

        requireView().findViewById<TextView>(R.id.show_room_temperature).text = selected.kRoomTemperature

        // The question icon is hidden first and shown again only by the fault branches below, so a
        // cleared fault also hides it.
        requireView().findViewById<ImageView>(R.id.question).visibility = View.INVISIBLE

        // Mode and fan controls count as active only when the thermostat is online, powered on,
        // and has error code "00" or an error of type "01".
        var workzone = false
        if (!selected.isOffline && selected.isPowerOn && (selected.errorCode == "00" || selected.errorType == "01")) {
            workzone = true
        }
        // iconSelectedColor is used both for active controls and for labels that stay readable in
        // every state; the unselected colors dim controls that cannot be used.
        val iconSelectedColor = ContextCompat.getColor(requireContext(), R.color.heatpumperthermostat_selected)
        val iconUnSelectedColor = ContextCompat.getColor(requireContext(), R.color.heatpumperthermostat_unselected)
        val textUnSelectedColor = ContextCompat.getColor(requireContext(), R.color.heatpumperthermostat_unselected_mode)

        val modeIconSelectedColor = if (workzone) iconSelectedColor else iconUnSelectedColor

        val modeTextSelectedColor = ContextCompat.getColor(requireContext(), R.color.heatpumperthermostat_selected_text)
        // The powered-on branch shows the set temperature and fault or running state; the other
        // branch shows power-off or offline placeholders.
        if (!selected.isOffline && selected.isPowerOn) {
            requireView().findViewById<ImageView>(R.id.power).setImageResource(R.drawable.heatpumperthermostat_power_on)
            // kTemperature holds the whole degrees at [0] and the fraction at [1], which is 0 or
            // 5; for example [21, 5] shows "21" and ".5", and [7, 0] shows "07" and ".0".
            val temperature = selected.kTemperature
            // During a hold the runnables draw the stepped value, so the device's older value is
            // not written over it.
            if (!longAction) {
                requireView().findViewById<TextView>(R.id.show_temperature).text =
                    temperature[0].toString().padStart(2, '0')
                requireView().findViewById<TextView>(R.id.temperature_fraction).text =
                    if (temperature[1] == 0) ".0" else ".5"
            }
            // The fault lookup uses the device's error code and type under this product's class
            // id; null means no fault to show.
            val error = FaultManager.instance
                .error(selected.errorCode, selected.errorType, Product.HeatPumperThermostat.classId)
            if (error == null) {
                requireView().findViewById<View>(R.id.state_indicator)
                    .setBackgroundResource(R.color.heatpumperthermostat_selected_text)
                requireView().findViewById<TextView>(R.id.state_label)
                    .setTextColor(iconSelectedColor)
                // A normal state shows one of two fixed labels, picked by whether frozenState is
                // "01".
                requireView().findViewById<TextView>(R.id.state_label).text =
                    if (selected.frozenState == "01") "防冻运行中" else "开机"
            } else {
                requireView().findViewById<View>(R.id.state_indicator)
                    .setBackgroundResource(R.drawable.v2_heatpumperthermostat_state_indicator_fault)
                requireView().findViewById<TextView>(R.id.state_label).text = error.content
                // Fault text uses a fixed ARGB color that does not come from resources.
                requireView().findViewById<TextView>(R.id.state_label)
                    .setTextColor(0xFFFF423Bu.toInt())
                requireView().findViewById<ImageView>(R.id.question).visibility = View.VISIBLE
            }
            // Only a fault whose isControl is false dims the temperature; a fault that still
            // allows control keeps the normal colors.
            if (error != null && !error.isControl) {
                requireView().findViewById<LinearLayout>(R.id.room_temperature_layout).isSelected =
                    true
                requireView().findViewById<TextView>(R.id.show_temperature)
                    .setTextColor(textUnSelectedColor)
                requireView().findViewById<TextView>(R.id.temperature_fraction)
                    .setTextColor(textUnSelectedColor)
                requireView().findViewById<TextView>(R.id.temperature_unit)
                    .setTextColor(textUnSelectedColor)
            } else {
                requireView().findViewById<LinearLayout>(R.id.room_temperature_layout).isSelected =
                    false
                requireView().findViewById<TextView>(R.id.show_temperature)
                    .setTextColor(iconSelectedColor)
                requireView().findViewById<TextView>(R.id.temperature_fraction)
                    .setTextColor(iconSelectedColor)
                requireView().findViewById<TextView>(R.id.temperature_unit)
                    .setTextColor(iconSelectedColor)
            }
        } else {
            val error = FaultManager.instance
                .error(selected.errorCode, selected.errorType, Product.HeatPumperThermostat.classId)
            // An offline device shows the offline state even when a stale error code is present,
            // because the fault branch needs the device to be online.
            if (!selected.isOffline && error != null) {
                requireView().findViewById<View>(R.id.state_indicator)
                    .setBackgroundResource(R.drawable.v2_heatpumperthermostat_state_indicator_fault)
                requireView().findViewById<TextView>(R.id.state_label).text = error.content
                requireView().findViewById<TextView>(R.id.state_label)
                    .setTextColor(0xFFFF423Bu.toInt())
                requireView().findViewById<ImageView>(R.id.question).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.state_indicator)
                    .setBackgroundResource(R.color.heatpumperthermostat_unselected_mode)
                requireView().findViewById<TextView>(R.id.state_label)
                    .setTextColor(iconSelectedColor)
                requireView().findViewById<TextView>(R.id.state_label).text =
                    if (selected.isOffline) "离线" else "关机"
            }

            // Power off and offline both clear the temperature fields to placeholders, since no
            // set value applies.
            requireView().findViewById<ImageView>(R.id.power).setImageResource(R.drawable.heatpumperthermostat_power_off)
            requireView().findViewById<TextView>(R.id.show_temperature).text = "- -"
            requireView().findViewById<TextView>(R.id.temperature_fraction).text = ""
            requireView().findViewById<TextView>(R.id.show_temperature)
                .setTextColor(textUnSelectedColor)
            requireView().findViewById<LinearLayout>(R.id.room_temperature_layout).isSelected = true
            requireView().findViewById<TextView>(R.id.temperature_fraction)
                .setTextColor(textUnSelectedColor)
            requireView().findViewById<TextView>(R.id.temperature_unit)
                .setTextColor(textUnSelectedColor)
            requireView().findViewById<TextView>(R.id.show_room_temperature).text = "- -"

        }




        // Every mode icon and label is reset to its default drawable and color first, so the
        // single highlight below never leaves an earlier mode highlighted.
        requireView().findViewById<ImageView>(R.id.mode_icon_snow).setImageResource(R.drawable.heatpumperthermostat_cooling_selected)
        requireView().findViewById<TextView>(R.id.mode_text_snow)
            .setTextColor(modeIconSelectedColor)
        requireView().findViewById<ImageView>(R.id.mode_icon_sun)
            .setImageResource(R.drawable.heatpumperthermostat_heating_selected)
        requireView().findViewById<TextView>(R.id.mode_text_sun)
            .setTextColor(modeIconSelectedColor)
        requireView().findViewById<ImageView>(R.id.mode_icon_heating)
            .setImageResource(R.drawable.heatpumperthermostat_floor_selected)
        requireView().findViewById<TextView>(R.id.mode_text_heating)
            .setTextColor(modeIconSelectedColor)
        requireView().findViewById<ImageView>(R.id.mode_icon_floorheating)
            .setImageResource(R.drawable.heatpumperthermostat_cooling_and_floor_selected)
        requireView().findViewById<TextView>(R.id.mode_text_floorheating)
            .setTextColor(modeIconSelectedColor)
        requireView().findViewById<ImageView>(R.id.mode_icon_fan)
            .setImageResource(R.drawable.heatpumperthermostat_fan_selected)
        requireView().findViewById<TextView>(R.id.mode_text_fan)
            .setTextColor(modeIconSelectedColor)

        // operationMode can arrive as one or two digits, so each mode matches both forms; no mode
        // is highlighted unless the zone is active.
        if (workzone) {
            when (selected.operationMode) {
                "0", "00" -> {
                    requireView().findViewById<ImageView>(R.id.mode_icon_snow)
                        .setImageResource(R.drawable.heatpumperthermostat_cooling)
                    requireView().findViewById<TextView>(R.id.mode_text_snow)
                        .setTextColor(modeTextSelectedColor)
                }

                "1", "01" -> {
                    requireView().findViewById<ImageView>(R.id.mode_icon_sun)
                        .setImageResource(R.drawable.heatpumperthermostat_heating)
                    requireView().findViewById<TextView>(R.id.mode_text_sun)
                        .setTextColor(modeTextSelectedColor)
                }

                "2", "02" -> {
                    requireView().findViewById<ImageView>(R.id.mode_icon_heating)
                        .setImageResource(R.drawable.heatpumperthermostat_floor)
                    requireView().findViewById<TextView>(R.id.mode_text_heating)
                        .setTextColor(modeTextSelectedColor)
                }

                "3", "03" -> {
                    requireView().findViewById<ImageView>(R.id.mode_icon_floorheating)
                        .setImageResource(R.drawable.heatpumperthermostat_cooling_and_floor)
                    requireView().findViewById<TextView>(R.id.mode_text_floorheating)
                        .setTextColor(modeTextSelectedColor)
                }

                "4", "04" -> {
                    requireView().findViewById<ImageView>(R.id.mode_icon_fan)
                        .setImageResource(R.drawable.heatpumperthermostat_fan)
                    requireView().findViewById<TextView>(R.id.mode_text_fan)
                        .setTextColor(modeTextSelectedColor)
                }
            }
        }


        // The fan is adjustable only in an active zone and never in mode 2.
        val ableFanControl =
            workzone && (selected.operationMode != "2" && selected.operationMode != "02")
        if (ableFanControl) {
            requireView().findViewById<ImageView>(R.id.fan_icon).setColorFilter(iconSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_low).setTextColor(iconSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_medium).setTextColor(iconSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_high).setTextColor(iconSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_auto).setTextColor(iconSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_label).setTextColor(iconSelectedColor)
            // A running fan keeps one endless 3-second rotation on the icon: a new animation is
            // created the first time, an existing one that has not started is restarted, and a
            // running one is left alone so the spin does not jump on every refresh.
            if (selected.kFanOn) {
                if (requireView().findViewById<ImageView>(R.id.fan_icon).animation == null || !requireView().findViewById<ImageView>(
                        R.id.fan_icon
                    ).animation.hasStarted()
                ) {
                    if (requireView().findViewById<ImageView>(R.id.fan_icon).animation == null) {
                        val animation = RotateAnimation(
                            0f,
                            360f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        )
                        animation.repeatCount = Animation.INFINITE
                        animation.interpolator = LinearInterpolator()
                        animation.duration = 3000
                        requireView().findViewById<ImageView>(R.id.fan_icon)
                            .startAnimation(animation)
                    } else {
                        requireView().findViewById<ImageView>(R.id.fan_icon).animation.start()
                    }
                }
            } else {
                // Cancelling rather than clearing keeps the animation object on the view, so the
                // next fan-on refresh restarts it instead of making a new one.
                requireView().findViewById<ImageView>(R.id.fan_icon).animation?.cancel()
            }
        } else {
            requireView().findViewById<ImageView>(R.id.fan_icon).setColorFilter(textUnSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_low).setTextColor(iconUnSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_medium).setTextColor(iconUnSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_high).setTextColor(iconUnSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_auto).setTextColor(iconUnSelectedColor)
            requireView().findViewById<TextView>(R.id.fan_label).setTextColor(iconUnSelectedColor)

            requireView().findViewById<ImageView>(R.id.fan_icon).animation?.cancel()
        }

        // 预约
        if (!selected.isOffline && selected.kReservationOn && selected.errorType != "02") {
            // The reservation icon is highlighted when the thermostat is online, has reservations
            // on and has no error of type "02".
            requireView().findViewById<ImageView>(R.id.mode_icon_reservation)
                .setImageResource(R.drawable.heatpumperthermostat_reservation_selected)
            requireView().findViewById<TextView>(R.id.mode_text_reservation)
                .setTextColor(iconSelectedColor)
        } else {
            requireView().findViewById<ImageView>(R.id.mode_icon_reservation)
                .setImageResource(R.drawable.heatpumperthermostat_reservation)
            requireView().findViewById<TextView>(R.id.mode_text_reservation)
                .setTextColor(iconSelectedColor)
        }

        // 快速制热
        if (!master.isOffline && master.isPowerOn && master.errorType != "02" && master.kControllerNumber == 0 && master.kHasRapidHeating) {
            // Rapid heating shows as active only when the controller itself is online, powered on,
            // free of type "02" errors, and reports kHasRapidHeating.
            requireView().findViewById<ImageView>(R.id.mode_icon_rapaidheating)
                .setImageResource(R.drawable.heatpumperthermostat_rapidheating_selected)
            requireView().findViewById<TextView>(R.id.mode_text_rapaidheating)
                .setTextColor(iconSelectedColor)
        } else {
            requireView().findViewById<ImageView>(R.id.mode_icon_rapaidheating)
                .setImageResource(R.drawable.heatpumperthermostat_rapidheating)
            requireView().findViewById<TextView>(R.id.mode_text_rapaidheating)
                .setTextColor(iconSelectedColor)
        }

        // A real, non-virtual controller with no parentMac gets the boiler icons, whose online
        // state also needs kControllerNumber 0; otherwise the other icon pair reflects only
        // whether the controller is online.
        val canBoiler = !deviceModel.isVirtual() && master.parentMac.isEmpty()

        // 采暖炉状态
        if (canBoiler) {
            if (!master.isOffline && master.kControllerNumber == 0) {
                requireView().findViewById<ImageView>(R.id.boiler_icon)
                    .setImageResource(R.drawable.v2_boiler_online)
                requireView().findViewById<TextView>(R.id.boiler_text)
                    .setTextColor(iconSelectedColor)
            } else {
                requireView().findViewById<ImageView>(R.id.boiler_icon)
                    .setImageResource(R.drawable.v2_boiler_offline)
                requireView().findViewById<TextView>(R.id.boiler_text)
                    .setTextColor(iconSelectedColor)
            }
        } else {
            if (!master.isOffline) {
                requireView().findViewById<ImageView>(R.id.boiler_icon)
                    .setImageResource(R.drawable.heatpumperthermostat_boiler_o)
                requireView().findViewById<TextView>(R.id.boiler_text)
                    .setTextColor(iconSelectedColor)
            } else {
                requireView().findViewById<ImageView>(R.id.boiler_icon)
                    .setImageResource(R.drawable.heatpumperthermostat_boiler_f)
                requireView().findViewById<TextView>(R.id.boiler_text)
                    .setTextColor(iconSelectedColor)
            }
        }


        // 机组状态
        if (!master.isOffline && master.kControllerNumber == 0 && master.kHpUnitConnect) {
            // The heat-pump unit icon is enabled only for an online controller that reports
            // kHpUnitConnect.
            requireView().findViewById<ImageView>(R.id.hp_hp_unit_icon)
                .setImageResource(R.drawable.heatpumperthermostat_hp_unit)
            requireView().findViewById<TextView>(R.id.hp_hp_unit_text)
                .setTextColor(iconSelectedColor)
        } else {
            requireView().findViewById<ImageView>(R.id.hp_hp_unit_icon)
                .setImageResource(R.drawable.heatpumperthermostat_hp_unit_disable)
            requireView().findViewById<TextView>(R.id.hp_hp_unit_text)
                .setTextColor(iconSelectedColor)
        }

        // Setting progress from code calls onProgressChanged with fromUser false, which the
        // listener ignores, so a refresh sends no command.
        requireView().findViewById<SeekBar>(R.id.fan_seek).progress = selected.kFanState
        requireView().findViewById<SeekBar>(R.id.fan_seek).isEnabled = ableFanControl

        updatePlushAndMinus(selected)

        // Single-digit error types "1" and "2" are widened to "01" and "02" before handleError, so
        // both forms reach it the same way; other values pass unchanged.
        val type = if (selected.errorType == "1") {
            "01"
        } else if (selected.errorType == "2") {
            "02"
        } else {
            selected.errorType
        }
        handleError(selected.errorCode, type)

    }

    /**
     * Each call adds its own observer with its own parentDevice cache; when it switches to a
     * parent device it removes every observer for this lifecycle owner and calls itself again.
     */
    fun observeList() {
        var parentDevice: DeviceEntity? = null
        // Each emission is read by index and through snapshot() and positionOffset, so list must
        // support all three.
        deviceModel.model.observe(viewLifecycleOwner) { list ->
            if (list.size > 0) {
                // When the first device is a secondary thermostat with a parentMac not yet
                // checked, its parent is looked up in the local database; if that parent is itself
                // this thermostat product, the screen reloads on the parent's mac so the whole
                // group is shown from its controller.
                val controller = list[0]
                if (controller != null) {
                    refreshWeather(controller.id)
                    if (controller.kControllerNumber != 0) {
                        if (!controller.parentMac.isNullOrEmpty()) {
                            // Comparing with the cached parent avoids a database query on every
                            // emission while the parent stays the same.
                            if (parentDevice?.mac != controller.parentMac) {
                                parentDevice =
                                    RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(controller.parentMac)
                                if (parentDevice?.classID == Product.HeatPumperThermostat.classId) {
                                    // Removing the observers first stops emissions for the old mac
                                    // from reaching the screen before the new observer is added.
                                    deviceModel.model.removeObservers(viewLifecycleOwner)
                                    deviceModel.loadDevice(controller.parentMac)
                                    observeList()
                                }
                            }
                        }
                    }
                }
            }

            (deviceModel.busy as MutableLiveData<Boolean>).postValue(false)

            // Every emission counts as a reply, so busy is cleared first, which also cancels the
            // pending timeout toast.
            val newDevices = list.snapshot()

            // The -2 start value is resolved only once: it falls back to 0 and then takes the
            // index of the device whose mac equals the "sem" intent extra, if any.
            if (selectedItemPosition == -2) {
                selectedItemPosition = 0
                val sem = activity?.intent?.getStringExtra("sem")
                for ((i, device) in newDevices.withIndex()) {
                    if (device.mac == sem) {
                        selectedItemPosition = i
                        break
                    }
                }
            }

            // Only emissions with positionOffset 0 update the screen, so data always starts at the
            // first device.
            if (list.positionOffset == 0) {
                val itemCount = data.size
                // On the first load all rows are inserted after the two fixed top rows.
                if (itemCount == 0) {
                    data.addAll(newDevices)
                    masterController = newDevices[0]
                    requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter?.notifyItemRangeInserted(
                        2,
                        newDevices.size
                    )
                } else {
                    // The previous selection is kept before data is replaced so that a running
                    // hold can carry its local set value over.
                    val last = selectedItem(selectedItemPosition)
                    data.clear()
                    data.addAll(newDevices)
                    // When a hold is running and the same position still holds the same mac, the
                    // local heatingTempSetting replaces the device's value so the hold keeps
                    // stepping from what the user sees.
                    if (longAction && last != null) {
                        if (selectedItemPosition in 0 until data.size) {
                            val newSelected = data[selectedItemPosition]
                            if (newSelected.mac == last.mac) {
                                newSelected.heatingTempSetting = last.heatingTempSetting
                            }
                        }
                    }
                    masterController = newDevices[0]
                    // Only the difference in size is reported as removed or inserted, at the end
                    // of the rows; for example 3 old and 2 new devices remove 1 row at adapter
                    // position 4, and all remaining rows are then marked changed.
                    if (itemCount > data.size) {
                        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter?.notifyItemRangeRemoved(
                            data.size + 2, itemCount - data.size
                        )
                    } else if (itemCount < data.size) {
                        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter?.notifyItemRangeInserted(
                            itemCount + 2, data.size - itemCount
                        )
                    }
                    requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter?.notifyItemRangeChanged(
                        2,
                        data.size
                    )
                }

                // A shrinking list can leave the selection past the end; it falls back to the
                // first thermostat, whose row at adapter position 2 is redrawn to show the
                // selection.
                if (selectedItemPosition >= data.size) {
                    selectedItemPosition = 0
                    requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter?.notifyItemChanged(
                        2
                    )
                }

                // The selection is resolved after every bounds fix, so updateUI gets a valid
                // device whenever data is not empty.
                updateUI(masterController, selectedItem(selectedItemPosition))
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The status bar and toolbar are made transparent (color 0) and the host activity's frame
        // shows this product's guide image at the top.
        activity?.window?.statusBarColor = 0
        activity?.findViewById<View>(R.id.toolbar_layout)?.setBackgroundColor(0)
        activity?.findViewById<ImageView>(R.id.frame)?.let {
            it.setImageResource(R.drawable.heatpumperthermostat_guide)
            it.scaleType = ImageView.ScaleType.FIT_START
        }

        // The first-run guide is inflated from the activity's stub only while the
        // "<classId>_guide" preference is still true, which is the default.
        val stub = activity?.findViewById<ViewStub>(R.id.stub)
        val classId = Product.HeatPumperThermostat.classId
        if (Preference.prefs.getBoolean("${classId}_guide", true)) {
            stub?.inflate()?.let { guide ->
                guide.setOnClickListener { }
                // The empty click listener on the guide above consumes taps so they never reach
                // the controls beneath it.
                val sem_guide = guide.findViewById<View>(R.id.sem_guide)
                val machine_guide = guide.findViewById<View>(R.id.machine_guide)
                val semImg = guide.findViewById<ImageView>(R.id.sem_img)
                val machineImg = guide.findViewById<View>(R.id.machine_img)
                semImg.setImageResource(R.drawable.heatpumperthermostat_sem_guide)

                // The guide opens on both description panes with the page counter set to "2/2".
                guide.findViewById<TextView>(R.id.num).text = "2/2"

                sem_guide.visibility = View.VISIBLE
                machine_guide.visibility = View.VISIBLE

                // "next" marks the guide as seen and swaps the two description panes for their
                // images.
                guide.findViewById<View>(R.id.next).setOnClickListener {
                    Preference.prefs.edit().putBoolean("${classId}_guide", false).apply()
                    sem_guide.visibility = View.INVISIBLE
                    machine_guide.visibility = View.INVISIBLE
                    semImg.visibility = View.VISIBLE
                    machineImg.visibility = View.VISIBLE
                }
                // "done" marks the guide as seen and hides it; "skip" only hides it, so the guide
                // returns the next time this screen opens.
                guide.findViewById<View>(R.id.done).setOnClickListener {
                    Preference.prefs.edit().putBoolean("${classId}_guide", false).apply()
                    guide.visibility = View.GONE
                }
                guide.findViewById<View>(R.id.skip).setOnClickListener {
                    guide.visibility = View.GONE
                }
            }
        }

        // The title marker and title text live in the host activity and are updated by updateUI;
        // they stay null if the activity has no such views.
        titleMaster = activity?.findViewById(R.id.master)
        titleText = activity?.findViewById(R.id.title_text)

        activity?.window?.statusBarColor = 0
        activity?.findViewById<View>(R.id.toolbar_layout)?.setBackgroundColor(0)
        activity?.findViewById<ImageView>(R.id.frame)?.let {
            it.setImageResource(R.drawable.heatpumperthermostat_guide)
            it.scaleType = ImageView.ScaleType.FIT_START
        }

        // The adapter inflates its rows with the activity's inflater.
        val layoutInflater = LayoutInflater.from(activity)

        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            CustomLinearLayoutManager(requireContext())
        // The list state is reset on every view creation so a recreated view starts empty, with
        // the -2 marker for the selection.
        masterController = null
        data = mutableListOf()
        selectedItemPosition = -2
        val mac = activity?.intent?.getStringExtra("mac")

        val sem = activity?.intent?.getStringExtra("sem")
        // With no "sem" extra, or one equal to the opened mac, the first device is selected at
        // once and the mac search is skipped.
        if (sem.isNullOrEmpty() || sem == mac) {
            selectedItemPosition = 0
        }
        // Observing starts only after data and selectedItemPosition are reset, because observeList
        // reads both.
        observeList()

        // Shows a timeout toast when a command stays busy for 10 seconds.
        val notResponding = Runnable {
            activity?.let { (it as BaseActivityV2).showToast("响应超时") }
        }
        // while a command is pending, warn once it takes too long
        deviceModel.busy.observe(viewLifecycleOwner) { busy ->
            view.removeCallbacks(notResponding)
            // Any busy change first removes the pending toast; only a true value posts it again,
            // so each new command restarts the 10-second wait and a false value drops it.
            if (busy == true) {
                view.postDelayed(notResponding, 10000)
            }
        }

        // Non-null messages from the model are shown as toasts by the host activity, which must be
        // a BaseActivityV2.
        deviceModel.toast.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                (activity as BaseActivityV2).showToast(message)
            }
        }

        // Rows 0 and 1 are the header and title; every thermostat row uses view type 2 and maps to
        // data[position - 2].
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // the first two rows come before the thermostats
                override fun getItemCount(): Int = data.size + 2

                override fun getItemViewType(position: Int): Int = if (position < 2) position else 2

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val itemView = when (viewType) {
                        0 -> layoutInflater.inflate(R.layout.v2_heatpumper_thermostat_header, parent, false)
                        1 -> layoutInflater.inflate(R.layout.v2_heatpumper_thermostat_title, parent, false)
                        else -> layoutInflater.inflate(R.layout.v2_heatpumper_thermostat_item, parent, false)
                    }
                    return object : RecyclerView.ViewHolder(itemView) {}
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // The fixed top rows map to indexes -2 and -1, for which selectedItem returns
                    // null, so the bind stops there for them.
                    val machine = selectedItem(position - 2) ?: return
                    holder.itemView.isSelected = position - 2 == selectedItemPosition
                    holder.itemView.findViewById<TextView>(R.id.name)?.text = machine.name
                    // A click moves the selection, redraws the old and new rows so their selected
                    // state updates, and repaints the screen for the new thermostat. The position
                    // is read from the holder at click time, because rows can shift after binding.
                    holder.itemView.setOnClickListener {
                        val last = selectedItemPosition
                        selectedItemPosition = holder.adapterPosition - 2
                        notifyItemChanged(last + 2)
                        notifyItemChanged(holder.adapterPosition)
                        updateUI(masterController, selectedItem(selectedItemPosition))
                    }
                }
            }
        // With no item animator, the frequent change notifications from list refreshes redraw rows
        // without change animations.
        requireView().findViewById<RecyclerView>(R.id.recycle_view).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.recycle_view).background =
            LDrawable(
                requireContext(),
                resources.getDimensionPixelSize(R.dimen.heatpumper_recycle_view_divider_height)
            )

        // Runs while minus is held: each pass steps the local value down and draws it, then
        // reposts itself every 300 ms until the touch listener removes it.
        val minusRunnable = object : Runnable {
            override fun run() {
                longAction = true
                val selected = selectedItem(selectedItemPosition)
                // The hold stops, without reposting, when there is no selection, or the device is
                // offline, powered off, or has an error of type "02".
                if (selected == null || selected.isOffline || selected.isPowerOff || selected.errorType == "02") return
                val t = selected.kTemperature
                // 5.0 is the lower limit, so a pass there stops the loop.
                if (t[0] == 5 && t[1] == 0) return
                // A .5 value drops to .0 in the same degree; a .0 value drops one whole degree.
                // For example 20.5 becomes 20.0, then 19.0 and 18.0.
                if (t[1] == 5) {
                    t[1] = 0
                } else {
                    t[0] -= 1
                }

                requireView().findViewById<TextView>(R.id.show_temperature).text =
                    t[0].toString().padStart(2, '0')
                requireView().findViewById<TextView>(R.id.temperature_fraction).text =
                    if (t[1] == 0) ".0" else ".5"

                // Reaching 5.0 sends that value at once, since the loop stops on the next pass and
                // the release click returns early at this limit.
                if (t[0] == 5 && t[1] == 0) {
                    deviceModel.setTemperature(selected, t[0], 0)
                }

                // The stepped value is stored in the device's setting form, whole degrees in
                // two-digit hex, then "0", then the fraction; for example 20.5 becomes "1405".
                // updatePlushAndMinus reads this field to grey out a button at its limit.
                selected.heatingTempSetting =
                    "${t[0].toString(16).padStart(2, '0')}0${t[1]}"
                updatePlushAndMinus(selected)

                requireView().findViewById<ImageView>(R.id.temperature_minus)
                    .removeCallbacks(this)
                requireView().findViewById<ImageView>(R.id.temperature_minus)
                    .postDelayed(this, 300)
            }
        }
        // Runs while plus is held, stepping the local value up every 300 ms in the same way until
        // the touch listener removes it.
        val plusRunnable = object : Runnable {
            override fun run() {
                longAction = true
                val selected = selectedItem(selectedItemPosition)
                if (selected == null || selected.isOffline || selected.isPowerOff || selected.errorType == "02") return
                val t = selected.kTemperature
                // 35.0 is the upper limit, so a pass there stops the loop.
                if (t[0] == 35 && t[1] == 0) return
                // Both branches move to the next whole degree with fraction 0; for example 20.5
                // and 20.0 both become 21.0.
                if (t[1] == 5) {
                    t[1] = 0
                    t[0] += 1
                } else {
                    t[0] += 1
                }

                requireView().findViewById<TextView>(R.id.show_temperature).text =
                    t[0].toString().padStart(2, '0')
                requireView().findViewById<TextView>(R.id.temperature_fraction).text =
                    if (t[1] == 0) ".0" else ".5"

                // Reaching 35.0 sends that value at once, for the same reason as the lower limit.
                if (t[0] == 35 && t[1] == 0) {
                    deviceModel.setTemperature(selected, t[0], 0)
                }

                selected.heatingTempSetting =
                    "${t[0].toString(16).padStart(2, '0')}0${t[1]}"
                updatePlushAndMinus(selected)

                requireView().findViewById<ImageView>(R.id.temperature_plus)
                    .removeCallbacks(this)
                requireView().findViewById<ImageView>(R.id.temperature_plus)
                    .postDelayed(this, 300)
            }
        }
        requireView().findViewById<ImageView>(R.id.temperature_minus).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // A press cancels any hold loop on either button and starts the minus loop after
                // 600 ms, so a short tap ends before the loop runs and is handled only by the
                // click listener.
                requireView().findViewById<ImageView>(R.id.temperature_minus)
                    .removeCallbacks(minusRunnable)
                requireView().findViewById<ImageView>(R.id.temperature_plus)
                    .removeCallbacks(plusRunnable)
                requireView().findViewById<ImageView>(R.id.temperature_minus)
                    .postDelayed(minusRunnable, 600)
            }
            // On release or cancel both loops stop, and longAction is cleared 150 ms later, so the
            // click handler that follows the release can still see it and send the held value.
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                requireView().findViewById<ImageView>(R.id.temperature_minus)
                    .removeCallbacks(minusRunnable)
                requireView().findViewById<ImageView>(R.id.temperature_plus)
                    .removeCallbacks(plusRunnable)
                requireView().findViewById<ImageView>(R.id.temperature_minus)
                    .postDelayed({
                        longAction = false
                    }, 150)
            }
            // Returning false leaves the event unconsumed, so the view still handles it and fires
            // its click listener.
            false
        }
        // Uses the same stop conditions and lower limit as the hold loop, so the button does
        // nothing when the device cannot take a change.
        requireView().findViewById<ImageView>(R.id.temperature_minus).setOnClickListener {
            val selected = selectedItem(selectedItemPosition)
            if (selected == null || selected.isOffline || selected.isPowerOff || selected.errorType == "02") return@setOnClickListener
            val t = selected.kTemperature
            if (t[0] == 5 && t[1] == 0) return@setOnClickListener
            // After a hold, the already stepped value is sent once with the extra true flag and
            // the hold ends; a plain tap instead sends one half-degree step, for example 20.5 to
            // 20.0 and 20.0 to 19.5.
            if (longAction) {
                deviceModel.setTemperature(selected, t[0], t[1], true)
                longAction = false
            } else {
                if (t[1] == 5) {
                    deviceModel.setTemperature(selected, t[0], 0)
                } else {
                    deviceModel.setTemperature(selected, t[0] - 1, 5)
                }
            }
        }

        // Same press, release and hold handling as the minus button, but it starts the plus loop.
        requireView().findViewById<ImageView>(R.id.temperature_plus).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                requireView().findViewById<ImageView>(R.id.temperature_minus)
                    .removeCallbacks(minusRunnable)
                requireView().findViewById<ImageView>(R.id.temperature_plus)
                    .removeCallbacks(plusRunnable)
                requireView().findViewById<ImageView>(R.id.temperature_plus)
                    .postDelayed(plusRunnable, 600)
            }
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                requireView().findViewById<ImageView>(R.id.temperature_minus)
                    .removeCallbacks(minusRunnable)
                requireView().findViewById<ImageView>(R.id.temperature_plus)
                    .removeCallbacks(plusRunnable)
                requireView().findViewById<ImageView>(R.id.temperature_plus)
                    .postDelayed({
                        longAction = false
                    }, 150)
            }
            false
        }
        // Plus tap: after a hold it sends the held value; otherwise it sends one half-degree step
        // up, for example 20.0 to 20.5 and 20.5 to 21.0, and nothing at 35.0.
        requireView().findViewById<ImageView>(R.id.temperature_plus).setOnClickListener {
            val selected = selectedItem(selectedItemPosition)
            if (selected == null || selected.isOffline || selected.isPowerOff || selected.errorType == "02") return@setOnClickListener
            val t = selected.kTemperature
            if (t[0] == 35 && t[1] == 0) return@setOnClickListener
            if (longAction) {
                deviceModel.setTemperature(selected, t[0], t[1], true)
                longAction = false
            } else {
                if (t[1] == 5) {
                    deviceModel.setTemperature(selected, t[0] + 1, 0)
                } else {
                    deviceModel.setTemperature(selected, t[0], 5)
                }
            }
        }

        // Power toggles only online devices; an offline one gets a toast and no command.
        requireView().findViewById<ImageView>(R.id.power).setOnClickListener {
            val selected = selectedItem(selectedItemPosition) ?: return@setOnClickListener
            if (selected.isOffline) {
                (activity as BaseActivityV2).showToast("设备已离线")
                return@setOnClickListener
            }
            deviceModel.switchPower(selected)
        }

        // Mode buttons share the same stop conditions as the temperature buttons and send a fixed
        // mode number, 0 to 4, to setOperationMode.
        requireView().findViewById<ImageView>(R.id.mode_icon_snow).setOnClickListener {
            val selected = selectedItem(selectedItemPosition)
            if (selected == null || selected.isOffline || selected.isPowerOff || selected.errorType == "02") return@setOnClickListener
            // A secondary thermostat cannot choose mode 0 while the controller is in mode
            // "01"/"1"; the controller itself is exempt.
            if (selected != masterController && (masterController?.operationMode == "01" || masterController?.operationMode == "1")) {
                (activity as BaseActivityV2?)?.showToast("主机为制热模式，从机不能设置为制冷模式")
                return@setOnClickListener
            }
            deviceModel.setOperationMode(selected, 0)
        }
        requireView().findViewById<ImageView>(R.id.mode_icon_sun).setOnClickListener {
            val selected = selectedItem(selectedItemPosition)
            if (selected == null || selected.isOffline || selected.isPowerOff || selected.errorType == "02") return@setOnClickListener
            // The mode 1, 2 and 3 buttons block a secondary thermostat while the controller is in
            // mode "00"/"0".
            if (selected != masterController && (masterController?.operationMode == "00" || masterController?.operationMode == "0")) {
                (activity as BaseActivityV2?)?.showToast("主机为制冷模式，从机不能设置为制热模式")
                return@setOnClickListener
            }
            deviceModel.setOperationMode(selected, 1)
        }
        requireView().findViewById<ImageView>(R.id.mode_icon_heating).setOnClickListener {
            val selected = selectedItem(selectedItemPosition)
            if (selected == null || selected.isOffline || selected.isPowerOff || selected.errorType == "02") return@setOnClickListener
            if (selected != masterController && (masterController?.operationMode == "00" || masterController?.operationMode == "0")) {
                (activity as BaseActivityV2?)?.showToast("主机为制冷模式，从机不能设置为地暖模式")
                return@setOnClickListener
            }
            deviceModel.setOperationMode(selected, 2)
        }
        requireView().findViewById<ImageView>(R.id.mode_icon_floorheating).setOnClickListener {
            val selected = selectedItem(selectedItemPosition)
            if (selected == null || selected.isOffline || selected.isPowerOff || selected.errorType == "02") return@setOnClickListener
            if (selected != masterController && (masterController?.operationMode == "00" || masterController?.operationMode == "0")) {
                (activity as BaseActivityV2?)?.showToast("主机为制冷模式，从机不能设置为地暖制热模式")
                return@setOnClickListener
            }
            deviceModel.setOperationMode(selected, 3)
        }
        // Mode 4 has no rule against the controller's mode.
        requireView().findViewById<ImageView>(R.id.mode_icon_fan).setOnClickListener {
            val selected = selectedItem(selectedItemPosition)
            if (selected == null || selected.isOffline || selected.isPowerOff || selected.errorType == "02") return@setOnClickListener
            deviceModel.setOperationMode(selected, 4)
        }
        // Rapid heating is always sent to the controller, never to the selection, and toggles its
        // current state: enable is true unless rapidHeating is already "01".
        requireView().findViewById<ImageView>(R.id.mode_icon_rapaidheating).setOnClickListener {
            val master = masterController ?: return@setOnClickListener
            // The checks run in a fixed order and the first failure shows its own toast: not the
            // controller, offline, powered off, error type "02", paraSet3 not "02", then the mode
            // rules below.
            if (master.kControllerNumber != 0) {
                (activity as BaseActivityV2?)?.showToast("从温控器不能快速制热")
                return@setOnClickListener
            }
            if (master.isOffline) {
                (activity as BaseActivityV2?)?.showToast("主温控器离线")
                return@setOnClickListener
            }
            if (master.isPowerOff) {
                (activity as BaseActivityV2?)?.showToast("主温控器关机")
                return@setOnClickListener
            }
            if (master.errorType == "02") {
                (activity as BaseActivityV2?)?.showToast("主温控器故障")
                return@setOnClickListener
            }
            if (master.paraSet3 != "02") {
                (activity as BaseActivityV2?)?.showToast("非采暖炉联动状态下，不能开启快速制热")
                return@setOnClickListener
            }
            val enable = master.rapidHeating != "01"
            // Mode 4 blocks both turning rapid heating on and turning it off, while mode 0 blocks
            // only turning it on.
            if (master.operationMode == "04" || master.operationMode == "4") {
                (activity as BaseActivityV2?)?.showToast("通风时，不能" + (if (enable) "开启" else "关闭") + "快速制热")
                return@setOnClickListener
            }
            if (enable && (master.operationMode == "00" || master.operationMode == "0")) {
                (activity as BaseActivityV2?)?.showToast("制冷时，不能开启快速制热")
                return@setOnClickListener
            }
            deviceModel.setRapidHeating(master, enable)
        }

        val sheetInflater = LayoutInflater.from(context)

        // Opens a bottom sheet with the selected thermostat's reservation switch and a link to its
        // reservation schedule.
        requireView().findViewById<ImageView>(R.id.mode_icon_reservation).setOnClickListener {
            val selected = selectedItem(selectedItemPosition) ?: return@setOnClickListener
            if (selected.isOffline) {
                (activity as BaseActivityV2?)?.showToast("当前温控器离线")
                return@setOnClickListener
            }

            // Reservations are refused only when there is a nonzero error code of type "02".
            if (selected.errorCode != "00" && selected.errorType == "02") {
                (activity as BaseActivityV2?)?.showToast("故障状态不能预约")
                return@setOnClickListener
            }
            // The context can be null once the fragment is detached, so the sheet is not built
            // then.
            val context = context ?: return@setOnClickListener

            // The coordinator layout is passed only for layout parameters; attach is false and the
            // dialog becomes the view's parent.
            val reservationSheetView: View = sheetInflater.inflate(
                R.layout.bottom_dialog_sheet_reservation,
                requireView().findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                false
            )

            val dialog =
                BottomSheetDialog(context)

            // setContentView places the view in the dialog's container, so the parent read on the
            // next line exists only after this call and is made transparent.
            dialog.setContentView(reservationSheetView)

            (reservationSheetView.parent as View).setBackgroundColor(0)

            reservationSheetView.findViewById<View>(R.id.close)
                .setOnClickListener { dialog.dismiss() }
            val reservationSwitch =
                reservationSheetView.findViewById<SwitchCompat>(R.id.reservation_switch)

            // The switch is set before its listener is attached, so showing the current state
            // sends no command.
            reservationSwitch.isChecked = selected.kReservationOn

            reservationSwitch.setOnCheckedChangeListener { _, checked ->
                deviceModel.setReservation(selected, checked)
            }

            // Opens the schedule screen with the model's mac, the selected thermostat's mac and
            // the virtual flag, reading the selection when tapped rather than when the sheet
            // opened.
            reservationSheetView.findViewById<View>(R.id.reservationTimeManager)
                .setOnClickListener {
                    val current = selectedItem(selectedItemPosition)
                    if (current != null) {
                        val intent = Intent(
                            requireActivity(), HeaterPumperReservationSelectorActivity::class.java
                        )

                        intent.putExtra("virtualExtra", deviceModel.isVirtual())
                            .putExtra("macExtra", deviceModel.mac)
                            .putExtra("selExtra", current.mac)
                        startActivity(intent)
                    }
                }

            dialog.show()
        }


        requireView().findViewById<SeekBar>(R.id.fan_seek)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only user drags send commands, so progress set by updateUI is ignored.
                    if (fromUser) {
                        val selected = selectedItem(selectedItemPosition) ?: return
                        // In ventilation mode the bar cannot be set to 3; it snaps back to the
                        // device's fan state with a toast instead of sending a command.
                        if ((selected.operationMode == "4" || selected.operationMode == "04") && progress == 3) {
                            (activity as BaseActivityV2?)?.showToast("通风时，风量不能调节到自动")
                            seekBar?.progress = selected.kFanState
                        } else {
                            deviceModel.setFanState(selected, progress)
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })

        // The expand button in the host activity toggles the bottom sheet between expanded and
        // collapsed; any other state, such as while dragging, expands it.
        val behavior =
            BottomSheetBehavior.from(requireView().findViewById<FrameLayout>(R.id.behavior_holder))
        activity?.findViewById<View>(R.id.expand)?.setOnClickListener {
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }


        // Opens the heat-pump unit screen only for an online controller with kHpUnitConnect; it
        // passes the HeatPumperHp class id, the virtual flag, the "ds" flag set to false and the
        // model's mac.
        requireView().findViewById<LinearLayout>(R.id.hp_unit).setOnClickListener {
            val master = masterController ?: return@setOnClickListener
            if (master.kControllerNumber != 0) {
                (activity as BaseActivityV2).showToast("从温控器不能连接空气源热泵")
                return@setOnClickListener
            } else if (!master.kHpUnitConnect) {
                (activity as BaseActivityV2).showToast("主温控器未连接空气源热泵")
                return@setOnClickListener
            }

            if (master.isOffline) {
                (activity as BaseActivityV2?)?.showToast("主温控器离线")
                return@setOnClickListener
            }

            activity?.let { activity ->
                startActivity(
                    Intent(activity, DeviceBaseActivity::class.java).putExtra(
                        "dt", Product.HeatPumperHp.classId
                    ).putExtra(
                        "dv", deviceModel.isVirtual()
                    ).putExtra(
                        "ds", false
                    ).putExtra(
                        "mac", deviceModel.mac
                    )
                )
            }
        }

        // For a real controller with no parentMac, the row starts binding a boiler; otherwise,
        // including every virtual device, it opens the linkage sheet for the existing boiler.
        requireView().findViewById<LinearLayout>(R.id.hp_boiler)
            .setOnClickListener {
                val master = masterController ?: return@setOnClickListener

                // Binding is refused for shared devices, secondary thermostats and offline
                // controllers, in that order.
                if (!deviceModel.isVirtual()) {
                    if (master.parentMac.isEmpty()) {
                        if (master.sharePerson.isNotEmpty()) {
                            (activity as BaseActivityV2).showToast("被分享设备不能绑定采暖炉")
                            return@setOnClickListener
                        }
                        if (master.kControllerNumber != 0) {
                            (activity as BaseActivityV2).showToast("从温控器不能绑定采暖炉")
                            return@setOnClickListener
                        }
                        if (master.isOffline) {
                            (activity as BaseActivityV2?)?.showToast("主温控器离线")
                            return@setOnClickListener
                        }
                        // Asks the server which devices can be bound to this controller.
                        deviceService.getCanBindDeviceList(master.id)
                            .netWorkMode(onSuccess = {
                                if (it.success) {
                                    // For this thermostat product only devices whose
                                    // PRODUCT_FURNACE entry has productType 0 are kept; other
                                    // classes keep the whole list. A null data field gives null,
                                    // which is handled like an empty list.
                                    val filterDevices: List<CanBindDev>? = it.data?.let { devs ->
                                        if (master.classID == Product.HeatPumperThermostat.classId) {
                                            devs.filter { dev ->
                                                PRODUCT_FURNACE[dev.deviceType]?.productType == 0
                                            }
                                        }else {
                                            devs
                                        }
                                    }
                                    // With nothing to bind the add-device dialog is shown;
                                    // otherwise the bind screen opens with the candidates and the
                                    // controller's id.
                                    if (filterDevices.isNullOrEmpty()) {
                                        showAddDeviceDialog(requireContext())
                                    } else {
                                        CanBindDeviceActivity.show(
                                            requireContext(),
                                            filterDevices,
                                            master.id
                                        )
                                    }
                                } else {
                                    (activity as BaseActivityV2?)?.showToast(
                                        "${it.message ?: "请求错误"} (${it.code})"
                                    )
                                }
                            })
                        // The bind path ends here, whatever the request returns, so the linkage
                        // sheet below is never shown for an unbound controller.
                        return@setOnClickListener
                    }
                }

                // The linkage sheet is shown only while the controller is online.
                if (master.isOffline) {
                    (activity as BaseActivityV2?)?.showToast("主温控器离线")
                    return@setOnClickListener
                }

                val context = context ?: return@setOnClickListener

                // A virtual device has no boiler record, so the boiler name and the boiler's
                // control screen are skipped when it is virtual.
                val boiler = if (deviceModel.isVirtual()) {
                    null
                } else {
                    RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(master.parentMac)
                }

                // The linkage sheet reuses the reservation layout: the schedule link is hidden and
                // the boiler row, unbind action and switch are shown under a different title and
                // switch name.
                val sheetDialog = BottomSheetDialog(
                    context
                )
                val sheetView = sheetInflater.inflate(R.layout.bottom_dialog_sheet_reservation,
                    sheetDialog.findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                    false
                )

                sheetView.findViewById<View>(R.id.reservationTimeManager)?.visibility = View.GONE

                sheetView.findViewById<View>(R.id.reservation).visibility = View.VISIBLE

                // The boiler row shows the bound boiler's name and opens its control screen;
                // goToControlActivity may return no intent, and then nothing opens.
                sheetView.findViewById<View>(R.id.go_boiler)?.let { boilerView ->
                    boilerView.visibility = View.VISIBLE

                    if (!deviceModel.isVirtual()) {
                        boilerView.findViewById<TextView>(R.id.device_name).text = boiler!!.name
                    }

                    boilerView.setOnClickListener {

                        if (deviceModel.isVirtual()) {
                            (activity as BaseActivityV2).showToast("虚拟体验设备不能执行此项操作")
                            return@setOnClickListener
                        }

                        val intent = goToControlActivity(requireActivity(), boiler!!)
                            ?: return@setOnClickListener
                        startActivity(intent)
                    }
                }

                // Unbinding is refused for virtual and shared devices; otherwise it asks for
                // confirmation first.
                sheetView.findViewById<View>(R.id.unbind).apply {
                    visibility = View.VISIBLE
                }.setOnClickListener {

                    if (deviceModel.isVirtual()) {
                        (activity as BaseActivityV2).showToast("虚拟体验设备不能执行此项操作")
                        return@setOnClickListener
                    }

                    if (master.sharePerson.isEmpty()) {
                        showV2AlertDialog(
                            requireActivity(),
                            "确定解绑此设备吗？",
                            "解绑",
                            "取消",
                            null,
                            listener = { innerDialog, which ->
                                if (which == -1) {
                                    // which is -1 when the positive button is pressed, the value
                                    // Android uses for it; only then is the controller unbound and
                                    // both dialogs closed, while any other button just closes the
                                    // alert.
                                    deviceModel.unBind(master)
                                    innerDialog.dismiss()
                                    sheetDialog.dismiss()
                                } else {
                                    innerDialog.dismiss()
                                }
                            })
                        return@setOnClickListener
                    }
                    (activity as BaseActivityV2).showToast("被分享设备不能解绑")
                }

                // The title and switch labels replace the reservation wording of the shared
                // layout.
                sheetView.findViewById<TextView>(R.id.title)?.text = "采暖炉联动"

                sheetView.findViewById<TextView>(R.id.switch_name)?.text = "联动"

                sheetDialog.setContentView(sheetView)

                (sheetView.parent as View).setBackgroundColor(0)

                sheetView.findViewById<View>(R.id.close)
                    .setOnClickListener {
                        sheetDialog.dismiss()
                    }
                val watchSwitch =
                    sheetView.findViewById<SwitchCompat>(R.id.reservation_switch)

                // The switch shows whether hpUnitWatching is "01" and drives the linkage through
                // setWatching.
                watchSwitch.isChecked = master.hpUnitWatching == "01"

                watchSwitch.setOnCheckedChangeListener { _, checked ->

                    if ((master.hpUnitWatching == "01" && checked) || (master.hpUnitWatching != "01" && !checked)) {
                        // A change that matches the stored state sends nothing; for example
                        // turning the switch on while hpUnitWatching is already "01" returns here.
                        return@setOnCheckedChangeListener
                    }

                    deviceModel.setWatching(master, checked)
                }

                // This listener sends the selection's parentMac and mac as extras under the
                // "macExtra" and "deviceExtra" keys.
                sheetView.findViewById<View>(R.id.reservationTimeManager)
                    .setOnClickListener {
                        val selected = selectedItem(selectedItemPosition)
                        if (selected != null) {
                            startActivity(
                                Intent(
                                    requireActivity(),
                                    HeaterPumperReservationSelectorActivity::class.java
                                ).putExtra(
                                    "virtualExtra", deviceModel.isVirtual()
                                )
                                    .putExtra("macExtra", selected.parentMac)
                                    .putExtra("deviceExtra", selected.mac)
                            )
                        }
                    }

                sheetDialog.show()
            }

        // Tapping the state row shows details only when the model reports an error for the
        // selected thermostat.
        requireView().findViewById<LinearLayout>(R.id.state_layout).setOnClickListener {
            val selected = selectedItem(selectedItemPosition) ?: return@setOnClickListener
            val g = deviceModel.error(selected) ?: return@setOnClickListener
            showError(g)
        }
    }

    /**
     * Every menu item opens the device settings for the selected thermostat, using its mac and
     * class id; with no selection nothing opens.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        selectedItem(selectedItemPosition)?.let { machine ->
            DeviceSettingActivityV2.openDeviceSetting(
                requireActivity(), machine.mac, machine.classID
            )
        }
        // The event is always reported as handled, even when no thermostat is selected.
        return true
    }
}
