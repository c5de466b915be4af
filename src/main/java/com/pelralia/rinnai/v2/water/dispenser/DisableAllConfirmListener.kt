/*
 * On the positive button, calls disableSwitch with true for every given dispenser, then shows
 * progress.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.content.DialogInterface

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

class DisableAllConfirmListener(private val items: List<WaterDispenser>, private val activity: WaterDispenserListActivity) : (DialogInterface, Int) -> Unit {

    override fun invoke(p1: DialogInterface, p2: Int) {
        if (p2 == DialogInterface.BUTTON_POSITIVE) {
            items.forEach {
                activity.disableSwitch(it, true)
            }
            // Unlike DisableAllWithProgressListener, this adds no MACs to progressItems before
            // showing progress.
            activity.showProgress()
        }
    }
}
