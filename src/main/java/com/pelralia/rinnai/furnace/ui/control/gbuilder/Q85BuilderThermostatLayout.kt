/*
 * Drives the thermostat dial for one mode, heating or hot water, from the device state the
 * activity pushes into refresh. refresh tests operationMode bits and then either locks the dial
 * (close, lo) or sets it up through setHeating or setWater. Setting up means range and colour
 * bands from the device's hex bounds, a jump rule that snaps or limits dragged values, and plus
 * and minus handlers. State kept across refreshes (isFirst, isWater, waterTemp, water, heating)
 * decides whether the dial is re-seeded from the device or keeps the user's edit. Each edit
 * reports through CanBeChange whether the dial differs from the stored setpoint, and sendTemp2
 * pushes the dial value as hex, asking for confirmation of high hot-water values first.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.widget.Toast
import com.pelralia.rinnai.furnace.util.delay
import android.content.DialogInterface
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RoundShadowImageView
import com.pelralia.rinnai.furnace.ui.control.TemperatureControlView
import com.pelralia.rinnai.v2.util.showV2AlertDialog

// 三秒内只显示一次提示
    fun Context.showSingleToast(msg: String) {

        // isShowing is raised before the toast and cleared in the block given to delay(3000), so
        // further calls within that window show nothing.
        if (!isShowing) {
            isShowing = true
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            delay(3000) {
                isShowing = false
            }
        }
    }

class Q85BuilderThermostatLayout@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Last seen value of operationMode bit 22 as read by checkBitQ85; setHeating re-seeds the dial
     * when it changes. Starts false.
     */
    private var isChange = false
    /**
     * Hot-water setpoint captured when setWater seeds the dial; isWaterApplyOn compares the dial
     * against it.
     */
    private var water = 0f
    private var isFour = false

    init {
        // Inflated with attachToRoot false and then added explicitly, so the inflated root becomes
        // this frame's child and every findViewById below searches inside it.
        LayoutInflater.from(context).inflate(R.layout.q85_layout_builder_thermostat, this, false).apply {
            addView(this)
        }

    }


    /**
     * Set by the activity; receives true when the apply action should be offered.
     */
    var onCanBeChange: Q85BuilderThermostatLayout.CanBeChange? = null

    interface CanBeChange {
        fun onCanBeChange(canChange: Boolean)
    }

    /**
     * Disables both buttons in image and listener and ignores finger-up. It also raises isFirst
     * and isWater, so the next Celsius seeding in setWater or setHeating starts from waterTemp
     * rather than from the device.
     */
    fun close() {
        findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.invalid_minus_button)
        findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener(null)
        findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
        findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener(null)
        findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp {
        }
        isFirst = true
        isWater = true
        findViewById<TemperatureControlView>(R.id.thermostat_g).close()
    }


    /**
     * Same lock as close but leaves isWater untouched, so the next Celsius seeding uses the device
     * setpoint unless close ran earlier.
     */
    fun lo() {
        findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.invalid_minus_button)
        findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener(null)
        findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
        findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener(null)
        findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp {
        }
        isFirst = true
        findViewById<TemperatureControlView>(R.id.thermostat_g).lo()
    }

    fun refresh(type: Q85BuilderThermostatActivity.Type, deviceEntity: DeviceEntity) {
        fun isHeatingCanControl(entity: DeviceEntity) =
            entity.operationMode.checkBitQ85(16) && entity.operationMode.checkBitQ85(23)

        //未开启
        fun isHeatingClose(entity: DeviceEntity) = !entity.operationMode.checkBitQ85(16)

        // Hot water counts as closed when bit 1 is clear, or when bit 14 is clear while bit 12 is
        // set. isHotWaterApplyBtnUnable uses the same test, so a closed dial never gets an active
        // apply button.
        fun isWaterClosed(entity: DeviceEntity) = !entity.operationMode.checkBit(1)
                || (!entity.operationMode.checkBit(14) && entity.operationMode.checkBit(12))

        // Locks the controls and shows the given temperature as read-only
        fun loseControl(entity: DeviceEntity, temp: Float) {
            findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.invalid_minus_button)
            findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener(null)
            findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
            findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener(null)
            findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp {
            }
            findViewById<TemperatureControlView>(R.id.thermostat_g).lo2(temp, if (entity.temperatureUnit.isOK() == true) "°C" else "°F")
            findViewById<TemperatureControlView>(R.id.thermostat_g).setFrz(true)
        }

        // Apply is blocked for heating when checkBit bit 7 is set, checkBit bit 18 is clear, or
        // checkBitQ85 bit 16 is clear.
        fun isHeatingApplyBtnUnable(entity: DeviceEntity) = entity.operationMode.checkBit(7)
                || !entity.operationMode.checkBit(18)
                || !entity.operationMode.checkBitQ85(16)

        fun isHotWaterApplyBtnUnable(entity: DeviceEntity) = !entity.operationMode.checkBit(1)
                || (!entity.operationMode.checkBit(14) && entity.operationMode.checkBit(12))

        when (type) {
            Q85BuilderThermostatActivity.Type.HEATING -> {
                // Bit 23 takes precedence over every other heating state; the later branches run
                // only when it is clear.
                if (deviceEntity.operationMode.checkBitQ85(23)) {
                    lo()
                } else if (isHeatingCanControl(deviceEntity)) {
                    loseControl(deviceEntity, deviceEntity.heatingTempSetting?.toInt(16)?.toFloat() ?: 0.0f)
                } else if (isHeatingClose(deviceEntity)) {
                    close()
                } else {
                    // Only this branch unfreezes the dial with setFrz(false).
                    setHeating(deviceEntity)
                    findViewById<TemperatureControlView>(R.id.thermostat_g).setFrz(false)
                }
                // Posted through delay(60) once the dial has been set up. A blocked button reports
                // false whatever the dial shows; otherwise isHeatingApplyOn decides.
                delay(60) {
                    onCanBeChange?.onCanBeChange(if (isHeatingApplyBtnUnable(deviceEntity)) false else isHeatingApplyOn(deviceEntity))
                }
            }
            Q85BuilderThermostatActivity.Type.WATER -> {
                if (isWaterClosed(deviceEntity)) {
                    close()
                } else {
                    setWater(deviceEntity)
                }
                delay(60) {
                    onCanBeChange?.onCanBeChange(if (isHotWaterApplyBtnUnable(deviceEntity)) false else isWaterApplyOn(deviceEntity))
                }
            }
        }
    }

    /**
     * Compares the dial's v, truncated to an integer, with heating: v 45.7 becomes 45f, so with
     * heating 45f this is false. When heating is null every value counts as different.
     */
    private fun isHeatingApplyOn(it: DeviceEntity) = findViewById<TemperatureControlView>(R.id.thermostat_g).v.toInt().toFloat() != heating

    /**
     * Also needs bit 1, so with hot water off this stays false even after edits.
     */
    fun isWaterApplyOn(it: DeviceEntity): Boolean {
        return findViewById<TemperatureControlView>(R.id.thermostat_g).v.toInt().toFloat() != water && it.operationMode.checkBit(1)
    }

    //发请求
    fun sendTemp2(type: Q85BuilderThermostatActivity.Type, deviceEntity: DeviceEntity) {
        // Makes the next refresh re-seed the dial from the device data it then carries.
        isFirst = true
        when (type) {
            Q85BuilderThermostatActivity.Type.HEATING -> {
                // The truncated dial value is sent in hex: 45 is sent as 2d.
                DataPusher.instance.heatingTempSetting(findViewById<TemperatureControlView>(R.id.thermostat_g).v.toInt().toString(16))
            }
            Q85BuilderThermostatActivity.Type.WATER -> {
                val temperature = findViewById<TemperatureControlView>(R.id.thermostat_g).v.toInt() //热水
                val showTemperature = if (deviceEntity.temperatureUnit.isOK() == true) "°C" else "°F"
                val content = "是否确认调整到$temperature$showTemperature？\n\n注意：调整至高温可能会导致烫伤，请谨慎！"

                // When a warning is due, the value is sent only if the positive button is chosen;
                // any other button just dismisses the dialog.
                if (highTemperatureReminderAlterView(temperature.toString(), deviceEntity)) {
                    showV2AlertDialog(context, "高温提醒", "确定", "取消",content,0) { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            DataPusher.instance.hotWaterTempSetting(temperature.toString(16))
                        }
                        dialog.dismiss()
                    }
                } else {
                    DataPusher.instance.hotWaterTempSetting(temperature.toString(16))
                }
            }
            else -> {

            }
        }
    }

    /**
     * The warning threshold is 48 in Celsius and 120 in Fahrenheit. If the current hex setpoint is
     * already at or above it, only a target at or above the current setpoint warns: current 0x32 =
     * 50, target 49 passes silently, target 52 warns. Otherwise any target reaching the threshold
     * warns: current 40, target 48 warns, 47 does not. nextMu is parsed as decimal.
     */
    private fun highTemperatureReminderAlterView(nextMu: String, deviceEntity: DeviceEntity): Boolean {

        return if (deviceEntity.hotWaterTempSetting.toInt(16).toFloat() >= if (deviceEntity.temperatureUnit.isOK() == true) 48f else 120f) {
            nextMu.toFloat() >= deviceEntity.hotWaterTempSetting.toInt(16).toFloat()
        } else {
            nextMu.toFloat() >= if (deviceEntity.temperatureUnit.isOK() == true) 48f else 120f
        }
    }


    /**
     * Heating setpoint captured on first seeding; null when the device has no heatingTempSetting.
     */
    private var heating: Float? = 0f

    /**
     * True means the next setWater or setHeating seeds the dial from stored values and then clears
     * the flag; close, lo, sendTemp2 and a bit 22 change raise it again.
     */
    private var isFirst = true

    /**
     * Disables minus at or below min and plus at or above max, and the button handlers check
     * isClose. Example: min 35, max 60 and value 35 give minus off and plus on.
     */
    fun onBound(min: Float, max: Float, it: Float) {
        if (min >= it) {
            findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.invalid_minus_button)
            findViewById<RoundShadowImageView>(R.id.minus).isClose = true
        } else {
            findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.minus_button)
            findViewById<RoundShadowImageView>(R.id.minus).isClose = false
        }
        if (max <= it) {
            findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
            findViewById<RoundShadowImageView>(R.id.plus).isClose = true
        } else {
            findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.plus_button)
            findViewById<RoundShadowImageView>(R.id.plus).isClose = false
        }
    }

    //热水最高点
    fun onWaterBound(min: Float, max: Float, it: Float, isBoundHotControl: Boolean) {
        if (min >= it) {
            findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.invalid_minus_button)
            findViewById<RoundShadowImageView>(R.id.minus).isClose = true
        } else {
            findViewById<RoundShadowImageView>(R.id.minus).setImageResource(R.drawable.minus_button)
            findViewById<RoundShadowImageView>(R.id.minus).isClose = false
        }
        if (isBoundHotControl) {
            if (waterCap <= it) {
                findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
                findViewById<RoundShadowImageView>(R.id.plus).isClose = true
            } else {
                findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.plus_button)
                findViewById<RoundShadowImageView>(R.id.plus).isClose = false
            }
        } else {
            if (max <= it) {
                findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
                findViewById<RoundShadowImageView>(R.id.plus).isClose = true
            } else {
                findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.plus_button)
                findViewById<RoundShadowImageView>(R.id.plus).isClose = false

            }
        }
    }

    /**
     * Snapshot of the dial's v taken on non-first refreshes by both setWater and setHeating; used
     * as the seed when isWater is set.
     */
    private var waterTemp: Float = 0f

    /**
     * Raised by close; read and cleared by the next Celsius seeding in either setWater or
     * setHeating.
     */
    private var isWater: Boolean = false

    /**
     * Plus ceiling under burning control: 43 for Celsius and 110 for Fahrenheit, reset by each
     * setWater.
     */
    private var waterCap: Float = 43f

    private fun setWater(entity: DeviceEntity) {
        fun isBurningControl(entity: DeviceEntity): Boolean {
            // Bit 19 turns on the capped behaviour: the waterCap limit in onWaterBound and refused
            // upward jumps in the bit 11 jump rules.
            return entity.operationMode.checkBit(19)
        }

        if (isFirst) {
            water = entity.hotWaterTempSetting.toInt(16).toFloat()
        }
        findViewById<TemperatureControlView>(R.id.thermostat_g).type = true
        findViewById<TemperatureControlView>(R.id.thermostat_g).tempV = if (entity.temperatureUnit.isOK() == true) 50f else 125f
        waterCap = if (entity.temperatureUnit.isOK() == true) 43f else 110f
        // Does nothing while plus is marked closed; otherwise adds 1 to v and reports whether the
        // dial now differs from water.
        findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener {
            if (!findViewById<RoundShadowImageView>(R.id.plus).isClose) {
                if (findViewById<TemperatureControlView>(R.id.thermostat_g).v == 42f) {
                    isFour = true
                }
                findViewById<TemperatureControlView>(R.id.thermostat_g).v = findViewById<TemperatureControlView>(R.id.thermostat_g).v + 1
                onCanBeChange?.onCanBeChange(isWaterApplyOn(entity))
            }
            isFour = false

        }
        findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener {
            // Minus also requires bit 1, unlike plus.
            if (!findViewById<RoundShadowImageView>(R.id.minus).isClose && entity.operationMode.checkBit(1)) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).v = findViewById<TemperatureControlView>(R.id.thermostat_g).v - 1
                onCanBeChange?.onCanBeChange(isWaterApplyOn(entity))
            }
        }


        findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp {
            if (entity.operationMode.checkBit(1)) {
                onCanBeChange?.onCanBeChange(isWaterApplyOn(entity))
            }
        }
        // Taken before any re-seeding, from the dial value the previous refresh left.
        if (!isFirst) {
            waterTemp = findViewById<TemperatureControlView>(R.id.thermostat_g).v
            Log.e("water", findViewById<TemperatureControlView>(R.id.thermostat_g).v.toString())
        }
        // Element 0 is the maximum and element 1 the minimum, each in hex: 3c and 23 give max 60
        // and min 35.
        val hotWaterTempBound = getRange(entity.hotWaterTempBound)
        val max = hotWaterTempBound[0].toInt(16).toFloat()
        val min = hotWaterTempBound[1].toInt(16).toFloat()
        findViewById<TemperatureControlView>(R.id.thermostat_g).notLo()
        val size = 4
        // The range is split into four equal colour bands. With 35..60 the step is 6.25: green
        // 35..41.25, yellow 41.25..47.5, orange 47.5..53.75 and red 53.75..60. The 0.00001 offsets
        // keep adjacent bands from sharing an edge.
        val step = (max - min) / size
        if (entity.temperatureUnit.isOK() == true) {
            //摄氏度
            findViewById<TemperatureControlView>(R.id.thermostat_g).setFlagText("°C")
            if (isFirst) {
                // After close, the dial returns to the value it showed before, not to the device
                // setpoint.
                if (isWater) {
                    findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(waterTemp)
                    onWaterBound(min, max, waterTemp, isBurningControl(entity))
                    isWater = false
                } else {
                    findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(entity.hotWaterTempSetting.toInt(16).toFloat())
                    onWaterBound(min, max, entity.hotWaterTempSetting.toInt(16).toFloat(), isBurningControl(entity))
                }

                // Under burning control a setpoint of 43 or more leaves plus disabled, whatever
                // onWaterBound decided.
                if (entity.hotWaterTempSetting.toInt(16).toFloat() >= 43 && isBurningControl(entity)) {
                    findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
                    findViewById<RoundShadowImageView>(R.id.plus).isClose = true
                }
                isFirst = false
            }
            // Bit 11 selects the snapping jump rule; otherwise the dial moves in fixed steps.
            if (entity.operationMode.checkBit(11)) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                        .setGreenLevel(min, min + step - 0.00001f)
                        .setYellowLevel(min + step * 1, min + step * 2 - 0.00001f)
                        .setOrangeLevel(min + step * 2, min + step * 3 - 0.00001f)
                        .setRedLevel(min + step * 3, max)
                        .setJump { v, jumpToValue ->
                            var target = v
                            var currentValue = jumpToValue
                            // Odd targets from 51 to 59 snap to the even neighbour in the drag
                            // direction: 50 to 51 becomes 52, and 52 to 51 becomes 50.
                            if (jumpToValue == 51f) {
                                currentValue = if (v < jumpToValue) 52f else 50f
                            } else if (jumpToValue == 53f) {
                                currentValue = if (v < jumpToValue) 54f else 52f
                            } else if (jumpToValue == 55f) {
                                currentValue = if (v < jumpToValue) 56f else 54f
                            } else if (jumpToValue == 57f) {
                                currentValue = if (v < jumpToValue) 58f else 56f
                            } else if (jumpToValue == 59f) {
                                currentValue = if (v < jumpToValue) 60f else 58f
                            }
                            //可燃的
                            currentValue = if (isBurningControl(entity)) {
                                // Under burning control the dial keeps v unless the move is
                                // downward or the snapped value lies within 35..43, so upward
                                // drags past 43 are refused. Example: v 43 with target 44 returns
                                // 43, disables plus and shows the toast, which appears only for
                                // target 44.
                                if (jumpToValue <= v || (35f <= currentValue && currentValue <= 43f)) {
                                    target = currentValue
                                }
                                if (target >= 43f) {
                                    if (jumpToValue > v) {
                                        findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
                                        if (jumpToValue > v && jumpToValue == 44f) {
                                            Toast.makeText(context,"无法调节温度",Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
                                } else {
                                    findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.plus_button)
                                }
                                target
                            } else {
                                findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.plus_button)
                                currentValue
                            }
                            // Button states follow the value the rule returns.
                            onWaterBound(min, max, currentValue, isBurningControl(entity))

                            currentValue
                        }
            } else {
                findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                        .setGreenLevel(min, min + step - 0.00001f)
                        .setYellowLevel(min + step * 1, min + step * 2 - 0.00001f)
                        .setOrangeLevel(min + step * 2, min + step * 3 - 0.00001f)
                        .setRedLevel(min + step * 3, max)
                        .setJump { v, jumpToValue ->
                            var currentValue = v
                            // The drag distance is ignored: any upward target adds 5, any downward
                            // target subtracts 5, and an equal one leaves v unchanged. Example: v
                            // 40 dragged to 42 gives 45.
                            if (v < jumpToValue) {
                                currentValue += 5
                            } else {
                                if (v > jumpToValue) {
                                    currentValue -= 5
                                }
                            }
                            onWaterBound(min, max, currentValue, isBurningControl(entity))

                            currentValue
                        }
            }
        } else {
            //华氏度
            findViewById<TemperatureControlView>(R.id.thermostat_g).setFlagText("°F")
            if (isFirst) {
                // Fahrenheit seeding always uses the device setpoint; isWater is not consulted
                // here.
                findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(entity.hotWaterTempSetting.toInt(16).toFloat())
                onWaterBound(min, max, entity.hotWaterTempSetting.toInt(16).toFloat(), isBurningControl(entity))
                if (entity.hotWaterTempSetting.toInt(16).toFloat() >= 110 && isBurningControl(entity)) {
                    findViewById<RoundShadowImageView>(R.id.plus).isClose = true
                    findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
                }
                isFirst = false
            }
            if (entity.operationMode.checkBit(11)) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                        .setGreenLevel(min, min + step - 0.00001f)
                        .setYellowLevel(min + step * 1, min + step * 2 - 0.00001f)
                        .setOrangeLevel(min + step * 2, min + step * 3 - 0.00001f)
                        .setRedLevel(min + step * 3, max)
                        .setJump { v, jumpToValue ->
                            var target = v
                            var currentValue = jumpToValue
                            // Above 120, targets between multiples of 5 snap in the drag
                            // direction: 122 going up gives 125, going down gives 120. Values
                            // outside the listed ranges, such as 124.5, pass through.
                            if (currentValue > 120f) {
                                currentValue = when (currentValue) {
                                    in 121f..124f -> {
                                        if (v < jumpToValue) 125f else 120f
                                    }
                                    in 126f..129f -> {
                                        if (v < jumpToValue) 130f else 125f
                                    }
                                    in 131f..134f -> {
                                        if (v < jumpToValue) 135f else 130f
                                    }
                                    in 136f..139f -> {
                                        if (v < jumpToValue) 140f else 135f
                                    }
                                    else -> {
                                        currentValue
                                    }
                                }
                            } else {
                                // At or below 120 an odd integer part moves one step in the drag
                                // direction: 111 going up gives 112, going down gives 110.
                                currentValue = if (currentValue.toInt() % 2 == 1) if (v < jumpToValue) jumpToValue + 1f else jumpToValue - 1f else currentValue
                            }
                            currentValue =
                                    if (isBurningControl(entity)) {
                                        // As in Celsius, upward moves are kept only inside
                                        // 98..110. At 110 or more with bit 12 clear, plus is
                                        // disabled and an upward drag shows a throttled warning;
                                        // with bit 12 set plus stays enabled, though the value is
                                        // still held.
                                        if (jumpToValue <= v || (98f <= currentValue && currentValue <= 110f)) {
                                            target = currentValue
                                        }
                                        if (target >= 110f && !entity.operationMode.checkBit(12)) {
                                            if (jumpToValue > v) {
                                                showSingleToast(context, context.getString(R.string.temp_can_not_change))
                                            }
                                            findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.invalid_plus_button)
                                        } else {
                                            findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.plus_button)
                                        }

                                        target
                                    } else {
                                        findViewById<RoundShadowImageView>(R.id.plus).setImageResource(R.drawable.plus_button)
                                        currentValue
                                    }
                            onWaterBound(min, max, currentValue,isBurningControl(entity))

                            currentValue
                        }
            } else {
                findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                        .setGreenLevel(min, min + step - 0.00001f)
                        .setYellowLevel(min + step * 1, min + step * 2 - 0.00001f)
                        .setOrangeLevel(min + step * 2, min + step * 3 - 0.00001f)
                        .setRedLevel(min + step * 3, max)
                        .setJump { v, jumpToValue ->
                            var currentValue = v
                            // Steps of 10; an equal target falls into the else branch and also
                            // subtracts 10.
                            if (v < jumpToValue) {
                                currentValue += 10.0f
                            } else {

                                currentValue -= 10.0f
                            }
                            onWaterBound(min, max, currentValue, isBurningControl(entity))
                            currentValue
                        }
            }

        }

    }

    //采暖
    private fun setHeating(entity: DeviceEntity) {
        if (isFirst) {
            // Kept as the comparison base for isHeatingApplyOn until isFirst is raised again.
            heating = entity.heatingTempSetting?.toInt(16)?.toFloat()
        }
        findViewById<TemperatureControlView>(R.id.thermostat_g).type = false
        // Bounds use the same hex layout, maximum then minimum, as the hot-water range.
        val hotWaterTempBound = getRange(entity.heatingTempBound)
        val max = hotWaterTempBound[0].toInt(16).toFloat()
        val min = hotWaterTempBound[1].toInt(16).toFloat()
        val size = 4
        val step = (max - min) / size
        findViewById<TemperatureControlView>(R.id.thermostat_g).notLo()
        if (!isFirst) {
            // Shares waterTemp with setWater, so whichever mode refreshed last sets the seed used
            // after close.
            waterTemp = findViewById<TemperatureControlView>(R.id.thermostat_g).v
            Log.e("water", findViewById<TemperatureControlView>(R.id.thermostat_g).v.toString())
        }
        if (entity.temperatureUnit.isOK() == true) {
            //摄氏度
            findViewById<TemperatureControlView>(R.id.thermostat_g).setFlagText("°C")
            Log.e("isFirst", isFirst.toString())
            if (isFirst) {
                if (isWater) {
                    findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(waterTemp)
                    isWater = false
                } else {
                    findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(entity.heatingTempSetting?.toInt(16)?.toFloat() ?: 0.0f)

                }
                isFirst = false
            }

            // When the device setpoint sits exactly on an end of the range, the dial is reset to
            // that end on every refresh, replacing any edit.
            if (entity.heatingTempSetting?.toInt(16)?.toFloat() == max) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(max)
            }
            if (entity.heatingTempSetting?.toInt(16)?.toFloat() == min) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(min)
            }
            Log.e("111", max.toString() + "====" + min)

            // A change of bit 22 reloads the device setpoint and raises isFirst, so the following
            // refresh seeds again.
            if (isChange != entity.operationMode.checkBitQ85(22)) {
                isChange = entity.operationMode.checkBitQ85(22)
                findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(entity.heatingTempSetting?.toInt(16)?.toFloat() ?: 0.0f)
                isFirst = true
            }

            // Button states here reflect the device setpoint, not the dial value.
            onBound(min, max, entity.heatingTempSetting?.toInt(16)?.toFloat() ?: 0.0f)
            findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                    .setGreenLevel(min, min + step - 0.00001f)
                    .setYellowLevel(min + step * 1, min + step * 2 - 0.00001f)
                    .setOrangeLevel(min + step * 2, min + step * 3 - 0.00001f)
                    .setRedLevel(min + step * 3, max)
                    .setJump { currentValue, jumpToValue ->
                        Log.e("111", max.toString() + "========" + min + "======" + jumpToValue)
                        // Celsius heating accepts any target unchanged and only updates the
                        // buttons.
                        onBound(min, max, jumpToValue)
                        jumpToValue
                    }
        } else {
            //华氏度
            findViewById<TemperatureControlView>(R.id.thermostat_g).setFlagText("°F")
            if (isFirst) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(entity.heatingTempSetting?.toInt(16)?.toFloat() ?: 0.0f)
                isFirst = false
            }

            if (entity.heatingTempSetting?.toInt(16)?.toFloat() == max) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(max)
            }
            if (entity.heatingTempSetting?.toInt(16)?.toFloat() == min) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).initValue(min)
            }
            onBound(min, max, entity.heatingTempSetting?.toInt(16)?.toFloat() ?: 0.0f)
            // Fahrenheit heating keeps even targets: an odd target moves one step in the drag
            // direction, so 100 to 103 gives 104 and 106 to 103 gives 102. If v equals the target,
            // v is kept.
            findViewById<TemperatureControlView>(R.id.thermostat_g).setRange(min, max)
                    .setGreenLevel(min, min + step - 0.00001f)
                    .setYellowLevel(min + step * 1, min + step * 2 - 0.00001f)
                    .setOrangeLevel(min + step * 2, min + step * 3 - 0.00001f)
                    .setRedLevel(min + step * 3, max)
                    .setJump { currentValue, jumpToValue ->

                        val currentValue2 = if (jumpToValue.toInt() % 2 == 1) if (currentValue < jumpToValue) jumpToValue + 1 else if (currentValue > jumpToValue) jumpToValue - 1 else currentValue else jumpToValue
                        onBound(min, max, currentValue2)
                        currentValue2
                    }
        }
        // Heating buttons step by 1 and are skipped only when isClose is set, with no mode-bit
        // check; each step reports against heating.
        findViewById<RoundShadowImageView>(R.id.plus).setOnClickListener {
            if (!findViewById<RoundShadowImageView>(R.id.plus).isClose) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).v = findViewById<TemperatureControlView>(R.id.thermostat_g).v + 1
                onCanBeChange?.onCanBeChange(isHeatingApplyOn(entity))
            }
        }
        findViewById<RoundShadowImageView>(R.id.minus).setOnClickListener {
            if (!findViewById<RoundShadowImageView>(R.id.minus).isClose) {
                findViewById<TemperatureControlView>(R.id.thermostat_g).v = findViewById<TemperatureControlView>(R.id.thermostat_g).v - 1
                onCanBeChange?.onCanBeChange(isHeatingApplyOn(entity))
            }
        }
        findViewById<TemperatureControlView>(R.id.thermostat_g).onFingerUp {
            onCanBeChange?.onCanBeChange(isHeatingApplyOn(entity))
        }
    }

}
