/*
 * On the positive button, sends a delete request for one dispenser, identified by id, MAC and
 * master flag. If the server reports success, the activity removes the dispenser itself. A false
 * success flag and a thrown error both end in the same failure toast. Other buttons do nothing.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.content.DialogInterface

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser
import com.pelralia.rinnai.furnace.service.deleteDevice
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.execute

import io.reactivex.functions.Consumer

class DeleteConfirmListener(private val dispenser: WaterDispenser, private val activity: WaterDispenserListActivity): (DialogInterface, Int) -> Unit {

    override fun invoke(p1: DialogInterface, p2: Int) {
        if (p2 == DialogInterface.BUTTON_POSITIVE) {
            deviceService.deleteDevice(dispenser.id, dispenser.mac, dispenser.isMaster).execute(Consumer<Bean<Any>> {
                // Checks the success flag of the server's Bean reply, and only then runs
                // doDeleteDevice.
                if (it.success) {
                    activity.doDeleteDevice()
                } else {
                    activity.showToast(activity.getString(R.string.action_fail))
                }
            },
                    Consumer<Throwable> {
                        activity.showToast(activity.getString(R.string.action_fail))
                    })
        }
    }
}
