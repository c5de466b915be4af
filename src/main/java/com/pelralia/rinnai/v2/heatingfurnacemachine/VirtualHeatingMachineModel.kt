/*
 * Simulates a G58 water heater held entirely in memory. loadDeviceInternal builds a
 * HotWaterMachine20 with fixed starting values and caches its declared fields by name. It must run
 * before any update, since device is lateinit. Callers send ENL updates through the vararg
 * setValue, which feeds a debounced subject. The list form then changes the device, clamps the hot
 * water setting for some modes and posts the device on model, while temperature limits come from
 * two parallel arrays indexed by temperatureMode().
 */
package com.pelralia.rinnai.v2.heatingfurnacemachine

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.HotWaterMachine20
import com.pelralia.rinnai.v2.hotwatermachine.HotWaterMachineModel
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

import io.reactivex.subjects.PublishSubject

import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

class VirtualHeatingMachineModel(app: Application) : HotWaterMachineModel(app) {
    private lateinit var device: HotWaterMachine20
    private val fieldMap = HashMap<String, Field>()

    override fun isVirtual() = true
    override val classId: String = Product.G58.classId

    /**
     * Limits in degrees, paired by index with tMin; temperatureMode() must return 0 to 4, for
     * example index 1 allows 35 to 42.
     */
    private val tMax = arrayOf(60, 42, 45, 60, 44)
    private val tMin = arrayOf(35, 35, 35, 35, 39)

    // Batches rapid updates before applying them to the virtual device
    @SuppressLint("CheckResult")
    private val pub: PublishSubject<List<ENL>> = PublishSubject.create<List<ENL>>().apply {
        // debounce emits only the last list after 500 ms of quiet, so earlier lists sent within
        // that window are dropped, not merged.
        debounce(500, TimeUnit.MILLISECONDS).subscribe {
            setValue(it)
        }
    }

    override fun loadDeviceInternal(mac: String): LiveData<HotWaterMachine20> {
        // Inside with, this is classId, passed as the device's class id; the alias falls back to a
        // fixed name when PRODUCT_ALL has no entry.
        with(classId) {
            device = HotWaterMachine20(
                "", mac, false, "", this, "1",
                PRODUCT_ALL[classId]?.aliasName ?: "智能热水器", "",
                "", "", "", "30", "50", "30",
                "0101DB446CDB006E4818C6000000000000",
                "30", "31", "30",
                "00", "00", "2800",
                "3C002300", "30"
            )
        }

        // Caching the fields once lets setValue write any field named by an ENL id; isAccessible
        // is set so private fields can be written.
        HotWaterMachine20::class.java.declaredFields.forEach {
            it.apply { isAccessible = true }
            fieldMap[it.name] = it
        }
        return MutableLiveData<HotWaterMachine20>(device)
    }

    private fun operationMode(mode: String) {
        // Scaled by ten so whole degrees compare directly, e.g. 43 with fraction 5 gives 435,
        // above the 420 limit for mode 01, which becomes "2a00".
        val hotTemp = temperatureIntPart() * 10 + temperatureFractionPart()
        device.operationMode = mode

        // Clamp the hot water setting (hex degrees followed by "00") to the new mode's maximum
        when (device.operationMode) {
            "01" -> if (hotTemp > 42 * 10) device.hotWaterTempSetting = 42.toString(16) + "00"
            "02" -> if (hotTemp > 45 * 10) device.hotWaterTempSetting = 45.toString(16) + "00"
            "03" -> {
            }
            "04" -> {
            }
        }

        // Every call resets massageMode, even when the mode does not change.
        device.massageMode = "30"
    }

    override fun setValue(enl: List<ENL>) {
        enl.forEach {
            when (it.id) {
                "bathtubMode" -> {
                    // Toggle: any value other than 51 turns it on and resets massageMode, and 51
                    // switches it to 0.
                    if (device.hotWaterUseableSign != "51") {
                        device.hotWaterUseableSign = "51"
                        device.massageMode = "30"
                    } else {
                        device.hotWaterUseableSign = "0"
                    }
                }
                "operationMode" -> operationMode(it.data)
                "massageMode" -> {
                    device.massageMode = it.data
                    val hotTemp = temperatureIntPart() * 10 + temperatureFractionPart()
                    when {
                        // Keeps the setting within 39 to 44, the same bounds as index 4 of tMin
                        // and tMax; e.g. 44 is stored as "2c00".
                        hotTemp > 44 * 10 -> device.hotWaterTempSetting = 44.toString(16) + "00"
                        hotTemp < 39 * 10 -> device.hotWaterTempSetting = 39.toString(16) + "00"
                    }
                }
                "power" -> {
                    // Power toggles between 31 and 30; switching to 30 also caps the setting at
                    // 50, stored as "3200" because hex 32 is 50.
                    if (device.power != "30") {
                        val hotTemp = temperatureIntPart() * 10 + temperatureFractionPart()
                        if (hotTemp > 50 * 10) {
                            device.hotWaterTempSetting = "3200"
                        }
                        device.power = "30"
                    } else {
                        device.power = "31"
                    }
                }
                "ecoMode" -> {
                    device.ecoMode = if (device.ecoMode != "30") "30" else "31"
                }
                "bathWaterInjectionSetting" -> {
                    device.bathWaterInjectionSetting = it.data
                    device.remainingWater = it.data
                }
                "ecoHeatLoad" -> device.energySavingMode = it.data
                "temporaryCycleInsulationSetting" -> device.temporaryCycleInsulationSetting = it.data
                "pressurizationMode" -> device.pressurizationMode = it.data
                else -> {
                    // Unknown ids are skipped; Field.set throws IllegalArgumentException if the
                    // named field cannot hold a String.
                    fieldMap[it.id]?.set(device, it.data)
                }
            }
        }
        // Posted once after the whole list, so observers see one update per batch.
        model.postValue(device)
    }

    override fun setValue(vararg enl: ENL) {
        // Only this overload is debounced; calling the list form applies changes at once.
        pub.onNext(enl.toList())
    }

    override fun temperatureLow(): Int = tMin[temperatureMode()]

    override fun temperatureHigh(): Int = tMax[temperatureMode()]

    override fun saveScheduleString(type: String, str: String) {
        device.cycleReservationSetting1 = str
        model.postValue(device)
    }

}
