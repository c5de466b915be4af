/*
 * Simulates an E75 water heater in memory so the app can be driven without hardware.
 * loadDeviceInternal builds one HotWaterMachine20 with fixed starting values and indexes its
 * declared fields by name. It must run first, because the other methods read the lateinit device.
 * Commands passed to the vararg setValue are pushed into a PublishSubject and debounced, and the
 * batch that survives is applied by the list setValue, which toggles, clamps or copies values and
 * then posts the device to model. Temperature bounds come from two arrays indexed by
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
import java.util.HashMap
import java.util.concurrent.TimeUnit

class VirtualHotWaterMachineModelE75(app: Application) : HotWaterMachineModel(app) {
    private val isVirtual: Boolean = true
    private lateinit var device: HotWaterMachine20

    /**
     * Empty until loadDeviceInternal fills it with every declared field of HotWaterMachine20, made
     * accessible and keyed by field name, so setValue can write any ENL id that matches a field.
     */
    private val fieldMap: HashMap<String, Field> = HashMap()


    @SuppressLint("CheckResult")
    private val pub: PublishSubject<List<ENL>> = PublishSubject.create()

    /**
     * Indexed by temperatureMode(), so that value must be 0 to 4. The caps applied in
     * operationMode and massageMode (42, 45, and 39 to 44) match the entries at indices 1, 2 and
     * 4.
     */
    private val tMax = arrayOf(60, 42, 45, 60, 44)
    private val tMin = arrayOf(35, 35, 35, 35, 39)

    override fun isVirtual(): Boolean = isVirtual

    override val classId: String get() = Product.E75.classId

    init {
        // Debounce drops any batch that is followed by another within 500 ms, so a burst of
        // commands applies only its last batch. The subscriber runs on RxJava's computation
        // scheduler, which is why setValue posts to model instead of setting it.
        pub
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                setValue(it)
            }
    }

    override fun loadDeviceInternal(mac: String): LiveData<HotWaterMachine20> {
        val classId = classId
        val aliasName = PRODUCT_ALL[classId]?.aliasName ?: "智能热水器"
        device = HotWaterMachine20(
            "",
            mac, false, "", classId, "1", aliasName, "", "", "", "",
            "30",
            "50",
            "30",
            "0000DB446CDB006E4818C6000000000000",
            "30",
            "31",
            "30",
            "00",
            "00",
            "3200",
            "3C002300",
            "30",
            "1E",
            "1E",
            "0",
            "30",
            "01",
            "DB446C",
            "0101DB446CDB006E4818C6000000000000","3c"
        )
        // Runs on every load; putting the same names again only overwrites the earlier entries.
        val fields = HotWaterMachine20::class.java.declaredFields
        for (field in fields) {
            field.isAccessible = true
            val name = field.name
            fieldMap[name] = field
        }
        return MutableLiveData<HotWaterMachine20>(device)
    }

    private fun operationMode(d: String) {
        // Read before the mode is changed. With int part 43 and fraction 5 this is 435, which is
        // above 420, so mode 01 lowers the setting to 42.toString(16) plus "00", which is "2a00".
        val tempTenths = temperatureIntPart() * 10 + temperatureFractionPart();
        device.operationMode = d
        if (device.operationMode == "01") {
            if (tempTenths > 420) {

                val temp = 42.toString(16)
                device.hotWaterTempSetting = "${temp}00";

            }
        } else if (device.operationMode == "02") {
            if (tempTenths > 450) {

                val temp = 45.toString(16)
                device.hotWaterTempSetting = "${temp}00";

            }
        } else if (device.operationMode == "03") {

        } else if (device.operationMode == "04") {

        }
        // Every mode change, including 03, 04 and unrecognised codes, sets massage mode back to
        // 30.
        device.massageMode = "30";
    }

    override fun setValue(enl: List<ENL>) {
        enl.forEach {
            when (it.id) {
                "ecoMode" -> {
                    // Toggles regardless of it.data; any value other than 30 becomes 30.
                    device.ecoMode = if (device.ecoMode == "30") "31" else "30";
                    // Returning from the lambda skips the reflective write below, so a handled id
                    // is never also written by field name.
                    return@forEach
                }

                "bathtubMode" -> {
                    // Toggles the bathtub sign between 51 and 0, and turning it on also clears
                    // massage mode.
                    if (device.hotWaterUseableSign != "51") {
                        device.hotWaterUseableSign = "51"
                        device.massageMode = "30";
                    } else {
                        device.hotWaterUseableSign = "0"
                    }
                    return@forEach
                }

                "massageMode" -> {
                    device.massageMode = it.data;

                    val tempTenths = temperatureIntPart() * 10 + temperatureFractionPart();
                    // Clamps the setting into 39 to 44: 445 tenths becomes "2c00" and 385 becomes
                    // "2700", while values in between stay unchanged.
                    if (tempTenths > 440) {
                        val temp = 44.toString(16)
                        device.hotWaterTempSetting = "${temp}00";
                    } else if (tempTenths < 390) {
                        val temp = 39.toString(16)
                        device.hotWaterTempSetting = "${temp}00";
                    }

                    return@forEach
                }
                "operationMode" -> {
                    operationMode(it.data)
                    return@forEach
                }

                "power" -> {
                    // A value of 30 becomes 31. Any other value becomes 30, and in that case a
                    // setting above 500 tenths is reset to "3200".
                    device.power = if (device.power == "30") "31" else {
                        val max = temperatureIntPart() * 10 + temperatureFractionPart();
                        if (max > 500) {
                            device.hotWaterTempSetting = "3200"
                        }
                        "30"
                    }

                    return@forEach
                }

                "bathWaterInjectionSetting" -> {
                    device.bathWaterInjectionSetting = it.data;
                    // Remaining water mirrors the injection setting whenever the setting is
                    // written.
                    device.remainingWater = it.data;
                    return@forEach
                }

                "ecoHeatLoad" -> {
                    device.energySavingMode = it.data
                    return@forEach
                }


                "temporaryCycleInsulationSetting" -> {
                    device.temporaryCycleInsulationSetting = it.data
                    return@forEach
                }

                "pressurizationMode" -> {
                    device.pressurizationMode = it.data
                    return@forEach
                }

                "temporaryCycleInsulationTime" -> {
                    device.temporaryCycleInsulationTime = it.data
                    return@forEach
                }

                "cycleReservationSetting" -> {
                    device.cycleReservationSetting = it.data
                    return@forEach
                }
            }
            // Any other id is written straight into the field of the same name
            val field = fieldMap[it.id]
            // An id that matches no branch above and no field is ignored.
            if (field != null) {
                field.set(device, it.data)
            }
        }
        // Posted once per batch, after all entries have been applied.
        model.postValue(device)
    }

    override fun setValue(vararg enl: ENL) {
        // Only this overload goes through the debounce; calling the list overload applies the
        // changes at once.
        pub.onNext(enl.toList())
    }

    override fun temperatureLow(): Int {
        return tMin[temperatureMode()]
    }

    override fun temperatureHigh(): Int {
        return tMax[temperatureMode()]
    }

    override fun saveScheduleString(type: String, str: String) {
        // type is ignored, and the schedule is posted immediately without going through the
        // debounce.
        device.hotWaterReservationMode = str
        model.postValue(device)
    }

}
