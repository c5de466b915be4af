/*
 * Single-method callback interface; onSuccess takes no arguments and returns nothing.
 */
package com.pelralia.rinnai.furnace.ui.wifiset

interface WifiCallback {
    fun onSuccess()
}
