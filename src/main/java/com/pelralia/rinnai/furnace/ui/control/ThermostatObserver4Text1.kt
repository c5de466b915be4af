/*
 * Accepts a nullable string, including null, and ignores it entirely.
 */
package com.pelralia.rinnai.furnace.ui.control

object ThermostatObserver4Text1 : (String?) -> Unit {
    override fun invoke(p1: String?) {
    }

}
