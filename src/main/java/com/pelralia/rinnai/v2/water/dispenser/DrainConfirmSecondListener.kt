/*
 * Does the same as DrainConfirmListener: the positive button calls onKeyDrain for the dispenser
 * with false, and other buttons do nothing.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.content.DialogInterface

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

class DrainConfirmSecondListener(private val activity: WaterDispenserListActivity, private val dispenser: WaterDispenser) : (DialogInterface, Int) -> Unit {

    override fun invoke(p1: DialogInterface, p2: Int) {
        if (p2 == DialogInterface.BUTTON_POSITIVE) {
            activity.onKeyDrain(dispenser, false)
        }
    }
}
