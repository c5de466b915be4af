/*
 * On the positive button, marks each dispenser's MAC as pending in progressItems, calls
 * disableSwitch with false, then shows progress.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.content.DialogInterface

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

class DisableAllWithProgressListener(private val items: List<WaterDispenser>, private val activity: WaterDispenserListActivity) : (DialogInterface, Int) -> Unit {

    override fun invoke(p1: DialogInterface, p2: Int) {
        if (p2 == DialogInterface.BUTTON_POSITIVE) {
            items.forEach {
                // The MAC is added before the call so that DispenserUpdateListener can remove it
                // when the update arrives and dismiss the dialog once the set is empty.
                activity.progressItems.add(it.mac)
                activity.disableSwitch(it, false)
            }
            activity.showProgress()
        }
    }
}
