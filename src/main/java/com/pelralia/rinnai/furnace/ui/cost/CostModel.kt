/*
 * Fetches consumption data for a device and period on an IO thread and delivers it on the main
 * thread. A successful response goes to airConsumption, while an unsuccessful response or a stream
 * error puts its message into msg.
 */
package com.pelralia.rinnai.furnace.ui.cost

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelralia.rinnai.furnace.bean.AirConsumption
import com.pelralia.rinnai.furnace.service.deviceService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CostModel : ViewModel() {

    val airConsumption = MutableLiveData<AirConsumption>()
    val msg = MutableLiveData<String>()

    fun find(deviceId: String, period: Int){
        deviceService.deviceAirConsumption(deviceId, period)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success){
                    airConsumption.postValue(it.data)
                }else{
                    msg.postValue(it.message)
                }
            }, {
                msg.postValue(it.message)
            })
    }
}
