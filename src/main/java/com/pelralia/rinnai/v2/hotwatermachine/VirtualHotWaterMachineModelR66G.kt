/*
 * Simulates an R66G water heater with no hardware behind it. loadDeviceInternal builds one fixed
 * HotWaterMachine20 and caches its declared fields by name. setValue edits that object and posts
 * it to model. Calls to the vararg setValue pass through a PublishSubject debounced by 500 ms, so
 * only the last batch in a burst is applied. loadDeviceInternal must run before setValue or
 * saveScheduleString, because device is lateinit.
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

class VirtualHotWaterMachineModelR66G(app: Application) : HotWaterMachineModel(app) {
    private lateinit var device: HotWaterMachine20

    /**
     * Filled by reflection in loadDeviceInternal, so that setValue's fallback can write any field
     * whose name equals an ENL id; ids with no matching field are skipped by the safe call.
     */
    private val fieldMap = HashMap<String, Field?>()

    override val classId: String
        get() = Product.R66G.classId

    @SuppressLint("CheckResult")
    private val pub: PublishSubject<List<ENL>> = PublishSubject.create()

    override fun isVirtual(): Boolean = true

    override fun loadDeviceInternal(mac: String): LiveData<HotWaterMachine20> {

        val classId = this.classId
        val aliasName = PRODUCT_ALL[this.classId]?.aliasName ?: "智能热水器"  // 根据 classId 获取真实别名
        // Only mac, classId and aliasName vary here; every other starting value is a fixed string.
        device = HotWaterMachine20("", mac, false, "", classId, "1", aliasName, "", "",
            "", "", "30", "50", "30", "0000DB446CDB006E4818C6000000000000", "30", "31",
            "30", "00", "00", "3200", "3C002300", "30", "1E", "1E", "0",
            "30", "01", "DB446C", "0101DB446CDB006E4818C6000000000000", "3c")
        HotWaterMachine20::class.java.declaredFields.forEach {
            // Makes private fields writable through Field.set in setValue's fallback branch.
            it.isAccessible = true
            val name = it.name
            fieldMap[name] = it
        }
        return MutableLiveData(device)
    }

    init {
        // debounce emits a list only after 500 ms with no newer one, and drops the earlier lists
        // in that burst.
        pub.debounce(500L, TimeUnit.MILLISECONDS).subscribe { setValue(it) }
    }

    private fun operationMode(operationMode:String) {
        // Combines the parts as intPart*10+fraction, so 43 and 5 give 435, and the limits below
        // are compared in tenths.
        val heat = temperatureIntPart()*10+temperatureFractionPart()
        device.operationMode = operationMode
        when (device.operationMode) {
            "01" -> {
                // Caps the setting at 42: 42.toString(16) is "2a", so the stored value becomes
                // "2a00".
                if (heat > 420) device.hotWaterTempSetting = 42.toString(16)+"00"
            }
            "02" -> {
                // Caps at 45, stored as "2d00".
                if (heat > 450) device.hotWaterTempSetting = 45.toString(16)+"00"
            }
            "03" -> {}
            "04" -> {}
        }
        device.massageMode = "30"   //spa，强暖，舒浴关闭
    }

    override fun setValue(enl: List<ENL>) {
        enl.forEach {
            when (it.id) {
                "ecoMode" -> device.ecoMode = if (device.ecoMode == "30") "31" else "30" //切换节能开关
                "bathtubMode" -> {
                    if (device.hotWaterUseableSign != "51") {
                        device.hotWaterUseableSign = "51"   // 开启
                        device.massageMode = "30"   //spa，强暖模式关闭
                    } else {
                        device.hotWaterUseableSign = "0" // 关闭
                    }
                }
                "massageMode" -> {
                    device.massageMode = it.data
                    val cur=temperatureIntPart() * 10 + temperatureFractionPart()
                    // Clamps to the range 39..44, storing "2c00" above 440 and "2700" below 390.
                    if (cur> 440) {
                        device.hotWaterTempSetting = 44.toString(16) + "00"
                    }else if(cur<390){
                        device.hotWaterTempSetting = 39.toString(16) + "00"
                    }
                }
                "operationMode" ->{
                    operationMode(it.data)
                }
                "power" -> {
                    if (device.power != "30") {
                        // When switching to "30", a setting above 50 is lowered to "3200", which
                        // is 50 in the same hex-plus-"00" form.
                        if (temperatureIntPart() * 10 + temperatureFractionPart() > 500) {
                            device.hotWaterTempSetting = "3200"
                        }
                        device.power = "30"//切换电源开关
                    } else {
                        device.power = "31"
                    }
                }
                "bathWaterInjectionSetting" -> {
                    device.bathWaterInjectionSetting = it.data
                    device.remainingWater = it.data
                }
                "ecoHeatLoad" -> device.energySavingMode = it.data
                "temporaryCycleInsulationSetting" ->device.temporaryCycleInsulationSetting = it.data
                "pressurizationMode" -> device.pressurizationMode = it.data
                "temporaryCycleInsulationTime" -> device.temporaryCycleInsulationTime = it.data
                "cycleReservationSetting" -> device.cycleReservationSetting = it.data
                else -> {
                    // Sets the raw data string into the field named by the id.
                    fieldMap[it.id]?.set(device, it.data)
                }
            }
        }
        // postValue is used because the debounced subscriber runs on RxJava's computation
        // scheduler, not the main thread.
        model.postValue(device)
    }

    override fun setValue(vararg enl: ENL){
        pub.onNext(enl.toList())
    }

    /**
     * Indexes the limits by temperatureMode(), which must be 0..4 for these five-entry arrays; for
     * example, mode 1 gives 35..42.
     */
    override fun temperatureLow() = tMin[temperatureMode()]
    override fun temperatureHigh() = tMax[temperatureMode()]

    private val tMax: Array<Int> = arrayOf(60,42,45,60,44)
    private val tMin: Array<Int> = arrayOf(35,35,35,35,39)

    override fun saveScheduleString(type: String, str: String) {
        // Stores str unchanged and republishes the device.
        device.hotWaterReservationMode = str
        model.postValue(device)
    }
}
