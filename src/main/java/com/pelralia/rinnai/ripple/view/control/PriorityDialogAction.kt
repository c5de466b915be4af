/*
 * Action that offers a yes/no dialog asking whether to obtain priority for the device. It does
 * this only when entity.priority is not the string "1". Yes runs PriorityConfirmAction; No runs
 * PriorityCancelAction.
 */
package com.pelralia.rinnai.ripple.view.control

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.OperationDialog

internal class PriorityDialogAction(val entity: DeviceEntity, val machine: HotWaterMachine) : () -> Unit {

    override fun invoke() {
        if (entity.priority != "1") {
            // The built dialog is stored in machine.pDialog, so the machine can later reach it.
            machine.pDialog = OperationDialog.Builder(machine)
                .setMessage("是否需要获取优先权")
                .setSubmitButton("是", null, PriorityConfirmAction(machine, entity))
                .setCancelButton("否", null, PriorityCancelAction)
                .build().apply { show() }
        }
    }
}
