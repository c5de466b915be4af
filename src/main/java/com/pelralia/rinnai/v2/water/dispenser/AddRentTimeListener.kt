/*
 * Forwards a picked date to the activity's addRentTime for one dispenser, always passing 0 as the
 * second argument.
 */
package com.pelralia.rinnai.v2.water.dispenser

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

import java.util.Date

class AddRentTimeListener(private val activity: WaterDispenserListActivity, private val dispenser: WaterDispenser) : (Date) -> Unit {

    override fun invoke(it: Date) {
        activity.addRentTime(dispenser, 0, it)
    }
}
