/*
 * Serves an in-memory cooker device, and isVirtual reports it as virtual. loadDeviceInternal
 * builds a CookerMachine from fixed values and indexes that class's declared fields by name
 * through reflection. setValue writes each ENL's data into the field named by its id, then posts
 * the changed device through model. loadDeviceInternal must run before setValue, because setValue
 * reads the lateinit device and the field map that the load fills.
 */
package com.pelralia.rinnai.webview.cook

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.CookerMachine
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

import io.reactivex.subjects.PublishSubject

import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

open class VirtualCookerMachineModel(app: Application): CookerMachineModel(app) {

    private val virtualFlag = true
    override fun isVirtual(): Boolean {
        return virtualFlag
    }

    override val classId: String
        get() = Product.ZJ.classId

    private val fieldMap = hashMapOf<String, Field>()
    private lateinit var device: CookerMachine
    override fun loadDeviceInternal(mac: String): LiveData<CookerMachine> {
        val classID = this.classId
        val p = PRODUCT_ALL[this.classId]
        // The alias comes from PRODUCT_ALL for this classId, with the fixed label used when there
        // is no entry or no alias.
        val product = p?.aliasName ?: "灶具"
        device = CookerMachine(
            "",
            mac,
            false,
            "",
            classID,
            "1",
            product,
            "00",
            "0",
            "",
            "02",
            "1",
            "708",
            "1",
            "1",
            "708",
            "2",
            "2025-01-01",
            "2033-01-01",
            "36",
            "26",
            "268",
            "240",
            "AA",
            "AA",
            "2025-08-25",
            "1",
            "10",
            "82",
            "DC"
        )
        // Each field is made accessible so that Field.set can write private fields later, and the
        // map is keyed by field name to match ENL ids.
        val fields = CookerMachine::class.java.declaredFields
        for (field in fields) {
            field.isAccessible = true
            fieldMap[field.name] = field
        }
        return MutableLiveData(device)
    }

    @SuppressLint("CheckResult")
    private val pub = PublishSubject.create<List<ENL>>().apply {
        debounce(500, TimeUnit.MILLISECONDS)
            .subscribe { enl -> setValue(enl) }
    }

    override fun setValue(enl: List<ENL>) {
        try {
            enl.forEach{ it ->
                it.id
                // An id with no matching field is skipped. A data value of the wrong type makes
                // set throw, and the exception is rethrown to the caller.
                val field = fieldMap[it.id]
                field?.set(device, it.data)
            }
            //虚拟灶具根据底层给来的id，通过反射设置CookerMachine对应的字段
            model.postValue(device)
        } catch (e: Exception) {
            throw e
        }
    }
}
