/*
 * Keeps a simulated GC67r hot water machine in memory as a HotWaterMachine20 record and publishes
 * every change through model. loadDeviceInternal must run first: it builds the record from fixed
 * hex-string defaults and caches the record's reflective fields. Value changes go through a
 * debounced subject into setValue, which applies per-id rules such as mode-based temperature caps,
 * and falls back to reflection for other ids. Temperature limits come from arrays indexed by
 * temperatureMode().
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.HotWaterMachine20
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

import io.reactivex.subjects.PublishSubject

import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

class VirtualHotWaterMachineModelGC67R(app: Application) : HotWaterMachineModel(app) {

    private val isVirtual = true

    override fun isVirtual(): Boolean {
        return isVirtual
    }

    override val classId: String
        get() = Product.GC67r.classId

    /**
     * Assigned only in loadDeviceInternal; setValue or saveScheduleString called earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var device: HotWaterMachine20

    // Fields of HotWaterMachine20 by name, used to apply values without a dedicated handler
    private val fieldMap = HashMap<String, Field>()

    override fun loadDeviceInternal(mac: String): LiveData<HotWaterMachine20> {
        val classId = this.classId
        // Uses a fixed fallback name when PRODUCT_ALL has no entry for this classId.
        val aliasName = PRODUCT_ALL[classId]?.aliasName ?: "智能热水器"
        device = HotWaterMachine20("", mac, false, "", classId, "1", aliasName,
            "", "", "", "", "30", "50", "30", "0000DB446CDB006E4818C6000000000000", "30", "31", "30",
            "00", "00", "3200", "3C002300", "30", "1E", "1E", "0", "30", "01", "DB446C", "0101DB446CDB006E4818C6000000000000","3c")
        // isAccessible allows private backing fields to be written later; a repeated load
        // overwrites entries with the same names.
        HotWaterMachine20::class.java.declaredFields.forEach {
            it.isAccessible = true
            fieldMap[it.name] = it
        }
        return MutableLiveData(device)
    }

    private fun operationMode(str: String) {
        // Temperature is held in tenths of a degree, e.g. parts 43 and 5 give 435, which in mode
        // "01" exceeds 420, so the setting becomes "2a00" (42 in hex).
        val temperature = temperatureIntPart() * 10 + temperatureFractionPart()
        device.operationMode = str
        if (device.operationMode == "01") {
            if (temperature > 42 * 10) {
                device.hotWaterTempSetting = "${42.toString(16)}00"
            }
        } else if (device.operationMode == "02") {
            if (temperature > 45 * 10) {
                device.hotWaterTempSetting = "${45.toString(16)}00"
            }
        } else if (device.operationMode == "03") {

        } else if (device.operationMode == "04") {

        }
        // Runs after every branch, so any mode change also clears massage mode.
        device.massageMode = "30"
    }

    /**
     * Entries are applied in list order, so a later entry for the same field wins; ids without a
     * case are set by name via fieldMap and silently skipped if no such field exists.
     */
    override fun setValue(enl: List<ENL>) {
        val pair = enl
        pair.forEach { data->
            when (data.id) {
                "operationMode" -> operationMode(data.data)
                "massageMode" -> {
                    // Keeps the setting within 39 to 44 degrees, matching tMin and tMax at index
                    // 4; 44 becomes "2c00" and 39 becomes "2700".
                    val temperature = temperatureIntPart() * 10 + temperatureFractionPart()
                    device.massageMode = data.data
                    if (temperature > 44 * 10) {
                        device.hotWaterTempSetting = "${44.toString(16)}00"
                    } else if (temperature < 39 * 10) {
                        device.hotWaterTempSetting = "${39.toString(16)}00"
                    }
                }
                "power" -> {
                    // Toggles regardless of data.data; any state other than "30" switches to "30"
                    // and caps the setting at 50 degrees ("3200", 0x32 = 50).
                    device.power = if (device.power == "30") "31" else {
                        val temperature = temperatureIntPart() * 10 + temperatureFractionPart()
                        if (temperature > 50 * 10) {
                            device.hotWaterTempSetting = "3200"
                        }
                        "30"
                    }
                }
                "ecoMode" -> device.ecoMode = if (device.ecoMode == "30") "31" else "30"
                "bathtubMode" -> {
                    // Toggles between "51" and "0", ignoring the payload; entering "51" also
                    // clears massage mode.
                    if (device.hotWaterUseableSign != "51") {
                        device.hotWaterUseableSign = "51"
                        device.massageMode = "30"
                    } else {
                        device.hotWaterUseableSign = "0"
                    }
                }
                "bathWaterInjectionSetting" -> {
                    // Remaining water is reset to the new injection amount.
                    device.bathWaterInjectionSetting = data.data
                    device.remainingWater = data.data
                }
                "ecoHeatLoad" -> device.energySavingMode = data.data
                "temporaryCycleInsulationSetting" -> device.temporaryCycleInsulationSetting = data.data
                "pressurizationMode" -> device.pressurizationMode = data.data
                "temporaryCycleInsulationTime" -> device.temporaryCycleInsulationTime = data.data
                "cycleReservationSetting" -> device.cycleReservationSetting = data.data
                else -> fieldMap[data.id]?.set(device, data.data)
            }
        }
        // Posted once per list; postValue is needed because debounce delivers on a background
        // scheduler.
        model.postValue(device)
    }

    @SuppressLint("CheckResult")
    private val valueSubject: PublishSubject<List<ENL>> = PublishSubject.create()

    init {
        // Batch rapid changes and apply only the latest list after 500 ms of quiet
        valueSubject.debounce(500L, TimeUnit.MILLISECONDS).subscribe { setValue(it) }
    }

    /**
     * Only queues the change; it reaches the device after the debounce delay.
     */
    override fun setValue(vararg enl: ENL) {
        valueSubject.onNext(enl.toList())
    }

    /**
     * Indexed by temperatureMode(); a value outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    private val tMin = arrayOf(35, 35, 35, 35, 39)
    private val tMax = arrayOf(60, 42, 45, 60, 44)
    override fun temperatureLow(): Int {
        return tMin[temperatureMode()]
    }

    override fun temperatureHigh(): Int {
        return tMax[temperatureMode()]
    }

    /**
     * type is ignored; the schedule is applied and posted at once, bypassing the debounce.
     */
    override fun saveScheduleString(type: String, str: String) {
        device.hotWaterReservationMode = str
        model.postValue(device)
    }

}
