/*
 * Repository that sends the bind request from deviceService through BaseRepo's netWorkMode.
 */
package com.pelralia.rinnai.thermostat.ui.add

import com.pelralia.rinnai.furnace.repository.BaseRepo
import com.pelralia.rinnai.furnace.service.deviceService

class BindRep : BaseRepo(){
    fun bind(mac:String,devices:String){
        netWorkMode(deviceService.bindDevice(mac,devices))
    }
}
