package com.pelralia.rinnai.furnace.ui.control

object ThermostatC66LHeatIdentity2 : (Float, Float) -> Float {
    /**
     * p1 plays no part here; the result is always exactly p2.
     */
    override fun invoke(p1: Float, p2: Float) = p2

}
