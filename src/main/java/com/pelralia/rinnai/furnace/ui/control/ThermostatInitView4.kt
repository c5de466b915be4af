/*
 * Takes no arguments and does nothing when invoked, returning Unit.
 */
package com.pelralia.rinnai.furnace.ui.control

object ThermostatInitView4 : () -> Unit {
    override fun invoke() {

    }
}
