/*
 * Reacts to a close state by resetting the knob to its minimum and showing "- -", which also stops
 * drag handling.
 */
package com.pelralia.rinnai.commercial.view

internal class CloseAction(private val view: TemperatureControlViewTft) : () -> Unit {
    override fun invoke() {
        view.toZero()
        view.temperatureText.text = "- -"
    }
}
