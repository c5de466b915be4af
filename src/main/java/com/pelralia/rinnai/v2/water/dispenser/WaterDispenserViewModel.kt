/*
 * Converts dispenser settings into hex or timestamp strings keyed by field name, and sends each
 * user action as one list of ENL entries through the inherited setValue. Bar code and memo changes
 * go to deviceService.updateProcessParameter instead. The bar code is saved to the dao only after
 * the server succeeds, while the memo is saved first and restored on failure. Both read
 * model.value with !!, so a device must be loaded first. Errors reach the UI through toast.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.getDeviceParameter
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.v2.water.DeviceViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 饮水机 ViewModel
 */
class WaterDispenserViewModel(app: Application) : DeviceViewModel<WaterDispenser>(app) {

    companion object {
        /**
         * Formats as 14 zero-padded digits, in the order year, month, day, hour, minute, second.
         */
        val waterDispenserSdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
    }

    override fun isVirtual() = false

    /**
     * getDeviceParameter's result is ignored, and the returned LiveData comes from the dispenser
     * lookup alone.
     */
    override fun loadDeviceInternal(mac: String): LiveData<WaterDispenser> {
        // 查找设备信息
        val device = dao.findDevice(mac)
        // 如果找到，则加载设备参数
        device?.getDeviceParameter()
        // 查找饮水机
        return dao.findWaterDispenserByMac(mac)
    }

    /**
     *  设置加热温度
     */
    fun setHeatTemp(heatTemp: Int) {
        // Two-digit uppercase hex, so 85 becomes "55" and 5 becomes "05". Values of 256 or more
        // give three or more digits.
        val value = heatTemp.toString(16).uppercase().padStart(2, '0')
        setValue("heatTemp", value)
    }

    /**
     *  设置预约开关
     */
    fun setReservation(enable: Boolean) {
        // A missing model or switchTimer counts as "00" (off), so nothing is sent when the
        // requested state already holds.
        val isReservationOn = (model.value?.switchTimer ?: "00") != "00"
        if (isReservationOn != enable) {
            val value = if (enable) "01" else "00"
            setValue("switchTimer", value)
        }
    }

    /**
     *  设置预约时间
     */
    fun setReservation(begin: Int, end: Int) {
        // For example, begin 8 and end 22 give "08" and "16", and both go out in a single list.
        val beginHex = begin.toString(16).uppercase().padStart(2, '0')
        val endHex = end.toString(16).uppercase().padStart(2, '0')
        val enlBegin = ENL("turnOnHour", beginHex)
        val enlEnd = ENL("turnOffHour", endHex)
        setValue(listOf(enlBegin, enlEnd))
    }

    /**
     *  一键排水
     */
    fun oneKeyDrain(enable: Boolean, endTime: Date? = null) {
        // Without an end time only the status is sent. With one, the status and the formatted time
        // travel together.
        if (endTime == null) {
            val value = if (enable) "01" else "00"
            setValue(listOf(ENL("oneKeyDrain", value)))
        } else {
            val time = waterDispenserSdf.format(endTime)
            val status = if (enable) "01" else "00"
            val enlDrain = ENL("oneKeyDrain", status)
            val enlEndTime = ENL("oneKeyDrainEndTime", time)
            setValue(listOf(enlDrain, enlEndTime))
        }
    }

    /**
     * 设置售后结束时间
     */
    fun setServiceEndTime(date: Date) {
        val time = waterDispenserSdf.format(date)
        setValue("serviceEndTime", time)
    }

    /**
     * 禁用设备
     */
    fun disableDevice(disable: Boolean) {
        val value = if (disable) "01" else "00"
        setValue("disableSwitch", value)
    }

    /**
     *  绑定条码
     */
    fun bindBarCode(barCode: String) {
        // This throws if no device has been loaded yet.
        val device = model.value!!
        execute(deviceService.updateProcessParameter(device.id, barCode = barCode),
                {
                    // The local copy is updated and persisted only when the server reports
                    // success.
                    if (it.success) {
                        device.barCode = barCode
                        dao.updateDevice(device)
                    } else {
                        toast.postValue(it.message)
                    }
                },
                {
                    toast.postValue(it.message)
                }
        )
    }

    /**
     * 设置备注
     */
    fun setMemo(memo: String): Disposable {
        // This is an optimistic update: the remark is stored locally before the request, and old
        // is kept so it can be restored.
        val device = model.value!!
        val old = device.remark
        (busy as MutableLiveData<Boolean>).postValue(true)
        device.remark = memo
        dao.updateDevice(device)
        val onFailed = Consumer<Throwable> {
            (busy as MutableLiveData<Boolean>).postValue(false)
            device.remark = old
            dao.updateDevice(device)
            toast.postValue("操作失败！")
        }
        // There is no observeOn, so callbacks run on an IO thread, which is why postValue is used
        // throughout. The returned Disposable lets the caller cancel.
        return deviceService.updateProcessParameter(device.id, remark = memo)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            if (it.success) {
                                (busy as MutableLiveData<Boolean>).postValue(false)
                            } else {
                                // An unsuccessful response reuses onFailed with a placeholder
                                // exception, so rollback, busy reset and toast happen in one
                                // place.
                                onFailed.accept(RuntimeException())
                            }
                        },
                        onFailed
                )
    }

    /**
     * Wraps one key and value as a single-entry list.
     */
    private fun setValue(key: String, value: String) {
        setValue(listOf(ENL(key, value)))
    }
}
