package com.pelralia.rinnai.furnace.ui.control

/**
 * Rounds a heat temperature above 60 up to 65, and above 65 up to 70.
 */
internal object G56HeatTemperatureClamp : (Float, Float) -> Float {
    /**
     * Example: 60 stays 60, 60.5 becomes 65, 65.1 becomes 70; heaterT4 is ignored.
     */
    override fun invoke(heaterT4: Float, heatTemperature: Float): Float =
        if (heatTemperature > 60 && heatTemperature <= 65) {
            65f
        } else if (heatTemperature > 65) {
            70f
        } else {
            heatTemperature
        }
}
