/*
 * Returns its second argument unchanged and ignores the first argument.
 */
package com.pelralia.rinnai.furnace.ui.control

object ThermostatG56HeatIdentity3 : (Float, Float) -> Float {
    override fun invoke(p1: Float, p2: Float) = p2
}
