/*
 * Submit-button handler for the priority dialog: it closes the dialog, then asks the machine to
 * obtain priority for the captured entity.
 */
package com.pelralia.rinnai.ripple.view.control

import android.view.View
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.OperationDialog

internal class PriorityConfirmAction(val machine: HotWaterMachine, val entity: DeviceEntity)
    : (OperationDialog, View) -> Unit {
    override fun invoke(dialog: OperationDialog, view: View) {
        // Dismissed first, so the dialog is gone before getPriority starts.
        dialog.dismiss()
        machine.getPriority(entity)
    }
}
