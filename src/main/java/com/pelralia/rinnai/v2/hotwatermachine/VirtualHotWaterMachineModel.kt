/*
 * Simulates a hot water machine with no real device behind it. loadDeviceInternal builds one
 * in-memory HotWaterMachine20 with fixed hex-string values and caches its declared fields by name.
 * Each setValue(vararg) call goes through a PublishSubject debounced at 500 ms, so only the last
 * batch in a burst reaches setValue(List). That method changes the shared device and posts it to
 * model. loadDeviceInternal must run before any setter, because device is lateinit.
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

/**
 * 虚拟热水器 型号的关联model
 * 使用E51的classId
 */
open class VirtualHotWaterMachineModel(app: Application) : HotWaterMachineModel(app) {

    /**
     * Keys are Java field names, so the else branch can write any field whose name equals an ENL
     * id.
     */
    private val fieldMap: HashMap<String, Field> = HashMap()

    /**
     * Assigned only in loadDeviceInternal; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var device: HotWaterMachine20

    override val classId: String get() = Product.E51.classId

    override fun isVirtual(): Boolean = true

    @SuppressLint("CheckResult")
    private val pub = PublishSubject.create<List<ENL>>().also { pub ->
        pub.debounce(500, TimeUnit.MILLISECONDS).subscribe {
            setValue(it)
        }
    }

    //按温度模式索引的最低、最高温度
    private val tMin = arrayOf(35, 35, 35, 35, 39)
    /**
     * Both arrays are indexed by temperatureMode(), which must return 0 to 4 or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private val tMax = arrayOf(60, 42, 45, 60, 44)

    override fun temperatureLow(): Int {
        return tMin[temperatureMode()]
    }

    override fun temperatureHigh(): Int {
        return tMax[temperatureMode()]
    }

    override fun loadDeviceInternal(mac: String): LiveData<HotWaterMachine20> {
        // classId resolves to the override, so a subclass gets its own alias name from
        // PRODUCT_ALL.
        val classId = classId
        val name = PRODUCT_ALL[classId]?.aliasName ?: "智能热水器"
        device = HotWaterMachine20(
            "", mac, false, "", classId,
            "1", name, "", "", "", "",
            "30", "50", "30", "0101DB446CDB006E4818C6000000000000", "30",
            "31", "30", "00", "00", "3200",
            "3C002300", "30"
        )
        //缓存所有字段 以便按id反射赋值
        val fields = HotWaterMachine20::class.java.declaredFields
        fields.forEach {
            // Needed so reflection can write the private backing fields.
            it.isAccessible = true
            fieldMap[it.name] = it
        }
        return MutableLiveData(device)
    }

    override fun setValue(vararg enl: ENL) {
        // The change is applied only after 500 ms without a newer batch.
        pub.onNext(enl.toList())
    }

    private fun operationMode(operationModeData:String){
        // Read from the current setting before the mode changes.
        val tempTenths = temperatureIntPart() * 10 + temperatureFractionPart()
        device.operationMode=operationModeData
        if (device.operationMode=="01") {
            if(tempTenths>420){
                // Mode "01" caps at 42: a setting of 45.0 gives 450 > 420, so it becomes "2a00".
                device.hotWaterTempSetting = 42.toString(16)+"00"
            }
        } else if(device.operationMode=="02") {
            if(tempTenths>450){
                // Mode "02" caps at 45, stored as "2d00".
                device.hotWaterTempSetting = 45.toString(16) + "00"
            }
        } else if(device.operationMode=="03") {

        } else if(device.operationMode=="04") {
        }
        // Every mode change, including to "03" or "04", resets massage.
        device.massageMode = "30"
    }

    override fun setValue(enl: List<ENL>) {
        enl.forEach {
            when (it.id) {
                "bathtubMode" -> {
                    // Toggles: the first call sets "51" and clears massage, and the next sets "0".
                    if (device.hotWaterUseableSign != "51") {
                        device.hotWaterUseableSign = "51"
                        device.massageMode = "30"
                    } else {
                        device.hotWaterUseableSign = "0"
                    }
                }
                "massageMode"->{
                    device.massageMode = it.data
                    val tempTenths = temperatureIntPart() * 10 + temperatureFractionPart()
                    // Clamps to 39–44. A setting of 46.0 becomes "2c00", and 38.5 becomes "2700".
                    if(tempTenths>440){
                        device.hotWaterTempSetting = 44.toString(16)+"00"
                    }else if(tempTenths<390){
                        device.hotWaterTempSetting = 39.toString(16) + "00"
                    }
                }
                "ecoMode" -> {
                    // Each call flips between "30" and "31".
                    device.ecoMode = if (device.ecoMode != "30") "30" else "31"
                }
                "operationMode" -> {
                    operationMode(it.data)
                }
                "power" -> {
                    // The temperature is lowered only on the switch to "30".
                    device.power = if (device.power != "30") {
                        // Compared in tenths of a degree. When power becomes "30", a setting above
                        // 50 is lowered to 0x32 = 50.
                        if(temperatureIntPart()*10+temperatureFractionPart()>500){
                            device.hotWaterTempSetting= "3200"
                        }
                        "30"
                    } else "31"
                }
                "temporaryCycleInsulationTime"->{
                    device.temporaryCycleInsulationTime=it.data
                }
                "temporaryCycleInsulationSetting"->{
                    device.temporaryCycleInsulationSetting=it.data
                }
                "bathWaterInjectionSetting"->{
                    device.bathWaterInjectionSetting=it.data
                    // Remaining water is set to the same value as the injection setting.
                    device.remainingWater=it.data
                }
                "pressurizationMode"->{
                    device.pressurizationMode=it.data
                }
                "ecoHeatLoad"->{
                    device.energySavingMode=it.data
                }
                else->{
                    // Ids that match no field are ignored.
                    val field=fieldMap[it.id]
                    field?.set(device, it.data)
                }
            }
        }
        // postValue is used because this runs on the debounce thread.
        model.postValue(device)
    }

    override fun saveScheduleString(type: String, str: String) {
        // Writes immediately and posts without going through the debounce.
        device.cycleReservationSetting1 = str
        model.postValue(device)
    }
}
