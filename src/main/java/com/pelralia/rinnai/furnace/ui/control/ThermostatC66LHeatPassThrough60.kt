package com.pelralia.rinnai.furnace.ui.control

object ThermostatC66LHeatPassThrough60 : (Float, Float) -> Float {
    /**
     * Returns newValue unchanged and ignores oldValue, e.g. (50, 72) gives 72.
     */
    override fun invoke(oldValue: Float, newValue: Float) = newValue

}
