/*
 * Simulates an E17 electric water heater with no real device behind it. loadDeviceInternal seeds
 * one ElectricWaterHeaterMachine and indexes its fields by name. setValue writes each ENL batch
 * into that object and posts it through model. Only operationMode and hotWaterTempSetting have
 * their own branches, and other ids go through the field map.
 */
package com.pelralia.rinnai.webview.electrichotwater

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.ElectricWaterHeaterMachine
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

import io.reactivex.subjects.PublishSubject

import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

class VirtualEletricHotWaterMachineModel(app: Application) : ElectricHotWaterMachineModel(app) {

    private val isVirtual = true
    override fun isVirtual(): Boolean {
        return isVirtual
    }

    //classID
    override val classId: String
        get() = Product.E17.classId

    /**
     * Holds every declared field of ElectricWaterHeaterMachine, made accessible and keyed by name;
     * it stays empty until loadDeviceInternal runs.
     */
    private val fieldMap = HashMap<String, Field>()
    private lateinit var device: ElectricWaterHeaterMachine
    override fun loadDeviceInternal(mac: String): LiveData<ElectricWaterHeaterMachine> {
        val classId = this.classId
        val product = PRODUCT_ALL[this.classId]
        val aliasName = product?.aliasName ?: "电热水器"
        device = ElectricWaterHeaterMachine(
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
            "01",
            "01",
            "00",
            "01",
            "283750",
            "23",
            "01",
            "0508050d1e" +"05" + "091e0f2d" +"00" +"080f0d1e" +"00" +"091e0f2d" +"00" +"080f0d1e",
            "0100",
            "01000000",
            "",
            "",
            ""
        )

        ElectricWaterHeaterMachine::class.java.declaredFields.forEach {
            it.isAccessible = true
            fieldMap[it.name] = it
        }
        return MutableLiveData(device)
    }

    override fun setValue(enl: List<ENL>) {
        enl.forEach {
            when (it.id) {
                "operationMode" -> {
                    device.operationMode = it.data
                }
                "hotWaterTempSetting" -> {
                    // A fixed suffix is appended, so "28" is stored as "283750", the seeded form.
                    device.hotWaterTempSetting = it.data + "3750"
                }
                else -> {
                    // Ids with no matching field, or whose field is not a String, are ignored.
                    fieldMap[it.id]?.takeIf { f -> f.type == String::class.java }?.set(device, it.data)
                }
            }
        }
        // postValue accepts calls from any thread and delivers on the main thread, which matters
        // because the debounced subscriber calls setValue off the main thread.
        model.postValue(device)
    }


    /**
     * Each vararg setValue call emits a batch here. After debounce, only the last batch of a burst
     * followed by 500 ms of quiet reaches setValue, and earlier ones are dropped.
     */
    @SuppressLint("CheckResult")
    private val pub = PublishSubject.create<List<ENL>>()
    override fun setValue(vararg enl: ENL) {
        pub.onNext(enl.toList())
    }

    init {
        pub.debounce(500, TimeUnit.MILLISECONDS).subscribe {
            setValue(it)
        }
    }
}
