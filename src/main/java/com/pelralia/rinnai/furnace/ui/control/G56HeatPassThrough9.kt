package com.pelralia.rinnai.furnace.ui.control

/**
 * Returns the heat temperature unchanged.
 */
internal object G56HeatPassThrough9 : (Float, Float) -> Float {
    /**
     * heaterT4 is ignored, so the result never depends on it.
     */
    override fun invoke(heaterT4: Float, heatTemperature: Float): Float = heatTemperature
}
