/*
 * View model for a heat pump record, whose fields are hex strings read from the model LiveData and
 * turned into modes, power flags, set points and temperatures. Every write goes through setValue
 * into a subject debounced by 500 ms. Only the last batch of a burst reaches super.setValue, and
 * only if maybeBusy() is false at that moment.
 */
package com.pelralia.rinnai.v2.heatpumper

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20
import com.pelralia.rinnai.v2.water.DeviceViewModel
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

open class HeaterPumperMachineModel(app: Application) : DeviceViewModel<HeatPumperMachine20>(app) {

    override fun isVirtual(): Boolean {
        return isVirtual
    }

    private var isVirtual = false
    private val tMax = arrayOf(60, 42, 45, 60, 44)
    private val tMin = arrayOf(35, 35, 35, 35, 39)

    @SuppressLint("CheckResult")
    private val tPublisher: PublishSubject<List<ENL>> = PublishSubject.create()
    /**
     * Debounce drops earlier batches, so two temperature changes 300 ms apart send only the
     * second. A batch that arrives while busy is discarded, not retried.
     */
    init {
        tPublisher.debounce(500,TimeUnit.MILLISECONDS).subscribe { l: List<ENL> ->
            if(!maybeBusy()) {
                // Calls super here because the overridden setValue would feed the batch back into
                // the subject.
                super.setValue(l)
            }
        }
    }

    override fun loadDeviceInternal(mac: String): LiveData<HeatPumperMachine20> {
        return dao.findHeatPumperByMac(mac)
    }

    /**
     * A mode of "01" gives 0; "08", null or any other value gives 1.
     */
    open fun hpMode():Int{
        return if(model.value?.hpUnitOperationMode?.lowercase() =="01"){
            0
        }else if( model.value?.hpUnitOperationMode?.lowercase() =="08"){
            1
        }else{
            1
        }
    }

    /**
     * A null mode parses to byte 0, which gives UNKNOWN with every flag false.
     */
    open fun haiXinMode():ACStatus{
        val status = ACStatus(model.value?.hpUnitOperationMode?.lowercase())
        Log.i("haiXinMode():", status.toString())
        return status
    }

    //设置模式，制冷 制热
    open fun setHpMode(index:Int){
        Log.i("setHpMode:", index.toString())
        setValue(listOf(ENL("hpUnitOperationMode" , if (index==0) "00" else "01")))
    }

    //设置模式，制冷 制热
    open fun setHaiXinHpMode(index:Int){
        Log.i("setHaiXinHpMode:", index.toString())
        // Indexes 0 to 5 become "00" to "05"; any other index falls back to "01".
        val t = when(index){
            0 ->"00"
            1 ->"01"
            2 ->"02"
            3 ->"03"
            4 ->"04"
            5 ->"05"
            else -> "01"
        }
        setValue(listOf(ENL("hpUnitOperationMode" , t)))
    }

    //设置制冷温度
    open fun setHpColdTemperature(cold:Int) {
        // The check compares against the stored model, which does not yet hold a write still
        // pending in the debounce window.
        if (hpColdTemperature() != cold) {
            setValue(
                listOf(
                    ENL(
                        "hpUnitColdTempSetting",
                        (cold*1).toString(16).padStart(2, '0')
                    )
                )
            )
        }
    }

    //设置制热温度
    open fun setHpHotTemperature(hot:Int){
        if(hpHotTemperature() != hot){
            setValue(listOf(ENL("hpUnitHotTempSetting", (hot*1).toString(16).padStart(2, '0'))))
        }
    }

    //获取制冷温度
    open fun hpColdTemperature() : Int{
        // A missing or unparsable value reads as 10; the hot setting below defaults to 20.
        return model.value?.hpUnitColdTempSetting?.toIntOrNull(16) ?: 10
    }

    //制热温度
    open fun hpHotTemperature() : Int{
        return model.value?.hpUnitHotTempSetting?.toIntOrNull(16) ?: 20
    }

    //是否打开
    open fun hpPower(): Boolean {
        // On when the power field is "01" or "81".
        return !(model.value?.hpUnitPower != "01" && model.value?.hpUnitPower != "81")
    }

    //是否打开海信机
    open fun hpHaiXin(): Boolean {
        // True for "80" or "81".
        return !(model.value?.hpUnitPower != "80" && model.value?.hpUnitPower != "81")
    }

    //设置热泵开关
    open fun setHpPower(b: Boolean) {
        setValue(listOf(ENL("hpUnitPower", if (b) "01" else "00")))
    }

    //回温度
    open fun hpReturnWaterTemp(): IntArray {
        // Returns whole and tenths from the value read as a signed 16-bit number. "00EB" is 235,
        // giving [23, 5], and "FFF1" is -15, giving [-1, -5]. A missing field gives [40, 0].
        return intArrayOf(
            (model.value?.returnWaterTemp?.toIntOrNull(16) ?: 400).toShort().toInt() / 10,
            (model.value?.returnWaterTemp?.toIntOrNull(16) ?: 0).toShort().toInt() % 10
        )
    }

    //出水
    open fun hpOutLetWaterTemperature(): IntArray {
        return intArrayOf(
            (model.value?.heatingOutletWaterTemp?.toIntOrNull(16) ?: 400).toShort().toInt() / 10,
            (model.value?.heatingOutletWaterTemp?.toIntOrNull(16) ?: 0).toShort().toInt() % 10
        )
    }


    //外温
    open fun hpOutDoorTemperature(): IntArray {
        return intArrayOf(
            (model.value?.outDoorTemperature?.toIntOrNull(16) ?: 400).toShort().toInt() / 10,
            (model.value?.outDoorTemperature?.toIntOrNull(16) ?: 0).toShort().toInt() % 10
        )
    }

    /**
     * Funnels every setter's write into the debounced stream.
     */
    override fun setValue(enl: List<ENL>) {
        tPublisher.onNext(enl)
    }

    override fun error(): FaultCodeG? {
        // A missing code becomes "", so only an exact "E3" returns the parent's fault, marked as
        // not controllable.
        return if (model.value?.errorCode ?: ("") == "E3") {
            super.error()?.apply {
                isControl = false
            }
        } else {
            null
        }
    }
}
