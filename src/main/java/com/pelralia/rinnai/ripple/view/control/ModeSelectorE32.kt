/*
 * Bottom sheet for the E32 layout, which offers only regular, low-temperature and kitchen mode
 * buttons; it reads device's mode flags, highlights the active one and publishes a newly chosen
 * mode before closing. As in ModeSelector, device must be assigned before the view is created, and
 * both methods take the first true flag among those they check.
 */
package com.pelralia.rinnai.ripple.view.control

import android.view.View

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.control.DeviceControlButton

class ModeSelectorE32: BottomSheetDialog(), View.OnClickListener {

    var device: DeviceEntity? = null

    override fun layoutId(): Int = R.layout.layout_mode_selector_e32

    override fun onViewCreated(view: View) {
        val regularBtn = view.findViewById<DeviceControlButton>(R.id.ble_mode_regular)
        val lowTemperatureBtn = view.findViewById<DeviceControlButton>(R.id.ble_mode_shower)
        val kitchenBtn = view.findViewById<DeviceControlButton>(R.id.ble_mode_kitchen)
        // Null when no device is set, in which case no button is highlighted.
        val mode = device?.modeAnalyze()
        regularBtn.normal(R.drawable.ble_mode_regular)
        lowTemperatureBtn.normal(R.drawable.ble_mode_low_temperature)
        kitchenBtn.normal(R.drawable.ble_mode_kitchen)
        regularBtn.setOnClickListener(this)
        lowTemperatureBtn.setOnClickListener(this)
        kitchenBtn.setOnClickListener(this)
        // Only flags 2, 3 and 7 are checked, so a device in any other mode shows no highlighted
        // button.
        when {
            mode?.get(2) == true -> regularBtn.selected(R.drawable.ble_mode_regular_current)
            mode?.get(3) == true -> lowTemperatureBtn.selected(R.drawable.ble_mode_low_temperature_current)
            mode?.get(7) == true -> kitchenBtn.selected(R.drawable.ble_mode_kitchen_current)
        }
    }

    override fun onClick(v: View?) {
        if (null == v || v !is DeviceControlButton) {
            return
        }
        val mode = device?.modeAnalyze()
        // A device whose only true flag is 4, 5 or 6 is treated as regular (1), so tapping regular
        // then sends nothing.
        val current = when {
            mode?.get(2) == true -> 1
            mode?.get(3) == true -> 2
            mode?.get(7) == true -> 6
            else -> 1
        }

        // Each branch returns early while its button is the current mode, otherwise sends "0" for
        // a selected button or "1" for an unselected one and dismisses.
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
            R.id.ble_mode_heating -> {
                if (current == 3) {
                    return
                }
                device?.devicePubData(
                    "massageMode",
                    if (v.state == DeviceControlButton.State.SELECTED) "0" else "1")
                dismiss()
            }
            // Sends the bathtubMode key, and dismisses even when nothing was sent because
            // burningState is not "0".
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
            // Sends the lowTempMode key despite its bath-tub id.
            R.id.ble_mode_bath_tub -> {
                if (current == 5) {
                    return
                }
                device?.devicePubData(
                    "lowTempMode",
                    if (v.state == DeviceControlButton.State.SELECTED) "0" else "1")
                dismiss()
            }
            // Kitchen is current value 6, matching flag 7 in the when above.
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
