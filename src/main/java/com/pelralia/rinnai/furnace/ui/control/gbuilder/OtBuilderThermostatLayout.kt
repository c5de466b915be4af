/*
 * Runs a thermostat screen built from a TemperatureControlView and plus/minus buttons, with a
 * heating mode (40–85) and a hot-water mode (35–60). refresh sets up the view from a DeviceEntity
 * and rebinds the button and finger-up handlers. It then reports through onCanBeChange whether
 * applying is allowed: only when the mode bits permit it and the shown value differs from the
 * device's hex-encoded setting. sendTemp pushes the current value back as a hex string through
 * DataPusher. onBound keeps each button's image and isClose flag in step with the limits.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RoundShadowImageView
import com.pelralia.rinnai.furnace.ui.control.TemperatureControlView
import com.pelralia.rinnai.furnace.util.delay

/**
 * GBuilder定温器界面的整体布局
 */

class OtBuilderThermostatLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attributeSet, defStyleAttr) {

    init {
        // Inflates the layout and attaches it to this frame; the findViewById getters below need
        // it in place.
        addView(LayoutInflater.from(context).inflate(2131493080, this, false))
    }

    interface CanBeChange {
        fun onCanBeChange(can: Boolean)
    }

    /**
     * Told whether applying is allowed; while null, every report is skipped.
     */
    var onCanBeChange: CanBeChange? = null

    // 布局中的控件，每次访问时查找
    private val thermostat_g: TemperatureControlView
        get() = findViewById(R.id.thermostat_g)
    private val plus: RoundShadowImageView
        get() = findViewById(R.id.plus)
    private val minus: RoundShadowImageView
        get() = findViewById(R.id.minus)

    /**
     * 采暖的设置按钮是否不可用（由运行模式的位判断）
     */
    private fun isHeatingApplyBtnUnable(it: DeviceEntity): Boolean {
        return checkBit(it.operationMode, 7) || !checkBit(it.operationMode, 18)
    }

    /**
     * 热水的设置按钮是否不可用（由运行模式的位判断）
     */
    private fun isHotWaterApplyBtnUnable(it: DeviceEntity): Boolean {
        return !checkBit(it.operationMode, 1) || (!checkBit(it.operationMode, 14) && checkBit(
            it.operationMode,
            12
        ))
    }

    /**
     * 刷新页面
     * @param type 哪个界面（采暖or热水）
     * @param deviceEntity 刷新数据
     */
    fun refresh(type: OTBuilderThermostatActivity.Type, deviceEntity: DeviceEntity) {
        // Any type other than HEATING or WATER does nothing.
        when (type) {
            OTBuilderThermostatActivity.Type.HEATING -> {
                setHeating(deviceEntity)

                thermostat_g.setFrz(false)

                // The report goes through delay(60) after setup. It is false whenever the mode
                // bits disable applying, and otherwise true only if the value differs from the
                // stored setting.
                delay(60) {
                    onCanBeChange?.onCanBeChange(
                        if (isHeatingApplyBtnUnable(deviceEntity)) {
                            false
                        } else {
                            isHeatingApplyOn(deviceEntity)
                        }
                    )
                }
            }
            OTBuilderThermostatActivity.Type.WATER -> {
                setWater(deviceEntity)

                delay(60) {
                    onCanBeChange?.onCanBeChange(
                        if (isHotWaterApplyBtnUnable(deviceEntity)) {
                            false
                        } else {
                            isWaterApplyOn(deviceEntity)
                        }
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * 采暖的应用按钮是否可用
     */
    private fun isHeatingApplyOn(it: DeviceEntity): Boolean {
        // The value is truncated before comparing, so 50.7 against a setting of "32" (50) counts
        // as unchanged. A null heatingTempSetting always counts as changed.
        return thermostat_g.v.toInt().toFloat() != it.heatingTempSetting?.toInt(16)?.toFloat()
    }

    /**
     * 热水的应用按钮是否可用
     */
    internal fun isWaterApplyOn(it: DeviceEntity): Boolean {
        return thermostat_g.v.toInt().toFloat() != it.hotWaterTempSetting.toInt(16).toFloat()
    }


    /**
     * 设置温度（在选中设置按钮时调用）
     * @param type 采暖then采暖温度，热水then热水温度
     */
    fun sendTemp(type: OTBuilderThermostatActivity.Type) {
        when (type) {
            // Sends the value truncated and hex-encoded, e.g. 45.6 becomes "2d".
            OTBuilderThermostatActivity.Type.HEATING -> DataPusher.getInstance().heatingTempSetting(thermostat_g.v.toInt().toString(16))
            OTBuilderThermostatActivity.Type.WATER   -> DataPusher.getInstance().hotWaterTempSetting(thermostat_g.v.toInt().toString(16))
            else                                     -> {}
        }
    }

    /**
     * ①加减按钮的点亮状态和不点亮状态
     * ②加减按钮按到头后是否让值加一减一
     * @param left 左边界
     * @param right 右边界
     * @param result 当前值
     */
    private fun onBound(left: Float, right: Float, result: Float) {
        // Minus closes at or below the lower limit, and plus at or above the upper one; e.g. 35 in
        // water mode closes only minus.
        if (left >= result) {
            minus.setImageResource(2131231494)
            minus.isClose = true
        } else {
            minus.setImageResource(2131231495)
            minus.isClose = false
        }
        if (right <= result) {
            plus.setImageResource(2131231497)
            plus.isClose = true
        } else {
            plus.setImageResource(2131231498)
            plus.isClose = false
        }
    }



    /**
     * 判断是否为燃烧时控制
     * return 是否为燃烧时控制
     */
    private fun isBurningControl(it: DeviceEntity): Boolean {
        return it.burningState == "01"
    }

    /**
     * 当前热水界面
     * @param it 模型对象
     */
    private fun setWater(it: DeviceEntity) {
        thermostat_g.setType(true)
        thermostat_g.setTempV(
            if (it.temperatureUnit.isOK() == true) {
                50F   //摄氏度的热水默认值
            } else {
                125F   //华氏度的热水默认值
            }
        )

        // 加减号按钮
        plus.setOnClickListener { _ ->
            if (!plus.isClose) {
                // The listener captures the entity from this refresh, so later taps compare
                // against that entity's setting until refresh runs again. setOnClickListener
                // replaces any earlier heating or water handler.
                thermostat_g.let { t -> t.v += 1F }
                onCanBeChange?.onCanBeChange(isWaterApplyOn(it))
            }
        }
        minus.setOnClickListener { _ ->
            if (!minus.isClose) {
                thermostat_g.let { t -> t.v += -1F }
                onCanBeChange?.onCanBeChange(isWaterApplyOn(it))
            }
        }

        // 手指离开加减号的回调
        thermostat_g.onFingerUp {
            // Reports only when bit 1 is set; otherwise finger-up sends nothing.
            if (checkBit(it.operationMode, 1)) {          // 若不供热水，则“应用”按钮为不可用
                onCanBeChange?.onCanBeChange(isWaterApplyOn(it))
            }
        }

        // Splits 35–60 into four bands of 6.25: green 35–41.25, yellow 41.25–47.5, orange
        // 47.5–53.75, red 53.75–60. The 0.00001 keeps adjacent bands from sharing an endpoint.
        val per = (60F - 35F) / 4
        thermostat_g.setFlagText("°C")
        thermostat_g.initValue(it.hotWaterTempSetting.toInt(16).toFloat())
        onBound(35F, 60F, it.hotWaterTempSetting.toInt(16).toFloat())
        // While burning with a setting of 43 or more, plus is closed after onBound, even below 60.
        if (it.hotWaterTempSetting.toInt(16)
                .toFloat() >= 43f && isBurningControl(it)
        ) {
            plus.setImageResource(2131231497)
            plus.isClose = true
        }
        thermostat_g.setRange(35F, 60F)
            .setGreenLevel(35F, 35F + per - 0.00001F)
            .setYellowLevel(35F + per, 35F + per * 2 - 0.00001F)
            .setOrangeLevel(35F + per * 2, 35F + per * 3 - 0.00001F)
            .setRedLevel(35F + per * 3, 60F)
            .setJump { left, right ->
                var result = right
                // While burning, the jump keeps left unless the target does not increase or lies
                // within 35–43. For example, 40→44 stays at 40, and 38→42 goes to 42.
                if (isBurningControl(it)) {
                    // 若处于燃烧下，此时热水值在35-43均可设置，否则提醒暂时无法设置，点亮热水的加号按钮变不可点
                    result = left
                    if (!(right > left) || (35F <= right && right <= 43F)) {
                        result = right
                    }
                    // A result of 43 or more shows the closed plus image, with a toast only on an
                    // upward move; e.g. 43→44 stays at 43 and shows the toast.
                    plus.setImageResource(if (result >= 43F) {
                        if (right > left) {
                            showSingleToast(context, context.getString(R.string.temp_can_not_change))
                        }
                        2131231497
                    } else {
                        2131231498
                    })
                } else {
                    plus.setImageResource(2131231498)
                }
                onBound(35F, 60F, result)
                // Re-applies the closed plus, because onBound would reopen it for any result below
                // 60.
                if (isBurningControl(it) && result >= 43F) {
                    plus.setImageResource(2131231497)
                    plus.isClose = true
                }
                result
            }
    }


    /**
     * 当前采暖界面
     * @param it 模型对象
     */
    private fun setHeating(it: DeviceEntity) {
        val left = 40F

        thermostat_g.setType(false)

        // Heating bands are 11.25 wide: 40–51.25, 51.25–62.5, 62.5–73.75 and 73.75–85.
        val per = (85F - 40F) / 4
        thermostat_g.setFlagText("°C")
        // A null heating setting starts the control and the bounds at 0, which is below 40, so
        // minus starts closed.
        thermostat_g.initValue(it.heatingTempSetting?.toInt(16)?.toFloat() ?: 0F)
        onBound(left, 85F, it.heatingTempSetting?.toInt(16)?.toFloat() ?: 0F)
        thermostat_g.setRange(left, 85F)
            .setGreenLevel(left, left + per - 0.00001F)
            .setYellowLevel(left + per, left + per * 2 - 0.00001F)
            .setOrangeLevel(left + per * 2, left + per * 3 - 0.00001F)
            .setRedLevel(left + per * 3, 85F)
            .setJump { _, right ->
                onBound(left, 85F, right)
                // Heating has no burning rule, so a jump always lands on the requested value.
                right
            }

        // 加减号按钮
        plus.setOnClickListener { _ ->
            if (!plus.isClose) {
                thermostat_g.let { t -> t.v += 1F }
                onCanBeChange?.onCanBeChange(isHeatingApplyOn(it))
            }
        }
        minus.setOnClickListener { _ ->
            if (!minus.isClose) {
                thermostat_g.let { t -> t.v += -1F }
                onCanBeChange?.onCanBeChange(isHeatingApplyOn(it))
            }
        }

        // 手指离开加减号的回调
        thermostat_g.onFingerUp {
            onCanBeChange?.onCanBeChange(isHeatingApplyOn(it))
        }
    }
}
