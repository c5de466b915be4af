/*
 * Bottom sheet showing six operating-mode buttons for device; it highlights the active mode and,
 * when another mode is tapped, publishes that mode's key to the device and closes. device must be
 * set before the view is created, since onViewCreated and onClick both read its mode flags through
 * modeAnalyze. Both methods walk flags 2 to 7 in the same order and stop at the first true one, so
 * when any flag is set the highlighted button matches the mode onClick treats as current.
 */
package com.pelralia.rinnai.ripple.view.control

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.control.DeviceControlButton

class ModeSelector : BottomSheetDialog(), View.OnClickListener {

    var device: DeviceEntity? = null

    override fun layoutId() = R.layout.layout_mode_selector

    override fun onViewCreated(view: View) {
        val regularBtn = view.findViewById<DeviceControlButton>(R.id.ble_mode_regular)
        val lowTemperatureBtn = view.findViewById<DeviceControlButton>(R.id.ble_mode_shower)
        val massageBtn = view.findViewById<DeviceControlButton>(R.id.ble_mode_heating)
        val holidayBtn = view.findViewById<DeviceControlButton>(R.id.ble_mode_holiday)
        val kitchenBtn = view.findViewById<DeviceControlButton>(R.id.ble_mode_kitchen)
        val bathTubBtn = view.findViewById<DeviceControlButton>(R.id.ble_mode_bath_tub)

        val lowTemperatureBtnTxt = view.findViewById<TextView>(R.id.ble_ply_shower_mode)
        // Null when no device is set; every check below then fails and no button is highlighted.
        val mode = device?.modeAnalyze()
        regularBtn
            .normal(R.drawable.ble_mode_regular)
        lowTemperatureBtn
            .normal(R.drawable.ble_mode_low_temperature)
        massageBtn
            .normal(R.drawable.ble_mode_massage)
        holidayBtn
            .normal(R.drawable.ble_mode_holiday)
        kitchenBtn
            .normal(R.drawable.ble_mode_kitchen)
        bathTubBtn
            .normal(R.drawable.ble_mode_bath_tub)
        regularBtn.setOnClickListener(this)
        lowTemperatureBtn.setOnClickListener(this)
        massageBtn.setOnClickListener(this)
        holidayBtn.setOnClickListener(this)
        bathTubBtn.setOnClickListener(this)
        kitchenBtn.setOnClickListener(this)
        // Only the first true flag wins: if flags 2 and 5 were both set, only regular would be
        // highlighted.
        when {
            mode?.get(2) == true -> regularBtn.selected(R.drawable.ble_mode_regular_current)
            mode?.get(3) == true -> lowTemperatureBtn.selected(R.drawable.ble_mode_low_temperature_current)
            mode?.get(4) == true -> massageBtn.selected(R.drawable.ble_mode_massage_current)
            mode?.get(5) == true -> holidayBtn.selected(R.drawable.ble_mode_holiday_current)
            mode?.get(6) == true -> bathTubBtn.selected(R.drawable.ble_mode_bath_tub_current)
            mode?.get(7) == true -> kitchenBtn.selected(R.drawable.ble_mode_kitchen_current)
        }
        // While burning, the holiday button is drawn back with its normal icon, even if it was
        // just highlighted, and the low-temperature button's label is grayed.
        if (device?.burningState == "1") {
            holidayBtn.normal(R.drawable.ble_mode_holiday)
            lowTemperatureBtnTxt.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
        }
    }

    override fun onClick(v: View?) {
        if (null == v || v !is DeviceControlButton) {
            return
        }
        val mode = device?.modeAnalyze()
        // Maps the first true flag to a button number, flag 2 to 1 through flag 7 to 6; with no
        // device or no flag set it falls back to 1, so tapping regular then does nothing.
        val current = when {
            mode?.get(2) == true -> 1
            mode?.get(3) == true -> 2
            mode?.get(4) == true -> 3
            mode?.get(5) == true -> 4
            mode?.get(6) == true -> 5
            mode?.get(7) == true -> 6
            else -> 1
        }

        // Each branch returns without sending when its button is the current mode, leaving the
        // sheet open; otherwise it sends "0" if the tapped button is in the selected state and "1"
        // if not, then dismisses.
        when (v.id) {
            R.id.ble_mode_regular -> {
                if (current == 1) {
                    return
                }
                device?.devicePubData(
                    "regularMode",
                    if (v.state == DeviceControlButton.State.SELECTED) "0" else "1")
                dismiss()
            }
            R.id.ble_mode_shower -> {
                if (current == 2) {
                    return
                }
                device?.devicePubData(
                    "showerMode",
                    if (v.state == DeviceControlButton.State.SELECTED) "0" else "1")
                dismiss()
            }
            // The heating id belongs to the massage button, which sends massageMode.
            R.id.ble_mode_heating -> {
                if (current == 3) {
                    return
                }
                device?.devicePubData(
                    "massageMode",
                    if (v.state == DeviceControlButton.State.SELECTED) "0" else "1")
                dismiss()
            }
            // The holiday button publishes the bathtubMode key, and the sheet closes even when
            // burningState is not "0" and nothing is sent.
            R.id.ble_mode_holiday -> {
                if (current == 4) {
                    return
                }
                // Bathtub mode is only sent while the device is not burning
                if (device?.burningState == "0") {
                    device?.devicePubData(
                        "bathtubMode",
                        if (v.state == DeviceControlButton.State.SELECTED) "0" else "1")
                }
                dismiss()
            }
            // The bath-tub button publishes the lowTempMode key.
            R.id.ble_mode_bath_tub -> {
                if (current == 5) {
                    return
                }
                device?.devicePubData(
                    "lowTempMode",
                    if (v.state == DeviceControlButton.State.SELECTED) "0" else "1")
                dismiss()
            }
            R.id.ble_mode_kitchen -> {
                if (current == 6) {
                    return
                }
                device?.devicePubData(
                    "kitchenMode",
                    if (v.state == DeviceControlButton.State.SELECTED) "0" else "1")
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
