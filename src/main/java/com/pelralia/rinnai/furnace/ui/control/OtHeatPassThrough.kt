package com.pelralia.rinnai.furnace.ui.control

/**
 * Returns the heat temperature unchanged.
 */
internal object OtHeatPassThrough : (Float, Float) -> Float {
    /**
     * heaterT1 is ignored, so the result never depends on it.
     */
    override fun invoke(heaterT1: Float, heatTemperature: Float): Float = heatTemperature
}
