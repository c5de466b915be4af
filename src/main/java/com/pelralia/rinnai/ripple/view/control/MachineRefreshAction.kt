/*
 * Deferred action that calls machine.refresh(entity) with the captured pair when invoked.
 */
package com.pelralia.rinnai.ripple.view.control

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

internal class MachineRefreshAction(val machine: HotWaterMachine, val entity: DeviceEntity) : () -> Unit {

    override fun invoke() {
        machine.refresh(entity)
    }
}
