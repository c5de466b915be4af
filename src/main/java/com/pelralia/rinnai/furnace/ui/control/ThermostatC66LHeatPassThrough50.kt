package com.pelralia.rinnai.furnace.ui.control

object ThermostatC66LHeatPassThrough50 : (Float, Float) -> Float {
    /**
     * oldValue plays no part here; the result is always exactly newValue.
     */
    override fun invoke(oldValue: Float, newValue: Float) = newValue

}
