/*
 * Drives the temperature dial for either heating or hot water from a DeviceEntity. refresh picks a
 * mode from operationMode bits: the dial is set up with a hex range, coloured bands, plus and
 * minus buttons and a jump rule that snaps or limits each new value, or it is locked by stripping
 * every listener. After each change the host's CanBeChange hears whether the dial now differs from
 * the stored setting, and sendTemp writes the dial value back as hex. onBound keeps the plus and
 * minus buttons' isClose flags, which every click handler checks, in step with the dial's limits.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.widget.Toast
import com.pelralia.rinnai.furnace.util.delay
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RoundShadowImageView
import com.pelralia.rinnai.furnace.ui.control.TemperatureControlView



 /**
  * Reads a four-character bound string as two two-character hex fields, maximum first. Example:
  * "5A1E" gives ["5A","1E"], so max is 90 and min is 30. A null string gives zeros; a string
  * shorter than four characters throws.
  */
 fun getRange(s: String?) = if (s != null) listOf(s.substring(0, 2), s.substring(2, 4)) else listOf("00", "00")

class GBuilderThermostatLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStype : Int = 0) : FrameLayout(context, attributeSet, defStype) {

    interface CanBeChange {
        fun onCanBeChange(canBeChange: Boolean)
    }

    var onCanBeChange : CanBeChange? = null

    // A button is closed, shown with its dimmed image and with isClose set, once the value reaches
    // its limit. Example: min 30 with value 30 closes minus; max 90 with value 89 leaves plus
    // open.
    private fun onBound(min: Float, max: Float, value: Float) {
        if (min >= value) {
            findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.setting_sub_a)
            findViewById<RoundShadowImageView>(R.id.minus).isClose = true
        }
        else {
            findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.setting_sub_c)
            findViewById<RoundShadowImageView>(R.id.minus).isClose = false
        }
        if (max <= value) {
            findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_c)
            findViewById<RoundShadowImageView>(R.id.plus).isClose = true
        }
        else {
            findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_d)
            findViewById<RoundShadowImageView>(R.id.plus).isClose = false
        }
    }


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_gbuilder_thermostat,this,false)
        addView(view)
    }

    // Heating setup: the range is split into four equal colour bands. Each band ends 0.00001 below
    // the next so that no two share a boundary. Example: min 30, max 90 gives avg 15 and bands
    // 30–44.99999, 45–59.99999, 60–74.99999 and 75–90.
    private fun setHeating(deviceEntity: DeviceEntity) {
        findViewById<TemperatureControlView>(R.id.thermostat_g).type = false
        val l = getRange(deviceEntity.heatingTempBound)
        val max = l[0].toInt(16).toFloat()
        val min = l[1].toInt(16).toFloat()
        val avg = (max - min) / 4
        if (isOK(deviceEntity.temperatureUnit) == true) {
            findViewById<TemperatureControlView>(R.id.thermostat_g).setFlagText("°C")
            // A null heatingTempSetting starts the dial, and the bound check, at 0.
            findViewById<TemperatureControlView>(R.id.thermostat_g).initValue((deviceEntity.heatingTempSetting)?.toInt(16)?.toFloat() ?: 0f)
            onBound(min,max,deviceEntity.heatingTempSetting?.toInt(16)?.toFloat() ?: 0f)
            findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                .setGreenLevel(min, min + avg - 0.00001f)
                .setYellowLevel(min+avg,min+avg*2-0.00001f)
                .setOrangeLevel(min+avg*2,min+avg*3-0.00001f)
                .setRedLevel(min+avg*3,max).setJump{
                    old,new ->
                    onBound(min, max,new)
                    new
                }
        }
        else {
            findViewById<TemperatureControlView>(R.id.thermostat_g).setFlagText("°F")
            findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(((deviceEntity.heatingTempSetting)?.toInt(16)?.toFloat() ?: 0.0f))
            onBound(min,max,deviceEntity.heatingTempSetting?.toInt(16)?.toFloat() ?: 0.0f)
            findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                .setGreenLevel(min, min + avg - 0.00001f)
                .setYellowLevel(min+avg,min+avg*2-0.00001f)
                .setOrangeLevel(min+avg*2,min+avg*3-0.00001f)
                .setRedLevel(min+avg*3,max).setJump{
                    old,new ->
                    // odd values are moved one step further in the drag direction
                    var res = new
                    // Example: going from 70 to 71 gives 72 and from 72 to 71 gives 70; if old
                    // equals new, the odd value stays.
                    if (new.toInt() % 2 == 1) {
                        if (old < new)
                            res = new + 1
                        else if (old > new)
                            res = new - 1
                    }
                    onBound(min, max,res)
                    res
                }
        }
        // Each click steps v by one only while the button is open, then tells the host whether the
        // result differs from the stored setting.
        findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener {
            if(findViewById<RoundShadowImageView>(R.id.plus).isClose.not()) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).apply {
                    v = v + 1
                }
                onCanBeChange?.onCanBeChange(isHeatingApplyOn(deviceEntity))
            }
        }
        findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener {
            if(findViewById<RoundShadowImageView>(R.id.minus).isClose.not()) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).apply {
                    v = v + -1
                }
                onCanBeChange?.onCanBeChange(isHeatingApplyOn(deviceEntity))
            }
        }
        findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp() {
            onCanBeChange?.onCanBeChange(isHeatingApplyOn(deviceEntity))
        }
    }

    private fun setWater(deviceEntity: DeviceEntity) {
        // Water setup fixes tempV by unit (50 in °C, 125 in °F) before the listeners and range are
        // set.
        findViewById<TemperatureControlView>(R.id.thermostat_g).type = true
        findViewById<TemperatureControlView>(R.id.thermostat_g).tempV = if (isOK(deviceEntity.temperatureUnit) == true) 50f else 125f
        findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener {
            if(findViewById<RoundShadowImageView>(R.id.plus).isClose.not()) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).apply {
                    v = v + 1
                }
                onCanBeChange?.onCanBeChange(isWaterApplyOn(deviceEntity))
            }
        }
        findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener {
            // Minus clicks and finger-up reports also need operationMode bit 1; plus clicks do
            // not.
            if(findViewById<RoundShadowImageView>(R.id.minus).isClose.not() && checkBit(deviceEntity.operationMode,1)) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).apply {
                    v = v + -1
                }
                onCanBeChange?.onCanBeChange(isWaterApplyOn(deviceEntity))
            }
        }
        findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp() {
            if (checkBit(deviceEntity.operationMode,1)) {
                onCanBeChange?.onCanBeChange(isWaterApplyOn(deviceEntity))
            }
        }
        val l = getRange(deviceEntity.hotWaterTempBound)
        val max = l[0].toInt(16).toFloat()
        val min = l[1].toInt(16).toFloat()
        val avg = (max - min) / 4
        if (isOK(deviceEntity.temperatureUnit) == true) {
            findViewById<TemperatureControlView>(R.id.thermostat_g).setFlagText("°C")
            // hotWaterTempSetting is parsed without a null fallback, so a value that is not hex
            // throws here.
            findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(deviceEntity.hotWaterTempSetting.toInt(16).toFloat())
            onBound(min, max,deviceEntity.hotWaterTempSetting.toInt(16).toFloat())
            // When bit 19 (isBurningControl) is set, a setting of 43 °C or more starts with plus
            // closed.
            if (deviceEntity.hotWaterTempSetting.toInt(16) >= 43.0f && isBurningControl(deviceEntity)) {
                findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_c)
                findViewById<RoundShadowImageView>(R.id.plus).isClose = true
            }
            if (checkBit(deviceEntity.operationMode,11)) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                    .setGreenLevel(min, min + avg - 0.00001f)
                    .setYellowLevel(min+avg,min+avg*2-0.00001f)
                    .setOrangeLevel(min+avg*2,min+avg*3-0.00001f)
                    .setRedLevel(min+avg*3,max)
                    .setJump { old, new ->
                        // odd values from 51 to 59 snap to the neighbouring even value in the drag direction
                        var res = when(new) {
                            51f -> {
                                when {
                                    old<new -> 52f
                                    else -> 50f
                                }
                            }
                            53f -> {
                                when {
                                    old<new -> 54f
                                    else -> 52f
                                }
                            }
                            55f -> {
                                when {
                                    old<new -> 56f
                                    else -> 54f
                                }
                            }
                            57f -> {
                                when {
                                    old<new -> 58f
                                    else -> 56f
                                }
                            }
                            59f -> {
                                when {
                                    old<new -> 60f
                                    else -> 58f
                                }
                            }
                            else -> {
                                new
                            }
                        }
                        // With bit 19 set, an upward move whose result would leave 37–43 is
                        // undone. Example: old 43, new 44 keeps 43; because it is then at 43 and
                        // moving up, the toast is shown and plus gets its closed image.
                        if (isBurningControl(deviceEntity)) {
                            if (new>old && res !in 37f..43f) {
                                res = old
                            }
                            if (res >= 43) {
                                if (new>old) {
                                    showSingleToast(context,context.getString(R.string.temp_can_not_change))
                                }
                                findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_c)
                            } else findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_d)
                        } else findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_d)
                        onBound(min, max,res)
                        res
                    }
            }
            else {
                findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                    .setGreenLevel(min, min + avg - 0.00001f)
                    .setYellowLevel(min+avg,min+avg*2-0.00001f)
                    .setOrangeLevel(min+avg*2,min+avg*3-0.00001f)
                    .setRedLevel(min+avg*3,max)
                    .setJump{
                        old,new ->
                        var res = old
                        res = when {
                            res<new -> res + 5f
                            res>new -> res - 5f
                            else -> res
                        }
                        onBound(min, max,res)
                        res
                    }
            }
        }
        else {
            findViewById<TemperatureControlView>(R.id.thermostat_g).setFlagText("°F")
            findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(deviceEntity.hotWaterTempSetting.toInt(16).toFloat())
            onBound(min, max,deviceEntity.hotWaterTempSetting.toInt(16).toFloat())
            // In °F the same start-up block uses 110.
            if (deviceEntity.hotWaterTempSetting.toInt(16) >= 110f && isBurningControl(deviceEntity)) {
                findViewById<RoundShadowImageView>(R.id.plus).isClose = true
                findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_c)
            }
            if (checkBit(deviceEntity.operationMode,11)) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                    .setGreenLevel(min, min + avg - 0.00001f)
                    .setYellowLevel(min+avg,min+avg*2-0.00001f)
                    .setOrangeLevel(min+avg*2,min+avg*3-0.00001f)
                    .setRedLevel(min+avg*3,max)
                    .setJump { old, new ->
                        var res = old
                        // Above 120, values strictly between the steps of 5 from 120 to 140 go to
                        // the next step in the drag direction; for example, old 120, new 122 gives
                        // 125. Values above 139 pass through. At 120 and below, odd values move
                        // one step in the drag direction, and an odd value equal to old moves
                        // down.
                        res = when {
                            new > 120 -> when {
                                // above 120 values snap to steps of 5 in the drag direction
                                new in 121f..124f -> if (res < new) 125f else 120f
                                new in 126f..129f -> if (res < new) 130f else 125f
                                new in 131f..134f -> if (res < new) 135f else 130f
                                new in 136f..139f -> if (res < new) 140f else 135f
                                else -> new
                            }
                            else -> {
                                if (new.toInt() % 2 == 1) {
                                    if (res < new) new + 1 else new - 1
                                }
                                else
                                    new
                            }
                        }
                        if (isBurningControl(deviceEntity)) {
                            // The °F burning rule keeps upward moves within 98–110. It shows the
                            // toast and closes plus at 110 or more only while bit 12 is clear.
                            if (new>old && res !in 98f..110f) {
                                res = old
                            }
                            if (res >= 110 && !checkBit(deviceEntity.operationMode,12)) {
                                if (new>old) {
                                    showSingleToast(context,context.getString(R.string.temp_can_not_change))
                                }
                                findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_c)
                            } else findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_d)
                        } else findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_d)
                        onBound(min, max,res)
                        res
                    }
            }
            else {
                findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                    .setGreenLevel(min, min + avg - 0.00001f)
                    .setYellowLevel(min+avg,min+avg*2-0.00001f)
                    .setOrangeLevel(min+avg*2,min+avg*3-0.00001f)
                    .setRedLevel(min+avg*3,max)
                    .setJump{
                        old,new ->
                        var res = old
                        // Without bit 11 each move steps by 10: up when old is below new, and down
                        // in every other case, including when they are equal. Example: old 100,
                        // new 100 gives 90.
                        res = when {
                            res<new -> res + 10f
                            else -> res - 10f
                        }
                        onBound(min, max,res)
                        res
                    }
            }
        }
    }

    // Tests the same condition as isWaterClosed and decides whether the water apply button stays
    // off whatever the dial shows.
    private fun isHotWaterApplyBtnUnable(deviceEntity: DeviceEntity) : Boolean {
        return !checkBit(deviceEntity.operationMode,1) || (!checkBit(deviceEntity.operationMode,14)&&checkBit(deviceEntity.operationMode,12))
    }

    // True when bit 3 is set and bit 18 is clear; refresh then locks the heating dial through
    // loseControl.
    private fun isHeatingCanControl(deviceEntity: DeviceEntity) : Boolean {
        return checkBit(deviceEntity.operationMode,3) && !checkBit(deviceEntity.operationMode,18)
    }

    fun refresh(type : GBuilderThermostatActivity.Type, deviceEntity: DeviceEntity) {
        when(type) {
            GBuilderThermostatActivity.Type.HEATING -> {
                // With bit 7 set the dial is set up normally and then locked by lo(). Otherwise a
                // controllable heater (isHeatingCanControl) gets loseControl, and any other state
                // gets a live dial with setFrz(false).
                if (checkBit(deviceEntity.operationMode,7)) {
                    setHeating(deviceEntity)
                    lo()
                }
                else
                    if (isHeatingCanControl(deviceEntity)) {
                        loseControl(this, deviceEntity, (deviceEntity.heatingTempSetting)?.toInt(16)?.toFloat() ?: 0.0f)
                    } else {
                        setHeating(deviceEntity)
                        findViewById<TemperatureControlView>(R.id.thermostat_g).setFrz(false)
                    }
                // The apply state is reported through delay(60) rather than at once. It is false
                // whenever isHeatingApplyBtnUnable holds, otherwise true only if the dial differs
                // from the stored setting.
                delay(60) {
                    onCanBeChange?.onCanBeChange(if (isHeatingApplyBtnUnable(deviceEntity)) false else isHeatingApplyOn(deviceEntity))
                }
            }
            GBuilderThermostatActivity.Type.WATER -> {
                // A closed water circuit locks the dial with close(); otherwise the full water
                // setup runs.
                if (isWaterClosed(deviceEntity)) {
                    close()
                }
                else {
                    setWater(deviceEntity)
                }
                delay(60) {
                    onCanBeChange?.onCanBeChange(if (isHotWaterApplyBtnUnable(deviceEntity)) false else isWaterApplyOn(deviceEntity))
                }
            }
            else -> {

            }
        }
    }

    // True when bit 7 is set or bit 18 is clear, so heating can be applied only with bit 7 clear
    // and bit 18 set.
    private fun isHeatingApplyBtnUnable(deviceEntity: DeviceEntity): Boolean {
        return checkBit(deviceEntity.operationMode,7) || !checkBit(deviceEntity.operationMode,18)
    }
    // Truncates v to a whole number before comparing. Example: v 55.7 gives 55, which equals
    // setting "37", so this returns false. A null setting never compares equal, so this returns
    // true.
    private fun isHeatingApplyOn(deviceEntity: DeviceEntity) : Boolean {
        return findViewById<TemperatureControlView>(R.id.thermostat_g).v.toInt().toFloat() != (deviceEntity.heatingTempSetting)?.toInt(16)?.toFloat()
    }

    // Sends v truncated to an integer as unpadded lowercase hex; for example, 55 is sent as "37"
    // and 10 as "a".
    fun sendTemp(type : GBuilderThermostatActivity.Type) {
        when(type) {
            GBuilderThermostatActivity.Type.HEATING -> {
                DataPusher.instance.heatingTempSetting(findViewById<TemperatureControlView>(R.id.thermostat_g).v.toInt().toString(16))
            }
            GBuilderThermostatActivity.Type.WATER -> {
                DataPusher.instance.hotWaterTempSetting(findViewById<TemperatureControlView>(R.id.thermostat_g).v.toInt().toString(16))
            }
            else -> {

            }
        }
    }

    private fun isBurningControl(deviceEntity: DeviceEntity) : Boolean {
        return checkBit(deviceEntity.operationMode,19)
    }

    private fun isWaterClosed(deviceEntity: DeviceEntity) : Boolean {
        return !checkBit(deviceEntity.operationMode,1) || (!checkBit(deviceEntity.operationMode,14)&&checkBit(deviceEntity.operationMode,12))
    }

    // Also needs operationMode bit 1, so with that bit clear the water apply state is always
    // false.
    private fun isWaterApplyOn(deviceEntity: DeviceEntity) : Boolean {
        return findViewById<TemperatureControlView>(R.id.thermostat_g).v.toInt().toFloat() != deviceEntity.hotWaterTempSetting.toInt(16).toFloat() && checkBit(deviceEntity.operationMode,1)
    }

    // Puts both buttons into their closed images, removes their click listeners and empties the
    // finger-up callback, then calls the dial's own lo().
    fun lo() {
        findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.setting_sub_a)
        findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener(null)
        findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_c)
        findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener(null)
        findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp {  }
        findViewById<TemperatureControlView>(R.id.thermostat_g).lo()
    }

    // Same lock as lo(), but the dial gets lo2 with the current value and unit text, plus
    // setFrz(true). The layout is passed in explicitly, and refresh passes this.
    private fun loseControl(layout: GBuilderThermostatLayout,deviceEntity: DeviceEntity,v:Float) {
        layout.findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.setting_sub_a)
        layout.findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener(null)
        layout.findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_c)
        layout.findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener(null)
        layout.findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp {  }
        layout.findViewById<TemperatureControlView>(R.id.thermostat_g).lo2(v,if (isOK(deviceEntity.temperatureUnit) == true) "°C" else "°F")
        layout.findViewById<TemperatureControlView>(R.id.thermostat_g).setFrz(true)
    }

    // Same listener stripping as lo(), ending with the dial's close() instead.
    fun close() {
        findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.setting_sub_a)
        findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener(null)
        findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.setting_add_c)
        findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener(null)
        findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp {  }
        findViewById<TemperatureControlView>(R.id.thermostat_g).close()
    }
}
