/*
 * Sends a fault-code update to the holder's bind method for the product, chosen by the shadow
 * class id found for the device's classID in PRODUCT_ALL. Q55 devices use the Q85 binder. No bind
 * method is called when the classID is missing or the shadow id matches none.
 */
package com.pelralia.rinnai.thermostat.ui

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

internal class OnFaultCodeBind(private val data: DeviceEntity, private val holder: ViewHolder) : (FaultCodeG?) -> Unit {
    override fun invoke(g: FaultCodeG?) {
        val p= PRODUCT_ALL[data.classID]
        if(p?.shadowClassId==Product.C66L.classId){
            holder.bindC66L(data,g)
        }else if(p?.shadowClassId==Product.Q85.classId){
            holder.bindQ85(data,g)
        }else if(p?.shadowClassId==Product.OT.classId){
            holder.bindOt(data,g)
        }else if(p?.shadowClassId==Product.Q55.classId){
            holder.bindQ85(data,g)
        }else if(p?.shadowClassId==Product.GBoiler.classId){
            holder.bindGBoilder(data,g)
        }
    }
}
