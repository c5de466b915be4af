/*
 * Runs a C35 machine model without hardware. loadDeviceInternal builds one fixed
 * C35HeatingFurnaceMachine and caches its declared fields by name, and later updates write into
 * that object by reflection and post it to model. Updates passed as varargs go through a 500 ms
 * debounce, so in a burst only the last batch is applied. loadDeviceInternal must run before any
 * update, because device is lateinit.
 */
package com.pelralia.rinnai.webview.c35heating

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.C35HeatingFurnaceMachine
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

open class VirtualHeatingC35MachineModel(app: Application) : C35HeatingFuraceMachineModel(app) {

    private val fieldMap = HashMap<String, Field>()

    private lateinit var device: C35HeatingFurnaceMachine

    override fun isVirtual() = true

    override fun loadDeviceInternal(mac: String): LiveData<C35HeatingFurnaceMachine> {
        val alias = PRODUCT_ALL[classId]?.aliasName ?: "C35壁挂炉"
        val classId = this.classId
        device = C35HeatingFurnaceMachine(
            "",
            mac,
            false,
            "",
            classId,
            "1",
            alias,
            "00",
            "0",
            "",
            "0",
            "01",
            "2",
            "2D",
            "28",
            "55",
            "55",
            "55",
            "55",
            "55",
            "55",
            "55",
            "55",
            "55",
            "3C002300",
            "55002800",
            "55",
            "DB2236",
            "0001DB2236DB0076148863000000000000",
            "0"
        )
        // declaredFields holds only fields declared on C35HeatingFurnaceMachine itself, so ids
        // naming inherited fields find no entry and change nothing.
        C35HeatingFurnaceMachine::class.java.declaredFields.forEach {
            it.isAccessible = true
            fieldMap[it.name] = it
        }
        return MutableLiveData(device)
    }

    @SuppressLint("CheckResult")
    private val pub = PublishSubject.create<List<ENL>>().apply {
        // debounce emits only after 500 ms with no new item and delivers on a scheduler thread,
        // which is why setValue uses postValue rather than setting the value directly.
        debounce(500, TimeUnit.MILLISECONDS).subscribe {
            setValue(it)
        }
    }

    override fun setValue(enl: List<ENL>) {
        enl.forEach {
            // Ids naming a field that is not a String are ignored.
            when (it.id) {
                // 这些字段在虚拟设备中不更新
                "operationMode" -> {
                }
                "operationStatus" -> {
                }
                "rapidHeatingSetting" -> {
                }
                else -> fieldMap[it.id]?.takeIf { f -> f.type == String::class.java }?.set(device, it.data)
            }
        }
        model.postValue(device)
    }

    override fun setValue(vararg enl: ENL) {
        pub.onNext(listOf(*enl))
    }


    override fun saveScheduleString(deviceType: String,  str: String) {
        // Only deviceType "2" stores the string, written onto model's current value, while device
        // is posted in every case.
        if (deviceType == "2") {
            (model.value)?.heatingReservationMode = str
        }
        model.postValue(device)
    }

    private var storedClassId = ""

    override val classId: String
        get() = Product.C35.classId
}
