/*
 * Reads heating-furnace device state from the hex and flag strings in `model.value`, and queues
 * control commands as ENL name/value lists. Every command built here goes through the `setValue`
 * overloads into a publisher. The publisher waits 500 ms, forwards only the last list, and drops
 * it while `maybeBusy()` is true. Schedules are hex strings made of an on flag, a mode and packed
 * hour bits. The top-level `fromTimeArray`/`toTimeArray` helpers convert those bits to and from
 * Boolean arrays. `loadDeviceInternal` watches the DAO once, and for G68/G58 classes it fetches
 * the reservation modes in the background.
 */
package com.pelralia.rinnai.webview.heating

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.HeatingFurnaceMachine20
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.v2.hotwatermachine.ParsedScheduleInfo
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.water.DeviceViewModel
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.floor

open class HeatingFurnaceMachineModel(app: Application) : DeviceViewModel<HeatingFurnaceMachine20>(app) {
    private var virtual = false

    /**
     * Set when the user switches `usuallyReservationSetting` off. While set,
     * `temporaryCycleInsulationSetting()` reports false even if the device still reports "31". It
     * is cleared on the first read where the device no longer reports "31".
     */
    private var usuallyReservationSettingClose = false

    @SuppressLint("CheckResult")
    private val tPublisher = PublishSubject.create<List<ENL>>().apply {
        debounce(500, TimeUnit.MILLISECONDS)
            .subscribe { if (!maybeBusy()) setValue(it) }
    }

    override fun isVirtual(): Boolean {
        return virtual
    }

    /**
     * ----------生漫炉----------
     */

    open fun hotWaterTemperatureLow(): Int {
        // The bound is 8 hex chars: the first 4 are the upper bound and the last 4 the lower, and
        // each half's first two chars are the value. For example, "3C002300" gives lower "23" = 35
        // and upper "3C" = 60. Null or shorter strings fall back to the default.
        val temp = this.model.value?.hotWaterTempBound ?: return 35
        if (temp.length < 8) return 35
        val tempTemp = getTempDiffTempRange(temp)
        return getIntegerDecimalRange(tempTemp[1])[0].toInt(16)
    }

    open fun hotWaterTemperatureUpper(): Int {
        val temp = this.model.value?.hotWaterTempBound ?: return 60
        if (temp.length < 8) return 60
        val tempTemp = getTempDiffTempRange(temp)
        return getIntegerDecimalRange(tempTemp[0])[0].toInt(16)
    }

    open fun heatingTemperatureLow(): Int {
        val temp = this.model.value?.heatingTempBound ?: return 35
        if (temp.length < 8) return 35
        val tempTemp = getTempDiffTempRange(temp)
        return getIntegerDecimalRange(tempTemp[1])[0].toInt(16)
    }

    open fun heatingTemperatureUpper(): Int {
        val temp = this.model.value?.heatingTempBound ?: return 85
        if (temp.length < 8) return 85
        val tempTemp = getTempDiffTempRange(temp)
        return getIntegerDecimalRange(tempTemp[0])[0].toInt(16)
    }

    /**
     * The first two hex chars of the setting are the temperature, so "4100" gives 65. Shorter
     * strings give 0.
     */
    open fun heatTempSetting(): Int {
        val tempHeat = this.model.value?.heatTempSetting ?: return 0
        if (tempHeat.length < 4) return 0
        val temp = getIntegerDecimalRange(tempHeat)
        val xx = temp[0]
        return xx.toInt(16)
    }

    open fun hotWaterTempSetting(): Int {
        val tempHot = this.model.value?.hotWaterTempSetting ?: return 0
        if (tempHot.length < 4) return 0
        val temp = getIntegerDecimalRange(tempHot)
        val xx = temp[0]
        return xx.toInt(16)
    }

    /**
     * 燃烧状态 :"0" buringState
     * 0灭火 1燃烧 2待机
     */
    fun isBurningOn(): Int {
        // Parsed as decimal; null gives 0 and a non-numeric value throws.
        return this.model.value?.burningState?.toInt() ?: 0
    }

    /**
     * operationStatus bit 0x02 is heating and bit 0x01 is hot water: 1 is hot water only and 2 is
     * heating only, so a value such as 3 turns both switches on. A non-numeric status throws.
     */
    fun heatSwitch() = this.model.value?.operationStatus != null && this.model.value?.operationStatus?.toInt() != 0 && this.model.value?.operationStatus?.toInt() != 1

    fun hotWaterSwitch() = this.model.value?.operationStatus != null && this.model.value?.operationStatus?.toInt() != 0 && this.model.value?.operationStatus?.toInt() != 2

    /**
     * 0-关，1-，2-节能，3-节能预留
     * */
    fun operationMode(): Int = this.model.value?.operationMode?.toInt() ?: 0

    /**
     * True only when the normal reservation is off, the temporary setting is "31" and the
     * hot-water reservation is off. The close flag can mask "31" for one device round trip after
     * the user turns the normal reservation off.
     */
    fun temporaryCycleInsulationSetting(): Boolean {
        val usuallyReservationSwitch = usuallyReservationSetting()
        var tempSetting = this.model.value?.temporaryCycleInsulationSetting == "31"
        val hotWaterSwitch = hotWaterReservationSwitch()
        if (usuallyReservationSettingClose) {
            if (tempSetting) {
                tempSetting = false
            } else usuallyReservationSettingClose = false
        }
        return !usuallyReservationSwitch && tempSetting && !hotWaterSwitch
    }

    /**
     * 0x00：关闭;
     * 0x01：仅加热
     * 0x02：仅热水
     * 0x03：加热+热水
     * 比如01取01,11取02
     */
    fun cycleModeSetting(): Int {
        // Decimal parse, so "03" gives 3; null gives 0 and non-numeric text throws.
        return model.value?.cycleModeSetting?.toInt() ?: 0
    }

    /**
     * 常温除霜
     */
    fun usuallyReservationSetting(): Boolean {
        return this.model.value?.usuallyReservationSetting == "31"
    }

    /**
     * 暖房预约开关
     */
    fun heatingReservationSwitch(): Boolean {
        return this.model.value?.cycleReservationSetting == "31"
    }

    /**
     * 热水预约开关,true代表预约状态，false代表关闭状态
     */
    fun hotWaterReservationSwitch(): Boolean {
        return this.model.value?.hotWaterReservationSetting == "31"
    }

    /**
     * 暖房预约模式
     * 00关闭；01单次；02周间；03日间；04后中 .取第2,3位的值
     */
    fun heatingReservationMode(): String {
        // Returns chars 2–3 of the mode string; "0102…" gives "02". Null gives "01", and a string
        // shorter than 4 chars throws.
        return this.model.value?.heatingReservationMode?.substring(2, 4) ?: "01"
    }

    /**
     * 热水预约模式
     * 00关闭；01单次；02周间；03日间；04后中 .取第2,3位的值
     */
    fun hotWaterReservationMode(): String {
        return this.model.value?.hotWaterReservationMode?.substring(2, 4) ?: "01"
    }

    /**
     * 低芯防冻
     */
    fun frozenStatus(): Boolean = this.model.value?.frozenState == "31"


    /**
     *  0 or 1   0-自动  1- 手动
     */
    fun autoTemp(): Boolean = this.model.value?.autoAdjustTemperature == "1"

    /**
     *  自动控温上限值
     */
    fun autoAdjustTemperatureTopValue(): String? = this.model.value?.autoAdjustTemperatureTopValue

    /**
     *  自动控温下限值
     */
    fun autoAdjustTemperatureBottomValue(): String? = this.model.value?.autoAdjustTemperatureBottomValue

    /**
     *  设置自动调节温度范围值，提供上下限范围
     */
    fun autoAdjustTemperatureValue(): String? = this.model.value?.autoAdjustTemperatureValue


    /**
     * 热水特快开关机 ,只能热水时可用（0关机，1跟随供暖，2开机）
     */
    fun warmSpecial() = this.model.value?.warmSpecial?.toInt() ?: 0

    /**
     * 是否带水箱 有="01"
     */
    fun hasWaterTank(): Boolean =
        this.model.value?.hasWaterTank == "01"


    /**
     * 水压
     */
    open fun waterPressure(): Int = this.model.value?.waterPressure?.toInt(16) ?: 0

    /**
     * True only when `error()` is non-null and reports not controllable; a null error gives false.
     */
    fun unControl(): Boolean = error()?.isControl() == false

    /**
     * Always sends "01" whatever the current status, and like every command it passes through the
     * debounced publisher.
     */
    open fun heatSwitchOperation() {
        setValue("operationStatus", "01")
    }

    open fun hotWaterSwitchOperation() {
        setValue("operationStatus", "02")
    }

    open fun getReversationTime(time: BooleanArray) = "${fromTimeArray(time)}"

    /**
     * Needs at least 8 chars or `substring` throws; the public getters check the length first.
     */
    private fun getTempDiffTempRange(value: String?): List<String> {
        if (value == null) return listOf("0000", "0000")
        val l1 = value.substring(0, 4)
        val l2 = value.substring(4, 8)
        return listOf(l1, l2)
    }

    /**
     * Needs at least 4 chars; it splits into the integer byte and the following byte.
     */
    private fun getIntegerDecimalRange(value: String?): List<String> {
        if (value == null) return listOf("00", "00")
        val r1 = value.substring(0, 2)
        val r2 = value.substring(2, 4)
        return listOf(r1, r2)
    }

    /**
     * 常温热水
     */
    open fun outDoorOperation(entry: Boolean) {
        // Entering sends one batch: rapid heating off if its value parses to 1, the heating
        // reservation off if `cycleReservationSetting` is "31", then `operationMode` "01". Because
        // the batch is one list, the debounce cannot split it.
        val flag = if (entry) "01" else "00"
        val operation = mutableListOf<ENL>()
        if (entry) {
            val hasQuickHeat = model.value?.rapidHeatingSetting?.toInt() == 1
            if (hasQuickHeat) operation.add(ENL("rapidHeatingSetting", "00"))
            if (this.model.value?.cycleReservationSetting == "31") {
                operation.add(ENL("heatingReservationSetting", "30"))
            }
            operation.add(ENL("operationMode", flag))
        } else {
            operation.add(ENL("operationMode", flag))
        }

        if (operation.isNotEmpty()) setValue(operation)
    }

    /**
     * 节能
     */
    open fun energyModeAction(position: Boolean) {
        // Sends `operationMode` "02" to enable and "00" to disable, with no other settings
        // touched.
        val flag = if (position) "02" else "00"
        val operation = mutableListOf<ENL>()
        operation.add(ENL("operationMode", flag))
        if (operation.isNotEmpty()) setValue(operation)
    }

    /**
     * 快速供暖
     */
    fun rapidHeatingSettingAction(position: Int) {
        // Positions 0–2 map to "00"–"02", and any other position sends an empty value. Position 1
        // also resets a nonzero mode other than 2 to "00" and turns off an active heating
        // reservation. For example, mode 1 with reservation on sends three ENLs.
        val operation = mutableListOf<ENL>()
        val value = when (position) {
            0 -> "00"
            1 -> "01"
            2 -> "02"
            else -> ""
        }
        if (position == 1) {
            val hasOperationMode = operationMode()
            val hasHeatingReservationSwitch = heatingReservationSwitch()
            if (hasOperationMode > 0 && hasOperationMode != 2) operation.add(ENL("operationMode", "00"))
            if (hasHeatingReservationSwitch) {
                operation.add(ENL("heatingReservationSetting", "30"))
            }
            operation.add(ENL("rapidHeatingSetting", value))
        } else {
            operation.add(ENL("rapidHeatingSetting", value))
        }
        if (operation.isNotEmpty()) setValue(operation)
    }

    /**
     * 一键循环保温
     */
    open fun oneClickLoopModeAction(position: Boolean) {
        val flag = if (position) "31" else "30"
        setValue("temporaryCycleInsulationSetting", flag)
    }

    /**
     * 常温除霜
     */
    open fun usuallyReservationSettingAction(isChecked: Boolean) {
        // Turning off also arms `usuallyReservationSettingClose`, so the cycle-insulation getter
        // is masked until the device catches up.
        val action = if (isChecked) "31" else "30"
        if (!isChecked) usuallyReservationSettingClose = true
        setValue("usuallyReservationSetting", action)
    }

    /**
     * 热水预约开关
     */
    open fun hotWaterReservationSettingAction(position: Boolean) {
        val flag = if (position) "31" else "30"
        setValue("hotWaterReservationSetting", flag)
    }

    /**
     * 暖房预约开关
     */
    open fun heatingReservationSettingAction(position: Boolean) {
        // Enabling mirrors the rapid-heating rule: a nonzero mode other than 2 is reset to "00"
        // and rapid heating is turned off. Both are sent in the same batch as the reservation
        // flag.
        val flag = if (position) "31" else "30"
        val operation = mutableListOf<ENL>()
        if (position) {
            if (operationMode() > 0 && operationMode() != 2) operation.add(ENL("operationMode", "00"))
            val hasQuickHeat = model.value?.rapidHeatingSetting?.toInt() == 1
            if (hasQuickHeat) operation.add(ENL("rapidHeatingSetting", "00"))
            operation.add(ENL("heatingReservationSetting", flag))
        } else {
            operation.add(ENL("heatingReservationSetting", flag))
        }
        if (operation.isNotEmpty()) setValue(operation)
    }

    /**
     * 选择热水预约
     */
    fun selectHotWaterRevationMode(position: Int) {
        // Writes `cycleModeSetting` with the position as two digits. Positions outside 0–2 send an
        // empty string.
        val cacheMode = when (position) {
            0 -> "00"
            1 -> "01"
            2 -> "02"
            else -> ""
        }
        setValue("cycleModeSetting", cacheMode)
    }

    /**
     * Expects "flag,upper,lower"; fewer than three comma parts throws. For example, "1,60,40"
     * makes `autoTemp()` true after success. The call goes straight to the service, bypassing the
     * debounce. On success the process map is refetched, and the values are stored in the model
     * and persisted through the DAO.
     */
    open fun setAutoAdjustTempture(text: String) {
        val texts = text.split(",")
        val flag = texts[0]
        val upperValue = texts[1]
        val lowerValue = texts[2]
        val service = deviceService
        service.deviceAutoAdjustTemperature(
                getDeviceId(),
                flag, upperValue, lowerValue
            ).execute({
                if (it.success) {
                    service.getProcessParameterMap(getDeviceId()).execute({ retryBean ->
                        if (retryBean.success) {
                            model.value?.autoAdjustTemperature = flag
                            model.value?.autoAdjustTemperatureTopValue = upperValue
                            model.value?.autoAdjustTemperatureBottomValue = lowerValue
                            // If the map has no such key, `toString()` on the null result stores
                            // the text "null".
                            model.value?.autoAdjustTemperatureValue = retryBean.data?.get("autoAdjustTemperatureValue").toString()
                            model.value?.let { model -> dao.updateDevice(model) }
                        }
                    }, {})
                } else toast.postValue(it.message)
            }
        ) { toast.postValue(it.message) }
    }

    /**
     * The observer removes itself after the first emission, even a null one, so the schedule fetch
     * runs at most once per load.
     */
    override fun loadDeviceInternal(mac: String): LiveData<HeatingFurnaceMachine20> {
        return dao.findHeatingFurnaceMachine20ByMac(mac).run {
            observeForever(object : Observer<HeatingFurnaceMachine20> {
                override fun onChanged(device: HeatingFurnaceMachine20?) {
                    if (device != null) {
                        // Uses the product's `shadowClassId` from `PRODUCT_ALL` when the class is
                        // listed, otherwise the raw `classID`.
                        val shadowClassId = PRODUCT_ALL[device.classID]?.shadowClassId
                            ?: device.classID
                        if (shadowClassId == Product.G68.classId || shadowClassId == Product.G58.classId) {
                            //G68和G58 机种才支持定时功能
                            async {
                                try {
                                    // `blockingFirst` is called inside `async`, and any exception
                                    // is swallowed. The fetched modes are written to `model.value`
                                    // only, not to the DAO, and nothing is stored if the model is
                                    // still null.
                                    val scheduleInfo = deviceService.deviceScheduleGetScheduleInfo(mac, "0").blockingFirst()
                                    if (scheduleInfo?.success == true) {
                                        model.value?.heatingReservationMode = scheduleInfo.data?.heatingReservationMode.toString()
                                        model.value?.hotWaterReservationMode = scheduleInfo.data?.hotWaterReservationMode.toString()
                                    }
                                } catch (ignore: Exception) { }
                            }
                        }
                    }
                    this@run.removeObserver(this)
                }
            })
            this
        }
    }

    /**
     * Lowercase and unpadded, so 5 gives "5" and 65 gives "41".
     */
    fun decimalToHexaDecimal(value: Int): String {
        return value.toString(16)
    }

    /**
     * `tempSetting` is 4 chars of hot water followed by 4 of heating. With `hotWaterTempSetting`
     * "2800" and t "65", it sends "28004100".
     */
    fun adjustHeatingTemptureAction(t: String) {
        val convertedHex = decimalToHexaDecimal(t.toInt())
        val hotWaterTmp = model.value?.hotWaterTempSetting
        setValue("tempSetting", "${hotWaterTmp?.uppercase()}${convertedHex.uppercase()}00")
    }

    /**
     * With t "45" and `heatTempSetting` "4100", it sends "2D004100".
     */
    fun adjustHotWaterTemptureAction(t: String) {
        val convertedHex = decimalToHexaDecimal(t.toInt())
        val heatingTmp = model.value?.heatTempSetting
        setValue("tempSetting", "${convertedHex.uppercase()}00${heatingTmp?.uppercase()}")
    }

    /**
     * `reservationType` "0" selects the heating time and anything else the hot-water time;
     * non-numeric text throws.
     */
    open fun sReversationTime(time: BooleanArray, reservationType: String) {
        val name =
            if (reservationType.toInt() == 0) "heatingReservationTime" else "hotWaterReservationTime"
        setValue(name, fromTimeArray(time).toString())
    }

    // 热水预约时间
    open fun hotWaterReservationTime(): String? {
        // Null or empty gives "000000"; otherwise the value is left-padded to 6 chars, so "3F"
        // gives "00003F".
        val reservationTimeStr = model.value?.hotWaterReservationTime
        return if (reservationTimeStr.isNullOrEmpty()) "000000"
        else model.value?.hotWaterReservationTime?.padStart(6, '0')
    }

    // 暖房预约时间
    open fun heatingReservationTime(): String? {
        val reservationTimeStr = model.value?.heatingReservationTime
        return if (reservationTimeStr.isNullOrEmpty()) "000000"
        else model.value?.heatingReservationTime?.padStart(6, '0')
    }

    /**
     * Chars 0–1 are the on flag ("01" means on). Chars 2–3 are the mode, read as decimal minus
     * one, so "02" gives 1. The rest is hour bits in hex. A null or all-zero string is replaced by
     * the built-in default before parsing.
     */
    open fun getScheduleInfo(t: String): ParsedScheduleInfo {
        return if (t.toInt() == 0) {
            var heatingRevationModeStr = model.value?.heatingReservationMode ?: "0102DB446CDB006E4818C6000000000000"
            if (heatingRevationModeStr == "0000000000000000000000000000000000") heatingRevationModeStr =
                "0102DB446CDB006E4818C6000000000000"
            val isQuick = heatingRevationModeStr.substring(0, 2) == "01"
            val model = heatingRevationModeStr.substring(2, 4).toInt() - 1
            // The time part yields 24 Booleans per 6 hex chars; a 30-char part gives 120.
            val reverationTime = toTimeArray(heatingRevationModeStr.substring(4, heatingRevationModeStr.length))
            ParsedScheduleInfo(isQuick, model, reverationTime)
        } else {
            var hotWaterReaversationModeStr = model.value?.hotWaterReservationMode ?: "0001DB2236DB0076148863000000000000"
            if (hotWaterReaversationModeStr == "0000000000000000000000000000000000") hotWaterReaversationModeStr =
                "0001DB2236DB0076148863000000000000"
            val isQuick = hotWaterReaversationModeStr.substring(0, 2) == "01"
            val model = hotWaterReaversationModeStr.substring(2, 4).toInt() - 1
            val reverationTime = toTimeArray(hotWaterReaversationModeStr.substring(4, hotWaterReaversationModeStr.length))
            ParsedScheduleInfo(isQuick, model, reverationTime)
        }
    }

    /**
     * The mode is written as two hex digits exactly as given, while `getScheduleInfo` subtracts
     * one on read. For example, switch true, mode 2 and t "0" send "0102…" as type "2".
     */
    fun saveScheduleInfo(switch: Boolean, reservationMode: Int, time: BooleanArray, t: String) {
        val mode = reservationMode.toString(16).padStart(2, '0')
        val openFlag = if ((switch)) "01" else "00"
        val strSign = "$openFlag$mode"
        val timeSign = fromTimeArray(time).toString()
        val fonalSign = "$strSign$timeSign"
        val scheduleType = if (t.toInt() == 0) "2" else "1"
        saveScheduleString(scheduleType, fonalSign)
    }

    /**
     * Runs in `GlobalScope` on the IO dispatcher, outside the view model's lifecycle, and goes
     * straight to the service without the debounce. Type "2" updates the heating mode and any
     * other type updates the hot-water mode.
     */
    open fun saveScheduleString(deviceType: String, str: String) {
        // On success the local model is updated; a failure or error is shown as a toast.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val result = deviceService.deviceScheduleSaveScheduleHour(mac, deviceType, str).blockingFirst()
                if (result.success) {
                    if (deviceType == "2") model.value?.heatingReservationMode = str
                    else model.value?.hotWaterReservationMode = str
                } else toast.postValue(result.message)
            } catch (e: Exception) {
                toast.postValue(e.message)
            }
        }
    }

    /**
     * 0-暖房预约, 1-热水预约
     *
     */
    fun cycleReservationType(t: String): Int {
        // Reads mode chars 2–3 as decimal; null or non-numeric gives 0, and a string shorter than
        // 4 chars throws.
        return if (t.toInt() == 0) {
            model.value?.heatingReservationMode?.substring(2, 4)?.toIntOrNull() ?: 0
        } else {
            model.value?.hotWaterReservationMode?.substring(2, 4)?.toIntOrNull() ?: 0
        }
    }

    // ENL
    protected open fun setValue(cmd: String, cmdValue: String) {
        // Wraps the single pair so it joins the same debounced path as batches.
        setValue(ENL(cmd, cmdValue))
    }

    open fun setValue(vararg enl: ENL) {
        // Each call replaces any list still waiting in the 500 ms window.
        tPublisher.onNext(enl.toList())
    }
}

/**
 * Each Boolean becomes one bit, most significant first within each group of 8. For example, true
 * followed by seven falses gives "80". Twenty-four hours give 6 uppercase hex chars.
 */
fun fromTimeArray(timeArray: BooleanArray): String {

    val row = floor(timeArray.size / 24f)
    val intArray = timeArray.map { if (it) 1 else 0 }.toIntArray()
    val reservationMode = intArray.joinToString("")

    return binaryStringToHexString(reservationMode).toUpperCase(Locale.ROOT)
}

fun binaryStringToHexString(binaryStr: String): String {

    // Each 8-char chunk is parsed as binary into two hex digits. A final shorter chunk is read as
    // a smaller number, so "101" gives "05". Any char other than 0 or 1 throws.
    return binaryStr.chunked(8).joinToString("") {
        Integer.toString(Integer.parseInt(it, 2), 16).padStart(2, '0')
    }


}


/**
 * Inverse of `fromTimeArray`: each hex byte expands to 8 Booleans, most significant bit first.
 */
fun toTimeArray(timeStr: String): BooleanArray {

    val empty = toReservationFlag(timeStr)

    return empty.toBooleanArray()
}

private fun toReservationFlag(s: String): MutableList<Boolean> {

    var empty = mutableListOf<Boolean>()
    // Only whole 6-char groups are read, each as 3 bytes, and leftover chars are ignored. "800001"
    // gives 24 Booleans with the first and last true, while a 5-char string gives an empty array.
    val length = floor(s.length / 6f).toInt()
    val loop = length * 3
    for (i in 0 until loop) {
        val substring = s.substring(i * 2, i * 2 + 2)
        val ret: Int = Integer.parseInt(substring, 16)
        for (j in 7 downTo 0) {
            val check = (1 shl j) and ret
            empty.add(check != 0)
        }

    }
    return empty
}

/**
 * Extension form that C35DeviceWebView and HotWaterMachineFragmentV2 call (imported by this name); own JVM name, since
 * the top-level fromTimeArray(BooleanArray) takes the plain one.
 */
@JvmName("fromTimeArrayExt")
fun BooleanArray.fromTimeArray(): String = fromTimeArray(this)
