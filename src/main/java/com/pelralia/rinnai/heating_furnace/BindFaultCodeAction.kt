/*
 * Sends a fault code, which may be null, to the ViewHolder bind method that matches the device's
 * class ID. Because it is a function type, it can be passed wherever a (FaultCodeG?) -> Unit
 * callback is expected.
 */
package com.pelralia.rinnai.heating_furnace

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG

internal class BindFaultCodeAction(private val data : DeviceEntity, private val holder: ViewHolder) :(FaultCodeG?) ->Unit{

    override fun invoke(code: FaultCodeG?) {
        // Both 0F060001 and 0F060008 use the Q85 binding. Any other class ID matches no branch, so
        // no bind method runs.
        when(data.classID){
            "0F060002" -> {
                holder.bindC66L(data, code)
            }
            "0F060001","0F060008" -> {
                holder.bindQ85(data, code)
            }

            "0F090009" -> {
                holder.bindOt(data, code)
            }
            "0F060B0B" ->{
                holder.bindGBoilder(data, code)
            }
        }
    }

}
