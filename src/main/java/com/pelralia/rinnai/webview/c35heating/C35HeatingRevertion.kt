/*
 * Turns heating reservation on or off through the device model under the same heat, control,
 * online and power checks as the other mode actions, then rewrites the stored reservation mode
 * prefix and saves it as schedule "2".
 */
package com.pelralia.rinnai.webview.c35heating

class C35HeatingRevertion(
    private val view: C35DeviceWebView,
    private val enabled: Boolean
) :
    () -> Unit {
    override fun invoke() {
        if (!view.deviceModel.heatSwitch()) {
            return
        }
        if (!view.deviceModel.unControl() && view.deviceModel.isOnline()) {
            if (view.deviceModel.power()) {
                view.deviceModel.heatingReservationSettingAction(enabled)
                val isParty = if (enabled) "01" else "00"
                // For example "00ABC" with enabled true becomes "01ABC"; replaceRange throws if
                // the string has fewer than two characters.
                val heatingReservationMode =
                    view.deviceModel.model.value?.heatingReservationMode?.replaceRange(
                        0,
                        2,
                        isParty
                    )?.toString()
                // A null model or mode skips the save, although the setting command above has
                // already been sent.
                if (heatingReservationMode != null) {
                    view.deviceModel.saveScheduleString("2", heatingReservationMode)
                }
            }
        }
    }
}

/** The bridge's handler for this action. */
fun heatingRevertionAction(view: C35DeviceWebView, enabled: Boolean): () -> Unit = C35HeatingRevertion(view, enabled)
