/*
 * Exposes an electric water heater record, loaded from dao by MAC, as typed values, and turns UI
 * choices into ENL commands. Most getters read model.value and return a fixed default when it or
 * the field is null. operationMode, waterQuality, hotWaterVolume and hotWaterTempSetting are
 * decoded from hex digits or from two-character groups. Each action method builds ENL name/value
 * pairs and pushes them into tPublisher. tPublisher debounces them and forwards only the latest
 * list to setValue, and only when maybeBusy() is false.
 */
package com.pelralia.rinnai.webview.electrichotwater

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.ElectricWaterHeaterMachine
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.water.DeviceViewModel

import io.reactivex.subjects.PublishSubject

import java.util.Locale
import java.util.concurrent.TimeUnit

open class ElectricHotWaterMachineModel(app: Application) : DeviceViewModel<ElectricWaterHeaterMachine>(app) {

    private var virtualFlag = false

    override fun isVirtual(): Boolean {
        return virtualFlag
    }

    override fun loadDeviceInternal(mac: String): LiveData<ElectricWaterHeaterMachine> {
        val data: LiveData<ElectricWaterHeaterMachine> = dao.findElectricHotWaterMachineByMac(mac)
        // The observer removes itself on the first emission, null or not, so later database
        // updates skip the classID check.
        data.observeForever(object : Observer<ElectricWaterHeaterMachine> {
            override fun onChanged(data0: ElectricWaterHeaterMachine?) {
                data0?.let {
                    val p = PRODUCT_ALL[data0.classID]
                    // The product's shadowClassId, when one is defined, stands in for the record's
                    // own classID.
                    val ciD = p?.shadowClassId ?: data0.classID
                    when (ciD) {
                        Product.E16.classId, Product.E17.classId, Product.E20.classId,
                        Product.E23.classId -> {
                        }
                    }
                }
                //收到首次回调后移除观察者
                data.removeObserver(this)
            }
        })
        return data
    }

    @SuppressLint("CheckResult")
    private val tPublisher = PublishSubject.create<List<ENL>>().apply {
        // Only the last list in a 500 ms quiet window is emitted. That list is dropped, not
        // retried, if maybeBusy() is true at that moment.
        debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!maybeBusy()) {
                    setValue(it)
                }
            }
    }

    /*
    * 获取电源状态
    * */
    open fun isPowerOn(): Boolean {
        return model.value?.power == "01"
    }

    /*
    * 获取防冻状态
    * */
    fun frozenStatus(): Boolean {
        return model.value?.freezeState == "01"
    }

    fun unControl(): Boolean {
        return error()?.isControl == false
    }

    /*
    * 获取加热状态
    * */
    fun heatingState(): Boolean {
        return model.value?.hotWaterWarmStatus == "01"
    }

    /*
    * 获取运行模式
    * */
    fun operationMode(): Int {
        model.value?.operationMode?.apply {
            // E16 and E17 store the mode in decimal and other products in hex, so "10" yields 10
            // for E16 and 16 otherwise. The raw classID is checked here, not the shadow id.
            when (model.value!!.classID) {
                Product.E16.classId, Product.E17.classId -> {
                    return Integer.parseInt(this)
                }
                else -> {
                    return Integer.parseInt(this, 16)
                }
            }
        }
        return 0
    }

    fun ecoMode2(): Boolean {
        model.value?.operationMode?.let { data ->
            var data16 = Integer.toString(Integer.parseInt(data, 16), 2)
            data16 = data16.padStart(8, '0')
            val flag: Char = data16[data16.length - 3]
            return flag == '1'
        }
        return false
    }

    fun tankUpgradeMode(): Boolean {
        model.value?.operationMode?.let { data ->
            var data16 = Integer.toString(Integer.parseInt(data, 16), 2)
            data16 = data16.padStart(8, '0')
            // Index length-4 is bit 3, so "08" gives "00001000", which is true.
            val flag: Char = data16[data16.length - 4]
            return flag == '1'
        }
        return false
    }

    fun bacteriostaticMode(): Boolean {
        model.value?.operationMode?.let { data ->
            var data16 = Integer.toString(Integer.parseInt(data, 16), 2)
            data16 = data16.padStart(8, '0')
            // Index length-5 is bit 4, so "10" gives "00010000", which is true.
            val flag: Char = data16[data16.length - 5]
            return flag == '1'
        }
        return false
    }


    /**
     * 单双储热水器数据(1：单内胆)
     */
    fun singleDualTank(): Boolean {
        model.value?.singleDualTank?.let {
            // The value is parsed as decimal, so "1" and "01" both count as one.
            return Integer.parseInt(it) == 1
        }
        return false
    }

    /**
     * fof自由开关感温头标记
     */
    fun fofMark(): Boolean {
        model.value?.fofMark?.let {
            return Integer.parseInt(it) == 1
        }
        return false
    }

    /**
     * fof设备自由扣推送信息
     */
    fun fofPushStatus(): Boolean {
        model.value?.fofPushStatus?.let {
            return Integer.parseInt(it) == 1
        }
        return false
    }


    /**
     * 水质：前两位为"01"时返回true
     */
    fun waterQuality(): Boolean {
        model.value?.waterQuality?.let {
            // A string that is not exactly four characters long reads as false. For example,
            // "0100" gives waterQuality true and waterPoor false.
            if (it.length == 4) {
                val state = it.substring(0, 2)
                return state == "01"
            }
        }
        return false
    }
    /**
     * 水质：后两位为"01"时返回true
     */
    fun waterPoor(): Boolean {
        model.value?.waterQuality?.let {
            if (it.length == 4) {
                val state = it.substring(2, 4)
                return state == "01"
            }
        }
        return false
    }

    /**
     * 热水容量：按两位一组，统计开头连续"01"的组数
     */
    fun hotWaterVolume(): Int {
        model.value?.hotWaterVolume?.let {
            var j = 0
            // The loop counts leading "01" pairs and stops at the first other pair. So "010100"
            // gives 2, and "0001" gives 0.
            for (i in 0 until it.length step 2) {
                val c = it.substring(i, i + 2)
                if (c == "01") {
                    j = (i + 2) / 2
                } else {
                    j = i / 2
                    break
                }
            }
            return j
        }
        return 0
    }

    fun hotWaterOutletWaterTemp(): Int {
        model.value?.let {
            if (it.hotWaterOutletWaterTemp != null) {
                // The temperature is read as hex, so "2D" gives 45.
                return Integer.parseInt(it.hotWaterOutletWaterTemp, 16)
            } else {
                return 0
            }
        }
        return 0
    }

    fun hotWaterTemp(): Int {
        model.value?.let {
            if (it
                    .hotWaterTempSetting != null
            ) {
                // The setting holds three hex bytes: the normal setpoint, then eco, then
                // bacteriostatic. So "283750" gives 40, 55 and 80, which match the fallback
                // defaults.
                val temp = it.hotWaterTempSetting.substring(0, 2)
                return Integer.parseInt(temp.uppercase(Locale.ROOT), 16)
            } else {
                return 40
            }
        }
        return 40
    }

    fun ecoHotWaterTemp(): Int {
        model.value?.let {
            if (it.hotWaterTempSetting != null) {
                val temp = it.hotWaterTempSetting.substring(2, 4)
                return Integer.parseInt(temp, 16)
            } else {
                return 55
            }
        }
        return 55
    }

    fun bacteriostatWaterTemp(): Int {
        model.value?.let {
            if (it.hotWaterTempSetting != null) {
                val temp = it.hotWaterTempSetting.substring(4, 6)
                return Integer.parseInt(temp, 16)
            } else {
                return 80
            }
        }
        return 80
    }

    open fun powerAction(on: Boolean) {
        setValue("power", if (on) "01" else "00")
    }

    open fun settingOperationModeAction(id: Int) {
        // An id outside 0 to 4 sends an empty operationMode value.
        val f = when(id) {
            0 -> "00"//标准
            1 -> "01"//节能
            2 -> "02"//厨卫
            3 -> "03"//厨卫++
            4 -> "04"//杀菌
            else -> ""
        }
        setValue("operationMode", f)
    }

    open fun settingE21OperationModeAction(f: String) {
        setValue("operationMode", f)
    }

    open fun singleDualTankAction(fro: Int) {
        setValue("singleDualTank", if (fro == 1) "01" else "00")
    }

    open fun ecoModeAction(on: Boolean) {
        setValue("ecoMode", if (on) "01" else "00")
    }

    open fun tankUpgradeAction(on: Boolean) {
        setValue("tankUpgrade", if (on) "01" else "00")
    }

    open fun bacteriostaticAction(on: Boolean) {
        setValue("bacteriostatic", if (on) "01" else "00")
    }

    open fun fofMarkAction(on: Boolean) {
        setValue("fofMark", if (on) "01" else "00")
    }

    open fun fofPushction(on: Boolean) {
        setValue("fofMarkPush", if (on) "00" else "01")
    }

    open fun hotWaterReservationTime2(text: String) {
        // Only a 50-character text is sent, and any other length returns without sending.
        if (text.length != 50) return
        setValue("cycleReservation", text)
    }

    open fun adjustHotWaterTemp(temp: String) {
        // Decimal text is sent as uppercase hex, so "45" becomes "2D". Non-numeric text throws
        // NumberFormatException.
        setValue("hotWaterTempSetting", Integer.toString(Integer.parseInt(temp), 16).uppercase(Locale.ROOT))
    }

    open fun setValue(vararg enl: ENL) {
        // Every action ends here, so commands wait out the debounce window instead of going out at
        // once.
        tPublisher.onNext(enl.toList())
    }

    protected open fun setValue(cmd: String, cmdValue: String) {
        setValue(ENL(cmd, cmdValue))
    }
}
