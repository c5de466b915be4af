/*
 * Holds the MAC of the device being shown and exposes that device as LiveData. device switches to
 * the DAO's live query for the latest posted MAC, so observers follow the device requested last.
 * findDeviceByMac posts the value, so it may run off the main thread and takes effect
 * asynchronously.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.DeviceDao
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

class DeviceControlModel(application: Application) : AndroidViewModel(application) {

    private val dao: DeviceDao = RinnaiDatabase.get(application).deviceDao()
    private val deviceMac = MutableLiveData<String>()

    val device: LiveData<DeviceEntity?> =
            // Room posts null when no row matches.
            @Suppress("UNCHECKED_CAST")
            Transformations.switchMap(deviceMac) { mac -> dao.findDevice2(mac) as LiveData<DeviceEntity?> }

    fun findDeviceByMac(mac: String) = deviceMac.postValue(mac)

    fun getDevice(mac: String) =
        dao.findDevice(mac)
}
