/*
 * Simulates an E89 hot water machine without hardware: loading builds a HotWaterMachine20 entity
 * filled with fixed values and indexes its declared fields by name. Commands arrive through the
 * vararg setValue and pass a PublishSubject debounced by 500 ms. They then reach the list
 * setValue, which edits the entity in memory and posts it through model. Temperatures are compared
 * in tenths of a degree, built from the base class's integer and fraction parts, and several
 * commands clamp the set temperature. loadDeviceInternal must run before any command or schedule
 * reaches device, which is lateinit.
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

class VirtualHotWaterMachineModelE89(app: Application): HotWaterMachineModel(app) {

    private val isVirtual = true
    override fun isVirtual(): Boolean {
        return isVirtual
    }

    override val classId: String
        get() = Product.E89.classId

    /**
     * Set only in loadDeviceInternal, while every other method reads it, so they throw if called
     * before loading.
     */
    private lateinit var device: HotWaterMachine20

    override fun loadDeviceInternal(mac: String): LiveData<HotWaterMachine20> {
        val classId = this.classId
        val product = PRODUCT_ALL[classId]
        // Falls back to a fixed display name when the product is missing from PRODUCT_ALL or has
        // no alias.
        val name = product?.aliasName ?: "智能热水器"
        // Simulated device with fixed demo state
        device = HotWaterMachine20(
            "",
            mac,
            false,
            "",
            classId,
            "1",
            name,
            "",
            "",
            "",
            "",
            "30",
            "50",
            "30",
            "0000DB446CDB006E4818C6000000000000",
            "30",
            "31",
            "30",
            "00",
            "00",
            "2800",
            "3C002000",
            "30",
            "1E",
            "1E",
            "0",
            "30",
            "01",
            "DB446C",
            "0101DB446CDB006E4818C6000000000000",
            "3c",
        )
        // Index the entity fields so unknown ids can be written via reflection
        val fields = HotWaterMachine20::class.java.declaredFields
        // declaredFields covers only HotWaterMachine20's own fields, not inherited ones;
        // isAccessible lets private fields be set, and reloading overwrites entries of the same
        // name.
        for (element in fields) {
            element.isAccessible = true
            fieldMap[element.name] = element
        }
        // The shown code never updates this instance; later changes are posted through model.
        return MutableLiveData(device)
    }

    private val fieldMap: HashMap<String, Field> = HashMap()

    @SuppressLint("CheckResult")
    private val pub: PublishSubject<List<ENL>> = PublishSubject.create()

    init {
        // Debounce keeps only the last list of a burst: two calls 200 ms apart apply just the
        // second, 500 ms after it, on RxJava's computation scheduler rather than the caller's
        // thread.
        pub.debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                setValue(it)
            }
    }

    override fun setValue(enl: List<ENL>) {
        for (item in enl) {
            when (item.id) {
                "operationMode" -> this.operationMode(item.data)
                "power" -> {
                    // Toggles between "30" and "31"; only the switch to "30" checks temperature,
                    // e.g. parts 50 and 5 give 505, above 500, so the setting is reset.
                    device.power = if (device.power == "30") {
                        "31"
                    } else {
                        // Temperature is compared in tenths, so 50.5 counts as above 50.
                        if (this.temperatureIntPart() * 10 + this.temperatureFractionPart() > 500) {
                            device.hotWaterTempSetting = "3200"
                        }
                        "30"
                    }
                }

                "ecoMode" -> {
                    device.ecoMode = if (device.ecoMode == "30") {
                        "31"
                    } else {
                        "30"
                    }
                }

                "massageMode" -> {
                    device.massageMode = item.data
                    // Clamps into 39 to 44 degrees: t = 450 writes 44 as hex "2c00", t = 380
                    // writes "2700", and t = 400 is left unchanged.
                    val t = this.temperatureIntPart() * 10 + this.temperatureFractionPart()
                    if (t > 440) {
                        device.hotWaterTempSetting = 44.toString(16) + "00"
                    } else if (t < 390) {
                        device.hotWaterTempSetting = 39.toString(16) + "00"
                    }
                }

                "bathtubMode" -> {
                    // Toggles the sign between "51" and "0"; switching to "51" also resets
                    // massageMode.
                    if (device.hotWaterUseableSign != "51") {
                        device.hotWaterUseableSign = "51"
                        device.massageMode = "30"
                    } else {
                        device.hotWaterUseableSign = "0"
                    }
                }

                "bathWaterInjectionSetting" -> {
                    device.bathWaterInjectionSetting = item.data
                    // The same value also becomes remainingWater.
                    device.remainingWater = item.data
                }

                "ecoHeatLoad" -> {
                    device.energySavingMode = item.data
                }

                "pressurizationMode" -> {
                    device.pressurizationMode = item.data
                }

                "temporaryCycleInsulationSetting" -> {
                    device.temporaryCycleInsulationSetting = item.data
                }

                "cycleReservationSetting" -> {
                    device.cycleReservationSetting = item.data
                }
                "temporaryCycleInsulationTime" -> {
                    device.temporaryCycleInsulationTime = item.data
                }

                else -> {
                    // Any other id is matched to a field name; with no such field the item is
                    // ignored, and Field.set throws if the field cannot hold a String.
                    val field = fieldMap[item.id]
                    field?.set(device, item.data)
                }
            }
        }
        // Posted once per list, after every item is applied.
        model.postValue(device)
    }
    

    override fun setValue(vararg enl: ENL) {
        // Queues the items for the debounced path instead of applying them now.
        pub.onNext(enl.toList())
    }

    private fun operationMode(mode: String) {
        // Read before the new mode is stored, so the cap tests the current setting.
        val temperature = this.temperatureIntPart() * 10 + this.temperatureFractionPart()
        device.operationMode = mode
        // Cap the set temperature for modes with a lower maximum
        when (device.operationMode) {
            "01" -> if (temperature > 420) {
                // Mode "01" caps at 42, so a setting of 43.0 (430) becomes "2a00".
                device.hotWaterTempSetting = 42.toString(16) + "00"
            }
            "02" -> if (temperature > 450) {
                // Mode "02" caps at 45, written as "2d00"; other modes keep the temperature.
                device.hotWaterTempSetting = 45.toString(16) + "00"
            }
            "03" -> {}
            "04" -> {}
            else -> ""
        }
        // Every mode change resets massageMode, whatever the mode.
        device.massageMode = "30"
    }

    // Temperature limits indexed by temperature mode
    private val tMax: Array<Int> = arrayOf(60, 42, 45, 60, 44)
    /**
     * The maxima at indices 1 and 2 match the 42 and 45 caps in operationMode, and index 4 matches
     * the 39 to 44 massage clamp; temperatureMode() must return 0 to 4.
     */
    private val tMin: Array<Int> = arrayOf(32, 32, 32, 32, 39)

    override fun temperatureLow(): Int {
        return tMin[this.temperatureMode()]
    }

    override fun temperatureHigh(): Int {
        return tMax[this.temperatureMode()]
    }

    override fun saveScheduleString(type: String, str: String) {
        // type is ignored; the string is stored as is and posted at once, bypassing the debounce.
        device.hotWaterReservationMode = str
        model.postValue(device)
    }


}
