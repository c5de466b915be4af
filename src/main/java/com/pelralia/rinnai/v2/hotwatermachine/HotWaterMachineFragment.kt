/*
 * Drives a hot-water-machine control screen by binding buttons, a temperature seek bar, labels and
 * status icons to a device view model whose class comes from the fragment arguments. onViewCreated
 * wires the plus/minus buttons and the seek-bar callback, then setUpDefault builds on/off
 * drawables, hides unused controls, sets click handlers and observes the model LiveData, redrawing
 * every control on each emission. Most user actions pass through actionIfPowerOn, so they do
 * nothing while the device is off. Reservation editing goes from btn2 to the showReservation
 * dialog, optionally out to ReservationSelectorActivity, and back through onActivityResult, which
 * saves the result and reopens the dialog.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.app.Activity
import android.content.Intent
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.databinding.FragmentV2HotWaterMachineBinding
import com.pelralia.rinnai.furnace.db.entity.HotWaterMachine20
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.drawable.ShadowDrawable
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity
import com.pelralia.rinnai.v2.util.showModeSetterDialog
import com.pelralia.rinnai.v2.util.showReservationDialog
import com.pelralia.rinnai.v2.widget.TemperatureSeekBase
import kotlinx.android.synthetic.main.fragment_v2_hot_water_machine.*

class HotWaterMachineFragment : DeviceFragment<HotWaterMachineModel>() {

    override fun createModel(provider: ViewModelProvider): HotWaterMachineModel {
        // The "model" argument must hold a Class of a HotWaterMachineModel subtype; the provider
        // creates or reuses an instance of exactly that class, so several device variants can
        // share this fragment.
        val cls = requireArguments().getSerializable("model") as Class<out HotWaterMachineModel>
        return provider.get(cls)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the root is returned and the binding is not kept; views are reached through the
        // synthetic imports against the fragment's view.
        return FragmentV2HotWaterMachineBinding.inflate(inflater).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each press moves seeker.index by one step; the seek bar's callback below accepts or
        // rejects the new index and, if accepted, sends the temperature to the model.
        add.setOnClickListener {
            actionIfPowerOn {
                seeker.index += 1
            }
        }

        minus.setOnClickListener {
            actionIfPowerOn {
                seeker.index -= 1
            }
        }

        seeker.callback = object : TemperatureSeekBase.IndexChangedCallback {
            // Each entry's first value is an upper index bound and its position picks the image at
            // the same position in imgRes, so entries are checked in list order and imgRes must be
            // at least as long as colors.
            private val colors = seeker.colors
            private val imgRes = intArrayOf(
                2131230978,
                2131230982,
                2131230980,
                2131230981
            )

            // For example, a range of 35 to 60 allows indices 0..25, so an add press at index 25
            // is rejected.
            override fun beforeChanged(index: Int): Boolean {
                // Allows indices from 0 through temperatureHigh() - temperatureLow() and
                // rejects anything outside that.
                return index in 0..(deviceModel.temperatureHigh() - deviceModel.temperatureLow())
            }

            @SuppressLint("SetTextI18n")
            override fun afterChanged(index: Int) {
                // The seeker's enabled state follows power (set in the observer); when disabled,
                // the readout shows "--" with a fixed image and nothing is sent to the model.
                if (seeker.isEnabled) {
                    // The index is an offset from temperatureLow: with low 35, index 5 displays
                    // 40.
                    temperature.text = (deviceModel.temperatureLow() + index).toString()
                    // Picks the first band whose threshold is at or above the index; if the index
                    // exceeds every threshold the wave image is left unchanged.
                    for ((i, color) in colors.withIndex()) {
                        if (index <= color.first) {
                            color_wave.setImageResource(imgRes[i])
                            break
                        }
                    }
                    // The model receives the absolute temperature (offset plus low), not the
                    // index.
                    deviceModel.setTemperature(index + deviceModel.temperatureLow())
                } else {
                    temperature.text = "--"
                    color_wave.setImageResource(2131230979)
                }
            }
        }
        // Runs after the button listeners and seek-bar callback are installed; it registers the
        // observer that fills in the screen.
        setUpDefault()
    }

    private fun buildDrawable(@DrawableRes res: Int, @ColorRes color: Int): Drawable {
        // Each call decodes the bitmap again, which is why setUpDefault builds every drawable once
        // and the observer only swaps between them.
        return ShadowDrawable(resources, BitmapFactory.decodeResource(resources, res), Color.WHITE, ContextCompat.getColor(requireContext(), color), resources.getDimensionPixelSize(2131165824))
    }

    @SuppressLint("CheckResult")
    private fun setUpDefault() {
        // Every control gets an on/off pair built once here; model updates only choose between the
        // two.
        val addOn = buildDrawable(2131231498, 2131099715)
        val addOff = buildDrawable(2131231497, 2131099727)
        val minusOn = buildDrawable(2131231495, 2131099715)
        val minusOff = buildDrawable(2131231494, 2131099727)
        val cycleOn = buildDrawable(2131230963, 2131099715)
        val cycleOff = buildDrawable(2131230962, 2131099727)
        val cycleReserveOn = buildDrawable(2131230888, 2131099715)
        val cycleReserveOff = buildDrawable(2131230887, 2131099727)
        val pressureOn = buildDrawable(2131230880, 2131099715)
        val pressureOff = buildDrawable(2131230928, 2131099727)
        val cycleModeOn = buildDrawable(2131230890, 2131099715)
        val cycleModeOff = buildDrawable(2131230889, 2131099727)
        val ecoModeOn = buildDrawable(2131231424, 2131099715)
        val ecoIconOn = ContextCompat.getDrawable(requireContext(), 2131230870)
        val ecoIconOff = ContextCompat.getDrawable(requireContext(), 2131230869)
        val ecoModeOff = buildDrawable(2131231423, 2131099727)
        val temperatureModeOn = buildDrawable(2131230923, 2131099715)
        val temperatureModeOff = buildDrawable(2131230913, 2131099727)
        // Indexed by temperatureMode(), so mode 0 clears icon1 and modes 1 and 2 show an icon; any
        // other mode value is out of range.
        val temperatureIcons = arrayOf<Drawable?>(
            null,
            ContextCompat.getDrawable(requireContext(), 2131230871),
            ContextCompat.getDrawable(requireContext(), 2131230883)
        )
        val powerOn = buildDrawable(2131230938, 2131099715)
        val powerOff = buildDrawable(2131230936, 2131099731)
        val burningIconOn = ContextCompat.getDrawable(requireContext(), 2131230868)
        val burningIconOff = ContextCompat.getDrawable(requireContext(), 2131230867)
        val frozenIconOff = ContextCompat.getDrawable(requireContext(), 2131231075)
        val frozenIconOn = ContextCompat.getDrawable(requireContext(), 2131231076)
        val cycleModes = resources.getStringArray(R.array.cycle_modes)
        val ecoModes = resources.getStringArray(R.array.eco_modes)
        val temperatureModes =
            resources.getStringArray(R.array.temperature_modes)
        // All six icons start empty; the observer later fills icon1, icon3, icon4 and icon5 only,
        // so icon0 and icon2 stay blank.
        for (i in listOf(
            icon0,
            icon1,
            icon2,
            icon3,
            icon4,
            icon5
        )) {
            i.setImageDrawable(null)
        }
        // INVISIBLE keeps these views' layout space while hiding them, and disabling stops their
        // clicks.
        for (i in listOf(btn6, label6, label7, btn8, label8)) {
            i.visibility = View.INVISIBLE
            i.isEnabled = false
        }
        label0.setText(2131886449)
        label1.setText(2131886113)
        label2.setText(2131886195)
        // Initial texts for label3 and label5; the first model emission replaces both with the
        // current modes.
        label3.text = cycleModes[0]
        label4.setText(2131886217)
        label5.text = temperatureModes[0]

        btn0.setOnClickListener {
            // Toggles by reading the current state and writing its negation.
            actionIfPowerOn { deviceModel.setWaterCycle(!deviceModel.isWaterCycleOn()) }
        }
        btn1.setOnClickListener {
            actionIfPowerOn { deviceModel.setPressure(!deviceModel.isAddPressureOn()) }
        }
        btn2.setOnClickListener {
            actionIfPowerOn {
                // Reservation state is read from the model at click time and passed on to
                // showReservation.
                val scheduleInfo = deviceModel.getScheduleInfo()!!
                showReservation(scheduleInfo.reserveOnOff, scheduleInfo.selectedType, scheduleInfo.scheduleTime)
            }
        }
        btn3.setOnClickListener {
            actionIfPowerOn {
                // The dialog preselects the current mode index and hands the chosen index to the
                // model; the click is gated only on power, even though btn3's image also depends
                // on water cycle.
                requireActivity().showModeSetterDialog(
                    getString(R.string.cycle_mode_set),
                    cycleModes.toList(),
                    deviceModel.cycleMode()
                ) {
                    deviceModel.setCycleMode(it)
                }
            }
        }

        btn5.setOnClickListener {
            actionIfPowerOn {
                requireActivity().showModeSetterDialog(
                    getString(R.string.mode_selector),
                    temperatureModes.toList(),
                    deviceModel.temperatureMode()
                ) {
                    deviceModel.setTemperatureMode(it)
                }
            }
        }
        btn4.setOnClickListener {
            actionIfPowerOn {
                // The heat-load dialog opens only once the model LiveData holds a value.
                if (deviceModel.model.value != null) {
                    requireActivity().showModeSetterDialog(
                        getString(R.string.control_save),
                        ecoModes.toList(),
                        deviceModel.heatLoad()
                    ) {
                        deviceModel.setHeatLoad(it)
                    }
                }
            }
        }
        btn7.setOnClickListener {
            // The only button not gated by actionIfPowerOn, so power can be turned on from the off
            // state.
            deviceModel.switchPower()
        }
        // Bound to viewLifecycleOwner so updates stop with the view; each emission rebuilds the
        // whole screen from the model getters.
        deviceModel.model.observe(viewLifecycleOwner) {

            // The range is reset before the index is set at the end of this block, so the new
            // index is checked against the current low and high.
            seeker.setRange(deviceModel.temperatureLow(), deviceModel.temperatureHigh(), 1)

            val power = deviceModel.isPowerOn()
            add.setImageDrawable(if (power) addOn else addOff)
            minus.setImageDrawable(if (power) minusOn else minusOff)
            btn0.setImageDrawable(if (deviceModel.isWaterCycleOn()) cycleOn else cycleOff)
            btn1.setImageDrawable(if (deviceModel.isAddPressureOn()) pressureOn else pressureOff)
            btn2.setImageDrawable(if (deviceModel.isWaterCycleReservationOn()) cycleReserveOn else cycleReserveOff)
            btn4.setImageDrawable(if (deviceModel.isEcoModeOn()) ecoModeOn else ecoModeOff)
            // The cycle-mode button shows its on image only when power and water cycle are both
            // on.
            btn3.setImageDrawable(if (power && deviceModel.isWaterCycleOn()) cycleModeOn else cycleModeOff)
            btn5.setImageDrawable(if (power) temperatureModeOn else temperatureModeOff)
            btn7.setImageDrawable(if (power) powerOn else powerOff)
            // cycleMode and temperatureMode are used as indices into the string arrays and must
            // stay within their bounds.
            label3.text = cycleModes[deviceModel.cycleMode()]
            label5.text = temperatureModes[deviceModel.temperatureMode()]

            line.visibility = if (power) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            icon3.setImageDrawable(if (deviceModel.isEcoModeOn()) ecoIconOn else ecoIconOff)
            icon4.setImageDrawable(if (deviceModel.isBurningOn()) burningIconOn else burningIconOff)
            icon5.setImageDrawable(if (deviceModel.isFrozenOn()) frozenIconOn else frozenIconOff)

            icon1.setImageDrawable(temperatureIcons[deviceModel.temperatureMode()])

            // afterChanged branches on seeker.isEnabled, so this decides whether the readout shows
            // a temperature or "--".
            seeker.isEnabled = power
            // Converts the absolute temperature to an offset: 42 with low 35 gives index 7.
            seeker.index = deviceModel.temperatureIntPart() - deviceModel.temperatureLow()
        }
    }

    fun showReservation(reserveOnOff: Boolean, selectedType: Int, scheduleTime: BooleanArray) {
        // Indexed by selectedType, so it must be 0..4; the same array is passed to the selector
        // activity.
        val times = arrayOf("标准型", "上班族", "节能型", "自定义1", "自定义2")
        showReservationDialog(
            this,
            "循环预约设定",
            reserveOnOff,
            times[selectedType]
        ) {
            // 0 saves the reservation as off, 1 saves it as on, -1 opens the time selector
            when (it) {
                0 -> {
                    deviceModel.saveScheduleInfo(
                        false,
                        selectedType,
                        scheduleTime
                    )
                }
                -1 -> {
                    // Sends the type names together with one flag per entry, true only for the
                    // last two; the selector's result comes back through onActivityResult.
                    ReservationSelectorActivity.startActivity(
                        this@HotWaterMachineFragment,
                        times,
                        booleanArrayOf(false, false, false, true, true),
                        scheduleTime,
                        selectedType
                    )
                }
                1 -> {
                    deviceModel.saveScheduleInfo(
                        true,
                        selectedType,
                        scheduleTime
                    )
                }
            }
        }
    }

    // Does nothing when power is off; otherwise the action receives the current model value.
    private fun actionIfPowerOn(action: (HotWaterMachine20) -> Unit) {
        if (deviceModel.isPowerOn()) {
            action(deviceModel.model.value!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ReservationSelectorActivity.SELECT_TIME_REQUEST) {
            // A missing index defaults to 0; without the boolean array the method returns without
            // saving or reopening the dialog.
            val idx = data?.getIntExtra(ReservationSelectorActivity.EXTRA_IDX, 0) ?: 0
            val scheduleTime = data?.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY) ?: return
            // Only an OK result saves the reservation as on, but the dialog reopens in either case
            // with the returned type and times.
            if (resultCode == Activity.RESULT_OK) {
                deviceModel.saveScheduleInfo(
                    true,
                    idx,
                    scheduleTime
                )
            }
            showReservation(true, idx, scheduleTime)
        }
    }
}
