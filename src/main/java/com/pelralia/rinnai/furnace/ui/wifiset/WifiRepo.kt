/*
 * Sends device add, rename and bindable-list requests through deviceService and reports each
 * outcome through LiveData rather than return values. Each method passes the request to
 * netWorkMode with a Consumer that posts to addSuccess, updated or devList on success and to msg
 * otherwise. addDevice calls itself again on error with retryCount lowered by one, and after a
 * successful add it also publishes over MQTT to the device's sys topic.
 */
package com.pelralia.rinnai.furnace.ui.wifiset

import androidx.lifecycle.MutableLiveData

import com.pelralia.rinnai.furnace.bean.CanBindDev
import com.pelralia.rinnai.furnace.bean.DeviceDeleted
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.DeviceDao
import com.pelralia.rinnai.furnace.repository.BaseRepo
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.xingxing.uikit.util.toJson

import io.reactivex.functions.Consumer

class WifiRepo : BaseRepo() {

    /**
     * Carries the mac together with the data returned by the add request, so observers know which
     * device was added.
     */
    val addSuccess = MutableLiveData<AddSuccess>()
    /**
     * All three rename methods post the same constant, so observers can only react to the fact
     * that an update succeeded.
     */
    val updated = MutableLiveData<String>()
    val devList = MutableLiveData<List<CanBindDev>>()

    /**
     * Resolved on first access, so RinnaiDatabase.INSTANCE must be set by then or the non-null
     * assertion throws.
     */
    private val dao: DeviceDao by lazy { RinnaiDatabase.INSTANCE!!.deviceDao() }

    fun addDevice(
        name: String,
        mac: String,
        authCode: String,
        p: String,
        c: String,
        deviceType: String,
        retryCount: Int,
        callback: WifiCallback?
    ) {
        // With retryCount 3, failures run attempts at 3, 2, 1 and then 0, which is four requests
        // in total. A zero or negative count goes straight to the single attempt below.
        if (retryCount > 0) {
            // A deviceType missing from PRODUCT_ALL gives a null product, so a null classId is
            // sent.
            val product = PRODUCT_ALL[deviceType]
            val ob = deviceService.addDevice(name, mac, authCode, p, c, product?.classId)
            netWorkMode(ob, Consumer {
                if (it.success && it.data != null) {
                    callback?.onSuccess()
                    // Sends a DeviceDeleted payload, built from an empty first field and the
                    // stored phone number, to this mac's sys topic.
                    MQTTHelper.getInstance()?.publish(
                        getTopic(mac, "sys"),
                        DeviceDeleted("", KEY_REPOSITORY.PHONE_NUMBER).toJson(),
                        {}
                    )
                    addSuccess.postValue(AddSuccess(mac, it.data!!))
                } else {
                    // Posts a fixed message when data is missing, even if the server reported
                    // success; otherwise posts the server's message.
                    msg.postValue(if (it.data == null) "操作异常" else it.message)
                }
            }, Consumer {
                // On error, try again with one attempt fewer
                addDevice(name, mac, authCode, p, c, deviceType, retryCount - 1, callback)
            })
        } else {
            // This call passes no error Consumer, so a failure here starts no further attempt.
            val product = PRODUCT_ALL[deviceType]
            val ob = deviceService.addDevice(name, mac, authCode, p, c, product?.classId)
            netWorkMode(ob, Consumer {
                if (it.success && it.data != null) {
                    MQTTHelper.getInstance()?.publish(
                        getTopic(mac, "sys"),
                        DeviceDeleted("", KEY_REPOSITORY.PHONE_NUMBER).toJson(),
                        {}
                    )
                    addSuccess.postValue(AddSuccess(mac, it.data!!))
                } else {
                    msg.postValue(if (it.data == null) "操作异常" else it.message)
                }
            })
        }
    }

    fun update(name: String, id: String) {
        val ob = deviceService.update(name, id)
        netWorkMode(ob, Consumer {
            if (it.success) {
                updated.postValue("v")
            } else {
                msg.postValue(it.message)
            }
        })
    }

    fun updateThermostat(name: String, id: String, roomType: String) {
        val ob = deviceService.updateThermostat(name, id, roomType)
        netWorkMode(ob, Consumer {
            if (it.success) {
                updated.postValue("v")
            } else {
                msg.postValue(it.message)
            }
        })
    }

    fun updateTftCamera(name: String, id: String) {
        netWorkMode(deviceService.updateTftCamera(name, id), Consumer {
            if (it.success) {
                updated.postValue("v")
            } else {
                msg.postValue(it.message)
            }
        })
    }

    fun getCanBindDeviceList(devId: String) {
        netWorkMode(deviceService.getCanBindDeviceList(devId), Consumer {
            if (it.success) {
                devList.postValue(it.data!!)
            } else {
                msg.postValue(it.message)
            }
        })
    }
}
