/*
 * Shows a short toast only when the shared isShowing flag is clear; the flag is set on show and
 * cleared by delay(3000).
 */
@file:JvmName("OtBuilderThermostatLayoutKt")

package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.widget.Toast

import com.pelralia.rinnai.furnace.util.delay

internal var isShowing = false

internal fun showSingleToast(contextIn: Context, text: String) {
    if (!isShowing) {
        isShowing = true
        Toast.makeText(contextIn, text, Toast.LENGTH_SHORT).show()
        delay(3000) {
            isShowing = false
        }
    }
}
