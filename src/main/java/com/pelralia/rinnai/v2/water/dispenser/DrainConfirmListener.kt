/*
 * On the positive button, starts a drain for one dispenser through onKeyDrain with false and no
 * date. The date-picker path instead passes true and a formatted date.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.content.DialogInterface

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

class DrainConfirmListener(private val activity: WaterDispenserListActivity, private val dispenser: WaterDispenser) : (DialogInterface, Int) -> Unit {

    override fun invoke(p1: DialogInterface, p2: Int) {
        if (p2 == DialogInterface.BUTTON_POSITIVE) {
            activity.onKeyDrain(dispenser, false)
        }
    }
}
