/*
 * A FrameLayout that inflates a two-button power panel for heating and hot water, shows their
 * state from the latest DeviceEntity and turns taps into device commands. The entity passed to
 * refresh is the only shared state: the click handlers, isAllOff and hasMode all read it, and
 * until the first refresh they see null. A tap first resets an active reservation through
 * deviceService, then either stops or sends the toggle to DataPusher. The close, open,
 * closeHeating and closeHotWater methods set button states and label colors directly, without
 * reading the entity.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.control.DeviceControlPower
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.v2.util.Product

class Q85BuilderPowerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This must run before the property initializers below, because Kotlin runs init blocks and
     * initializers in written order and the findViewById calls need the inflated children already
     * added.
     */
    init {
        addView(
            LayoutInflater.from(context).inflate(
                R.layout.layout_q85_power,
                this,
                false
            )
        )
    }

    private val heatingPower: GBuilderHeatingPowerButton = findViewById(R.id.heating_power)
    private val waterPower: GBuilderWaterPowerButton = findViewById(R.id.water_power)
    private val heatingLabel: TextView = findViewById(R.id.heating_label)
    private val waterLabel: TextView = findViewById(R.id.water_label)

    /**
     * Runs after the views are found; open(true) shows both buttons off with accent-colored labels
     * until refresh supplies device state.
     */
    init {
        initPower()
        open(true)
        heatingPower.setOnClickListener {
            Log.e("故障","isOff:"+isAllOff())
            if (isAllOff()) {
                return@setOnClickListener
            }
            // The first byte (hex) of the reservation mode is 1 while a reservation is active
            var hasMode = deviceEntity?.heatingReservationMode?.substring(0, 2)?.toInt(16) ?: 0
            // Clears the reservation by sending its mode string with the leading byte replaced by
            // "00", so "01xxxx" becomes "00xxxx". Q85 and Q86 classes use the Q85 key and all
            // others use the Q55 key. The result is ignored.
            if (hasMode == 1) {
                deviceService.deviceScheduleSaveScheduleHour(
                    deviceEntity?.mac ?: "",
                    if (deviceEntity?.classID == Product.Q85.classId || deviceEntity?.classID == Product.Q86.classId) "Q85_HEAT_OVEN" else "Q55_HEAT_OVEN",
                    "00" + deviceEntity?.heatingReservationMode?.substring(2)
                ).netWorkMode(onSuccess = { })
            }
            // If a reservation was active and bit 16 is unset, the tap only clears the reservation
            // and heatingSwitch is not called.
            if (hasMode == 1 && !checkBitQ85(deviceEntity?.operationMode, 16)) {
                return@setOnClickListener
            }
            DataPusher.instance.heatingSwitch()

        }

        waterPower.setOnClickListener {
            // hasMode() is true only when bits 16 and 17 are both unset and the heating
            // reservation byte is nonzero; hot water is then refused with a toast.
            if (hasMode()) {
                Toast.makeText(context, "采暖预约功能开启中，无法开启热水", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (isAllOff()) {
                return@setOnClickListener
            }
            // Same pattern as heating, using the hot-water reservation string and bit 17.
            var hasMode = deviceEntity?.hotWaterReservationMode?.substring(0, 2)?.toInt(16) ?: 0
            if (hasMode == 1) {
                deviceService.deviceScheduleSaveScheduleHour(
                    deviceEntity?.mac!!,
                    if (deviceEntity?.classID == Product.Q85.classId || deviceEntity?.classID == Product.Q86.classId) "Q85_HOT_WATER" else "Q55_HOT_WATER",
                    "00" + deviceEntity?.hotWaterReservationMode?.substring(2)
                ).netWorkMode(onSuccess = { })
            }
            if (hasMode == 1 && !checkBitQ85(deviceEntity?.operationMode, 17)) {
                return@setOnClickListener
            }
            // When bit 11 is unset but bit 12 is set, the tap goes to waterTankSwitch instead of
            // hotWaterSwitch.
            if (!checkBitQ85(deviceEntity?.operationMode, 11)) {
                if (checkBitQ85(deviceEntity?.operationMode, 12)) {
                    DataPusher.instance.waterTankSwitch()
                    return@setOnClickListener
                }
            }
            DataPusher.instance.hotWaterSwitch()

        }

    }


    /**
     * The hot-water reservation is not checked here. A null reservation string counts as byte 0.
     */
    private fun isAllOff(): Boolean {
        return !checkBitQ85(deviceEntity?.operationMode, 16)
            && !checkBitQ85(deviceEntity?.operationMode, 17)
            && (deviceEntity?.heatingReservationMode?.substring(0, 2)?.toInt(16) ?: 0) == 0
    }

    /**
     * This differs from isAllOff only in the last test, so the two can never both be true for the
     * same entity.
     */
    private fun hasMode(): Boolean {
        return !checkBitQ85(deviceEntity?.operationMode, 16)
            && !checkBitQ85(deviceEntity?.operationMode, 17)
            && (deviceEntity?.heatingReservationMode?.substring(0, 2)?.toInt(16) ?: 0) != 0
    }

    /**
     * Set only by refresh; every other read of device state in this class goes through this field.
     */
    private var deviceEntity: DeviceEntity? = null

    fun refresh(deviceEntity: DeviceEntity) {
        this.deviceEntity = deviceEntity
        // An offline device closes both buttons and returns early, so the label colors stay as
        // they were.
        if (deviceEntity.online == "0") {
            heatingPower.close()
            waterPower.close()
            return
        }
        if (isAllOff()) {
            Log.e("故障","allColse")
            close()
        } else {
            // Each button shows on when its bit is set, or when the bit is unset but the
            // reservation byte equals exactly 1. For example, bit 16 unset with "01..." shows on,
            // while "00..." or "02..." shows off. Labels are not recolored in this branch.
            if (!checkBitQ85(deviceEntity.operationMode, 16)) {
                val hasMode = deviceEntity.heatingReservationMode?.substring(0, 2)?.toInt(16) == 1
                if (hasMode) {
                    heatingPower.on()
                } else {
                    heatingPower.off()
                }
            } else {
                heatingPower.on()
            }
            if (!checkBitQ85(deviceEntity.operationMode, 17)) {
                val hasMode = deviceEntity.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 1
                if (hasMode) {
                    waterPower.on()
                } else {
                    waterPower.off()
                }
            } else {
                waterPower.on()
            }
        }
    }


    private fun initPower() {
        // Both callbacks only mirror the reported state onto their own button.
        heatingPower.onStateChanged = object : DeviceControlPower.OnStateChanged {
            override fun onStateChanged(isOn: Boolean) {
                if (isOn) {
                    heatingPower.on()
                } else {
                    heatingPower.off()
                }
            }

        }

        waterPower.onStateChanged = object : DeviceControlPower.OnStateChanged {
            override fun onStateChanged(isOn: Boolean) {
                if (isOn) {
                    waterPower.on()
                } else {
                    waterPower.off()
                }
            }

        }
    }


    /**
     * canNotControl delegates here; both labels take the hint-dark color.
     */
    fun close() {
        heatingPower.close()
        waterPower.close()
        val textColor = ContextCompat.getColor(context, R.color.colorTextHintDark)
        heatingLabel.setTextColor(textColor)
        waterLabel.setTextColor(textColor)
    }

    /**
     * Labels always get the accent color, whatever the value of allOff.
     */
    fun open(allOff: Boolean) {
        if (allOff) {
            heatingPower.off()
            waterPower.off()
        } else {
            heatingPower.on()
            waterPower.on()
        }
        val textColor = ContextCompat.getColor(context, R.color.colorAccount)
        heatingLabel.setTextColor(textColor)
        waterLabel.setTextColor(textColor)
    }

    fun canNotControl() {
        close()
    }

    /**
     * Each button follows its own flag, and both labels take colorCloseGraph.
     */
    fun closeHeating(heating: Boolean, water: Boolean) {
        if (heating) {
            heatingPower.on()
        } else {
            heatingPower.off()
        }
        if (water) {
            waterPower.on()
        } else {
            waterPower.off()
        }
        val color1 = ContextCompat.getColor(context, R.color.colorTextHintDark)
        val color2 = ContextCompat.getColor(context, R.color.colorCloseGraph)
        heatingLabel.setTextColor(color2)
        waterLabel.setTextColor(color2)
    }

    /**
     * Hot water is always closed. Heating is on or closed depending on the flag, with hint-dark
     * for the water label and colorCloseGraph for the heating label.
     */
    fun closeHotWater(heating: Boolean) {
        waterPower.close()
        if (heating) {
            heatingPower.on()
        } else {
            heatingPower.close()
        }
        val color1 = ContextCompat.getColor(context, R.color.colorTextHintDark)
        val color2 = ContextCompat.getColor(context, R.color.colorCloseGraph)
        waterLabel.setTextColor(color1)
        heatingLabel.setTextColor(color2)
    }
}
