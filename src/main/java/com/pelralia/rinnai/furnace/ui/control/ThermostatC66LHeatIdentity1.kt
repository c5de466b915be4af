package com.pelralia.rinnai.furnace.ui.control

object ThermostatC66LHeatIdentity1 : (Float, Float) -> Float {
    /**
     * Returns p2 unchanged and ignores p1, e.g. (50, 72) gives 72.
     */
    override fun invoke(p1: Float, p2: Float) = p2

}
