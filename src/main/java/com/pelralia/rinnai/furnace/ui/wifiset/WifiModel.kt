package com.pelralia.rinnai.furnace.ui.wifiset

import android.app.Application

import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.BaseViewModel

/**
 * updated and devList come directly from the repository, so this page observes repository results.
 */
class WifiModel(app: Application) : BaseViewModel<WifiRepo>(WifiRepo(), app) {

    val updated = repo.updated
    val devList = repo.devList

    /**
     * Renames through the repository and also pushes the name and location to deviceService.
     */
    fun update(name: String, id: String, l: String) {
        repo.update(name, id)
        deviceService.updateProcessParameter(id, name, l)
    }

    fun updateTftCamera(name: String, id: String) {
        repo.updateTftCamera(name, id)
    }

    fun updateThermostat(name: String, id: String, l: String, roomType: String) {
        repo.updateThermostat(name, id, roomType)
        deviceService.updateProcessParameter(id, name, l)
    }

    fun getCanBindDeviceList(devId: String) {
        repo.getCanBindDeviceList(devId)
    }

}
