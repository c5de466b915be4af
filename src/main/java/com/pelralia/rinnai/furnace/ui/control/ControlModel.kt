/*
 * Builds a ViewModel over a ControlRepo made from the app database. pageList pages devices
 * straight from the DAO, leaving out the water dispenser class. getDeviceList posts dispenser
 * statistics from the network and asks the repo to reload devices. deleteDevice triggers that
 * reload on success or posts the error text to msg.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.pelralia.rinnai.furnace.bean.Device
import com.pelralia.rinnai.furnace.bean.WaterDispenserStatistics
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.clientManager
import com.pelralia.rinnai.furnace.service.deleteDevice
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.BaseViewModel
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

class ControlModel(
    app: Application
) : BaseViewModel<ControlRepo>(ControlRepo(RinnaiDatabase.get(app)), app) {

    val pageList: LiveData<PagedList<DeviceEntity>>

    init {
        // Pages of 100 rows. Devices of the water dispenser class id are left out of this list.
        pageList = LivePagedListBuilder(
            repo.dao.findAllWithOutClassType(arrayListOf(Product.WDispenser.classId)),  100
        ).build()
    }


    /**
     * The default filter keeps devices whose classID is a key of PRODUCT_ALL.
     */
    fun getDeviceList(filter: (Device)->Boolean  = { PRODUCT_ALL.containsKey(it.classID) }){
        // A success posts the returned data. A failed result or an error posts the all-zero
        // placeholder, so observers always get a value.
        execute(clientManager.waterDispenserStatistics(""), {
            if (it.success) {
                (statistics as MutableLiveData<WaterDispenserStatistics>).postValue(it.data)
            } else {
                (statistics as MutableLiveData<WaterDispenserStatistics>).postValue(staticNull)
            }

        }, {
            (statistics as MutableLiveData<WaterDispenserStatistics>).postValue(staticNull)
        })

        repo.getDeviceListV2(filter)
    }

    @SuppressLint("CheckResult")
    fun deleteDevice(id: String, mac: String, flag: Boolean) {
        execute(deviceService.deleteDevice(id, mac, flag), {
            if (it.success) {
                // Reloads with the default filter, not any filter passed to an earlier call.
                getDeviceList()
            } else {
                msg.postValue(it.message)
            }
        }, {
            msg.postValue(it.message)
        })
    }

    /**
     * All-zero statistics, used as the initial value and as the fallback on failure.
     */
    private val staticNull = WaterDispenserStatistics(0, 0, 0, 0)

    val statistics: LiveData<WaterDispenserStatistics> = MutableLiveData<WaterDispenserStatistics>(staticNull)
    private val count = repo.count
}
