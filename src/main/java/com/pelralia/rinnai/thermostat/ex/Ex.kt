/*
 * Extension helpers for thermostat views. The toggle helpers set the on or off image and also
 * enable or disable the view. Text is coloured by device state through StateColorEnum, and the
 * power bit is decoded from the hex operationMode.
 */
package com.pelralia.rinnai.thermostat.ex

import com.pelralia.rinnai.furnace.R

import android.graphics.Color
import android.widget.TextView
import com.pelralia.rinnai.furnace.ui.common.RoundShadowImageView

fun RoundShadowImageView.on(resId: Boolean = false) {
    setImageResource(if (resId) R.drawable.icon_on else R.drawable.img_toggle_on)
    isEnabled = true
}

/**
 * Disabling the view here means it ignores input until on is called again.
 */
fun RoundShadowImageView.off(resId: Boolean = false) {
    setImageResource(if (resId) R.drawable.icon_off else R.drawable.img_toggle_off)
    isEnabled = false
}

fun TextView.stateWithColor(state: StateDevice, stateColor: StateColorEnum) {
    // ERROR reaches the else branch and uses the off colour.
    val color = when (state) {
        StateDevice.ON -> stateColor.v.on
        StateDevice.OFF -> stateColor.v.off
        StateDevice.OFFLINE -> stateColor.v.offline
        else -> stateColor.v.off
    }
    this.setTextColor(Color.parseColor(color))
}

/**
 * A thermostat is on when bit 7 of its hex operationMode is set (ThermostatHolder), the same rule
 * as isPowerOff's Thermostat branch.
 */
fun isPower(operationMode: String?): Boolean = ((operationMode?.toIntOrNull(16) ?: 0) shr 7 and 1) == 1
