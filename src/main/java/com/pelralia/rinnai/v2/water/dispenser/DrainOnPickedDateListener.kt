/*
 * Formats the picked date with the view model's shared date format and passes it to onKeyDrain
 * with true for one dispenser.
 */
package com.pelralia.rinnai.v2.water.dispenser

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

import java.util.Date

class DrainOnPickedDateListener(private val activity: WaterDispenserListActivity, private val dispenser: WaterDispenser) : (Date) -> Unit {

    override fun invoke(it: Date) {
        activity.onKeyDrain(dispenser, true, WaterDispenserViewModel.waterDispenserSdf.format(it))
    }
}
