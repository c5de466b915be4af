/*
 * Shows the first control panel of a hot water machine and turns switch and tap input into calls
 * on the device model. The fragment reads the model class from its arguments and inflates the
 * layout. It then hides, shows and wires sections according to style, which must be set before the
 * view is created. After that, one observer of deviceModel.model repaints icons, texts and switch
 * states on every update, and most switch listeners compare their new state with the model so
 * these programmatic updates send nothing back. Mode, eco and reservation taps open
 * HotWaterMachinePanel2Fragment, and the bath tile launches BathModeActivity.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.BathModeUser
import com.pelralia.rinnai.furnace.databinding.V2HotmachinePanel1Binding
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Panel whose visible sections depend on style, and whose enabled look depends on the device being
 * online, powered and free of an error that blocks control.
 */
class HotWaterMachinePanel1Fragment : DeviceFragment<HotWaterMachineModel>() {

    private var mBehavior: BottomSheetBehavior<*>? = null
    /**
     * Read only once, inside onViewCreated. Values 2, 4, 5 and 6 have their own branches; every
     * other value, including the default 1, takes the final branch, where 3 also swaps three
     * icons.
     */
    private var style = 1

    fun setMBehavior(behavior: BottomSheetBehavior<*>?) {
        this.mBehavior = behavior
    }
    /**
     * Has an effect only if called before onViewCreated runs; a later change is not applied to
     * views that already exist.
     */
    fun setStyle(style: Int) {
        this.style = style
    }

    /**
     * The "model" argument must hold a Class of a HotWaterMachineModel subtype, or the cast fails.
     * The same argument is passed on to Panel2 in openPanel2.
     */
    override fun createModel(provider: ViewModelProvider): HotWaterMachineModel {
        val type = requireArguments().getSerializable("model")
        return provider.get(type as Class<HotWaterMachineModel>)
    }

    /**
     * Only the root of the binding is kept, so every view below is looked up by id with
     * findViewById.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return V2HotmachinePanel1Binding.inflate(inflater).root
    }

    /**
     * Wires views for the chosen style, attaches the common listeners, then registers the model
     * observer that keeps the whole panel in step with device state.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These views are looked up once because both the style 5 listeners and the model observer
        // use them.
        val coldSwitcher = view.findViewById<SwitchCompat>(R.id.colder_switcher)
        val coldOnOffIcon = view.findViewById<ImageView>(R.id.cold_on_off_icon)
        val coldSwitcherText = view.findViewById<TextView>(R.id.colder_switcher_text)

        val lowerSwitch = view.findViewById<SwitchCompat>(R.id.lower_switcher)
        val lowerSwitcherText = view.findViewById<TextView>(R.id.lower_switcher_text)
        val lowerOnOffIcon = view.findViewById<ImageView>(R.id.lower_on_off_icon)

        // Only style 5 gives this container a click handler.
        val lowerLayout = view.findViewById<ConstraintLayout>(R.id.low_container)

        // Hidden by default; only the style 5 branch makes it visible again.
        val optionalLayout = view.findViewById<LinearLayout>(R.id.ten_layout)
        optionalLayout.visibility = View.GONE

        // Style 2 hides the first, third and fourth sections and keeps only the kitchen and shower
        // mode switches wired.
        if (style == 2) {
            val mode = deviceModel.temperatureMode()

            requireView().findViewById<LinearLayout>(R.id.first_layout).visibility = View.GONE

            // The initial check states are set before the listeners below are attached, so they
            // fire no device command.
            view.findViewById<SwitchCompat>(R.id.kitch_switcher).isChecked = mode == 1
            view.findViewById<SwitchCompat>(R.id.shower_switcher).isChecked = mode == 2

            // The shower switch maps to temperature mode 2. For example, unchecking it while the
            // mode is 2 sends mode 0. Checking it while the mode is 1 sends mode 2. Checking it
            // while the mode is already 2 sends nothing, which is what keeps the observer's own
            // setChecked calls silent.
            view.findViewById<SwitchCompat>(R.id.shower_switcher).setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                // While the mode is 3, the mode switches are ignored. The observer also disables
                // them in that mode.
                if (originMode == 3) {
                    return@setOnCheckedChangeListener
                }
                if (!isChecked && originMode == 2) {
                    deviceModel.setTemperatureMode(0)
                }

                if (isChecked && originMode != 2) {
                    deviceModel.setTemperatureMode(2)
                }
            }
            // Same rule as the shower switch, with mode 1 in place of mode 2.
            view.findViewById<SwitchCompat>(R.id.kitch_switcher).setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                if (originMode == 3) {
                    return@setOnCheckedChangeListener
                }
                if (!isChecked && originMode == 1) {
                    deviceModel.setTemperatureMode(0)
                }

                if (isChecked && originMode != 1) {
                    deviceModel.setTemperatureMode(1)
                }
            }

            requireView().findViewById<FrameLayout>(R.id.third_layout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.forth_layout).visibility = View.GONE
        } else if (style == 4) {
            // Taken from the activity's ViewModelProvider, so any other component in the same
            // activity that asks for this class gets this same instance. Only styles 4, 5 and 6
            // initialise the lateinit field.
            timeViewModel = ViewModelProvider(requireActivity())[HotWaterTemporaryTimeViewModel::class.java]

            // 监听选定的时间数据
            timeViewModel.selectedData.observe(viewLifecycleOwner) { value ->
                val current = value.substring(0, value.length-1).toInt()
                // current is the selected string with its last character dropped and parsed as an
                // int; for example, "45" followed by one unit character gives 45. A device write
                // happens only when that differs from the stored time or the stored time is null,
                // so re-emitting the device's own value sends nothing.
                val test = deviceModel.temporaryCycleInsulationTimeE75()
                if (test == null || current != test) {
                    deviceModel.setTemporaryCycleTime(value.substring(0, value.length-1).toInt())
                }
            }

            // While visibleData is true, the time entry stays disabled; it becomes tappable again
            // only when the value turns false.
            timeViewModel.visibleData.observe(viewLifecycleOwner) { value ->
                requireView().findViewById<TextView>(R.id.cycle_setting_time).also { it.isEnabled = !value }
            }

            // Styles 4, 5 and 6 show the cycle time entry; the final branch hides it.
            requireView().findViewById<TextView>(R.id.cycle_setting_time).visibility = View.VISIBLE

            // Style 4 seeds and wires the kitchen and shower switches with the same mode rules as
            // style 2.
            val mode = deviceModel.temperatureMode()

            view.findViewById<SwitchCompat>(R.id.kitch_switcher).isChecked = mode == 1
            view.findViewById<SwitchCompat>(R.id.shower_switcher).isChecked = mode == 2

            view.findViewById<SwitchCompat>(R.id.shower_switcher).setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                if (originMode == 3) {
                    return@setOnCheckedChangeListener
                }
                if (!isChecked && originMode == 2) {
                    deviceModel.setTemperatureMode(0)
                }

                if (isChecked && originMode != 2) {
                    deviceModel.setTemperatureMode(2)
                }
            }
            view.findViewById<SwitchCompat>(R.id.kitch_switcher).setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                if (originMode == 3) {
                    return@setOnCheckedChangeListener
                }
                if (!isChecked && originMode == 1) {
                    deviceModel.setTemperatureMode(0)
                }

                if (isChecked && originMode != 1) {
                    deviceModel.setTemperatureMode(1)
                }
            }

            // Tapping the time entry opens the bottom-sheet picker and seeds timeViewModel with
            // the current cycle time, so the picker can start from the device's value.
            requireView().findViewById<TextView>(R.id.cycle_setting_time).setOnClickListener {
                singleClick {
                    // Disabled at once so a second tap cannot stack another sheet. It is enabled
                    // again by visibleData turning false, or by the model observer when the device
                    // is active.
                    requireView().findViewById<TextView>(R.id.cycle_setting_time).isEnabled = false
                    MyBottomSheetDialogFragment().apply {
                        show(this@HotWaterMachinePanel1Fragment.parentFragmentManager, this.tag)
                    }

                    val test = deviceModel.temporaryCycleInsulationTimeE75()
                    timeViewModel.setMinuteData(test.toString())
                }
            }

            // Unlike style 2, style 4 keeps the fourth section visible and hides only the third.
            requireView().findViewById<FrameLayout>(R.id.third_layout).visibility = View.GONE
        } else if (style == 5) {
            // Only style 5 reveals this section, which is where the cold switch and the
            // lower-temperature controls are wired below.
            optionalLayout.visibility = View.VISIBLE

            timeViewModel = ViewModelProvider(requireActivity())[HotWaterTemporaryTimeViewModel::class.java]

            // 监听选定的时间数据
            timeViewModel.selectedData.observe(viewLifecycleOwner) { value ->
                val current = value.substring(0, value.length-1).toInt()
                val test = deviceModel.temporaryCycleInsulationTimeE75()
                if (test == null || current != test) {
                    deviceModel.setTemporaryCycleTime(value.substring(0, value.length-1).toInt())
                }
            }

            timeViewModel.visibleData.observe(viewLifecycleOwner) { value ->
                requireView().findViewById<TextView>(R.id.cycle_setting_time).also { it.isEnabled = !value }
            }

            requireView().findViewById<TextView>(R.id.cycle_setting_time).visibility = View.VISIBLE

            val mode = deviceModel.temperatureMode()

            view.findViewById<SwitchCompat>(R.id.kitch_switcher).isChecked = mode == 1
            view.findViewById<SwitchCompat>(R.id.shower_switcher).isChecked = mode == 2

            // Style 5 hides the massage section; the cold switch below drives the same setMassage
            // command instead.
            requireView().findViewById<FrameLayout>(R.id.massage_layout).visibility = View.GONE

            view.findViewById<SwitchCompat>(R.id.shower_switcher).setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                if (originMode == 3) {
                    return@setOnCheckedChangeListener
                }
                if (!isChecked && originMode == 2) {
                    deviceModel.setTemperatureMode(0)
                }

                if (isChecked && originMode != 2) {
                    deviceModel.setTemperatureMode(2)
                }
            }
            view.findViewById<SwitchCompat>(R.id.kitch_switcher).setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                if (originMode == 3) {
                    return@setOnCheckedChangeListener
                }
                if (!isChecked && originMode == 1) {
                    deviceModel.setTemperatureMode(0)
                }

                if (isChecked && originMode != 1) {
                    deviceModel.setTemperatureMode(1)
                }
            }

            // Mirrors the massage switch: mode 4 is the on state. Checking the switch when the
            // mode is not 4 sends setMassage(true); unchecking it in mode 4 sends
            // setMassage(false). In mode 3 nothing is sent.
            coldSwitcher.setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                if (originMode == 3) {
                    return@setOnCheckedChangeListener
                }
                if (!isChecked && originMode == 4) {
                    deviceModel.setMassage(false)
                }

                if (isChecked && originMode != 4) {
                    deviceModel.setMassage(true)
                }
            }

            // Low temperature is represented only by the integer temperature being 32. Checking
            // the switch sets 32 with a fractional part of 0.
            lowerSwitch.setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                // In mode 4 the switch sends nothing; the observer also keeps it disabled in that
                // mode.
                if (originMode == 4) {
                    return@setOnCheckedChangeListener
                }

                if (isChecked) {
                    deviceModel.setTemperature(32, 0)
                } else if (deviceModel.temperatureIntPart() == 32) {
                    deviceModel.setTemperature(35, 0)
                }
            }

            // The container only warns: in mode 4 it shows a toast saying low temperature cannot
            // be set; otherwise the tap does nothing.
            lowerLayout.setOnClickListener {
                singleClick {
                    if (deviceModel.temperatureMode() == 4) {
                        Toast.makeText(activity, "冷热冲模式打开情况下，不允许设置低温模式！", Toast.LENGTH_SHORT).show()
                        return@singleClick
                    }
                }
            }

            requireView().findViewById<TextView>(R.id.cycle_setting_time).setOnClickListener {
                singleClick {
                    requireView().findViewById<TextView>(R.id.cycle_setting_time).isEnabled = false
                    MyBottomSheetDialogFragment().apply {
                        show(this@HotWaterMachinePanel1Fragment.parentFragmentManager, this.tag)
                    }

                    val test = deviceModel.temporaryCycleInsulationTimeE75()
                    timeViewModel.setMinuteData(test.toString())
                }
            }

            // Style 5 hides the third section, as styles 2, 4 and 6 do.
            requireView().findViewById<FrameLayout>(R.id.third_layout).visibility = View.GONE
        } else if (style == 6) {
            // Style 6 wires the same time picker and kitchen/shower switches as style 4, but hides
            // the massage, third and sixth sections.
            timeViewModel = ViewModelProvider(requireActivity())[HotWaterTemporaryTimeViewModel::class.java]

            // 监听选定的时间数据
            timeViewModel.selectedData.observe(viewLifecycleOwner) { value ->
                val current = value.substring(0, value.length-1).toInt()
                val test = deviceModel.temporaryCycleInsulationTimeE75()
                if (test == null || current != test) {
                    deviceModel.setTemporaryCycleTime(value.substring(0, value.length-1).toInt())
                }
            }

            timeViewModel.visibleData.observe(viewLifecycleOwner) { value ->
                requireView().findViewById<TextView>(R.id.cycle_setting_time).also { it.isEnabled = !value }
            }

            requireView().findViewById<TextView>(R.id.cycle_setting_time).visibility = View.VISIBLE

            val mode = deviceModel.temperatureMode()

            view.findViewById<SwitchCompat>(R.id.kitch_switcher).isChecked = mode == 1
            view.findViewById<SwitchCompat>(R.id.shower_switcher).isChecked = mode == 2

            view.findViewById<SwitchCompat>(R.id.shower_switcher).setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                if (originMode == 3) {
                    return@setOnCheckedChangeListener
                }
                if (!isChecked && originMode == 2) {
                    deviceModel.setTemperatureMode(0)
                }

                if (isChecked && originMode != 2) {
                    deviceModel.setTemperatureMode(2)
                }
            }
            view.findViewById<SwitchCompat>(R.id.kitch_switcher).setOnCheckedChangeListener { _, isChecked ->
                val originMode = deviceModel.temperatureMode()
                if (originMode == 3) {
                    return@setOnCheckedChangeListener
                }
                if (!isChecked && originMode == 1) {
                    deviceModel.setTemperatureMode(0)
                }

                if (isChecked && originMode != 1) {
                    deviceModel.setTemperatureMode(1)
                }
            }

            requireView().findViewById<TextView>(R.id.cycle_setting_time).setOnClickListener {
                singleClick {
                    requireView().findViewById<TextView>(R.id.cycle_setting_time).isEnabled = false
                    MyBottomSheetDialogFragment().apply {
                        show(this@HotWaterMachinePanel1Fragment.parentFragmentManager, this.tag)
                    }

                    val test = deviceModel.temporaryCycleInsulationTimeE75()
                    timeViewModel.setMinuteData(test.toString())
                }
            }

            requireView().findViewById<FrameLayout>(R.id.massage_layout).visibility = View.GONE

            requireView().findViewById<FrameLayout>(R.id.third_layout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.sixth_layout).visibility = View.GONE
        } else {
            // The final branch, for styles 1, 3 and any unlisted value, hides the cycle time entry
            // and the second, sixth and massage sections. It attaches no kitchen or shower
            // listeners.
            requireView().findViewById<TextView>(R.id.cycle_setting_time).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.second_layout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.sixth_layout).visibility = View.GONE

            requireView().findViewById<FrameLayout>(R.id.massage_layout).visibility = View.GONE

            // Gives the cycle switch label a 16 dp top margin, converted through dpToPx. The
            // layout params are assigned back so the view requests a new layout.
            val params = requireView().findViewById<TextView>(R.id.cycle_switcher_text).layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                val marginTopInPx = dpToPx(16f)
                params.topMargin = marginTopInPx
                requireView().findViewById<TextView>(R.id.cycle_switcher_text).layoutParams = params
            }
            // Style 3 swaps in the "on" artwork for the cycle, pressure and eco icons. The
            // observer still tints them afterwards.
            if (style == 3) {
                requireView().findViewById<ImageView>(R.id.cycle_on_off_icon).setImageResource(R.drawable.hotwater_machine_cycle_on_24px)
                requireView().findViewById<ImageView>(R.id.pressure_on_off_icon).setImageResource(R.drawable.hotwater_machine_hida_on_24px)
                requireView().findViewById<ImageView>(R.id.eco_icon).setImageResource(R.drawable.eco_heat_on_24px)
            }
        }

        // Mode and eco details cannot be opened while the mode is 3. openPanel2 additionally
        // requires an active device.
        requireView().findViewById<ConstraintLayout>(R.id.mode_layout).setOnClickListener {
            if (deviceModel.temperatureMode() != 3) {
                openPanel2("mode")
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.eco_layout).setOnClickListener {
            if (deviceModel.temperatureMode() != 3) {
                openPanel2("eco")
            }
        }
        // The reservation detail has no mode-3 check, only the activity check inside openPanel2.
        requireView().findViewById<ConstraintLayout>(R.id.reservation_layout).setOnClickListener {
            openPanel2("reservation")
        }

        // The observer indexes these arrays: modes by temperatureMode(), ecoModes by heatLoad()
        // and reservationModes by the reservation type. Each index must lie inside its array.
        val ecoModes = resources.getStringArray(R.array.eco_modes)
        val modes = resources.getStringArray(R.array.temperature_modes)
        // Five icons, indexed by temperature mode 0 to 4. mutate() gives each drawable its own
        // state, so setTint does not recolour other users of the same resource.
        val modeDrawables = arrayListOf(
            ContextCompat.getDrawable(requireContext(), R.drawable.kitchen_bath_24px)!!.mutate().also { it.setTint(0xFF1FDBD0.toInt()) },
            ContextCompat.getDrawable(requireContext(), R.drawable.bath_24px)!!.mutate().also { it.setTint(0xFF1FDBD0.toInt()) },
            ContextCompat.getDrawable(requireContext(), R.drawable.strong_massage_24px)!!.mutate().also { it.setTint(0xFF1FDBD0.toInt()) },
            ContextCompat.getDrawable(requireContext(), R.drawable.cold_hot_bath_24px)!!.mutate().also { it.setTint(0xFF1FDBD0.toInt()) },
            ContextCompat.getDrawable(requireContext(), R.drawable.baby_bathing_24px)!!.mutate().also { it.setTint(0xFF1FDBD0.toInt()) }
        )
        // Disabled variants in the same mode order and left untinted. They are shown instead of
        // modeDrawables when the device is not active.
        val modeDrawables2 = arrayListOf(
            ContextCompat.getDrawable(requireContext(), R.drawable.kitchen_bath_24px_disable),
            ContextCompat.getDrawable(requireContext(), R.drawable.bath_24px_disable),
            ContextCompat.getDrawable(requireContext(), R.drawable.strong_massage_24px_disable),
            ContextCompat.getDrawable(requireContext(), R.drawable.cold_hot_bath_24px_disable),
            ContextCompat.getDrawable(requireContext(), R.drawable.baby_bathing_24px_disable),
        )
        val reservationModes = resources.getStringArray(R.array.water_reservation_types)
        // Returning when the new state already equals the model's keeps the observer's setChecked
        // calls from sending a command back to the device.
        view.findViewById<SwitchCompat>(R.id.cycle_switcher).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == deviceModel.isWaterCycleOn()) {
                return@setOnCheckedChangeListener
            }
            deviceModel.setWaterCycle(isChecked)
        }
        // Same echo guard as the cycle switch, compared against the pressure state.
        view.findViewById<SwitchCompat>(R.id.pressure_switcher).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == deviceModel.isAddPressureOn()) {
                return@setOnCheckedChangeListener
            }
            deviceModel.setPressure(isChecked)
        }
        // Same mode-4 mapping and mode-3 block as the cold switch.
        view.findViewById<SwitchCompat>(R.id.massage_switcher).setOnCheckedChangeListener { _, isChecked ->
            val originMode = deviceModel.temperatureMode()
            if (originMode == 3) {
                return@setOnCheckedChangeListener
            }
            if (!isChecked && originMode == 4) {
                deviceModel.setMassage(false)
            }

            if (isChecked && originMode != 4) {
                deviceModel.setMassage(true)
            }
        }
        // Opens the bath role screen. A virtual device gets one fixed role and no network call; a
        // real device loads its roles first.
        requireView().findViewById<ConstraintLayout>(R.id.bath_layout).setOnClickListener {
            singleClick {
                if (deviceModel.isVirtual()) {
                    requireActivity().run {
                        // Temperatures are passed as tenths: 43*10 is 430 and 30*10 is 300. This
                        // matches the scale the real path produces from the device data.
                        val hotWaterMode = arrayListOf(hashMapOf("roleSn" to "0", "roleName" to "爸爸模式", "roleId" to "0", "hotWaterTempSetting" to 43*10, "bathWaterInjectionSetting" to 30*10))
                        activity?.startActivity(
                            Intent(activity, BathModeActivity::class.java).apply {
                                putExtra("sign", 0)
                                putExtra("selected", 0)
                                putExtra("classID", deviceModel.classId)
                                putExtra("users", hotWaterMode)
                            }
                        )
                    }
                    // Leaves the click so the real-device path below does not run for a virtual
                    // device.
                    return@singleClick
                }
                // executeWithDefault runs the request with this context, and the callback builds
                // the user list from its result. A null result leaves the list empty with selected
                // 0.
                val obs = deviceService.bathModeRoles(deviceModel.getDeviceId())
                obs.executeWithDefault(requireContext()) { value ->
                    val bathMode = BathModeUser()
                    // Defaults to the first role. If several roles are flagged as selected, the
                    // last flagged index wins.
                    bathMode.selected = 0
                    value?.forEachIndexed { index, user ->
                        val newUser = hashMapOf<String, Any>()
                        if (user["isSelected"] == true) {
                            bathMode.selected = index
                        }

                        // roleName, roleSn and roleId must be present; a missing key makes !!
                        // throw NullPointerException.
                        newUser.put("roleName", user["roleName"]!!)
                        newUser.put("roleSn", user["roleSn"]!!)
                        newUser.put("roleId", user["roleId"]!!)

                        // hotWaterTempSetting must be a String, or the cast throws
                        // ClassCastException. It is padded on the left to four hex digits.
                        val hotWaterTemp = user["hotWaterTempSetting"] as String
                        val padded = hotWaterTemp.padStart(4, '0')

                        // 前两位十六进制为整数部分（×10），后两位为小数部分
                        val high = padded.substring(0, 2).toInt(16) * 10
                        // The first two hex digits are scaled by ten and the last two are added.
                        // For example, "2B05" gives 0x2B = 43 → 430, plus 0x05 = 5, so 435. A
                        // short value "1E" pads to "001E", which gives 0 + 30 = 30.
                        val low = padded.substring(2, 4).toInt(16)
                        newUser.put("hotWaterTempSetting", high + low)

                        // The injection setting is parsed as hex, so "1E" becomes 30. Text that is
                        // not hex becomes 0; a non-String value would fail the cast.
                        newUser.put("bathWaterInjectionSetting", (user["bathWaterInjectionSetting"] as String).toIntOrNull(16)?.times(1) ?: 0)
                        bathMode.users.add(newUser)
                    }
                    // Unlike the virtual path, this intent carries the device mac and the usable
                    // sign read from the model.
                    requireActivity().run {
                        startActivity(
                            Intent(activity, BathModeActivity::class.java).apply {
                                putExtra("mac", deviceModel.mac)
                                putExtra("sign", deviceModel.hotWaterUseableSign())
                                putExtra("selected", bathMode.selected)
                                putExtra("users", bathMode.users)
                                putExtra("classID", deviceModel.classId)
                            }
                        )
                    }
                }
            }
        }

        // Runs on each model update while the view is alive and repaints every control. All
        // colours and enabled states are derived from activated and mode.
        deviceModel.model.observe(viewLifecycleOwner) {
            // With no error reported, control is allowed. An error blocks control only when its
            // isControl() returns false.
            val canControl = deviceModel.error()?.isControl() ?: true
            val activated = deviceModel.isOnline() && deviceModel.isPowerOn() && canControl
            val mode = deviceModel.temperatureMode()
            // The mode must be 0 to 4: modeDrawables and modeDrawables2 hold five entries each, so
            // any other value throws IndexOutOfBoundsException.
            requireView().findViewById<TextView>(R.id.mode_text).text = modes[mode]
            requireView().findViewById<ImageView>(R.id.mode_icon).setImageDrawable(if (activated) modeDrawables[mode] else modeDrawables2[mode])
            if (activated) {
                // These six products read reservation state and cycle time from the E75-specific
                // getters. All other products use the generic reservation getter and never get
                // cycle time text.
                if (deviceModel.classId == Product.E75.classId
                    || deviceModel.classId == Product.GS87r.classId
                    || deviceModel.classId == Product.E89.classId
                    || deviceModel.classId == Product.R66G.classId
                    || deviceModel.classId == Product.GC67r.classId
                    || deviceModel.classId == Product.GD77r.classId
                ) {
                    requireView().findViewById<ImageView>(R.id.reservation_icon).setColorFilter(if (deviceModel.isWaterCycleReservationOnE75())  0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())

                    // The text is built by string concatenation, so a null time appears as "null"
                    // in it.
                    val timeData = deviceModel.temporaryCycleInsulationTimeE75()
                    requireView().findViewById<TextView>(R.id.cycle_setting_time).text = "设置时间：" + timeData + "分钟   >"
                } else {
                    requireView().findViewById<ImageView>(R.id.reservation_icon).setColorFilter(if (deviceModel.isWaterCycleReservationOn())  0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())
                }
                // Each icon takes the on tint when its feature is active and the grey tint
                // otherwise. The bath icon lights only in mode 3, and the massage and cold icons
                // only in mode 4.
                requireView().findViewById<ImageView>(R.id.eco_icon).setColorFilter(if (deviceModel.isEcoModeOn()) 0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.bath_icon).setColorFilter(if (mode == 3) 0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.cycle_on_off_icon).setColorFilter(if (deviceModel.isWaterCycleOn())  0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.pressure_on_off_icon).setColorFilter(if (deviceModel.isAddPressureOn())  0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.kitch_on_off_icon).setColorFilter(if (mode == 1)  0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.shower_on_off_icon).setColorFilter(if (mode == 2)  0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.massage_on_off_icon).setColorFilter(if (mode == 4)  0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())
                coldOnOffIcon.setColorFilter(if (mode == 4)  0xFF1FDBD0.toInt() else 0xFFD5DAE1.toInt())

                // The low-temperature icon changes artwork rather than tint, and only an integer
                // temperature of exactly 32 counts as on.
                if (deviceModel.temperatureIntPart() == 32) {
                    lowerOnOffIcon.setImageResource(R.drawable.low_temperature_mode_on_24dp)
                } else {
                    lowerOnOffIcon.setImageResource(R.drawable.low_temperature_mode_off_24px)
                }

                // All labels get the active text colour here. The mode-3 block further down may
                // grey some of them again, which is why it must run after this one.
                requireView().findViewById<TextView>(R.id.mode_icon_text).setTextColor(0xFF2F3E5B.toInt())
                requireView().findViewById<TextView>(R.id.cycle_setting_time).setTextColor(0xFF2F3E5B.toInt())
                requireView().findViewById<TextView>(R.id.reservation_icon_text).setTextColor(0xFF2F3E5B.toInt())
                requireView().findViewById<TextView>(R.id.eco_icon_text).setTextColor(0xFF2F3E5B.toInt())
                requireView().findViewById<TextView>(R.id.cycle_switcher_text).setTextColor(0xFF2F3E5B.toInt())
                requireView().findViewById<TextView>(R.id.pressure_switcher_text).setTextColor(0xFF2F3E5B.toInt())
                requireView().findViewById<TextView>(R.id.kitch_switcher_text).setTextColor(0xFF2F3E5B.toInt())
                requireView().findViewById<TextView>(R.id.shower_switcher_text).setTextColor(0xFF2F3E5B.toInt())
                requireView().findViewById<TextView>(R.id.massage_switcher_text).setTextColor(0xFF2F3E5B.toInt())
                coldSwitcherText.setTextColor(0xFF2F3E5B.toInt())
                lowerSwitcherText.setTextColor(0xFF2F3E5B.toInt())
                requireView().findViewById<TextView>(R.id.bath_icon_text).setTextColor(0xFF2F3E5B.toInt())
            } else {
                // Inactive state: every icon is grey regardless of feature state. The cycle time
                // text is still refreshed for the six products.
                if (deviceModel.classId == Product.E75.classId
                    || deviceModel.classId == Product.GS87r.classId
                    || deviceModel.classId == Product.E89.classId
                    || deviceModel.classId == Product.R66G.classId
                    || deviceModel.classId == Product.GC67r.classId
                    || deviceModel.classId == Product.GD77r.classId
                ) {
                    requireView().findViewById<ImageView>(R.id.reservation_icon).setColorFilter(0xFFD5DAE1.toInt())
                    val timeData = deviceModel.temporaryCycleInsulationTimeE75()
                    requireView().findViewById<TextView>(R.id.cycle_setting_time).text = "设置时间：" + timeData + "分钟   >"
                } else {
                    requireView().findViewById<ImageView>(R.id.reservation_icon).setColorFilter(0xFFD5DAE1.toInt())
                }
                requireView().findViewById<ImageView>(R.id.eco_icon).setColorFilter(0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.cycle_on_off_icon).setColorFilter(0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.pressure_on_off_icon).setColorFilter(0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.kitch_on_off_icon).setColorFilter(0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.shower_on_off_icon).setColorFilter(0xFFD5DAE1.toInt())
                requireView().findViewById<ImageView>(R.id.massage_on_off_icon).setColorFilter(0xFFD5DAE1.toInt())
                coldOnOffIcon.setColorFilter(0xFFD5DAE1.toInt())

                lowerOnOffIcon.setImageResource(R.drawable.low_temperature_mode_off_24px)

                requireView().findViewById<ImageView>(R.id.bath_icon).setColorFilter(0xFFD5DAE1.toInt())

                requireView().findViewById<TextView>(R.id.mode_icon_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.cycle_setting_time).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.reservation_icon_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.eco_icon_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.cycle_switcher_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.pressure_switcher_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.kitch_switcher_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.shower_switcher_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.massage_switcher_text).setTextColor(0xFF8C98A3.toInt())
                coldSwitcherText.setTextColor(0xFF8C98A3.toInt())
                lowerSwitcherText.setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.bath_icon_text).setTextColor(0xFF8C98A3.toInt())
            }
            // setChecked on CompoundButton fires the listener only when the state actually
            // changes. The listeners' comparisons with the model then turn those callbacks into
            // no-ops.
            view.findViewById<SwitchCompat>(R.id.kitch_switcher).isChecked = mode == 1
            view.findViewById<SwitchCompat>(R.id.shower_switcher).isChecked = mode == 2
            view.findViewById<SwitchCompat>(R.id.cycle_switcher).isChecked = deviceModel.isWaterCycleOn()
            view.findViewById<SwitchCompat>(R.id.pressure_switcher).isChecked = deviceModel.isAddPressureOn()
            view.findViewById<SwitchCompat>(R.id.massage_switcher).isChecked = mode == 4

            coldSwitcher.setChecked(mode == 4)
            // Checks the lower switch exactly when the integer temperature is 32, matching the
            // icon logic above.
            lowerSwitch.setChecked(deviceModel.temperatureIntPart() == 32)

            view.findViewById<SwitchCompat>(R.id.cycle_switcher).isEnabled = activated
            view.findViewById<SwitchCompat>(R.id.pressure_switcher).isEnabled = activated
            view.findViewById<SwitchCompat>(R.id.kitch_switcher).isEnabled = activated
            view.findViewById<SwitchCompat>(R.id.shower_switcher).isEnabled = activated
            view.findViewById<SwitchCompat>(R.id.massage_switcher).isEnabled = activated
            coldSwitcher.isEnabled = activated

            // Mode 4 overrides activation, so the lower switch cannot be turned on while the
            // mode-4 switches are on.
            lowerSwitch.isEnabled = activated
            if (mode == 4) {
                lowerSwitch.isEnabled = false
            }

            view.findViewById<ConstraintLayout>(R.id.bath_layout).isEnabled = activated
            // This can re-enable the time entry after a tap disabled it, even while the picker
            // sheet is still open.
            requireView().findViewById<TextView>(R.id.cycle_setting_time).isEnabled = activated

            // In mode 3 on an active device, the kitchen, shower and massage switches are locked
            // and their labels greyed, matching the mode-3 early returns in their listeners.
            if (activated && mode == 3) {
                view.findViewById<SwitchCompat>(R.id.kitch_switcher).isEnabled = false
                view.findViewById<SwitchCompat>(R.id.shower_switcher).isEnabled = false
                view.findViewById<SwitchCompat>(R.id.massage_switcher).isEnabled = false
                requireView().findViewById<TextView>(R.id.eco_icon_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.kitch_switcher_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.shower_switcher_text).setTextColor(0xFF8C98A3.toInt())
                requireView().findViewById<TextView>(R.id.massage_switcher_text).setTextColor(0xFF8C98A3.toInt())
                coldSwitcherText.setTextColor(0xFF8C98A3.toInt())
            }

            // When eco is on, the heat load indexes ecoModes; otherwise a fixed off label is
            // shown.
            if (deviceModel.isEcoModeOn()) {
                view.findViewById<TextView>(R.id.eco_text).text = ecoModes[deviceModel.heatLoad()]
            } else {
                view.findViewById<TextView>(R.id.eco_text).text = "关闭"
            }
            // The same six products as above, listed in a different order, choose the E75
            // reservation getters.
            if (deviceModel.classId == Product.E75.classId
                || deviceModel.classId == Product.E89.classId
                || deviceModel.classId == Product.R66G.classId
                || deviceModel.classId == Product.GS87r.classId
                || deviceModel.classId == Product.GC67r.classId
                || deviceModel.classId == Product.GD77r.classId
            ) {
                if (deviceModel.isWaterCycleReservationOnE75()) {
                    view.findViewById<TextView>(R.id.reservation_text).text = reservationModes[deviceModel.hotWaterReservationModeE75()]
                } else {
                    view.findViewById<TextView>(R.id.reservation_text).text = "关闭"
                }
            } else {
                // Other products index reservationModes by the generic reservation type.
                if (deviceModel.isWaterCycleReservationOn()) {
                    view.findViewById<TextView>(R.id.reservation_text).text = reservationModes[deviceModel.waterCycleReservationType()]
                } else {
                    view.findViewById<TextView>(R.id.reservation_text).text = "关闭"
                }
            }
        }
    }

    /**
     * Errors passed to this hook are ignored by this panel; error state reaches it only through
     * deviceModel.error() in the observer.
     */
    override fun handleError(err: String, erType: String) {
    }

    /**
     * Repeats the activation check, so taps on an offline, powered-off or blocked device do
     * nothing. Otherwise it replaces the Panel2 container with a Panel2 fragment for the given
     * section tag.
     */
    private fun openPanel2(tag: String) {
        val canControl = deviceModel.error()?.isControl() ?: true
        if (!deviceModel.isOnline() || !deviceModel.isPowerOn() || !canControl) {
            return
        }
        // The same model class this fragment was created with is handed on, so Panel2 resolves the
        // same model type.
        val type = requireArguments().getSerializable("model")
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.anim_bottom_in, R.anim.anim_bottom_out,
                R.anim.anim_top_in, R.anim.anim_top_out
            )
            .replace(R.id.hotwatermachine_panel2_container, HotWaterMachinePanel2Fragment().also {
                it.arguments = Bundle().apply {
                    putSerializable("model", type)
                    // The tag selects the Panel2 section: this class passes "mode", "eco" or
                    // "reservation".
                    putString("type", tag)
                }
            })
            .addToBackStack(null)
            .commit()
    }

    /**
     * Uses the system display density and adds 0.5 before truncating, which rounds to the nearest
     * pixel. For example, at density 1.33125, 16 dp gives 21.3, plus 0.5 is 21.8, which becomes
     * 21.
     */
    fun dpToPx(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Set only in styles 4, 5 and 6, and read only inside those branches' listeners, so the other
     * styles never touch the uninitialised field.
     */
    lateinit var timeViewModel: HotWaterTemporaryTimeViewModel
}
