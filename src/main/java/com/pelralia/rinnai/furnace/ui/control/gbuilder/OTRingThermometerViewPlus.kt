package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

/**
 * Missing from the first commit; written from its only caller (OtRemoteControlActivity: refresh with
 * HEATING / HOTWATER) and its sibling Q85RingThermometerViewPlus (offline when online is "0", set
 * temperatures in hex, temperatureUnit "30" = °C). Shows one circuit's set temperature, "--" when
 * offline or unknown.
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
