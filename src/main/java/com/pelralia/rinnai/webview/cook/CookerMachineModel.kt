/*
 * A ViewModel for a two-sided cooker that reads the current CookerMachine held in model and turns
 * its raw left and right fields into flags, mode numbers, decimal strings and fault records.
 * loadDeviceInternal takes the machine's LiveData from dao and attaches a one-shot observer.
 * tPublisher debounces ENL lists and forwards the last one through setValue unless maybeBusy()
 * reports true. Every getter reads model.value at call time and falls back to a default when the
 * model or field is absent.
 */
package com.pelralia.rinnai.webview.cook

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.CookerMachine
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.water.DeviceViewModel

import io.reactivex.subjects.PublishSubject

import java.util.Locale
import java.util.concurrent.TimeUnit

open class CookerMachineModel(app: Application) : DeviceViewModel<CookerMachine>(app) {
    @SuppressLint("CheckResult")
    private val tPublisher: PublishSubject<List<ENL>> = PublishSubject.create<List<ENL>>().apply {
        // Only the last list emitted after 500 ms without a new one passes. It is dropped if
        // maybeBusy() is true at that moment.
        debounce(500, TimeUnit.MILLISECONDS).subscribe { newList ->
            if (!maybeBusy()) {
                setValue(newList)
            }
        }
    }

    /**
     * isVirtual() reports this flag, which starts false.
     */
    private var virtualState = false
    override fun isVirtual(): Boolean {
        return virtualState
    }

    override fun loadDeviceInternal(mac: String): LiveData<CookerMachine> {
        val data = dao.findCookerMachineByMac(mac)
        val observer = object : Observer<CookerMachine> {
            override fun onChanged(t: CookerMachine?) {
                if (t != null) {
                    val product = PRODUCT_ALL[t.classID]
                    // A known product's shadowClassId takes precedence over the machine's own
                    // classID.
                    val tmpClassId = product?.shadowClassId ?: t.classID
                    when (tmpClassId) {
                        Product.ZJ.classId -> {
                        }

                        else -> {
                        }
                    }
                }
                // The observer removes itself after its first callback, even when t is null, while
                // the caller keeps the same LiveData.
                data.removeObserver(this)
            }
        }
        data.observeForever(observer)
        return data
    }

    /**
     * Burning only when the field converts to 1, so "01" counts; a missing model or field gives
     * false.
     */
    open fun lBurningState(): Boolean {
        var burning = false
        model.value?.lBurningState?.let {
            val status = it.toInt()
            burning = status == 0x01
        }

        return burning
    }

    open fun rBurningState(): Boolean {
        var burning = false
        model.value?.rBurningState?.let {
            val status = it.toInt()

            burning = status == 0x01

        }
        return burning
    }

    /**
     * Returns 0 when the model or field is missing.
     */
    fun lOperationMode(): Int {
        var mode = 0
        model.value?.lOperationMode?.let {
            mode = it.toInt()
        }

        return mode
    }

    fun rOperationMode(): Int {
        var mode = 0
        model.value?.rOperationMode?.let {
            mode = it.toInt()
        }
        return mode
    }

    //左时间
    fun lTimeInfo(): String {
        var lTime: Int? = null
        //左定时
        model.value?.lTimerInfo?.let {
            // The timer is hex: "1E" becomes 30 and is returned as "30". With no model or field,
            // the method returns the text "null". Non-hex text throws NumberFormatException.
            lTime = it.toInt(16)
        }
        return lTime.toString()

    }

    /**
     * Hex parsing as in lTimeInfo: "B4" gives "180", and a missing value gives "null".
     */
    fun lFryTempSetting(): String{
        var tempSet: Int? = null
        model.value?.lFryTempSetting?.let {
            tempSet = it.toInt(16)
        }
        return tempSet.toString()
    }

    fun rFryTempSetting(): String{
        var tempSet: Int? = null
        model.value?.rFryTempSetting?.let {
            tempSet = it.toInt(16)
        }
        return tempSet.toString()
    }


    /**
     * Same hex handling as lTimeInfo, for the right side.
     */
    fun rTimeInfo(): String {
        var rTime: Int? = null
        // 右定时
        model.value?.rTimerInfo?.let {
            rTime = it.toInt(16)

        }
        return rTime.toString()
    }

    open fun errorCode(left: Boolean): FaultCodeG? {
        var code = if (left) {
            model.value?.lerrorCode ?: ""
        } else {
            model.value?.rerrorCode ?: ""
        }
        // Lowercase "aa" is normalized so that it is treated as no fault, like an empty code;
        // other codes keep their case.
        if (code == "aa") {
            code = code.uppercase(Locale.ROOT)
        }
        if (code.isEmpty() || code == "AA") {
            return null
        }
        // Looked up synchronously by code and this model's classId.
        val detailFault = FaultManager.instance.findByCodeGSync(code, classId)
        detailFault?.let {
            val status = model.value?.errorType
            val t = detailFault
            // This sets control on the object returned by the lookup: true only when errorType is
            // "1" or "01".
            t.control = status == "1" || status == "01"

            return t
        } ?: run {
            val modelClassId = model.value?.classID ?: ""
            // For an unknown code, a generic fault is returned that carries the raw code and the
            // machine's classID, or an empty string when no model is loaded.
            return FaultCodeG("", 0, "故障", true, code, modelClassId)
        }
    }
}
