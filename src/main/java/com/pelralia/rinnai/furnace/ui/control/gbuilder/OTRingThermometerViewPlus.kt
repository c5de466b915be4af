package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

/**
 * Shows one circuit's set temperature (OtRemoteControlActivity refreshes it with HEATING /
 * HOTWATER), "--" when offline (online "0") or unknown; set temperatures are hex, temperatureUnit
 * "30" = °C, as in Q85RingThermometerViewPlus.
 */
class OTRingThermometerViewPlus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
    }

    fun refresh(type: ThermometerType, deviceEntity: DeviceEntity) {
        val setting = when (type) {
            ThermometerType.HEATING -> deviceEntity.heatingTempSetting
            ThermometerType.HOTWATER -> deviceEntity.hotWaterTempSetting
        }
        val unit = if (deviceEntity.temperatureUnit.isOK() == false) "°F" else "°C"
        text = setting?.toIntOrNull(16)?.takeIf { deviceEntity.online != "0" && it != 0xFF }
            ?.let { "$it$unit" } ?: "--"
    }

    enum class ThermometerType {
        HEATING,
        HOTWATER
    }
}
