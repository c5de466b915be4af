/*
 * View model for the bind screen. bind passes the MAC and the id string to its BindRep, and
 * getList asks ControlRepo for the device list.
 */
package com.pelralia.rinnai.thermostat.ui.add

import android.app.Application
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.BaseViewModel
import com.pelralia.rinnai.furnace.ui.control.ControlRepo

class BindModel(app: Application) : BaseViewModel<BindRep>(BindRep(),app){
    fun bind(mac:String,devices:String){
        repo.bind(mac,devices)
    }

    fun getList(){
        // The !! throws if the database instance has not been set.
        ControlRepo(RinnaiDatabase.INSTANCE!!).getDeviceList()
    }
}
