/*
 * Submit handler for an operation dialog: closes the dialog, then calls doDeleteDevice, the same
 * step DeleteConfirmListener runs after a successful request.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.view.View

import com.pelralia.rinnai.furnace.ui.common.OperationDialog

class DeleteEventSubmitListener(private val activity: WaterDispenserListActivity) : (OperationDialog, View) -> Unit {

    override fun invoke(p1: OperationDialog, p2: View) {
        p1.dismiss()
        activity.doDeleteDevice()
    }
}
