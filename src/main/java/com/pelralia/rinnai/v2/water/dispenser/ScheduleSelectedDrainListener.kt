/*
 * Applies one picked date to every selected dispenser, calling onKeyDrain with true and the
 * formatted date for each.
 */
package com.pelralia.rinnai.v2.water.dispenser

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

import java.util.Date

class ScheduleSelectedDrainListener(private val sel: List<WaterDispenser>, private val activity: WaterDispenserListActivity) : (Date) -> Unit {

    override fun invoke(it: Date) {
        sel.forEach { dispenser ->
            activity.onKeyDrain(dispenser, true, WaterDispenserViewModel.waterDispenserSdf.format(it))
        }
        // Progress is shown once after the loop, and is still shown when the selection is empty.
        activity.showProgress()
    }
}
