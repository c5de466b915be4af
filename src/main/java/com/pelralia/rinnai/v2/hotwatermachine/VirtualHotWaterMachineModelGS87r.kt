/*
 * Simulates a GS87r water heater in memory: loadDeviceInternal builds a preset HotWaterMachine20
 * and indexes its fields by reflection, and later commands edit that object instead of reaching a
 * real device. Commands enter through the vararg setValue, pass through a debounced subject and
 * reach the list setValue, which applies each ENL by id and publishes the device through model.
 * loadDeviceInternal must run before any command or schedule save, because device and fieldMap are
 * filled only there.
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

class VirtualHotWaterMachineModelGS87r(app: Application) : HotWaterMachineModel(app) {

    override fun isVirtual(): Boolean = true
    @SuppressLint("CheckResult")
    private val pub = PublishSubject.create<List<ENL>>().also {
        it.debounce(500, TimeUnit.MILLISECONDS).subscribe { setValue(it) }
    }
    override val classId: String
        get() = Product.GS87r.classId

    private val fieldMap = HashMap<String, Field>()
    override fun loadDeviceInternal(mac: String): LiveData<HotWaterMachine20> {
        val classId = this.classId
        // Uses the product table's alias for this classId, falling back to the fixed literal when
        // the class is not listed.
        val name = PRODUCT_ALL[classId]?.aliasName ?: "智能热水器"

        // Every argument is a fixed preset except mac, classId and name, so each load starts from
        // the same state.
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
            "3200",
            "3C002300",
            "30",
            "1E",
            "1E",
            "0",
            "30",
            "01",
            "DB446C",
            "0101DB446CDB006E4818C6000000000000",
            "3c"
        )
        // Filling fieldMap here lets the else branch of setValue write any declared field whose
        // name matches an ENL id. Ids that match no field are ignored.
        val fields = HotWaterMachine20::class.java.declaredFields
        for (f in fields) {
            f.isAccessible = true
            fieldMap[f.name] = f
        }
        return MutableLiveData(device)
    }

    private lateinit var device: HotWaterMachine20

    /**
     * Indexed by temperatureMode(), which must return 0 to 4. For example, mode 4 gives bounds of
     * 39 and 44.
     */
    private val tMax = arrayOf(60, 42, 45, 60, 44)
    private val tMin = arrayOf(35, 35, 35, 35, 39)


    override fun temperatureLow(): Int {
        return tMin[temperatureMode()];
    }

    override fun temperatureHigh(): Int {
        return tMax[temperatureMode()];
    }

    private fun operationMode(test:String){
        // Combines the two parts in tenths, so 43 and 5 give 435. That is above 420, so mode "01"
        // replaces the setting.
        val get = temperatureIntPart() * 10 + temperatureFractionPart()
        device.operationMode=test
        when(device.operationMode){
            "01"->{
                if (get > 42 * 10) {
                    device.hotWaterTempSetting = "2a00"
                }
            }
            "02"->{
                if (get > 45 * 10) {
                    device.hotWaterTempSetting = "2d00"
                }
            }
            "03"->{

            }
            "04"->{

            }
        }

        // Runs for every mode, including "03", "04" and unlisted ones.
        device.massageMode = "30"
    }
    override fun setValue(vararg enl: ENL) {
        pub.onNext(enl.toList())
    }
    override fun setValue(enl: List<ENL>) {
        for (e in enl) {
            when (e.id) {
                "power" -> {
                    // Any power value other than "30" counts as off, so this branch switches the
                    // device on. If the current temperature is above 50.0 (500 tenths), it also
                    // replaces the setting.
                    if (device.power != "30") {
                        // 开
                        val get = temperatureIntPart() * 10 + temperatureFractionPart()
                        if (get > 500) {
                            device.hotWaterTempSetting = "3200"
                        }
                        device.power = "30"
                    } else {
                        // 关
                        device.power = "31"
                    }
                }
                "bathtubMode" -> {
                    // Toggles between "51" and "0". Only switching to "51" also resets
                    // massageMode.
                    if (device.hotWaterUseableSign != "51") {
                        device.hotWaterUseableSign = "51"
                        device.massageMode = "30"
                    } else {
                        device.hotWaterUseableSign = "0"
                    }
                }
                "massageMode" -> {
                    device.massageMode = e.data
                    // Keeps the temperature within the massage bounds: 45.0 (450 > 440) and 38.5
                    // (385 < 390) each get a fixed replacement.
                    val get = temperatureIntPart() * 10 + temperatureFractionPart()
                    if (get > 44 * 10) {
                        device.hotWaterTempSetting = "2c00"
                    } else if (get < 39 * 10) {
                        device.hotWaterTempSetting = "2700"
                    }
                }
                "operationMode"->{

                    operationMode(e.data)

                }

                "ecoMode" -> {
                    if (device.ecoMode != "30") {
                        device.ecoMode = "30"
                    } else {
                        device.ecoMode = "31"
                    }
                }
                "ecoHeatLoad" -> {
                    device.energySavingMode = e.data
                }
                "bathWaterInjectionSetting" -> {
                    device.bathWaterInjectionSetting = e.data
                    // The injection value is copied into remainingWater as well.
                    device.remainingWater = e.data

                }
                "temporaryCycleInsulationSetting" -> {
                    device.temporaryCycleInsulationSetting = e.data
                }
                "pressurizationMode" -> {
                    device.pressurizationMode = e.data
                }
                "temporaryCycleInsulationTime" -> {
                    device.temporaryCycleInsulationTime = e.data
                }
                "cycleReservationSetting" -> {
                    device.cycleReservationSetting = e.data
                }
                else -> {
                    val field = fieldMap[e.id]
                    field?.set(device, e.data)
                }
            }
        }
        // Published once, after the whole batch is applied.
        model.postValue(device)
    }

    /**
     * type is ignored, so every schedule kind overwrites the same field.
     */
    override fun saveScheduleString(type: String, str: String) {
        device.hotWaterReservationMode = str
        model.postValue(device)
    }
}
