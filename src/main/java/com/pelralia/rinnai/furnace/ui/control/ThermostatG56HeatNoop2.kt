/*
 * Takes no arguments and does nothing when invoked, returning Unit.
 */
package com.pelralia.rinnai.furnace.ui.control

object ThermostatG56HeatNoop2 : () -> Unit {
    override fun invoke() {}
}
