/*
 * Shows a four-button bottom bar for a thermostat screen and restyles it from a DeviceEntity on
 * each refresh call. refresh picks heating or hot-water handling from the screen type, and the
 * water path falls back to close when bit 1 of operationMode is clear. Each path rewrites every
 * label and rebinds every click listener. It also resets the shared reservation's title, state and
 * switch listener, then sets each button to closed, normal or selected from operationMode bits and
 * the first byte of a reservation-mode hex string. Button clicks either show a toast and stop, or
 * forward a request to DataPusher.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.control.DeviceControlButton

/**
 * The JvmOverloads constructor lets the bar be created from XML or from code with only a Context.
 */
class GBuilderThermostatBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Shared by both modes. Each refresh overwrites its title, state flag and switch listener, so
     * the listener always reflects whichever mode was refreshed last.
     */
    private val reservation: GBuilderReservation

    /*
        热水预约关闭成功后置位，下次刷新热水模式时“循环”按钮显示为普通状态，随后复位
     */
    private var waterStandRecyclerUIShowOff = false

    // 底部栏的按钮及其标签，每次访问时重新查找
    private val out: DeviceControlButton get() = findViewById(R.id.out)
    private val out_label: TextView get() = findViewById(R.id.out_label)
    private val timer: DeviceControlButton get() = findViewById(R.id.timer)
    private val timer_label: TextView get() = findViewById(R.id.timer_label)
    private val fast_heating: DeviceControlButton get() = findViewById(R.id.fast_heating)
    private val fast_heating_label: TextView get() = findViewById(R.id.fast_heating_label)
    private val eco: DeviceControlButton get() = findViewById(R.id.eco)
    private val eco_label: TextView get() = findViewById(R.id.eco_label)


    init {
        // Inflated with attachToRoot false and then added explicitly, so the layout becomes this
        // frame's only child and the findViewById getters search inside it.
        val root = LayoutInflater.from(context).inflate(2131493074, this, false)
        addView(root)
        initClickListener()

        reservation = GBuilderReservation(context)
    }

    /**
     * Unhandled screen types leave the bar unchanged. For WATER, a clear bit 1 of operationMode
     * makes every button show closed instead of computing a state.
     */
    fun refresh(type: GBuilderThermostatActivity.Type , deviceEntity : DeviceEntity) {
        when (type) {
            GBuilderThermostatActivity.Type.HEATING -> refreshHeating(deviceEntity)
            GBuilderThermostatActivity.Type.WATER ->
                if (checkBit(deviceEntity.operationMode , 1)){
                    refreshWater(deviceEntity)
                }else{
                    close()
                }
            else -> return
        }
    }

    /**
     * Resets the labels and marks all four buttons closed, but leaves the click listeners bound by
     * the previous refresh in place.
     */
    private fun close() {
        out_label.text = context.getString(2131886440)
        timer_label.text = context.getString(2131886238)
        fast_heating_label.text = context.getString(2131886449)
        eco_label.text = context.getString(2131886217)

        out.closed(2131231109 , out_label)
        timer.closed(2131231112 , timer_label)
        fast_heating.closed( 2131231103 , fast_heating_label )
        eco.closed(2131231097 , eco_label)
    }

    /**
     * Listeners set here capture this entity, so clicks judge the device state as of the latest
     * refresh, and the next refresh replaces them. A reservation counts as active when the first
     * two characters of hotWaterReservationMode parse as nonzero hex; for example, "0A" gives 10.
     * A null string also compares unequal to 0, and a string shorter than two characters or with
     * non-hex digits makes substring or toInt throw.
     */
    private fun refreshWater(entity: DeviceEntity) {
        reservation.setTitle(context.getString(2131886248))
        out_label.text = context.getString(2131886440)


        out.setOnClickListener {
            // With bit 11 set and a reservation active, recirculation can't be toggled. Otherwise
            // the button's current state picks the request: NORMAL turns recirculation on,
            // SELECTED turns it off, and any other state does nothing.
            if (checkBit(entity.operationMode , 11) && entity.hotWaterReservationMode?.substring(0,2)?.toInt(16) != 0){
                Toast.makeText(context, "请先关闭预约模式", Toast.LENGTH_SHORT).show()
            }else{
                val state = out.state
                when(state){
                    DeviceControlButton.State.NORMAL -> DataPusher.instance.recirculationSwitch(true)
                    DeviceControlButton.State.SELECTED -> DataPusher.instance.recirculationSwitch(false)
                    else -> return@setOnClickListener
                }
            }
        }

        // The order matters: closed wins when bit 11 is clear, then the one-shot flag forces
        // normal and is cleared, and only after that is selected considered. Example: bits 11 and
        // 5 set, a string starting "00" and the flag false give selected.
        if (!checkBit(entity.operationMode , 11)){
            out.closed(2131231109 , out_label)
        }else if (waterStandRecyclerUIShowOff){
            out.normal(2131231110 , out_label)
            waterStandRecyclerUIShowOff = false
        }else{
            if (checkBit(entity.operationMode , 5) && entity.hotWaterReservationMode?.substring(0,2)?.toInt(16) == 0){
                out.selected(2131231111 , out_label)
            }else{
                out.normal(2131231110 , out_label)
            }
        }
        // Unlike the heating path, the timer click here always opens the reservation, with no bit
        // checks.
        timer.setOnClickListener { reservation.show() }
        timer_label.text = context.getString(2131886238)

        // Passes false here and true in refreshHeating, telling the shared reservation which mode
        // it serves.
        reservation.setState(false,entity)

        reservation.setSwitchListener { _, isChecked ->
            if (isChecked){

                // Turning the reservation on is refused while bits 11 and 5 are set and the
                // reservation byte is 0, the same condition that shows the circulation button
                // selected; reservation.close() rolls the switch back.
                if (checkBit(entity.operationMode , 11) && checkBit(entity.operationMode , 5) && entity.hotWaterReservationMode?.substring(0,2)?.toInt(16) == 0){
                    Toast.makeText(context, "请先关闭标准循环", Toast.LENGTH_SHORT).show()
                    reservation.close()
                    return@setSwitchListener
                }

                if (checkBit(entity.operationMode , 11) && !checkBit(entity.operationMode, 11) || (checkBit(entity.operationMode , 11) && !checkBit(entity.operationMode , 5))
                        && checkBit(entity.operationMode , 4)){
                    Toast.makeText(context, "请先关闭一键循环", Toast.LENGTH_SHORT).show()
                    reservation.close()
                    return@setSwitchListener
                }
                DataPusher.instance.hotWaterReservationSetting(true , entity)

            }else{
                // Only the switch-off request carries a callback, and it raises the one-shot flag
                // so the next water refresh shows the circulation button as normal.
                DataPusher.instance.hotWaterReservationSetting(false , entity , block = {
                    waterStandRecyclerUIShowOff = true
                })
            }
        }
        // A null reservation string falls through to selected, since null == 0 is false.
        if (!checkBit(entity.operationMode , 11)){
            timer.closed(2131231112 , timer_label)
        }else if (entity.hotWaterReservationMode?.substring(0,2)?.toInt(16) == 0){
            timer.normal(2131231113 , timer_label)
        }else{
            timer.selected(2131231114 , timer_label)
        }


        fast_heating_label.text = context.getString(2131886449)
        fast_heating.setOnClickListener {
            // Uses the same reservation guard as the circulation button; when it passes, the
            // request is sent with no entity or on/off argument.
            if (checkBit(entity.operationMode , 11) && entity.hotWaterReservationMode?.substring(0,2)?.toInt(16) != 0){
                Toast.makeText(context, "请先关闭预约模式", Toast.LENGTH_SHORT).show()
            }else{
                DataPusher.instance.temporaryCycleInsulationSetting()
            }
        }

        if (checkBit(entity.operationMode, 11) && !checkBit(entity.operationMode, 11) ||
                (checkBit(entity.operationMode, 11) && !checkBit(entity.operationMode , 5))){
            if (checkBit(entity.operationMode , 4)){
                fast_heating.selected(2131231105 , fast_heating_label)
            }else{
                fast_heating.normal(2131231104 , fast_heating_label)
            }
        }else{
            fast_heating.closed(2131231103 , fast_heating_label)
        }


        eco_label.text = context.getString(2131886217)
        // Refused with a long toast only when bits 10 and 11 are both set; every other combination
        // forwards the eco request.
        eco.setOnClickListener {
            if (checkBit(entity.operationMode , 10) && checkBit(entity.operationMode , 11)){
                Toast.makeText(context, "不可操作", Toast.LENGTH_LONG).show()
            }else{
                DataPusher.instance.ecoMode()
            }
        }
        // Eco is closed when bit 11 is clear, and bit 6 decides selected versus normal. The
        // heating path applies the opposite bit-11 rule.
        if (!checkBit(entity.operationMode , 11)){
            eco.closed(2131231097 , eco_label)
        }else if (checkBit(entity.operationMode , 6)){
            eco.selected(2131231099 , eco_label)
        }else{
            eco.normal(2131231098 ,eco_label)
        }


        /*
            bit 11 置位而 bit 10 未置位时，循环、预约和快速循环按钮均不可用
         */
        if (checkBit(entity.operationMode, 10) || !checkBit(entity.operationMode , 11)){
        }else{
            // Runs after every per-button state above, so it overrides them; eco keeps the state
            // just computed.
            fast_heating.closed(2131231103 , fast_heating_label)
            timer.closed(2131231112 , timer_label)
            out.closed(2131231109 , out_label)
        }
    }

    /**
     * Unlike the water path, nothing here overrides the circulation, timer or fast-heating buttons
     * afterwards; each ends up normal or selected.
     */
    private fun refreshHeating(entity: DeviceEntity) {

        reservation.setTitle(context.getString(2131886245))

        out_label.text = context.getString(2131886186)
        // The checks run in order, so a reservation is reported before fast heating (bit 8). A
        // null heatingReservationMode also blocks, because null != 0 is true.
        out.setOnClickListener {
            if (entity.heatingReservationMode?.substring(0,2)?.toInt(16) != 0){
                Toast.makeText(context, "请先关闭预约模式", Toast.LENGTH_SHORT).show()
            }else if (checkBit(entity.operationMode , 8)){
                Toast.makeText(context, "请先关闭快速采暖", Toast.LENGTH_SHORT).show()
            }else{
                DataPusher.instance.outdoorMode()
            }
        }
        if (checkBit(entity.operationMode, 7)) {
            out.selected(2131231108 , out_label)
        } else {
            out.normal(2131231107 , out_label)
        }

        timer_label.text = context.getString(2131886237)
        // Fast heating (bit 8) is reported before outdoor mode (bit 7) when both are set.
        timer.setOnClickListener {
            if (checkBit(entity.operationMode, 8)) {
                Toast.makeText(context, "请先关闭快速采暖", Toast.LENGTH_SHORT).show()
            } else if (checkBit(entity.operationMode, 7)) {
                Toast.makeText(context, "请先关闭外出模式", Toast.LENGTH_SHORT).show()
            } else {
                reservation.show()
            }
        }

        reservation.setState(true,entity)

        // Mirrors the timer click guards. Turning off sends the request without the callback used
        // in the water path, so the one-shot flag is untouched.
        reservation.setSwitchListener { _, isChecked ->
            if (isChecked){
                if (checkBit(entity.operationMode , 8)) {
                    Toast.makeText(context, "请先关闭快速采暖", Toast.LENGTH_SHORT).show()
                    reservation.close()
                    return@setSwitchListener
                }else if (checkBit(entity.operationMode, 7)) {
                    Toast.makeText(context, "请先关闭外出模式", Toast.LENGTH_SHORT).show()
                    reservation.close()
                    return@setSwitchListener
                }

                DataPusher.instance.heatingReservationSetting(true , entity)

            }else{
                DataPusher.instance.heatingReservationSetting(false , entity)
            }
        }
        if (entity.heatingReservationMode?.substring(0,2)?.toInt(16) == 0){
            timer.normal(2131231113 , timer_label)
        }else{
            timer.selected(2131231114 , timer_label)
        }

        fast_heating_label.text = context.getString(2131886230)
        // Bit 7 is checked before the reservation here, the reverse of the order used by the
        // outdoor button's checks.
        fast_heating.setOnClickListener {
            if (checkBit(entity.operationMode, 7)) {
                Toast.makeText(context, "请先关闭外出模式", Toast.LENGTH_SHORT).show()
            } else if (entity.heatingReservationMode?.substring(0, 2)?.toInt(16) != 0) {
                Toast.makeText(context, "请先关闭预约模式", Toast.LENGTH_SHORT).show()
            }else{
                DataPusher.instance.rapidHeating()
            }
        }
        if (checkBit(entity.operationMode, 8)) {
            fast_heating.selected(2131231102, fast_heating_label)
        } else {
            fast_heating.normal(2131231101, fast_heating_label)
        }

        eco_label.text = context.getString(2131886217)
        // No guard here, unlike the water path, so every click forwards the eco request.
        eco.setOnClickListener { DataPusher.instance.ecoMode() }
        if (checkBit(entity.operationMode, 11)) {
            eco.closed(2131231097, eco_label)
        } else if (checkBit(entity.operationMode, 6)) {
            eco.selected(2131231099, eco_label)
        } else {
            eco.normal(2131231098, eco_label)
        }
    }

    private fun initClickListener(){

    }
}
