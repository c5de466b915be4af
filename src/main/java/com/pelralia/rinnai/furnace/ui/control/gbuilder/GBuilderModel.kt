/*
 * Looks up one device by MAC address for the screen. findDeviceByMac posts the address, and device
 * re-runs the DAO lookup through switchMap each time a new address arrives.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.DeviceDao
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

class GBuilderModel(application: Application) : AndroidViewModel(application) {

    private val dao: DeviceDao = RinnaiDatabase.get(application).deviceDao()

    private val deviceMac = MutableLiveData<String>()
    val device: LiveData<DeviceEntity> = Transformations.switchMap(deviceMac) {
        dao.findDevice2(it)
    }

    fun findDeviceByMac(mac: String) {
        // postValue may be called off the main thread; if several addresses are posted before
        // dispatch, only the last one is delivered.
        deviceMac.postValue(mac)
    }

}
