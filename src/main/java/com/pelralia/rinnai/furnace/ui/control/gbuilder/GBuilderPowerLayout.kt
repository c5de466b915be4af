/*
 * Draws and handles the heating and hot-water power buttons for one device. The constructor
 * inflates the layout, wires the state callbacks and starts both buttons in the off state. refresh
 * then stores the latest DeviceEntity and sets each button from operationMode positions and from
 * the first two hex characters of the reservation strings. The click handlers read that stored
 * entity and send commands through DataPusher and deviceService. open, close, closeHeating and
 * closeHotWater set button states and label colours directly, without consulting the entity.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.control.DeviceControlPower
import com.pelralia.rinnai.furnace.util.netWorkMode

class GBuilderPowerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This block must stay above the findViewById fields, because initializers run in declaration
     * order. If the views are not inflated first, the non-null lookups below fail.
     */
    init {
        addView(LayoutInflater.from(context).inflate(R.layout.control_g_builder_power, this, false))
    }

    private val heatingPower: GBuilderHeatingPowerButton = findViewById(R.id.heating_power)
    private val waterPower: GBuilderWaterPowerButton = findViewById(R.id.water_power)
    private val heatingLabel: TextView = findViewById(R.id.heating_label)
    private val waterLabel: TextView = findViewById(R.id.water_label)
    /**
     * Holds the last entity passed to refresh. It stays null until then, and while it is null the
     * click handlers skip the lock check, the commands and the schedule re-save.
     */
    private var deviceEntity: DeviceEntity? = null

    init {
        initPower()
        // Starts both buttons off with active label colours until refresh supplies real data.
        open(true)
        heatingPower.setOnClickListener {

            // Ignores taps while both buttons are off or closed.
            if (waterPower.isOffOrClose() && heatingPower.isOffOrClose()) {
                return@setOnClickListener
            }

            // When checkBit reports position 9 of operationMode, an off heating button cannot be
            // switched on, and the lock message is shown instead.
            if (deviceEntity?.operationMode?.let { checkBit(it, 9) } == true && heatingPower.isOff()) {
                RinnaiApplication.showMessage("按键已锁，请先关闭童锁功能")
                return@setOnClickListener
            }

            // The switch command is sent when the hex flag is 01 and position 0 is set, or when
            // the flag is 00. For example, "01…" with position 0 clear sends nothing, but the
            // schedule below is still re-saved. The string must have at least two characters.
            if (deviceEntity?.heatingReservationMode?.substring(
                    0,
                    2
                )?.toInt(16) == 1 && checkBit(deviceEntity?.operationMode, 0)
            ) {
                // On
                DataPusher.instance.heatingSwitch()
            } else if (deviceEntity?.heatingReservationMode?.substring(0, 2)?.toInt(16) == 0) {
                DataPusher.instance.heatingSwitch()
            }
            // When a schedule is present it is re-saved with the flag replaced by "00", e.g.
            // "0103…" becomes "0003…".
            deviceEntity?.heatingReservationMode?.let { mode ->
                deviceService.deviceScheduleSaveScheduleHour(
                    deviceEntity?.mac ?: "", "HEAT_OVEN",
                    "00${mode.substring(2)}"
                ).netWorkMode(onSuccess = {
                })
            }
        }
        waterPower.setOnClickListener {

            if (waterPower.isOffOrClose() && heatingPower.isOffOrClose()) {
                return@setOnClickListener
            }

            // Unlike the heating button, the water button is refused whenever position 9 is set,
            // whatever its own state.
            if (deviceEntity?.let {
                    checkBit(
                        it.operationMode,
                        9
                    )
                } == true) {
                RinnaiApplication.showMessage("按键已锁，请先关闭童锁功能")
                return@setOnClickListener
            }

            deviceEntity?.let {
                // Position 12 selects the tank path, which sends the tank switch and returns
                // before the schedule re-save.
                if (checkBit(it.operationMode, 12)) {
                    // Tank
                    DataPusher.instance.waterTankSwitch()
                    return@setOnClickListener
                } else if (it.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 1
                    && checkBit(it.operationMode, 1)
                ) {
                    // On
                    DataPusher.instance.hotWaterSwitch()
                } else if (it.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0) {
                    DataPusher.instance.hotWaterSwitch()
                }
                // This is the same re-save as for heating, but under "HOT_WATER", and here mac
                // must be non-null.
                it.hotWaterReservationMode?.let { mode ->
                    deviceService.deviceScheduleSaveScheduleHour(
                        it.mac!!, "HOT_WATER",
                        "00${mode.substring(2)}"
                    ).netWorkMode(onSuccess = {
                    })
                }
            }
        }
    }

    /**
     * Stores the entity for the click handlers, then sets each button. Later steps override
     * earlier ones, so the order of these checks matters.
     */
    fun refresh(deviceEntity: DeviceEntity) {
        this.deviceEntity = deviceEntity

        // Heating shows on whenever position 0 is set. Otherwise it shows off only for the flag
        // "00", so a null or non-zero flag also shows on.
        if (!checkBit(deviceEntity.operationMode, 0)) {
            if (deviceEntity.heatingReservationMode?.substring(
                    0,
                    2
                )?.toInt(16) == 0
            ) {
                heatingPower.off()
            } else {
                heatingPower.on()
            }
        } else {
            heatingPower.on()
        }

        if (!checkBit(deviceEntity.operationMode, 1)) {
            if (deviceEntity.hotWaterReservationMode?.substring(
                    0,
                    2
                )?.toInt(16) == 0
            ) {
                waterPower.off()
            } else {
                waterPower.on()
            }
        } else {
            waterPower.on()
        }

        // Water is closed only when positions 11 and 12 are both clear, and heating is closed when
        // position 13 is clear.
        if (!checkBit(deviceEntity.operationMode, 11) && !checkBit(deviceEntity.operationMode, 12)) {
            waterPower.close()
        }

        if (!checkBit(deviceEntity.operationMode, 13)) {
            heatingPower.close()
        }

        // If both buttons ended up off, both are closed. For example, positions 0 and 1 clear with
        // flag "00" in both strings closes both.
        if (waterPower.isOff() && heatingPower.isOff()) {
            waterPower.close()
            heatingPower.close()
        }
    }

    private fun initPower() {

        // Each callback mirrors the button's reported open flag into its own on or off state.
        heatingPower.onStateChanged = object : DeviceControlPower.OnStateChanged {
            override fun onStateChanged(open: Boolean) {
                if (open) {
                    heatingPower.on()
                } else {
                    heatingPower.off()
                }
            }
        }

        waterPower.onStateChanged = object : DeviceControlPower.OnStateChanged {
            override fun onStateChanged(open: Boolean) {
                if (open) {
                    waterPower.on()
                } else {
                    waterPower.off()
                }
            }
        }
    }

    /**
     * Closes both buttons and dims both labels with titleColor; canNotControl does exactly this.
     */
    fun close() {
        heatingPower.close()
        waterPower.close()
        val offFontColor = ContextCompat.getColor(context, R.color.titleColor)
        heatingLabel.setTextColor(offFontColor)
        waterLabel.setTextColor(offFontColor)
    }

    /**
     * true leaves both buttons off and false turns both on. Either way, both labels use
     * primaryTextColor.
     */
    fun open(onlyControlHeating: Boolean) {
        if (onlyControlHeating) {
            heatingPower.off()
            waterPower.off()
        } else {
            heatingPower.on()
            waterPower.on()
        }
        val openFontColor = ContextCompat.getColor(context, R.color.primaryTextColor)
        heatingLabel.setTextColor(openFontColor)
        waterLabel.setTextColor(openFontColor)
    }

    fun canNotControl() {
        close()
    }

    /**
     * Closes heating and dims its label, while water stays usable, shown on or off according to
     * open.
     */
    fun closeHeating(open: Boolean) {
        heatingPower.close()
        if (open) {
            waterPower.on()
        } else {
            waterPower.off()
        }
        val offFontColor = ContextCompat.getColor(context, R.color.titleColor)
        val openFontColor = ContextCompat.getColor(context, R.color.primaryTextColor)
        heatingLabel.setTextColor(offFontColor)
        waterLabel.setTextColor(openFontColor)
    }

    /**
     * Mirrors closeHeating with the heating and water roles swapped.
     */
    fun closeHotWater(open: Boolean) {
        waterPower.close()
        if (open) {
            heatingPower.on()
        } else {
            heatingPower.off()
        }
        val offFontColor = ContextCompat.getColor(context, R.color.titleColor)
        val openFontColor = ContextCompat.getColor(context, R.color.primaryTextColor)
        waterLabel.setTextColor(offFontColor)
        heatingLabel.setTextColor(openFontColor)
    }

}
