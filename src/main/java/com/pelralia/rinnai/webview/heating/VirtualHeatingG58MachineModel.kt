/*
 * Simulates a G58 wall furnace without hardware by keeping one in-memory HeatingFurnaceMachine20
 * and changing it in response to ENL updates. loadDeviceInternal must run first: it builds the
 * device and fills the reflection field map that setValue depends on. Vararg updates pass through
 * a 500 ms debounce before the list overload applies them. The list overload applies the entries
 * in order, with interlocks between the reservation modes, then posts the same device object to
 * the inherited model.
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

class VirtualHeatingG58MachineModel(app: Application) : HeatingFurnaceMachineModel(app) {

    /**
     * Assigned only in loadDeviceInternal, so calling setValue or saveScheduleString before
     * loading throws UninitializedPropertyAccessException.
     */
    private lateinit var device: HeatingFurnaceMachine20

    // Fields of HeatingFurnaceMachine20 by name, used to apply generic updates via reflection
    private val fieldMap = HashMap<String, Field>()

    override fun isVirtual() = true

    /**
     * Reads always return Product.G58.classId, whatever value was assigned.
     */
    override var classId: String = ""
        get() {
            return Product.G58.classId
        }
        set(value) {
            field = value
        }

    // Debounces bursts of updates before applying them to the virtual device
    @SuppressLint("CheckResult")
    private val pub = PublishSubject.create<List<ENL>>().apply {
        // Only the last list in each burst is applied, 500 ms after the burst ends. For example,
        // setValue(a) followed by setValue(b) 200 ms later applies only b. RxJava's debounce emits
        // on the computation scheduler, so this call runs off the main thread.
        debounce(500, TimeUnit.MILLISECONDS).subscribe {
            setValue(it)
        }
    }

    override fun loadDeviceInternal(mac: String): LiveData<HeatingFurnaceMachine20> {
        val classId = this.classId
        // Uses a fixed default model name when the G58 class id has no PRODUCT_ALL entry.
        val model = PRODUCT_ALL[classId]?.aliasName ?: "智能壁挂炉"
        // Each load replaces the previous device with fresh default state, passed to the
        // constructor by position.
        device = HeatingFurnaceMachine20(
            "",
            mac,
            false,
            "",
            classId,
            "1",
            model,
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
            "-1",
            "DB446C",
            "DB446C",
            "0",
            "0"
        )
        // Every declared field is made accessible so that the else branch of setValue can write
        // private fields by name.
        HeatingFurnaceMachine20::class.java.declaredFields.forEach {
            it.isAccessible = true
            val key = it.name
            fieldMap[key] = it
        }
        return MutableLiveData(device)
    }

    private fun operationMode(mode: String) {
        device.operationMode = mode
        // Entering mode "01" cancels rapid heating and resets cycle reservation to "30".
        if (device.operationMode == "01") {
            device.rapidHeatingSetting = "00"
            device.cycleReservationSetting = "30"
        }
    }

    /**
     * Status "01" flips the high bit of the current two-bit code (03→01, 00→02), and any other
     * value flips the low bit (03→02, 01→00). A current status outside 00–03 is left unchanged.
     */
    private fun operationStatus(status: String) {
        if (device.operationStatus == "03") {
            device.operationStatus = if (status == "01") "01" else "02"
        } else if (device.operationStatus == "02") {
            device.operationStatus = if (status == "01") "00" else "03"
        } else if (device.operationStatus == "01") {
            device.operationStatus = if (status == "01") "03" else "00"
        } else if (device.operationStatus == "00") {
            device.operationStatus = if (status == "01") "02" else "01"
        }
    }

    override fun setValue(enl: List<ENL>) {
        for (it in enl) {
            when (it.id) {
                "rapidHeatingSetting" -> {
                    // The existing value is checked, not the new one. If rapid heating was on,
                    // mode and cycle reservation are reset before the new value is stored.
                    if (device.rapidHeatingSetting == "01") {
                        if (device.operationMode != "02") {
                            device.operationMode = "00"
                        }
                        device.cycleReservationSetting = "30"
                    }
                    device.rapidHeatingSetting = it.data
                }
                "hotWaterReservationSetting" -> {
                    // Hot water, usual and temporary cycle reservations exclude one another, so
                    // choosing one resets the other two to "30".
                    device.temporaryCycleInsulationSetting = "30"
                    device.usuallyReservationSetting = "30"
                    device.hotWaterReservationSetting = it.data
                }
                "operationStatus" -> {
                    operationStatus(it.data)
                }
                "operationMode" -> {
                    operationMode(it.data)
                }
                "heatingReservationSetting" -> {
                    // Turning cycle reservation on with "31" cancels rapid heating and, unless the
                    // mode is "02", resets the mode to "00".
                    if (it.data == "31") {
                        if (device.operationMode != "02") {
                            device.operationMode = "00"
                        }
                        device.rapidHeatingSetting = "00"
                    }
                    device.cycleReservationSetting = it.data
                }
                "usuallyReservationSetting" -> {
                    device.usuallyReservationSetting = it.data
                    device.temporaryCycleInsulationSetting = "30"
                    device.hotWaterReservationSetting = "30"
                }
                "tempSetting" -> {
                    // The return exits the whole method, so the remaining entries are skipped and
                    // nothing is posted.
                    if (it.data.length < 8) return
                    // Data "AAAABBBB" sets hot water to "AAAA" and heating to "BBBB"; any
                    // characters after the eighth are ignored.
                    val hotWaterTempSetting = it.data.substring(0, 4)
                    val heatTempSetting = it.data.substring(4, 8)
                    device.hotWaterTempSetting = hotWaterTempSetting
                    device.heatTempSetting = heatTempSetting
                }
                "temporaryCycleInsulationSetting" -> {
                    device.temporaryCycleInsulationSetting = it.data
                    device.usuallyReservationSetting = "30"
                    device.hotWaterReservationSetting = "30"
                }
                else -> {
                    // An unknown id, or a field that is not a String, is silently ignored.
                    fieldMap[it.id]?.takeIf { f -> f.type == String::class.java }?.set(device, it.data)
                }
            }
        }
        // postValue is used because the debounced path calls this from a background thread.
        model.postValue(device)
    }

    override fun setValue(vararg enl: ENL) {
        pub.onNext(enl.toList())
    }

    override fun saveScheduleString(deviceType: String, str: String) {
        // Type "2" stores the heating schedule, and any other type stores the hot-water schedule.
        // If model holds no value, nothing is stored, but device is still posted.
        if (deviceType.equals("2")) {
            model.value?.heatingReservationMode = str
        } else {
            model.value?.hotWaterReservationMode = str
        }
        model.postValue(device)
    }

}
