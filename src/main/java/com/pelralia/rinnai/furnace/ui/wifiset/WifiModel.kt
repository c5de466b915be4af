/*
 * Passes rename, camera rename, thermostat rename and add-device requests on to WifiRepo and
 * exposes the repository's results as LiveData. The plain and thermostat renames also send the id,
 * name and location through deviceService.updateProcessParameter and execute that call at once.
 */
package com.pelralia.rinnai.furnace.ui.wifiset

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.pelralia.rinnai.furnace.bean.DeviceLocation
import com.pelralia.rinnai.furnace.bean.Location
import com.pelralia.rinnai.furnace.bean.WIFIBean

import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.BaseViewModel
import com.pelralia.rinnai.furnace.ui.execute

class WifiModel(app: Application) : BaseViewModel<WifiRepo>(WifiRepo(), app) {

    /**
     * These are the repository's own LiveData objects, so screens observe whatever the repository
     * posts.
     */
    val updated = repo.updated
    val devList = repo.devList

    fun update(name: String, id: String, l: String) {
        repo.update(name, id)
        deviceService.updateProcessParameter(id, name, l).execute()
    }

    /**
     * Unlike update, it sends no location and makes no deviceService call.
     */
    fun updateTftCamera(name: String, id: String) {
        repo.updateTftCamera(name, id)
    }

    fun updateThermostat(name: String, id: String, l: String, roomType: String) {
        repo.updateThermostat(name, id, roomType)
        deviceService.updateProcessParameter(id, name, l).execute()
    }

    fun getCanBindDeviceList(devId: String) {
        repo.getCanBindDeviceList(devId)
    }

    /** The location of a device the server has just added. */
    val deviceAddLoca: LiveData<DeviceLocation> = Transformations.map(repo.addSuccess) { it.location }

    /**
     * Registers the device that reported [bean] under [name] at location [l] (one retry), as
     * WifiModelV2.addDevice does through the same repository.
     */
    fun addDevice(name: String, bean: WIFIBean, l: Location) {
        repo.addDevice(name, bean.deviceid, bean.data, l.province, l.city, bean.id, 1, null)
    }

}
