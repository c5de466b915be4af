/*
 * Exposes one device as a ProxyLiveData around the source chosen by loadDeviceInternal, and
 * derives classId, mac, online state and fault details from its current value. loadDevice must run
 * before any other member, because model is lateinit. Commands are sent only while the device is
 * online.
 */
package com.pelralia.rinnai.v2.water

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.db.entity.MacDevice
import com.pelralia.rinnai.furnace.ui.login.FaultManager

abstract class DeviceViewModel<T:MacDevice>(app: Application) : DeviceViewModelBase(app) {

    lateinit var model: MutableLiveData<T>

    override val classId: String
        get() = model.value?.classID ?: ""
    override val mac: String
        get() = model.value?.mac ?: ""

    open fun getDeviceId(): String {
        return model.value?.id!!
    }

    fun isOnline(): Boolean {
        return !model.value!!.isOffline
    }

    override fun loadDevice(mac: String) {
        // The proxy reads its value straight from the source, so model.value is current even
        // before anything observes it.
        model = ProxyLiveData(loadDeviceInternal(mac))
    }

    protected abstract fun loadDeviceInternal(mac: String): LiveData<T>

    open fun error(): FaultCodeG?{
        var faultCode = model.value?.errorCode ?: ""
        // Empty codes and the zero codes "0", "00" and "0000" mean no fault and yield null. An
        // unknown non-zero code gets a placeholder FaultCodeG built from the raw code.
        if (faultCode.isNotEmpty() && faultCode !="0" && faultCode !="00" && faultCode !="0000") {
            var device = FaultManager.getInstance().findByCodeGSync(faultCode, classId)
            if (device == null) {
                return FaultCodeG("",0,"故障",true,faultCode, model.value?.classID ?: "")
            }
            val errorType = model.value?.errorType
            // Error type "1" or "01" sets control to true. Any other value, including null, sets
            // it to false.
            device.control = errorType == "1" || errorType == "01"
            return device
        } else {
            return null
        }
    }

    protected open fun setValue(enl: List<ENL>) {
        // When offline, no command is sent and the unchanged value is posted again so that
        // observers redraw.
        if (!isOnline()) {
            toast.postValue("操作失败")
            model.value?.let { model.postValue(it) }
        } else {
            return super.setValue(model.value!!, enl)
        }

    }

}
