/*
 * Bottom sheet offering three cycle-mode options; it highlights the option matching device's
 * cycleModeSetting and, on a tap, publishes the chosen setting and closes. Options match setting
 * values directly for E32 devices, while other devices swap 1 and 2, and both methods apply the
 * same mapping in opposite directions.
 */
package com.pelralia.rinnai.ripple.view.control

import android.view.View

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RoundRectShadowTextView
import com.pelralia.rinnai.v2.util.Product

class RecycleModeSetter : BottomSheetDialog(), View.OnClickListener {

    private var device: DeviceEntity? = null

    /**
     * Must be called before the view is created for the current setting to be highlighted.
     */
    fun setDevice(device: DeviceEntity?) {
        this.device = device
    }

    override fun layoutId(): Int {
        return R.layout.layout_recycle_mode
    }

    override fun onViewCreated(view: View) {
        val mode1: RoundRectShadowTextView = view.findViewById(R.id.tv_mode1)
        val mode0: RoundRectShadowTextView = view.findViewById(R.id.tv_mode0)
        val mode2: RoundRectShadowTextView = view.findViewById(R.id.tv_mode2)
        mode1.unSelected()
        mode0.unSelected()
        mode2.unSelected()
        mode1.setOnClickListener(this)
        mode0.setOnClickListener(this)
        mode2.setOnClickListener(this)
        if (device?.classID == Product.E32.classId) {
            when (device?.cycleModeSetting) {
                "0" -> mode0.selected()
                "1" -> mode1.selected()
                "2" -> mode2.selected()
            }
        } else {
            // Non-E32 or no device: setting "1" highlights tv_mode2 and "2" highlights tv_mode1.
            when (device?.cycleModeSetting) {
                "0" -> mode0.selected()
                "1" -> mode2.selected()
                "2" -> mode1.selected()
            }
        }
    }

    override fun onClick(v: View?) {
        if (null == v) return
        val result = if (device?.classID == Product.E32.classId) {
            when (v.id) {
                R.id.tv_mode1 -> "1"
                R.id.tv_mode2 -> "2"
                else -> "0"
            }
        } else {
            when (v.id) {
                R.id.tv_mode1 -> "2"
                R.id.tv_mode2 -> "1"
                else -> "0"
            }
        }
        // Tapping the option already set leaves the sheet open; with no device the comparison is
        // against null, so nothing is sent but the sheet still closes.
        if (result != device?.cycleModeSetting) {
            device?.devicePubData(
                "cycleModeSetting", result)
            dismiss()
        }
    }

}
