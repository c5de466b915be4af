/*
 * Simulates a heating furnace in memory, without a real connection. loadDeviceInternal builds a
 * HeatingFurnaceMachine20 with fixed starting values and indexes its declared fields by name. The
 * vararg setValue pushes each batch of changes into a subject that waits for 500 ms with no new
 * batch, then hands only the latest batch to the list setValue. That method applies each change
 * with per-setting rules and posts the same device object to model. loadDeviceInternal must run
 * before either setValue or saveScheduleString, or the lateinit device throws.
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

/*
*
* Virtual device 虚拟设备
 * */
open class VirtualHeatingG53MachineModel constructor(app: Application) :HeatingFurnaceMachineModel(app=app)  {
    override fun isVirtual() = true
    override val classId: String
        get() = Product.G53.classId

    /**
     * The single simulated device; every handler mutates this one instance in place.
     */
    private  lateinit var device:HeatingFurnaceMachine20
    /**
     * Field name to reflective Field, filled by loadDeviceInternal and used by the fallback branch
     * of setValue.
     */
    private val fieldMap = HashMap<String, Field>()

    override fun  loadDeviceInternal(mac:String): LiveData<HeatingFurnaceMachine20> {
        val classId = this.classId
        val product = PRODUCT_ALL[this.classId] ?: null
        // Product lookup by classId; an unknown classId falls back to a fixed display name.
        val productName = product?.aliasName ?: "智能壁挂炉"
        device = HeatingFurnaceMachine20(
            "","$mac", false, "",
            classId,
            "1", productName, "00", "0", "",
            "0", "0", "0", "0", "0", "3C002300",
            "55002800", "2D00", "2800", "0", "00",
            "0", "0", "1", "1", "0103DB446CDB006E4818C6000000000000",
            "0102DB446CDB006E4818C6000000000000",
            "03", "0", "70", "40", "00",
            "-1", "DB446C","DB446C", "0","0"
        )
        val arr = device.javaClass.declaredFields
        for (f in arr) {
            // Declared fields include private ones, so access is opened here for the reflective
            // writes in setValue.
            f.isAccessible = true
            fieldMap[f.name] = f
        }
        return MutableLiveData(device)
    }
    @SuppressLint("CheckResult")
    private val pub: PublishSubject<List<ENL>> = run {
        val hcsPub = PublishSubject.create<List<ENL>>()
        // debounce without a scheduler emits on RxJava's computation scheduler, so setValue runs
        // off the main thread, which is why it calls postValue. Batches replaced within the window
        // are dropped.
        hcsPub.debounce(500,TimeUnit.MILLISECONDS).subscribe{
            setValue(it)
        }
        hcsPub
    }
    private fun operationMode(str:String){
        device.operationMode = str
        // Entering mode "01" clears rapid heating to "00" and sets the cycle reservation to "30".
        if (device.operationMode == "01") {
            device.rapidHeatingSetting = "00"
            device.cycleReservationSetting = "30"
        }
    }
    private fun operationStatus(str:String){
        // The incoming value is not stored. "01" flips the "02" part of the status and any other
        // value flips the "01" part, so "03" with "01" gives "01" and "00" with "00" gives "01".
        // An unlisted current status is left unchanged.
        when{
            device.operationStatus == "03" ->if (str  == "01"){
                device.operationStatus ="01"
            }else{
                device.operationStatus ="02"
            }
            device.operationStatus == "02" ->if (str  == "01"){
                device.operationStatus ="00"
            }else{
                device.operationStatus ="03"
            }
            device.operationStatus == "01" ->if (str  == "01"){
                device.operationStatus ="03"
            }else{
                device.operationStatus ="00"
            }
            device.operationStatus == "00" ->if (str  == "01"){
                device.operationStatus ="02"
            }else{
                device.operationStatus ="01"
            }
        }
    }
    override fun setValue(enl: List<ENL>) {
        enl.forEach {
            when (it.id) {
                "operationStatus" ->{
                    operationStatus(it.data)
                }
                "operationMode" ->{
                     operationMode(it.data)
                }
                "rapidHeatingSetting" -> {
                    // Tests the previous rapid heating value before it is overwritten below.
                    if (device.rapidHeatingSetting=="01") {
                        if (device.operationMode != "02") {
                            device.operationMode = "00"
                        }
                        device.cycleReservationSetting = "30"
                    }
                    device.rapidHeatingSetting = it.data

                }
                "heatingReservationSetting" -> {// 循环采暖
                    // Value "31" turns rapid heating off and resets mode to "00" unless the mode
                    // is "02".
                    if (it.data == "31") {
                        if (device.operationMode != "02") {
                            device.operationMode = "00"
                        }
                        device.rapidHeatingSetting = "00"
                    }
                    device.cycleReservationSetting = it.data

                }
                "usuallyReservationSetting" -> {// 常规热水
                    // These three hot water settings exclude each other: storing one resets the
                    // other two to "30".
                    device.usuallyReservationSetting = it.data
                    device.temporaryCycleInsulationSetting = "30"
                    device.hotWaterReservationSetting = "30"

                }
                "hotWaterReservationSetting" -> {// 循环热水
                    device.temporaryCycleInsulationSetting = "30"
                    device.usuallyReservationSetting = "30"
                    device.hotWaterReservationSetting = it.data
                }
                "temporaryCycleInsulationSetting" -> {// 迟时 临时循环保温
                    device.temporaryCycleInsulationSetting = it.data
                    device.usuallyReservationSetting = "30"
                    device.hotWaterReservationSetting = "30"

                }
                "tempSetting" -> {
                    if (it.data.length < 8) {
                        // Returns from setValue itself, so later entries in the list are skipped
                        // and nothing is posted.
                        return
                    }
                    val m = it.data.substring(0, 4)
                    // For "0123ABCD", hot water gets "0123" and heating gets "ABCD".
                    val n = it.data.substring(4, 8)
                    device.hotWaterTempSetting = m
                    device.heatTempSetting = n
                }
                else -> {
                    // Only String fields are set; other fields are left unchanged.
                    if (fieldMap[it.id] != null) fieldMap[it.id]?.takeIf { f -> f.type == String::class.java }?.set(device, it.data)
                }
            }
        }

        model.postValue(device)
    }

     override fun setValue(vararg enl: ENL) {
        //同时置多个属性后，确保设备响应，可以在此用debounce,避免了sync
        pub.onNext(enl.toList())
    }
     override fun  saveScheduleString(deviceType: String, str: String){
        // Type "2" sets the heating schedule; any other type sets the hot water schedule. If
        // model.value is null, nothing is written, but device is still posted.
        if (deviceType=="2") {
            model.value?.heatingReservationMode =str
        }else{
            model.value?.hotWaterReservationMode =str
        }
        model.postValue(device)
    }
}
