/*
 * Shows a bottom sheet with one device's reservation state for heating or hot water. setState
 * records the mode and entity, then fills the switch and the type label from the matching
 * reservation string. A tap on the timer row later uses that mode and entity to call the matching
 * DataPusher reservation method. Switch changes reach a caller only after setSwitchListener, and
 * setState re-attaches whichever listener was stored.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.google.android.material.bottomsheet.BottomSheetDialog

class GBuilderReservation(context: Context) {
    private val bottomSheetDialog: BottomSheetDialog = BottomSheetDialog(context)

    /**
     * This must come before the findViewById fields, which look up views inside this content.
     */
    init {
        bottomSheetDialog.setContentView(R.layout.control_g_builder_reservation)
    }

    private val switch_info: SwitchCompat? = bottomSheetDialog.findViewById(R.id.switch_info)
    private val type: TextView? = bottomSheetDialog.findViewById(R.id.type)
    private val timerPortal: LinearLayout? = bottomSheetDialog.findViewById(R.id.ll_timerPortal)
    private var title: TextView? = bottomSheetDialog.findViewById(R.id.title)
    private var modeType: Boolean = false // true 采暖  false热水
    private var  deviceEntity: DeviceEntity? = null

    init {
        // Does nothing until setState has supplied an entity.
        timerPortal?.setOnClickListener {
            deviceEntity?.let {
                if (modeType){
                    DataPusher.instance.heatingReservationMode(it,context)
                }else{
                    DataPusher.instance.hotWaterReservationMode(it,context)
                }
            }

        }
    }

    fun setTitle(resTitle: String) {
        title?.text = resTitle
    }

    fun show() {
        bottomSheetDialog.show()
    }

    /**
     * Kept so that setState can detach it and restore it around its own changes to the switch.
     */
    private var attachedListener: CompoundButton.OnCheckedChangeListener? = null

    fun setSwitchListener(switchListener: CompoundButton.OnCheckedChangeListener) {
        attachedListener = switchListener
        switch_info?.setOnCheckedChangeListener(attachedListener)
    }

    /**
     * The listener stays attached here, so unchecking a checked switch reports the change to it.
     */
    fun close() {
        switch_info?.isChecked = false
    }

    fun setState(mode: Boolean, deviceEntity: DeviceEntity) {
        this.deviceEntity = deviceEntity
        this.modeType = mode
        val heatingReservationMode: String? = if (mode){
            deviceEntity.heatingReservationMode
        }else{
            deviceEntity.hotWaterReservationMode
        }

        // The string needs at least five characters. For example, "0103…" gives enable "01" and
        // type "03". Shorter or null strings leave the switch and the label unchanged.
        if (heatingReservationMode != null && heatingReservationMode.length > 4) {
            val type = heatingReservationMode.substring(2, 4)
            val enable = heatingReservationMode.substring(0, 2)

            // Any flag except "00" checks the switch. The listener from setSwitchListener is detached
            // meanwhile, so showing the state sends nothing.
            switch_info?.setOnCheckedChangeListener(null)
            if (enable == "00") {
                switch_info?.isChecked = false
            } else {
                switch_info?.isChecked = true
            }
            switch_info?.setOnCheckedChangeListener(attachedListener)

            // Codes 01 to 05 map to the named presets, and any other code shows the fallback
            // label.
            this.type?.text = when (type) {
                "01" -> "标准型"
                "02" -> "上班族"
                "03" -> "节能型"
                "04" -> "自定义1"
                "05" -> "自定义2"
                else -> "无"
            }
        }
    }
}
