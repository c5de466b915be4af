/*
 * Simulates a heating furnace in memory, with no hardware, by keeping one HeatingFurnaceMachine20
 * and changing it in response to commands. loadDeviceInternal must run first. It builds the device
 * with fixed starting values and caches the class's declared fields by name. The vararg setValue
 * pushes each command batch into a debounced subject, whose subscriber hands the surviving batch
 * to the list setValue. That method applies per-id rules, some of which reset related settings,
 * and then posts the device through the inherited model.
 */
package com.pelralia.rinnai.webview.heating

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.HeatingFurnaceMachine20
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

import io.reactivex.subjects.PublishSubject

import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

class VirtualHeatingMachineModel(app: Application) : HeatingFurnaceMachineModel(app) {
    private val virtualFlag = true
    private lateinit var device: HeatingFurnaceMachine20
    /**
     * Filled by loadDeviceInternal and read only by the reflection fallback in setValue, so
     * unlisted ids can reach a field only after a device is loaded.
     */
    private val fieldMap = HashMap<String, Field>()
    private val classIdValue = ""

    override val classId: String
        get() = Product.G68.classId

    override fun isVirtual(): Boolean = virtualFlag

    override fun loadDeviceInternal(mac: String): LiveData<HeatingFurnaceMachine20> {

        // A classId missing from PRODUCT_ALL gives null here, and the fixed default name is used
        // instead.
        val product = PRODUCT_ALL[classId]
        val aliasName = product?.aliasName ?: "智能壁挂炉"
        device = HeatingFurnaceMachine20(
            "",
            mac,
            false,
            "",
            classId,
            "1",
            aliasName,
            "00",
            "0",
            "",
            "0",
            "0",
            "0",
            "0",
            "0",
            "3C002300",
            "55002800",
            "2D00",
            "2800",
            "0",
            "00",
            "0",
            "0",
            "1",
            "1",
            "0001DB2236DB0076148863000000000000",
            "0001DB2236DB0076148863000000000000",
            "03",
            "0",
            "70",
            "40",
            "00",
            "50",
            "DB446C",
            "DB446C",
            "0",
            "0"
        )
        // setAccessible lets the fallback in setValue write private fields. Reloading overwrites
        // entries with the same name.
        for (field in HeatingFurnaceMachine20::class.java.declaredFields) {
            field.isAccessible = true
            fieldMap[field.name] = field
        }
        return MutableLiveData<HeatingFurnaceMachine20>(device)
    }

    private fun operationMode(data: String) {
        device.operationMode = data
        // Switching to mode "01" also forces rapidHeatingSetting to "00" and
        // cycleReservationSetting to "30".
        if(device.operationMode == "01"){
            device.rapidHeatingSetting = "00"
            device.cycleReservationSetting = "30"
        }
    }

    // Simulates the device's status transition for a power command
    private fun operationStatus(data: String) {
        // Each power command moves the status one step through this table. For example, from "03"
        // a "01" gives "01" and any other value gives "02", while from "00" a "01" gives "02". A
        // current status outside "00"–"03" is left unchanged.
        if (device.operationStatus == "03") {
            if (data == "01") {
                device.operationStatus = "01"
            } else {
                device.operationStatus = "02"
            }
        } else if (device.operationStatus == "02") {
            if (data == "01") {
                device.operationStatus = "00"
            } else {
                device.operationStatus = "03"
            }
        } else if (device.operationStatus == "01") {
            if (data == "01") {
                device.operationStatus = "03"
            } else {
                device.operationStatus = "00"
            }
        } else if (device.operationStatus == "00") {
            if (data == "01") {
                device.operationStatus = "02"
            } else {
                device.operationStatus = "01"
            }
        }
    }

    /**
     * Applies the ENLs in list order. When it is called from the debounced subject it runs on
     * RxJava's computation scheduler, and postValue works from a background thread.
     */
    override fun setValue(enl: List<ENL>) {
        for (data in enl) {
            when (data.id) {
                "operationStatus" -> {//开关机
                    operationStatus(data.data)
                }
                "operationMode" -> {//运行模式
                    operationMode(data.data)
                }
                "tempSetting" -> {//设定温度
                    // For example, "3C002300" stores "3C00" as the hot-water setting and "2300" as
                    // the heat setting.
                    if(data.data.length >= 8) {
                        val water = data.data.substring(0, 4)
                        val heat = data.data.substring(4, 8)
                        device.hotWaterTempSetting = water
                        device.heatTempSetting = heat
                    }else{
                        // This leaves the whole method, so later ENLs in the batch are not applied
                        // and nothing is posted.
                        return
                    }
                }
                "temporaryCycleInsulationSetting" -> {//临时循环保温
                    // Whichever of these three reservation settings is written, the other two are
                    // reset to "30".
                    device.temporaryCycleInsulationSetting = data.data
                    device.usuallyReservationSetting = "30"
                    device.hotWaterReservationSetting = "30"
                }
                "heatingReservationSetting" -> {//采暖预约设置
                    // A "31" also drops the mode to "00" unless it is "02", and clears rapid
                    // heating to "00".
                    if(data.data == "31"){
                        if(device.operationMode != "02"){
                            device.operationMode = "00"
                        }
                        device.rapidHeatingSetting = "00"
                    }
                    device.cycleReservationSetting = data.data
                }
                "hotWaterReservationSetting" -> {//热水预约设置
                    device.temporaryCycleInsulationSetting = "30"
                    device.usuallyReservationSetting = "30"
                    device.hotWaterReservationSetting = data.data
                }
                "rapidHeatingSetting" -> {//快速升温
                    // This tests the value held before this command. The mode and cycle reset
                    // therefore happen when rapid heating was already "01", whatever the new value
                    // is.
                    if(device.rapidHeatingSetting == "01"){
                        if(device.operationMode != "02"){
                            device.operationMode = "00"
                        }
                        device.cycleReservationSetting = "30"
                    }
                    device.rapidHeatingSetting = data.data
                }
                "usuallyReservationSetting" -> {//长期预约设置
                    device.usuallyReservationSetting = data.data
                    device.temporaryCycleInsulationSetting = "30"
                    device.hotWaterReservationSetting = "30"
                }
                else -> {
                    // Ids with no matching declared String field are ignored. The value is a String, so
                    // Field.set only succeeds on String-typed fields.
                    val fd = fieldMap[data.id]
                    fd?.let {
                        if (fd.type == String::class.java) {
                            fd.set(device, data.data)
                        }
                    }
                }
            }
        }
        model.postValue(this.device)
    }

    // Collects rapid updates and applies only the last batch after 500 ms of quiet
    @SuppressLint("CheckResult")
    private val pub = PublishSubject.create<List<ENL>>().apply {
        debounce(500, TimeUnit.MILLISECONDS).subscribe {
            setValue(it)
        }
    }
    /**
     * Earlier batches are discarded, not merged. Calls at 0 ms and 300 ms leave only the second
     * batch, which is applied at 800 ms.
     */
    override fun setValue(vararg enl: ENL) {
        pub.onNext(enl.toList())
    }

    override fun saveScheduleString(deviceType: String, str: String) {
        // Type "2" writes heatingReservationMode and any other type writes
        // hotWaterReservationMode. If model has no value yet, the write is skipped, but the device
        // is still posted.
        if(deviceType == "2"){
            model.value?.heatingReservationMode = str
        }else{
            model.value?.hotWaterReservationMode = str
        }
        model.postValue(this.device)
    }
}
