/*
 * Renders a four-button bottom bar (out, timer, fast_heating, eco) for either heating or hot
 * water. It reads the DeviceEntity's operationMode bits and the first hex byte of its reservation
 * strings. refresh picks the mode and whether it is enabled, then a refresh or close routine sets
 * labels, button states and click listeners. Click handlers check the same bits again before
 * sending a command through DataPusher.instance or opening the shared GBuilderReservation dialog.
 * Each listener captures the entity passed to the latest refresh, so the bar must be refreshed
 * with each new device state for clicks to see it.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.control.DeviceControlButton
import com.pelralia.rinnai.v2.util.Product
import kotlinx.android.synthetic.main.view_builder_q85_thermostatbottombar.view.*
import kotlin.jvm.JvmOverloads

class Q85BuilderThermostatBottomBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * One reservation dialog serves both modes. Each refresh re-sets its title, state and switch
     * listener, so whichever mode refreshed last owns it.
     */
    private lateinit var reservation: GBuilderReservation

    /**
     * The layout is inflated and added first because the synthetic view properties used elsewhere
     * look up views inside this layout.
     */
    init {
        addView(LayoutInflater.from(context).inflate(R.layout.view_builder_q85_thermostatbottombar, this, false))
        initClickListener()

        reservation = GBuilderReservation(context)
    }

    private fun initClickListener() {

    }

    /**
     * Heating is drawn only when operationMode bit 16 is set, and hot water only when bit 17 is
     * set; otherwise the matching close routine greys the buttons. If type matches neither branch,
     * nothing changes.
     */
    fun refresh(type: Q85BuilderThermostatActivity.Type, deviceEntity: DeviceEntity) {
        when {
            type == Q85BuilderThermostatActivity.Type.HEATING -> {
                if (checkBitQ85(deviceEntity.operationMode, 16)) {
                    refreshHeating(deviceEntity)
                } else {
                    closeHeating()
                }
            }
            type == Q85BuilderThermostatActivity.Type.WATER   -> {
                if (checkBitQ85(deviceEntity.operationMode, 17)) {
                    refreshWater(deviceEntity)
                } else {
                    close()
                }
            }
        }
    }

    /**
     * Resets all four labels and puts every button in its closed hot-water state, so no heating
     * text remains.
     */
    private fun close() {
        out_label.text = context.getString(2131886440)
        timer_label.text = context.getString(2131886238)
        fast_heating_label.text = context.getString(2131886449)
        eco_label.text = "快速热水"

        out.closed(2131231109, out_label)

        timer.closed(2131231428, timer_label)

        fast_heating.closed(2131231103, fast_heating_label)

        eco.closed(2131231425, eco_label)
    }

    /**
     * Unlike close, this leaves the labels as they are and only switches the buttons to their
     * closed heating icons.
     */
    private fun closeHeating() {
        out.closed(2131231106, out_label)

        timer.closed(2131231112, timer_label)

        fast_heating.closed(2131231100, fast_heating_label)

        eco.closed(2131231422, eco_label)
    }

    private fun refreshWater(entity: DeviceEntity) {

        // A cleared bit 11 hides the whole button row and wins over the row rules below.
        val hideButtonView = !checkBitQ85(entity.operationMode, 11)

        val bit11 = checkBitQ85(entity.operationMode, 11)
        val bit7 = checkBitQ85(entity.operationMode, 7)
        val hideThreeRows = bit11 && bit7

        val bit10 = checkBitQ85(entity.operationMode, 10)
        val showThreeRows = bit11 && !bit7 && bit10


        // The branches are checked in order, so the row rules only apply when bit 11 is set. The
        // hideThreeRows branch shows only fourLl.
        button_view.visibility = View.VISIBLE
        if (hideButtonView) {
            button_view.visibility = View.GONE
        } else if (hideThreeRows) {
            // 隐藏4个按钮中的前3个
            oneLl.visibility = View.GONE
            twoLl.visibility = View.GONE
            threeLl.visibility = View.GONE
            fourLl.visibility = View.VISIBLE
        } else if (showThreeRows) {
            // 显示4个按钮中的前3个
            oneLl.visibility = View.VISIBLE
            twoLl.visibility = View.VISIBLE
            threeLl.visibility = View.VISIBLE
            fourLl.visibility = View.GONE
        } else {
            // 不隐藏 4个按钮中的第4个
            oneLl.visibility = View.GONE
            twoLl.visibility = View.GONE
            threeLl.visibility = View.GONE
            fourLl.visibility = View.VISIBLE
        }

        // With bit 17 set, the dialog is refused while the reservation byte is 0 and either bit 21
        // or bit 20 is set. The bit-21 check runs first, so its message wins when both are set.
        timer.setOnClickListener {
            if (checkBitQ85(entity.operationMode, 17) && checkBitQ85(entity.operationMode, 21)) {
                // The first two characters of hotWaterReservationMode are parsed as a hex byte:
                // "00…" gives 0 and "1E…" gives 30. A null string makes the comparison false, so
                // the click is not blocked. A string shorter than two characters, or one with
                // non-hex text, throws here.
                val bit = entity.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0
                if (bit) {
                    Toast.makeText(context, "请先关闭标准循环", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            if (checkBitQ85(entity.operationMode, 17) && checkBitQ85(entity.operationMode, 20)) {
                val bit = entity.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0
                if (bit) {
                    Toast.makeText(context, "请先关闭一键循环", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            reservation.show()
        }
        reservation.setTitle(context.getString(R.string.hot_water_reservation_set))

        out_label.text = context.getString(2131886440)
        // Recirculation can only be toggled while the hot-water reservation byte is 0, and a null
        // reservation string counts as nonzero here and shows the toast. With bit 17 clear the
        // check is skipped.
        out.setOnClickListener {
            if (checkBitQ85(entity.operationMode, 17)) {
                val bit = entity.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0
                if (!bit) {
                    Toast.makeText(context, "请先关闭预约模式", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            // The command depends on the state last rendered by the when block below. NORMAL
            // switches recirculation on, SELECTED switches it off, and a closed button sends
            // nothing.
            val state = out.state
            when (state) {
                DeviceControlButton.State.NORMAL -> {
                    DataPusher.instance.recirculationSwitch(true)
                }
                DeviceControlButton.State.SELECTED -> {
                    DataPusher.instance.recirculationSwitch(false)
                }
                else -> {}
            }
        }
        when {
            // Trace: bit 17 clear renders closed, and bit 21 set with reservation byte 0 renders
            // selected. Anything else, including a null reservation string, renders normal.
            !checkBitQ85(entity.operationMode, 17) -> {
                out.closed(2131231109, out_label)
            }
            checkBitQ85(entity.operationMode, 21) && entity.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0 -> {
                out.selected(2131231111, out_label)

            }
            else -> {
                out.normal(2131231110, out_label)
            }
        }
        timer_label.text = context.getString(2131886238)
        reservation.setState(false, entity)
        // Q85 and Q86 devices send the Q85_HOT_WATER code, and every other classID sends
        // Q55_HOT_WATER.
        reservation.setSwitchListener { _, isSwitch ->
            if (isSwitch) {
                DataPusher.instance.hotWaterReservationSetting(true, entity, if (entity.classID == Product.Q85.classId || entity.classID == Product.Q86.classId) "Q85_HOT_WATER" else "Q55_HOT_WATER")
            } else {
                // When the reservation is turned off while out is NORMAL, a recirculation-off
                // command is sent before the reservation-off command.
                val state = out.state
                when {
                    state == DeviceControlButton.State.NORMAL -> {
                        DataPusher.instance.recirculationSwitch(false)
                    }
                }
                DataPusher.instance.hotWaterReservationSetting(false, entity, if (entity.classID == Product.Q85.classId || entity.classID == Product.Q86.classId) "Q85_HOT_WATER" else "Q55_HOT_WATER")
            }
        }
        when {
            // The timer shows normal when the reservation byte is 0, and selected when it is
            // nonzero or the string is null, since null == 0 is false.
            !checkBitQ85(entity.operationMode, 17) -> {
                timer.closed(2131231428, timer_label)
            }
            entity.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0 -> {
                timer.normal(2131231429, timer_label)
            }
            else -> {
                timer.selected(2131231430, timer_label)

            }
        }

        fast_heating_label.text = context.getString(2131886449)
        // Uses the same reservation-byte guard as the out button, then requests a temporary cycle
        // insulation setting.
        fast_heating.setOnClickListener {
            if (checkBitQ85(entity.operationMode, 17)) {
                val bit = entity.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0
                if (!bit) {
                    Toast.makeText(context, "请先关闭预约模式", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            DataPusher.instance.temporaryCycleInsulationSetting()
        }
        when {
            // Order matters: bit 17 clear or bit 21 set closes the button before bit 20 can mark
            // it selected, so bits 21 and 20 together still render closed.
            !checkBitQ85(entity.operationMode, 17) -> {
                fast_heating.closed(2131231103, fast_heating_label)

            }
            checkBitQ85(entity.operationMode, 17) && checkBitQ85(entity.operationMode, 21) -> {
                fast_heating.closed(2131231103, fast_heating_label)

            }
            checkBitQ85(entity.operationMode, 20) -> {
                fast_heating.selected(2131231105, fast_heating_label)

            }
            else -> {
                fast_heating.normal(2131231104, fast_heating_label)
            }
        }

        eco_label.text = "快速热水"
        eco.setOnClickListener {
            DataPusher.instance.rapidHotWater()
        }
        // Here eco carries the rapid hot water action and is selected by bit 6; unlike the other
        // three buttons, this routine never closes it.
        if (checkBitQ85(entity.operationMode, 6)) {
            eco.selected(2131231427, eco_label)

        } else {
            eco.normal(2131231426, eco_label)
        }



        // Runs last so that a cleared bit 10 overrides whatever state the blocks above gave
        // fast_heating, timer and out, while eco keeps its state.
        if (!checkBitQ85(entity.operationMode, 10)) {
            fast_heating.closed(2131231103, fast_heating_label)

            timer.closed(2131231428, timer_label)

            out.closed(2131231109, out_label)

        }

    }

    /**
     * Heating counterpart of refreshWater. It never hides rows, and never puts out, timer or
     * fast_heating in the closed state.
     */
    private fun refreshHeating(entity: DeviceEntity) {
        reservation.setTitle(context.getString(R.string.heating_reservation_set))
        out_label.text = context.getString(2131886186)
        out.setOnClickListener {
            // Trace for heatingReservationMode: "00…" gives false and passes. "05…" gives true,
            // and the non-null inner parse shows the toast. Null gives true at the outer check but
            // null at the inner one, so the click goes through.
            val operationMode = entity.heatingReservationMode?.substring(0, 2)?.toInt(16) != 0
            if (operationMode) {
                val operationMode = entity.heatingReservationMode?.substring(0, 2)?.toInt(16)
                if (operationMode != null) {
                    Toast.makeText(context, "请先关闭预约模式", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            // With no reservation, outdoor mode is refused while bit 8 is set. The toast does not
            // return early, but the else keeps outdoorMode from being sent.
            if (checkBitQ85(entity.operationMode, 8)) {
                Toast.makeText(context, "请先关闭快速采暖", Toast.LENGTH_SHORT).show()
            } else {
                DataPusher.instance.outdoorMode()
            }
        }
        if (checkBitQ85(entity.operationMode, 23)) {
            out.selected(2131231108, out_label)
        } else {
            out.normal(2131231107, out_label)
        }
        timer_label.text = context.getString(2131886237)
        timer_label.text = context.getString(2131886237)
        // Bit 8 is checked before bit 7, so only one toast shows, and the dialog opens only when
        // both are clear.
        timer.setOnClickListener {
            when {
                checkBit(entity.operationMode, 8) -> {
                    Toast.makeText(context, "请先关闭快速采暖", Toast.LENGTH_SHORT).show()
                }
                checkBit(entity.operationMode, 7) -> {
                    Toast.makeText(context, "请先关闭外出模式", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    reservation.show()
                }
            }
        }
        reservation.setState(true, entity)
        // The product code is rebuilt on each toggle: Q85 or Q86 sends Q85_HEAT_OVEN, and any
        // other classID sends Q55_HEAT_OVEN.
        reservation.setSwitchListener { _, isSwitch ->
            val productCode = if (entity.classID == Product.Q85.classId || entity.classID == Product.Q86.classId) {
                "Q85_HEAT_OVEN"
            } else {
                "Q55_HEAT_OVEN"
            }
            // Switching on while bit 8 or bit 23 is set shows a toast and calls
            // reservation.close() instead of sending, with bit 8 checked first. Switching off is
            // never blocked.
            if (isSwitch) {
                when {
                    checkBitQ85(entity.operationMode, 8) -> {
                        Toast.makeText(context, "请先关闭快速采暖", Toast.LENGTH_SHORT).show()
                        reservation.close()
                    }
                    checkBitQ85(entity.operationMode, 23) -> {
                        Toast.makeText(context, "请先关闭外出模式", Toast.LENGTH_SHORT).show()
                        reservation.close()
                    }
                    else -> {
                        DataPusher.instance.heatingReservationSetting(true, entity, productCode)
                    }
                }
            } else {
                DataPusher.instance.heatingReservationSetting(false, entity, productCode)
            }
        }

        when {
            // A null reservation falls to the else and renders normal, the same as a zero byte;
            // only a parsed nonzero byte renders selected.
            entity.heatingReservationMode?.substring(0, 2)?.toInt(16) == 0 -> {
                timer.normal(2131231113, timer_label)
            }
            entity.heatingReservationMode?.substring(0, 2)?.toInt(16) != null -> {
                timer.selected(2131231114, timer_label)

            }
            else                                -> {
                timer.normal(2131231113, timer_label)
            }
        }


        fast_heating_label.text = context.getString(2131886230)
        // Bit 23 is checked before the reservation guard, so with both set only the bit-23 toast
        // appears. The guard then treats null as no reservation, as in the out handler.
        fast_heating.setOnClickListener {
            if (checkBitQ85(entity.operationMode, 23)) {
                Toast.makeText(context, "请先关闭外出模式", Toast.LENGTH_SHORT).show()
            } else {
                val operationMode = entity.heatingReservationMode?.substring(0, 2)?.toInt(16) != 0
                if (operationMode) {
                    val operationMode = entity.heatingReservationMode?.substring(0, 2)?.toInt(16)
                    if (operationMode != null) {
                        Toast.makeText(context, "请先关闭预约模式", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                }
                DataPusher.instance.rapidHeating()
            }
        }
        // The selected state follows bit 8, the same bit that the out, timer and reservation
        // handlers refuse on.
        if (checkBitQ85(entity.operationMode, 8)) {
            fast_heating.selected(2131231102, fast_heating_label)
        } else {
            fast_heating.normal(2131231101, fast_heating_label)
        }

        eco_label.text = context.getString(2131886217)
        eco.setOnClickListener {
            DataPusher.instance.ecoMode()
        }
        when {
            // Eco is closed when bit 16 is clear; otherwise bit 22 chooses selected over normal.
            !checkBitQ85(entity.operationMode, 16) -> {
                eco.closed(2131231422, eco_label)
            }
            checkBitQ85(entity.operationMode, 22) -> {
                eco.selected(2131231424, eco_label)
            }
            else                                   -> {
                eco.normal(2131231423, eco_label)
            }
        }
    }
}
