/*
 * A view model for a C35-class heating furnace that reads the device's hex-coded state fields into
 * numbers and flags, and turns user actions into lists of ENL name/value commands. Every command
 * list passes through setValue into a single PublishSubject, which debounces for 500 ms and
 * forwards only the last list of a burst to the base class's setValue. Mode actions first switch
 * off modes that conflict with the one being enabled, so each list is a consistent set of changes.
 * Schedule data uses a second path: it is saved straight to deviceService on an IO coroutine, and
 * a one-time schedule fetch runs when the device is first loaded.
 */
package com.pelralia.rinnai.webview.c35heating

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.C35HeatingFurnaceMachine
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.v2.hotwatermachine.ParsedScheduleInfo
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.water.DeviceViewModel
import com.pelralia.rinnai.webview.heating.toTimeArray
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class C35HeatingFuraceMachineModel(app: Application) :
    DeviceViewModel<C35HeatingFurnaceMachine>(app) {
    private var isVirtual: Boolean = false

    override fun isVirtual(): Boolean = isVirtual

    /**
     * The observer is one-shot: it removes itself after the first emission, even a null one. For a
     * C35 device (or a product whose shadowClassId maps to C35), it fetches the schedule info in
     * the background and writes heatingReservationMode into the current model object.
     */
    override fun loadDeviceInternal(mac: String): LiveData<C35HeatingFurnaceMachine> {
        val data = dao.findC35HeatingFurnaceMachine20ByMac(mac)
        data.observeForever(object : Observer<C35HeatingFurnaceMachine?> {
            override fun onChanged(m: C35HeatingFurnaceMachine?) {
                if (m != null) {
                    // A product entry with a shadowClassId is treated as that class, so devices
                    // that shadow C35 also get the schedule fetch.
                    val product = PRODUCT_ALL[m.classID]
                    val classId = product?.shadowClassId ?: m.classID
                    if (classId == Product.C35.classId) {
                        async {
                            try {
                                val deviceBind =
                                    deviceService.deviceScheduleGetScheduleInfo(
                                        mac,
                                        "0"
                                    )
                                        .blockingFirst()
                                        ?: return@async
                                // The field is set on the object inside model.value, not posted as
                                // a new value, so LiveData observers are not notified by this
                                // write.
                                if (deviceBind.success && deviceBind.data != null) {
                                    model.value?.heatingReservationMode =
                                        deviceBind.data?.heatingReservationMode.toString()
                                }
                            } catch (_: Exception) {

                            }
                        }
                    }
                }
                // If the observer were not removed, every later database change would start
                // another network fetch.
                data.removeObserver(this)
            }
        })
        return data
    }

    // 热水限温 software temperature range display
    open fun hotWaterTemperatureLow(): Int {
        val hotWaterTempBound = model.value?.hotWaterTempBound
        return if (hotWaterTempBound == null || hotWaterTempBound.length < 8) {
            35
        } else {
            Integer.parseInt(getIntegerDecimalRange(getTempDiffTempRange(hotWaterTempBound)[1])[0], 16)
        }
    }

    /**
     * Same parse as the low bound, but takes the first half: with "3C002300", "3C00" → "3C" → 60.
     */
    open fun hotWaterTemperatureUpper(): Int {
        val hotWaterTempBound = model.value?.hotWaterTempBound
        return if (hotWaterTempBound == null || hotWaterTempBound.length < 8) {
            60
        } else {
            Integer.parseInt(getIntegerDecimalRange(getTempDiffTempRange(hotWaterTempBound)[0])[0], 16)
        }
    }

    open fun heatingTemperatureLow(): Int {
        val heatingTempBound = model.value?.heatingTempBound
        return if (heatingTempBound == null || heatingTempBound.length < 8) {
            35
        } else {
            Integer.parseInt(getIntegerDecimalRange(getTempDiffTempRange(heatingTempBound)[1])[0], 16)
        }
    }

    open fun heatingTemperatureUpper(): Int {
        val heatingTempBound = model.value?.heatingTempBound
        return if (heatingTempBound == null || heatingTempBound.length < 8) {
            85
        } else {
            Integer.parseInt(getIntegerDecimalRange(getTempDiffTempRange(heatingTempBound)[0])[0], 16)
        }
    }

    open fun heatTempSetting(): Int {
        // The setting is stored as hex, so "3C" reads as 60; a missing model or field gives 0.
        return model.value?.heatTempSetting?.toInt(16) ?: 0
    }

    open fun hotWaterTempSetting(): Int {
        return model.value?.hotWaterTempSetting?.toInt(16) ?: 0
    }

    fun isBurningOn(): Boolean {
        return model.value?.burningState == "AA"
    }

    fun isWaterFlowState(): Boolean {
        return model.value?.waterFlowState == "AA"
    }

    fun heatSwitch(): Boolean {
        return model.value?.summerWinter == "AA"
    }

    fun power(): Boolean {
        return model.value?.power == "01"
    }

    fun ecoMode(): Boolean {
        return model.value?.ecoMode == "AA"
    }

    fun outdoorMode(): Boolean {
        return model.value?.outdoorMode == "AA"
    }

    fun rapidHeating(): Boolean {
        return model.value?.rapidHeating == "AA"
    }

    fun quickWater(): Boolean {
        return model.value?.quickWater == "AA"
    }

    fun heatingType(): Boolean {
        return model.value?.heatingType == "AA"
    }

    fun heatingReservationSwitch(): Boolean {
        return model.value?.heatingReservationSetting == "AA"
    }

    fun heatingReservationMode(): String {
        // Returns characters 2–4 of the mode string, so the stored value must have at least 4
        // characters.
        return model.value?.heatingReservationMode?.substring(2, 4) ?: "01"
    }

    fun frozenStatus(): Boolean {
        return model.value?.frozenState == "AA"
    }

    open fun waterPressure(): Int {
        return model.value?.waterPressure?.toInt(16) ?: 0
    }

    /**
     * True only when error() is non-null and its isControl is false; no error means the device
     * counts as controllable.
     */
    fun unControl(): Boolean = error()?.run { !isControl } ?: false

    /**
     * Switching to winter sends summerWinter "AA" and turns quickWater off if it is on. Switching
     * away sends "55", turns off the heating reservation if it is active, and forces heatingSwitch
     * to "AA".
     */
    open fun summerWinterOperation(isWinter: Boolean) {
        val cmd = if (isWinter) "AA" else "55"
        val arrayList = ArrayList<ENL>()
        arrayList.add(ENL("summerWinter", cmd))
        if (isWinter) {
            if (quickWater()) {
                arrayList.add(ENL("quickWater", "55"))
            }
        } else {
            if (heatingReservationSwitch()) {
                arrayList.add(ENL("heatingReservationSetting", "55"))
            }
            arrayList.add(ENL("heatingSwitch", "AA"))
        }
        if (arrayList.isNotEmpty()) {
            setValue(arrayList)
        }
    }

    open fun getReversationTime(timeArray: BooleanArray): String {
        val time = fromTimeArray(timeArray)
        return "${time}"
    }

    /**
     * Turning outdoor mode on first switches off rapid heating, eco mode and the heating
     * reservation. Disabling the reservation also sends heatingSwitch "AA". Turning it off sends
     * only outdoorMode "55".
     */
    open fun outDoorOperation(isWinter: Boolean) {
        val cmd = if (isWinter) "AA" else "55"
        val arrayList = ArrayList<ENL>()
        if (isWinter) {
            if (rapidHeating()) {
                arrayList.add(ENL("rapidHeating", "55"))
            }
            if (ecoMode()) {
                arrayList.add(ENL("ecoMode", "55"))
            }
            if (heatingReservationSwitch()) {
                arrayList.add(ENL("heatingReservationSetting", "55"))
                arrayList.add(ENL("heatingSwitch", "AA"))
            }
            arrayList.add(ENL("outdoorMode", cmd))
        } else {
            arrayList.add(ENL("outdoorMode", cmd))
        }
        if (arrayList.isNotEmpty()) {
            setValue(arrayList)
        }
    }

    /**
     * Mirrors outDoorOperation: enabling eco mode clears outdoor mode, rapid heating and the
     * reservation in the same command list.
     */
    open fun energyModeAction(isWinter: Boolean) {
        val cmd = if (isWinter) "AA" else "55"
        val arrayList = ArrayList<ENL>()
        if (isWinter) {
            if (outdoorMode()) {
                arrayList.add(ENL("outdoorMode", "55"))
            }
            if (rapidHeating()) {
                arrayList.add(ENL("rapidHeating", "55"))
            }
            if (heatingReservationSwitch()) {
                arrayList.add(ENL("heatingReservationSetting", "55"))
                arrayList.add(ENL("heatingSwitch", "AA"))
            }
            arrayList.add(ENL("ecoMode", cmd))
        } else {
            arrayList.add(ENL("ecoMode", cmd))
        }
        if (arrayList.isNotEmpty()) {
            setValue(arrayList)
        }
    }

    /**
     * Enabling rapid heating clears outdoor and eco mode. Unlike those two actions, it leaves the
     * heating reservation untouched.
     */
    fun rapidHeatingSettingAction(isWinter: Boolean) {
        val cmd = if (isWinter) "AA" else "55"
        val arrayList = ArrayList<ENL>()
        if (isWinter) {
            if (outdoorMode()) {
                arrayList.add(ENL("outdoorMode", "55"))
            }
            if (ecoMode()) {
                arrayList.add(ENL("ecoMode", "55"))
            }
            arrayList.add(ENL("rapidHeating", cmd))
        } else {
            arrayList.add(ENL("rapidHeating", cmd))
        }
        if (arrayList.isNotEmpty()) {
            setValue(arrayList)
        }
    }

    open fun quickWaterAction(isWinter: Boolean) {
        val cmd = if (isWinter) "AA" else "55"
        val arrayList = ArrayList<ENL>()
        arrayList.add(ENL("quickWater", cmd))
        if (arrayList.isNotEmpty()) {
            setValue(arrayList)
        }
    }

    /**
     * Enabling the reservation clears outdoor and eco mode. Disabling it sends heatingSwitch "AA"
     * before heatingReservationSetting "55".
     */
    open fun heatingReservationSettingAction(isWinter: Boolean) {
        val cmd = if (isWinter) "AA" else "55"
        val arrayList = ArrayList<ENL>()
        if (isWinter) {
            if (outdoorMode()) {
                arrayList.add(ENL("outdoorMode", "55"))
            }
            if (ecoMode()) {
                arrayList.add(ENL("ecoMode", "55"))
            }
            arrayList.add(ENL("heatingReservationSetting", cmd))
        } else {
            arrayList.add(ENL("heatingSwitch", "AA"))
            arrayList.add(ENL("heatingReservationSetting", cmd))
        }
        if (arrayList.isNotEmpty()) {
            setValue(arrayList)
        }
    }

    /**
     * All command lists pass through here. debounce(500 ms) keeps only the last list sent within a
     * quiet window, so two actions less than 500 ms apart send only the second list. When
     * maybeBusy() is true, the list is skipped and nothing resends it.
     */
    @SuppressLint("CheckResult")
    private val tPublisher: PublishSubject<List<ENL>> =
        PublishSubject.create<List<ENL>>().apply {
            debounce(500, TimeUnit.MILLISECONDS)
                .subscribe { cmds ->
                    if (!maybeBusy()) {
                        setValue(cmds)
                    }
                }
        }

    // high bound | low bound
    private fun getTempDiffTempRange(tempRangeStr: String?): List<String> {
        return if (tempRangeStr == null) {
            listOf("0000", "0000")
        } else {
            listOf(
                tempRangeStr.substring(0, 4),
                tempRangeStr.substring(4, 8)
            )
        }
    }

    // integer part | decimal part
    private fun getIntegerDecimalRange(tempRangeStr: String?): List<String> {
        return if (tempRangeStr == null) {
            listOf("00", "00")
        } else {
            listOf(
                tempRangeStr.substring(0, 2),
                tempRangeStr.substring(2, 4)
            )
        }
    }


    fun decimalToHexaDecimal(x: Int): String {
        return x.toString(16)
    }

    /**
     * Converts a decimal string to the uppercase hex the device stores, so "60" → "3C". A
     * non-numeric string makes toInt throw.
     */
    fun adjustHeatingTemptureAction(temperature: String) {
        val value = decimalToHexaDecimal(temperature.toInt()).uppercase()
        setValue("heatTempSetting", value)
    }

    fun adjustHotWaterTemptureAction(temperature: String) {
        val value = decimalToHexaDecimal(temperature.toInt()).uppercase()
        setValue("hotWaterTempSetting", value)
    }

    open fun sHeatingReversationTime(timeArray: BooleanArray) {
        val time = fromTimeArray(timeArray)
        setValue("heatingReservationTime", "${time}")
    }


    /**
     * Pads the stored time to 6 characters, so "1230" becomes "001230". A null or empty value
     * gives "000000".
     */
    open fun heatingReservationTime(): String? {
        val heatingReservationTime = model.value?.heatingReservationTime
        return if (heatingReservationTime.isNullOrEmpty()) {
            "000000"
        } else {
            model.value?.heatingReservationTime?.padStart(6, '0')
        }
    }

    /**
     * Layout of the mode string: chars 0–2 are the enable flag ("01" means on), chars 2–4 are a
     * decimal cycle number that is stored one-based and returned zero-based, and the rest is the
     * hex time bitmap decoded by toTimeArray. A missing mode and the all-zero mode are each
     * replaced by a fixed default string.
     */
    open fun getScheduleInfo(type: String): ParsedScheduleInfo {
        val strInfo0 =
            model.value?.heatingReservationMode ?: "0102DB446CDB006E4818C6000000000000"
        val strInfo =
            if (strInfo0 == "0000000000000000000000000000000000") "0104DB446CDB006E4818C6000000000000" else strInfo0
        val enable = strInfo.substring(0, 2) == "01"
        val circleBytes = Integer.parseInt((strInfo.substring(2, 4))) - 1
        val timeArrayStr = strInfo.substring(4, strInfo.length)
        val timeArray = toTimeArray(timeArrayStr)
        return ParsedScheduleInfo(
            reserveOnOff = enable,
            selectedType = circleBytes,
            scheduleTime = timeArray
        )
    }

    /**
     * Builds the string that getScheduleInfo reads: "0" plus 1 or 0, two hex digits of circle,
     * then the hex bitmap. For example, enable=true, circle=2 gives the prefix "0102". A type of
     * "0" saves as device type "2"; any other number saves as "1".
     */
    fun saveScheduleInfo(enable: Boolean, circle: Int, timeArray: BooleanArray, type: String) {
        val circleStr = circle.toString(16).padStart(2, '0')
        val str = "0${if (enable) 1 else 0}${circleStr}${fromTimeArray(timeArray)}"
        val saveType = if (type.toInt() == 0) "2" else "1"
        saveScheduleString(saveType, str)
    }

    /**
     * Runs off the main thread, so it uses postValue. A successful reply does nothing further, and
     * the model is not refreshed here.
     */
    open fun saveScheduleString(deviceType: String, str: String) {
        // A failure or error is shown as a toast.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val deviceBind =
                    deviceService.deviceScheduleSaveScheduleHour(
                        mac,
                        deviceType,
                        str
                    )
                        .blockingFirst()
                if (deviceBind.success) {
                    return@launch
                }
                toast.postValue(deviceBind.message)
            } catch (e: Exception) {
                toast.postValue(e.message)
            }
        }
    }


    /**
     * Reads chars 2–4 of the mode as a decimal number; a missing model or a non-numeric value
     * gives 0.
     */
    fun cycleReservationType(str: String): Int {
        return model.value?.run {
            heatingReservationMode?.substring(2, 4)?.toIntOrNull()
        } ?: 0
    }

    protected open fun setValue(cmd: String, cmdValue: String) {
        setValue(ENL(cmd, cmdValue))
    }

    /**
     * Command lists are never sent directly; they go through tPublisher's debounce.
     */
    open fun setValue(vararg enl: ENL) {
        tPublisher.onNext(enl.toList())
    }

    /**
     * Maps each boolean to one bit and packs the bits into hex bytes. For example, eight slots
     * true,false×6,true → "10000001" → "81".
     */
    fun fromTimeArray(timeArray: BooleanArray): String {
        val result = timeArray.map {
            if (it) 1 else 0
        }
        val timeStr = binaryStringToHexString(result.toIntArray().joinToString(""))
        return timeStr.uppercase()
    }

    /**
     * Each 8-bit chunk becomes two hex digits. A final chunk shorter than 8 bits is read as-is,
     * not padded on the right, so "101" gives "05".
     */
    fun binaryStringToHexString(binaryStr: String): String {
        return binaryStr.chunked(8)
            .joinToString("") { it.toInt(2).toString(16).padStart(2, '0') }
    }
}
