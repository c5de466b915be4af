/*
 * Passes the heating switch to summerWinterOperation after checking, in order, that the device is
 * online, that any current error still allows control, and that power is on.
 */
package com.pelralia.rinnai.webview.c35heating

import android.widget.Toast

class C35SwitchHeatAction(
    private val view: C35DeviceWebView,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        val error = view.deviceModel.error()

        if (!view.deviceModel.isOnline()) {
            Toast.makeText(view.requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
            return
        }
        // A null error means no fault; a non-null one blocks the switch only when isControl() is
        // false.
        if (error != null) {
            if (!error.isControl()) {
                Toast.makeText(view.requireContext(), "故障状态下不可操作", Toast.LENGTH_SHORT)
                    .show()
                return
            }
        }

        // When power is off the action returns silently, without the toast the two checks above
        // show.
        if (!view.deviceModel.power()) {
            return
        }

        view.deviceModel.summerWinterOperation(enabled)
    }
}

/** The bridge's handler for this action. */
fun switchHeatAction(view: C35DeviceWebView, enabled: Boolean): () -> Unit = C35SwitchHeatAction(view, enabled)
