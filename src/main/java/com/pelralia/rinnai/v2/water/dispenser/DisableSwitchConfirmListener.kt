/*
 * Confirm handler that, on the positive button, calls disableSwitch with the inverse of doUnLock.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.content.DialogInterface

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

class DisableSwitchConfirmListener(private val activity: WaterDispenserListActivity, private val dispenser: WaterDispenser, private val doUnLock: Boolean) : (DialogInterface, Int) -> Unit {

    override fun invoke(p1: DialogInterface, p2: Int) {
        if (p2 == DialogInterface.BUTTON_POSITIVE) {
            // doUnLock true passes false, and doUnLock false passes true.
            activity.disableSwitch(dispenser, !doUnLock)
        }
    }
}
