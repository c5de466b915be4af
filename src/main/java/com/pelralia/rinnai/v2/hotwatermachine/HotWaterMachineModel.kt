/*
 * Device view model for a hot water machine. It reads fields of the current HotWaterMachine20
 * snapshot, mostly hex strings or "31"-style flags, as numbers and booleans, and turns setter
 * calls into command lists. Every setter ends in setValue(vararg ENL), which feeds a
 * PublishSubject debounced by 500 ms; the last list of a burst goes to the list setValue only when
 * maybeBusy() is false. File-level helpers pack and unpack reservation flags, 24 per day, as hex.
 * On first load, two shadow class IDs also fetch schedule info into the DAO.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.HotWaterMachine20
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.water.DeviceViewModel
import com.pelralia.rinnai.webview.heating.fromTimeArray as heatingFromTimeArray
import com.pelralia.rinnai.webview.heating.toTimeArray as heatingToTimeArray
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Packs the flags low bit first: flag i·8+j becomes bit j of byte i, written as two lowercase hex
 * digits, three bytes per whole day of 24 flags. Flags past the last whole day are ignored.
 * Example: 24 flags with only flags 0 and 9 set give "010200".
 */
fun fromTimeArray(timeArray: BooleanArray): String {
    val numDays = floor(timeArray.size.toFloat() / 24f).toInt()
    val stringBuilder = StringBuilder()
    for (i in 0 until numDays * 3) {
        var result = 0
        for (j in 0 until 8) {
            if (timeArray[i * 8 + j]) {
                result = result or (1 shl j)
            }
        }
        stringBuilder.append(result.toString(16).padStart(2, '0'))
    }
    return stringBuilder.toString().lowercase(Locale.ROOT)
}
/**
 * 解析时间字符串为布尔数组
 * @param timeStr 需要解析的时间字符串
 * @param format 解析格式
 *
 */
fun toTimeArray(timeStr: String, format: Int = 1): BooleanArray {
    // Format 1 reads per-day byte pairs; any other format reads one hex number as 24 flags.
    if (format == 1) {
        return toReservationFlag1(timeStr).toBooleanArray()
    } else {
        return toReservationFlag2(timeStr).toBooleanArray()
    }
}
/**
 * Inverse of fromTimeArray: every two hex characters give 8 flags, lowest bit first, six
 * characters per whole day, and leftover characters are ignored. Example: "010200" gives 24 flags
 * with flags 0 and 9 set.
 */
private fun toReservationFlag1(s: String): List<Boolean> {
    val result = mutableListOf<Boolean>()
    val day = floor(s.length.toFloat() / 6.0f).toInt()
    for (i in 0 until 3 * day) {
        var bit = 0
        val byteBits = s.substring(2 * i, 2 * i + 2).toInt(16)
        while (bit < 8) {
            result.add((1 shl bit) and byteBits != 0)
            bit++
        }
    }
    return result
}

/*
* 将十六进制字符串按位从高(23)到低(0)解析为24个标志
* */
private fun toReservationFlag2(s: String): List<Boolean> {
    // Example: "800001" sets the first and the last flag. A value beyond Int range makes toInt
    // throw.
    val result = mutableListOf<Boolean>()
    val bits = s.toInt(16)
    for (i in 23 downTo 0) {
        result.add((1 shl i) and bits != 0)
    }
    return result
}

open class HotWaterMachineModel(app: Application) : DeviceViewModel<HotWaterMachine20>(app) {

    /**
     * Per-mode bounds indexed by temperatureMode() from 0 to 4; they are used only when the
     * snapshot has no hotWaterTempBound.
     */
    private val tMax = arrayOf(60, 42, 45, 60, 44)
    private val tMin = arrayOf(35, 35, 35, 35, 39)
    private val tMinE89 = arrayOf(32, 32, 32, 32, 39)

    /**
     * Each call emits one list, and debounce keeps only the latest list within 500 ms, so earlier
     * lists are dropped, not merged. Example: setTemperature followed by setBathWaterInjection
     * within 500 ms sends only the injection.
     */
    @SuppressLint("CheckResult")
    private val tPublisher = PublishSubject.create<List<ENL>>().apply {
        debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!maybeBusy())
                    setValue(it)
            }
    }

    /**
     * Litres per raw unit; fixed at 1, so volumes pass through unscaled.
     */
    private val waterUnit: Int
        get() = 1

    override fun isVirtual(): Boolean {
        return false
    }

    /**
     * The last time string sent by sReversationTimeE75, kept so identical repeats can be skipped.
     */
    private var lastValue: String = ""

    /**
     * Returns the DAO LiveData and attaches an observer that removes itself after the first
     * emission, even a null one. For the two shadow class IDs checked below, that emission starts
     * a background fetch of schedule info, which is stored through the DAO. Fetch errors are
     * swallowed.
     */
    override fun loadDeviceInternal(mac: String): LiveData<HotWaterMachine20> {
        var data = dao.findHotWaterMachine20ByMac(mac)
        data.observeForever(object : Observer<HotWaterMachine20?> {
            override fun onChanged(hotWaterMachine: HotWaterMachine20?) {
                if (hotWaterMachine != null) {
                    // The PRODUCT_ALL entry's shadowClassId replaces the raw class ID when
                    // present.
                    val classId = PRODUCT_ALL[hotWaterMachine.classID]?.shadowClassId ?: hotWaterMachine.classID
                    if (classId == Product.E51.classId) {
                        async {
                            try {
                                val data = deviceService.deviceScheduleGetScheduleInfo(mac, "E51_HOT_WATER").blockingFirst()
                                if (data.success) {
                                    data.data?.byteStr?.let {
                                        dao.updateCycleReservationSetting1(mac, it)
                                    }
                                }
                            } catch (e: Exception) {

                            }
                        }
                        // Returning here skips the second check, which cannot match once the first
                        // one has.
                        data.removeObserver(this)
                        return
                    }
                }
                if (hotWaterMachine != null) {
                    val classId = PRODUCT_ALL[hotWaterMachine.classID]?.shadowClassId ?: hotWaterMachine.classID
                    if (classId == Product.E75.classId) {
                        async {
                            try {
                                val data = deviceService.deviceScheduleGetScheduleInfo(mac, "0").blockingFirst()
                                if (data.success) {
                                    data.data?.hotWaterReservationMode?.let {
                                        dao.updateCycleReservationSettingE75(mac, it)
                                    }
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                }
                data.removeObserver(this)
            }
        })
        return data
    }

    //是否打开电源
    open fun isPowerOn(): Boolean {
        // Flags in this model use "31" for on.
        return model.value?.power == "31"
    }

    //是否点火
    fun isBurningOn(): Boolean {
        val burningState = model.value?.burningState ?: "0"
        // Both the one-digit and two-digit forms count as burning; a missing state counts as off.
        return burningState == "1" || burningState == "01"
    }

    //是否开启低温防冻
    fun isFrozenOn(): Boolean = model.value?.frozenState == "31"

    //是否开启即时出热水
    open fun isWaterCycleOn(): Boolean {
        return model.value?.temporaryCycleInsulationSetting == "31"
    }

    //是否开启增压---
    open fun isAddPressureOn(): Boolean {
        return model.value?.pressurizationMode == "31"
    }

    //是否开启循环预约
    open fun isWaterCycleReservationOn(): Boolean {
        // The first two characters of the reservation string are the enable flag; a string shorter
        // than 2 makes substring throw.
        return model.value?.cycleReservationSetting1?.substring(0, 2) == "01"
    }

    //是否开启循环预约
    open fun isWaterCycleReservationOnE75(): Boolean {
        model.value?.cycleReservationSetting?.let {
            Log.i("E75预约开关->", it)
        }
        return model.value?.cycleReservationSetting == "31"

    }

    //预约时间段
    open fun hotWaterReservationTime(): String? {
        val time = model.value?.hotWaterReservationTime
        // An empty or missing value becomes "000000"; shorter values are left-padded with zeros to
        // six characters.
        return if (time.isNullOrEmpty()) {
            "000000"
        } else {
            time.padStart(6, '0')
        }
    }

    //预约模式
    open fun hotWaterReservationModeE75(): Int {
        // Characters 2 and 3 are read as decimal, not hex; a missing or non-numeric value yields
        // 1.
        return model.value?.hotWaterReservationMode?.substring(2, 4)?.toIntOrNull() ?: 1
    }

    //预约保温时间
    open fun temporaryCycleInsulationTimeE75(): Int? {
        // Read as hex; an unparsable value becomes 0, while a missing field stays null.
        return model.value?.temporaryCycleInsulationTime?.let { it.toIntOrNull(16) ?: 0 }
    }

    //预约模式
    fun waterCycleReservationType(): Int {
        // Same position as the E75 variant, but a missing or non-numeric value defaults to 0.
        return model.value?.cycleReservationSetting1?.substring(2, 4)?.toIntOrNull() ?: 0
    }

    //下限制热水温度
    open fun temperatureLow(): Int {
        // Reads the hex byte at characters 4 and 5 of hotWaterTempBound; for example, "3C00230F"
        // gives 0x23 = 35. Strings shorter than 8 return 60, an unparsable byte returns 35, and a
        // missing field falls back to tMin for the current mode.
        val hotWaterTempBound = model.value?.hotWaterTempBound
        return if (hotWaterTempBound != null) {
            if (
                hotWaterTempBound.length < 8
            )
                60
            else
                hotWaterTempBound.substring(4, 6).toIntOrNull(16) ?: 35
        } else {
            tMin[temperatureMode()]
        }
    }

    //上限制热水温度
    open fun temperatureHigh(): Int {
        // Reads characters 0 and 1 as hex, so "3C…" gives 60. Strings shorter than 4 give 35, an
        // unparsable byte gives 60, and a missing field uses tMax for the current mode.
        val hotWaterTempBound = model.value?.hotWaterTempBound
        return if (hotWaterTempBound != null) {
            if (hotWaterTempBound.length < 4)
                35
            else
                hotWaterTempBound.substring(0, 2).toIntOrNull(16) ?: 60
        } else {
            tMax[temperatureMode()]
        }
    }

    //温控器调温间隔---
    fun temperatureStride(): Int {
        // Listed products use stride 2, meaning two indices per degree, and all others use stride
        // 1. The list is rebuilt on every call.
        val classId = model.value?.classID
        val products = listOf(
            Product.E65,
            Product.E66G,
            Product.E75,
            Product.E89,
            Product.R66G,
            Product.GS87r,
            Product.GC67r,
            Product.GD77r
        )
        return if (classId in products.map { it.classId }) 2 else 1
    }

    fun hotWaterUseableSign(): Int {
        // Each hex digit is read separately and the two are joined in decimal, so "2A" gives
        // 2·10+10 = 30 and "42" gives 42. A single digit is zero-padded, and a longer string uses
        // only its first two characters.
        val str = model.value?.hotWaterUseableSign ?: "00"
        val strN = str.padStart(2, '0')
        return strN.substring(0, 1).toInt(16) * 10 + strN.substring(1, 2).toInt(16)
    }

    // 浴缸注水量
    fun bathWaterInjectionSetting(): Int {
        // The raw hex field times waterUnit; a missing or unparsable value gives 0.
        val str = model.value?.bathWaterInjectionSetting
        val value = str?.toIntOrNull(16) ?: 0
        return value * waterUnit
    }

    /**
     * Target minus remaining, both read as hex; for example, target "78" (120) and remaining "3C"
     * (60) give 60. A missing remaining value counts as 0. The result is negative when the
     * remaining amount exceeds the target.
     */
    fun injectedWater(): Int {
        val str = model.value?.bathWaterInjectionSetting
        val value = str?.toIntOrNull(16) ?: 0
        val total = value * waterUnit
        // 剩余注水量
        val strR = model.value?.remainingWater
        val valueR = strR?.toIntOrNull(16) ?: 0
        return total - valueR * waterUnit
    }

    //是否开启节能模式
    open fun isEcoModeOn(): Boolean {
        return model.value?.ecoMode == "31"
    }

    open fun cycleMode(): Int {
        return model.value?.cycleModeSetting?.let { mode ->
            when (mode) {
                "1", "01" -> 1
                "2", "02" -> 2
                else -> 0
            }
        } ?: 0
    }

    //1-普通，2-舒适，3-沐浴，4-按摩
    open fun setTemperatureMode(i: Int) {

        // Any mode outside 1 to 4 sends "00".
        var p = when (i) {
            1 -> "01"
            2 -> "02"
            3 -> "03"
            4 -> "04"
            else -> "00"
        }
        setValue(ENL("operationMode", p))
    }

    open fun temperatureMode(): Int {
        val usableSign = hotWaterUseableSign()
        // Signs 42 to 44 and 46 or more force mode 3 before massage and operation mode are read.
        // Massage wins over operationMode, and unknown operation values give 0, which is also the
        // index used for tMin and tMax.
        if (usableSign in 42..44 || (usableSign >= 46)) {
            return 3
        }
        if (model.value?.massageMode == "31") {
            return 4
        } else {
            return model.value?.operationMode?.let { mode ->
                when (mode) {
                    "1", "01" -> 1
                    "2", "02" -> 2
                    else -> 0
                }
            } ?: 0
        }
    }


    //温度参数
    fun temperatureIntPart(): Int {
        // The first two hex characters are whole degrees; a missing setting gives 40, and a
        // setting shorter than 2 makes substring throw.
        return model.value?.hotWaterTempSetting?.substring(0, 2)?.toInt(16) ?: 40
    }

    fun temperatureFractionPart(): Int {
        return model.value?.hotWaterTempSetting?.let {
            // Only 4-character settings carry a fraction, read from characters 2 and 3 as hex; for
            // example, "2805" gives 40 and 5.
            if (it.length == 4) {
                it.substring(2, 4).toInt(16)
            } else {
                0
            }
        } ?: 0
    }

    // XXh0X
    open fun setTemperature(integer: Int, decimal: Int = 0) {
        // Encodes the hex integer, a literal "0", then the decimal digit, so (40, 5) gives "2805".
        // The case-insensitive comparison avoids resending an equal value.
        if (temperatureIntPart() != integer || temperatureFractionPart() != decimal) {
            val newSetting = "${integer.toString(16)}0$decimal".uppercase()
            val currentSetting = model.value?.hotWaterTempSetting?.uppercase()
            if (newSetting != currentSetting) {
                setValue("hotWaterTempSetting", "${integer.toString(16)}0$decimal")
            }
        }
    }

    open fun setBathWaterInjection(waterCapacity: Int) {
        // Volume is sent as unpadded hex; for example, 120 gives "78".
        val injectionHex = (waterCapacity / waterUnit).toString(16)
        if (injectionHex.uppercase() != model.value?.bathWaterInjectionSetting?.uppercase()) {
            setValue(ENL("bathWaterInjectionSetting", injectionHex))
        }
    }

    //即时保温时间
    open fun setTemporaryCycleTime(temporaryCycleTime: Int) {
        setValue(ENL("temporaryCycleInsulationTime", "${temporaryCycleTime.toString(16)}"))
    }

    open fun setTemperatureAndBathWater(
        temperatureIntPart: Int,
        temperatureFractionPart: Int,
        bathInjection: Int,
        bathModel: Boolean
    ) {
        // Only fields that differ are sent, in one list, so the debounce cannot drop one of them.
        // With bathModel, the local snapshot is also overwritten at once without posting.
        // Remaining is set equal to the target, so injectedWater reads 0 until the device reports.
        val waterTemp = "${temperatureIntPart.toString(16)}0$temperatureFractionPart"
        val bathWater = (bathInjection / waterUnit).toString(16)
        val list = mutableListOf<ENL>()
        if (waterTemp.uppercase(Locale.ROOT) != model.value?.hotWaterTempSetting?.uppercase()) {
            list.add(ENL("hotWaterTempSetting", waterTemp))
        }
        if (bathWater.uppercase(Locale.ROOT) != model.value?.bathWaterInjectionSetting?.uppercase()) {
            list.add(ENL("bathWaterInjectionSetting", bathWater))
        }
        if (list.isNotEmpty()) {
            setValue(list)
        }
        if (bathModel) {
            model.value?.hotWaterTempSetting = waterTemp
            model.value?.bathWaterInjectionSetting = bathWater
            model.value?.remainingWater = bathWater
        }
    }

    protected open fun setValue(cmd: String, cmdValue: String) {
        setValue(ENL(cmd, cmdValue))
    }

    open fun setValue(vararg enl: ENL) {
        tPublisher.onNext(enl.toList())
    }

    //热负荷
    open fun heatLoad(): Int {
        // Maps 5a, 50 and 46 to 0, 1 and 2. Any other value, including a missing one, also sends a
        // command that sets the standard load, then returns 0.
        if (model.value?.energySavingMode?.lowercase() == "5a") {//标准
            return 0
        } else if (model.value?.energySavingMode?.lowercase() == "50") {//强
            return 1
        } else if (model.value?.energySavingMode?.lowercase() == "46") {//超
            return 2
        } else {
            setHeatLoad(0)
        }
        return 0
    }

    // 节能
    open fun switchEco() {
        setValue("ecoMode", "01")
    }

    // 洗浴
    open fun switchBath() {
        setValue(ENL("bathtubMode", "01"))
    }

    // 按摩
    open fun setMassage(bathModel: Boolean) {
        setValue(ENL("massageMode", if (bathModel) "31" else "30"))
    }

    // 0-标准，1-强，2-超
    open fun setHeatLoad(i: Int) {
        val p = when (i) {
            1 -> "50"
            2 -> "46"
            else -> "5a"
        }
        setValue("ecoHeatLoad", p)
    }

    open fun setCycleMode(mode: Int) {
        val cycleModeSetting = when (mode) {
            1 -> "01"
            2 -> "02"
            else -> "00"
        }
        setValue("cycleModeSetting", cycleModeSetting)
    }

    open fun setPressure(bathModel: Boolean) {
        setValue("pressurizationMode", if (bathModel) "31" else "30")
    }

    // 电源
    open fun switchPower() {
        setValue("power", "01")
    }

    open fun setWaterCycle(bathModel: Boolean) {
        setValue("temporaryCycleInsulationSetting", if (bathModel) "31" else "30")
    }

    open fun setCycleReservationOnE75(bathModel: Boolean) {
        setValue("cycleReservationSetting", if (bathModel) "31" else "30")
    }

    open fun getScheduleInfo(): ParsedScheduleInfo {
        // A missing value, or the all-zero string compared here, falls back to the built-in
        // default. Characters 0 and 1 are the enable flag, characters 2 and 3 a one-based decimal
        // mode made zero-based, and the rest the format-1 time flags.
        val str = model.value?.cycleReservationSetting1 ?: "0101DB446CDB006E4818C6000000000000"
        val endSt = if (str != "0000000000000000000000000000000000") str else "0101DB446CDB006E4818C6000000000000"
        val enable = endSt.substring(0, 2) == "01"
        val model = endSt.substring(2, 4).toInt() - 1
        var time = endSt.substring(4, endSt.length)
        return ParsedScheduleInfo(enable, model, toTimeArray(time))
    }

    /**
     * Same layout as getScheduleInfo, but the flags are parsed with the heating module's
     * time-array format.
     */
    open fun getScheduleInfoE75(): ParsedScheduleInfo {
        val str = model.value?.hotWaterReservationMode ?: "0001DB2236DB0076148863000000000000"
        val endSt = if (str != "0000000000000000000000000000000000") str else "0001DB2236DB0076148863000000000000"
        val enable = endSt.substring(0, 2) == "01"
        val model = endSt.substring(2, 4).toInt() - 1
        var time = endSt.substring(4, endSt.length)
        return ParsedScheduleInfo(enable, model, heatingToTimeArray(time))
    }

    /**
     * Skips sending when the encoded string equals the last one sent from this method; no other
     * setter resets lastValue.
     */
    open fun sReversationTimeE75(time: BooleanArray) {
        val scheduleTime = StringBuilder()
        scheduleTime.append(heatingFromTimeArray(time))
        if (scheduleTime.toString() == lastValue) {
            return
        }
        lastValue = scheduleTime.toString()
        setValue("hotWaterReservationTime", scheduleTime.toString())
    }

    open fun getReversationTimeE75(time: BooleanArray): String {
        return "" + com.pelralia.rinnai.webview.heating.fromTimeArray(time)
    }

    open fun saveScheduleString(deviceType: String, str: String) {
        // Runs on the IO dispatcher in GlobalScope, so it is not cancelled with the view model;
        // the result and any errors are ignored.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val data = deviceService.deviceScheduleSaveScheduleHour(mac, deviceType, str).blockingFirst()
                if (data.success) {

                }
            } catch (e: Exception) {

            }
        }
    }

    fun setWaterReservation(isOpen: Boolean) {
        val str = model.value?.cycleReservationSetting1 ?: "0101DB446CDB006E4818C6000000000000"
        // Only the two enable characters change; the rest of the stored string, or of the default,
        // is kept.
        val endStr = if (isOpen) "01" + str.substring(2) else "00" + str.substring(2)
        saveScheduleString("E51_HOT_WATER", endStr)
    }

    fun setWaterReservationE75(isOpen: Boolean) {
        val str = model.value?.hotWaterReservationMode ?: "0101DB2236DB0076148863000000000000"
        val endStr = if (isOpen) "01" + str.substring(2) else "00" + str.substring(2)
        saveScheduleString("1", endStr)
    }

    fun saveScheduleInfo(boolean: Boolean, model: Int, time: BooleanArray) {
        // Builds the enable flag, a two-digit hex mode and the packed flags. getScheduleInfo
        // returns the read mode minus 1, so a value taken from it must have 1 added before being
        // written back here.
        val NO = model.toString(16).padStart(2, '0')
        val str = (if (boolean) "01" else "00") + NO + fromTimeArray(time)
        saveScheduleString("E51_HOT_WATER", str)
    }

    fun saveScheduleInfoE75(boolean: Boolean, model: Int, time: BooleanArray) {
        val NO = model.toString(16).padStart(2, '0')
        val str = (if (boolean) "01" else "00") + NO + heatingFromTimeArray(time)
        saveScheduleString("1", str)
    }
}
