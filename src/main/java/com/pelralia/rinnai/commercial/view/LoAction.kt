/*
 * Reacts to a low state by resetting the knob to its minimum and showing "Lo", which also stops
 * drag handling.
 */
package com.pelralia.rinnai.commercial.view

internal class LoAction(private val view: TemperatureControlViewTft) : () -> Unit {
    override fun invoke() {
        view.toZero()
        view.temperatureText.text = "Lo"
    }
}
