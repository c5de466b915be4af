/*
 * Derives display state for a DeviceEntity from its raw string fields, branching on a class ID
 * resolved through PRODUCT_ALL. getDeviceMode builds a set of DeviceMode flags. Depending on the
 * product group, it decodes operationMode as hex bits, as exact codes or through per-feature flag
 * strings, and it consults isHeatOff before adding heating modes. isPowerOff, isHeatOff and
 * isWaterOff give per-group on/off answers, and the last two call isPowerOff for some groups.
 * cookMode and cookStatus build text labels for the left or right side of a cooker, and cookStatus
 * lets isOffline override every other label. MachineMode is a plain holder of a mode value plus
 * temperature, volume and flags.
 */
package com.pelralia.rinnai.ripple.view.control.machine

import android.text.TextUtils
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBit
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBitQ85
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.PRODUCT_HEATER
import com.pelralia.rinnai.v2.util.Product
import java.util.Locale

/**
 * Holds one reading for MachineTemperatureView. value picks the icon and layout, temperatureValue
 * and volumeValue are shown as numbers, and isOnline decides whether offline styling is used.
 * After construction, isCycle can be changed only through setCycle.
 */
@Deprecated("数据与View层耦合,弃用,更新设计")
class MachineMode(
    val value: MachineModeValue,            // 模式
    var temperatureValue: Int = 0,        // 温度
    var volumeValue: Int = 0,             // 容量
    private var isCycle: Boolean = false,              // 循环模式
    var isOnline: Boolean = false,                    // 在线
    private var deviceMode: Set<DeviceMode> = emptySet()
    )
{
    fun setCycle(boolean: Boolean) {isCycle = boolean}
}

/**
 * Returns an empty set when the class matches no branch. It can also return an empty set when a
 * branch does match, for example the E32 group with no bits set, or a dispenser code outside 02 to
 * 04.
 */
fun DeviceEntity.getDeviceMode(): Set<DeviceMode> {
    val set = mutableSetOf<DeviceMode>()
    // operationMode is read as hexadecimal, and empty or unparsable text gives 0. For example,
    // "48" gives 0x48.
    val i = if (TextUtils.isEmpty(operationMode)) 0 else operationMode.toIntOrNull(16) ?: 0
    // An entry in PRODUCT_ALL redirects matching to its shadowClassId, while an ID without an
    // entry is matched as itself.
    val c = PRODUCT_ALL[classID]?.shadowClassId ?: classID
    when {
        // Each bit is tested on its own, so several modes can coexist. For example, i = 0x48 adds
        // ADD_PUSH (0x40) and BATH_MODE (0x08). With none of the four bits set, NORMAL_MODE is the
        // fallback.
        c == Product.E73.classId -> {
            if (i and 0x40 != 0) {
                set.add(DeviceMode.ADD_PUSH)
            }
            if (i and 0x20 != 0) {
                set.add(DeviceMode.WATER_MICRO_BUBBLE)
            }
            if (i and 0x10 != 0) {
                set.add(DeviceMode.WATER_MASSAGE_E73)
            }
            if (i and 0x08 != 0) {
                set.add(DeviceMode.BATH_MODE)
            }
            if (set.size == 0) {
                set.add(DeviceMode.NORMAL_MODE)
            }
        }
        // This group first picks one base mode from hotWaterUseableSign, massageMode and
        // operationMode, then adds feature flags from separate string fields.
        c == Product.E51.classId || c == Product.E65.classId || c == Product.E75.classId || c == Product.E89.classId
                || c == Product.R66G.classId || c == Product.GC67r.classId -> {
            // Pads to two characters, so a one-digit value such as "7" becomes "07". Only the
            // first two characters are used afterwards.
            val str = hotWaterUseableSign.padStart(2, '0')
            // Each hex digit is weighted decimally. "42" gives 4*10+2 = 42 (0x2A), which reaches
            // the bath threshold, while "2D" gives 2*10+13 = 33 and does not.
            val temp = str.substring(0, 1).toInt(16) * 10 + str.substring(1, 2).toInt(16)
            // 0x2D is 45, reached by "45". It is the only value at or above the threshold that
            // does not select BATH_MODE.
            if (temp >= 0x2A && temp != 0x2D) {
                set.add(DeviceMode.BATH_MODE)
            } else {
                // Bath takes precedence over massage, and massage over the kitchen/shower/normal
                // choice made from operationMode, so exactly one base mode is added.
                if (massageMode == "31") {
                    set.add(DeviceMode.WATER_MASSAGE)
                } else {
                    when (i) {
                        1 -> {
                            set.add(DeviceMode.KITCHEN_MODE)
                        }
                        2 -> {
                            set.add(DeviceMode.SHOWER_MODE)
                        }
                        else -> {
                            set.add(DeviceMode.NORMAL_MODE)
                        }
                    }
                }
            }
            if (set.size == 0) {
                set.add(DeviceMode.NORMAL_MODE)
            }
            // The flags from here on are added on top of the base mode, independently of each
            // other.
            if (ecoMode == "31") {
                set.add(DeviceMode.ECHO)
            }
            if (temporaryCycleInsulationSetting == "31") {
                set.add(DeviceMode.CIRCLE_ONCE)
            }
            // Only the first two characters are compared. A null cycleReservationSetting1 leaves
            // check null and adds nothing.
            val check = cycleReservationSetting1?.substring(0,2)
            if (check == "01") {
                set.add(DeviceMode.CIRCLE_RESERVE)
            }
            if (pressurizationMode == "31") {
                set.add(DeviceMode.ADD_PUSH)
            }
            // When massageMode is "31" and bath was not chosen, both WATER_MASSAGE and
            // WATER_MASSAGE_E73 end up in the set. When bath was chosen, only WATER_MASSAGE_E73 is
            // added.
            if (massageMode == "31") {
                set.add(DeviceMode.WATER_MASSAGE_E73)
            }
        }
        c == Product.E32.classId ||
                c == Product.E66.classId ||
                c == Product.E76.classId ||
                c == Product.E86.classId ||
                c == Product.E88.classId ||
                c == Product.S71W.classId -> {
            // Each bit from 0x20 down to 0x01 adds one flag. For example, i = 0x24 yields
            // NORMAL_MODE and BATH_MODE, and i = 0 yields an empty set with no fallback.
            if (i and 0x20 != 0) {
                set.add(DeviceMode.NORMAL_MODE)
            }
            if (i and 0x10 != 0) {
                set.add(DeviceMode.SHOWER_MODE)
            }
            if (i and 0x08 != 0) {
                set.add(DeviceMode.WATER_MASSAGE)
            }
            if (i and 0x04 != 0) {
                set.add(DeviceMode.BATH_MODE)
            }
            if (i and 0x02 != 0) {
                set.add(DeviceMode.LOW_MODE)
            }
            if (i and 0x01 != 0) {
                set.add(DeviceMode.KITCHEN_MODE)
            }
        }
        c == Product.C66L.classId -> {
            // Reservation is read from the first two characters of hotWaterReservationMode. The
            // cycle flag below is compared with "AA" rather than "31".
            val check = hotWaterReservationMode?.substring(0,2)
            if (check == "01") {
                set.add(DeviceMode.CIRCLE_RESERVE)
            }
            if (temporaryCycleInsulationSetting == "AA") {
                set.add(DeviceMode.CIRCLE_ONCE)
            }
            // Heating modes are reported only while isHeatOff() is false for this device.
            if (!isHeatOff()) {
                if (outdoorMode == "AA") {
                    set.add(DeviceMode.OUTDOOR)
                }
                val check2 = heatingReservationMode?.substring(0,2)
                if (check2 == "01") {
                    set.add(DeviceMode.HEAT_RESERVE)
                }
                if (rapidHeating == "AA") {
                    set.add(DeviceMode.HEAT_RAPID)
                }
                if (ecoMode == "AA") {
                    set.add(DeviceMode.HEAT_ECHO)
                }
            }
        }
        c == Product.C35.classId -> {
            // When heating is off, SUMMER_NORMAL is reported instead of any heating mode. The
            // rapid-water flag is checked either way.
            if (!isHeatOff()) {
                if (outdoorMode == "AA") {
                    set.add(DeviceMode.OUTDOOR)
                }
                if (heatingReservationSetting == "AA") {
                    set.add(DeviceMode.HEAT_RESERVE)
                }
                if (ecoMode == "AA") {
                    set.add(DeviceMode.HEAT_ECHO)
                }
                if (rapidHeating == "AA") {
                    set.add(DeviceMode.HEAT_RAPID)
                }
            } else {
                set.add(DeviceMode.SUMMER_NORMAL)
            }

            if (quickWater == "AA") {
                set.add(DeviceMode.WATER_RAPID)
            }
        }
        c == Product.G58.classId || c == Product.G53.classId
                || c == Product.G68.classId || c == Product.NG58.classId -> {

            // These three booleans decide the circulation modes. CIRCLE_ONCE is added only when
            // the temporary cycle is on and neither reservation is, so it never appears together
            // with CIRCLE_RESERVE or USUALLY_WATER.
            val usuallyReservationOn = usuallyReservationSetting == "31"
            val temporaryCycleOn = temporaryCycleInsulationSetting == "31"
            val hotWaterReservationOn = hotWaterReservationSetting == "31"

            if (hotWaterReservationOn) {
                set.add(DeviceMode.CIRCLE_RESERVE)
            }
            if (!usuallyReservationOn && temporaryCycleOn && !hotWaterReservationOn) {
                set.add(DeviceMode.CIRCLE_ONCE)
            }
            if (usuallyReservationOn) {
                set.add(DeviceMode.USUALLY_WATER)
            }
            // rapidHeatingSetting is parsed as decimal and serves both water and heating. A value
            // of 2 gives WATER_RAPID here, and 1 gives HEAT_RAPID below, only while heating is on.
            if (rapidHeatingSetting.toInt() == 2 ) {
                set.add(DeviceMode.WATER_RAPID)
            }
            if (!isHeatOff()) {
                // This compares the raw classID rather than the resolved c. G53 reports only the
                // heating reservation.
                if (classID != Product.G53.classId) {
                    // Here operationMode is parsed as decimal, unlike the hex value in i. 0 gives
                    // NORMAL_MODE, 1 gives OUTDOOR and 2 gives HEAT_ECHO.
                    if (operationMode.toInt() == 1) {
                        set.add(DeviceMode.OUTDOOR)
                    }
                    if (operationMode.toInt() == 0) {
                        set.add(DeviceMode.NORMAL_MODE)
                    }
                    if (operationMode.toInt() == 2) {
                        set.add(DeviceMode.HEAT_ECHO)
                    }
                    if (cycleReservationSetting == "31") {
                        set.add(DeviceMode.HEAT_RESERVE)
                    }
                    if (rapidHeatingSetting.toInt() == 1) {
                        set.add(DeviceMode.HEAT_RAPID)
                    }
                } else {
                    if (cycleReservationSetting == "31") {
                        set.add(DeviceMode.HEAT_RESERVE)
                    }
                }
            }
        }
        c == Product.Q85.classId || c == Product.Q86.classId || c == Product.Q55.classId -> {
            // Both tests use checkBitQ85 with the positions 0x17 and 8 as written. GBoiler below
            // uses checkBit instead.
            if (operationMode.checkBitQ85(0x17)) {
                set.add(DeviceMode.OUTDOOR)
            }
            if (operationMode.checkBitQ85(8)) {
                set.add(DeviceMode.HEAT_RAPID)
            }
        }
        c == Product.GBoiler.classId -> {
            if (operationMode.checkBit(7)) {
                set.add(DeviceMode.OUTDOOR)
            }
            if (operationMode.checkBit(8)) {
                set.add(DeviceMode.HEAT_RAPID)
            }
        }
        c == Product.G55.classId || c == Product.G56.classId -> {
            // Bits 0x4 to 0x40 each add one mode. Bits 0x1 and 0x2 are read by isPowerOff and
            // isHeatOff instead.
            if (i and 0x4 != 0) {
                set.add(DeviceMode.WATER_RAPID)
            }
            if (i and 0x8 != 0) {
                set.add(DeviceMode.ECHO)
            }
            if (i and 0x10 != 0) {
                set.add(DeviceMode.OUTDOOR)
            }
            if (i and 0x20 != 0) {
                set.add(DeviceMode.HEAT_RESERVE)
            }
            if (i and 0x40 != 0) {
                set.add(DeviceMode.HEAT_RAPID)
            }
        }

        c == Product.WRO.classId ->{
            // Codes are compared as exact strings, so "1" does not match "01". Anything unlisted,
            // including empty text, is reported as RO_IDLE.
            when(operationMode){
                "00"-> set.add(DeviceMode.RO_IDLE)
                "01"-> set.add(DeviceMode.RO_WATER)
                "02"-> set.add(DeviceMode.RO_ALERT)
                "03"-> set.add(DeviceMode.RO_WASH3)
                "04"-> set.add(DeviceMode.RO_OVER)
                "05"-> set.add(DeviceMode.RO_WASH5)
                else -> set.add(DeviceMode.RO_IDLE)
            }
        }

        c == Product.WDispenser.classId ->{
            // Only codes 02 to 04 add a mode; other codes add nothing. isPowerOff treats "00" as
            // off.
            when(operationMode){
                "02"-> set.add(DeviceMode.DISP_SLP)
                "03"-> set.add(DeviceMode.DISP_LOC)
                "04"-> set.add(DeviceMode.DISP_DRN)
            }
        }

        c == Product.WSoft.classId ->{
            // Any code other than "0" to "2" is shown as SOFT_WORK, including "3", which
            // isPowerOff treats as off.
            when(operationMode){
                "0"-> set.add(DeviceMode.SOFT_WORK)
                "1"-> set.add(DeviceMode.SOFT_REGEN)
                "2"-> set.add(DeviceMode.SOFT_ERROR)
                else -> set.add(DeviceMode.SOFT_WORK)
            }
        }
    }
    return set
}
/**
 * online is read as a decimal number. Any value that is not a nonzero integer, including empty
 * text, counts as offline.
 */
fun DeviceEntity.isOffline(): Boolean = (online.toIntOrNull() ?: 0) == 0

/**
 * Decides power-off per product group and returns true for any class ID not listed, so unlisted
 * devices count as off. Groups read different fields: a hex bit of operationMode, the power
 * string, operationStatus or checkBitQ85 results.
 */
fun DeviceEntity.isPowerOff():Boolean{
    val status = if(TextUtils.isEmpty(operationStatus)) 0 else operationStatus.toIntOrNull(16) ?: 0
    val mode = if(TextUtils.isEmpty(operationMode)) 0 else operationMode.toIntOrNull(16) ?: 0
    val c = PRODUCT_ALL[classID]?.shadowClassId ?: classID
    when{
        // Bit 0x80 of the hex operationMode is the power bit. "C8" gives 0xC8 with the bit set, so
        // the device is on; "48" gives 0x48 with the bit clear, so it is off.
        c == Product.E73.classId ||
                c == Product.E32.classId ||
                c == Product.E66.classId ||
                c == Product.E76.classId ||
                c == Product.E86.classId->
            return (mode and 0x80) == 0

        // A null power, or any value other than "31", counts as off.
        c == Product.E51.classId || c == Product.E65.classId ||
                c == Product.E75.classId || c == Product.E89.classId ||
                c == Product.GC67r.classId || c == Product.R66G.classId->
            return !"31".equals(power)

        // Off only when both checkBitQ85(16) and checkBitQ85(17) are false. isHeatOff and
        // isWaterOff test these two positions separately, so off here means heating off and water
        // off together.
        c == Product.GBoiler.classId || c == Product.Q85.classId || c == Product.Q55.classId->
            return !operationMode.checkBitQ85(16) && !operationMode.checkBitQ85(17)

        c == Product.G55.classId || c == Product.G56.classId->
            return (mode and 1) == 0

        // Both "01" and "1" count as on.
        c == Product.HeatPumperThermostat.classId || c == Product.C66L.classId || c == Product.C35.classId->
            return !("01" == power || "1" == power)

        // Power-off is the single exact code "3".
        c == Product.WSoft.classId-> return operationMode == "3"

        c == Product.WDispenser.classId-> return operationMode == "00"

        // This is the same test as the 0x80 mask: shifting right by 7 and masking with 1 reads the
        // top bit of the low byte.
        c == Product.Thermostat.classId ->{
            return (mode shr 7 and 1) != 1
        }

        // Only status 0 counts as off. isHeatOff and isWaterOff split statuses 1 and 2 between
        // them.
        c == Product.G58.classId || c == Product.G68.classId ->
            return status == 0

        c == Product.E16.classId || c == Product.E17.classId ||
                c == Product.E20.classId || c == Product.E23.classId->
            return !("01" == power || "1" == power)


        // These classes never report power-off.
        c == Product.OT.classId || c == Product.TFT.classId || c == Product.WRO.classId ->{
            return false
        }
    }

    // Reached for any class ID not matched above.
    return true
}

//灶具模式
fun DeviceEntity.cookMode( isCook:Boolean ):String{
    // When isCook is true the left-side fields are used, otherwise the right-side ones. The code
    // is parsed as decimal, and a null code or one outside 0 to 7 gives the default label.
    var cookMode = "普通模式"

    val isPower = if (isCook) lBurningState?.toInt() else rBurningState?.toInt()
    val cookModeTem = if (isCook) lOperationMode?.toInt() else rOperationMode?.toInt()
    cookMode = when(cookModeTem){
        0 -> "普通模式"
        1 -> "煎炸"
        2 -> "煸炒"
        3 -> "煲汤"
        4 -> "蒸菜"
        5 -> "烧水"
        6 -> "煮面"
        7 -> "定时器"
        else->"普通模式"
    }
    return cookMode
}

//灶具状态
fun DeviceEntity.cookStatus( isCook:Boolean ):String{
    // The label is set in three passes, each able to override the one before. The timer and
    // burning state come first, then a non-"AA" error code, then offline. So offline wins over a
    // fault, and a fault wins over any running state.
    var cookStatus = "待关机"
    val isPower = if (isCook) lBurningState?.toInt() else rBurningState?.toInt()
    // Timer info is hexadecimal; for example, "0A" is 10.
    val temTimer = if (isCook) lTimerInfo!!.toInt(16) else  rTimerInfo!!.toInt(16)
    // A zero timer gives the first label regardless of burning state.
    cookStatus = if (( if (isCook) lTimerInfo?.toInt(16) else rTimerInfo?.toInt(16) )==0){
        "待关机"
    } else if (isPower == 1){
        // While burning, a timer from 1 to 10800 gives the countdown label. A larger value shows
        // as running.
        if (1<= temTimer && temTimer <10801){
            "倒计时中"
        }else{
            "运行中"
        }
    } else{
        "关机"
    }
    // The comparison with "AA" ignores case, so "aa" is not a fault. An empty code leaves the
    // status unchanged.
    val errorCode = (if (isCook) lerrorCode else rerrorCode).toString()
    //判断故障码
    if (errorCode.length>0){
        if (errorCode.toUpperCase(Locale.ROOT) != "AA"){
            cookStatus = "故障"
        }
    }

    // Offline is checked last so it replaces every other label.
    if(isOffline()){
        cookStatus = "离线"
    }
    return cookStatus
}
/**
 * Any class in PRODUCT_HEATER is always heat-off. Unlike getDeviceMode, c has no fallback to
 * classID here, so an ID missing from PRODUCT_ALL gives null and reaches the final true.
 */
fun DeviceEntity.isHeatOff():Boolean{
    if(PRODUCT_HEATER.containsKey(classID)){
        return true
    }
    val c = PRODUCT_ALL[classID]?.shadowClassId
    when{
        c == Product.C66L.classId || c == Product.C35.classId->
            return "AA" != summerWinter
        c == Product.OT.classId-> return operationMode.checkBitQ85(7)

        c == Product.GBoiler.classId || c == Product.Q85.classId || c == Product.Q55.classId->
            return !operationMode.checkBitQ85(16)

        c == Product.G56.classId || c == Product.G55.classId ->{
            val i = if(TextUtils.isEmpty(operationMode)) 0 else operationMode.toIntOrNull(16) ?: 0
            // Bit 0x2 of the hex operationMode is the heating bit. "03" means heating is on, and
            // "01" means it is off.
            return i and 2 == 0
        }

        c == Product.G58.classId || c == Product.G68.classId ->{
            val status = if(TextUtils.isEmpty(operationStatus)) 0 else operationStatus.toIntOrNull(16) ?: 0
            // Statuses 0 and 1 mean heating off. Together with isWaterOff (0 and 2), this gives: 0
            // both off, 1 water only, 2 heating only, 3 both on.
            return status == 0 || status == 1
        }

        c == Product.Thermostat.classId || c == Product.HeatPumperThermostat.classId->{
            // Thermostats tie heating to power, so a powered-off thermostat reports heating off.
            return isPowerOff()
        }

        else -> return true
    }
}
//判断净热机水关
fun DeviceEntity.isWaterOff():Boolean{
    // Classes in PRODUCT_HEATER report water off exactly when powered off. Any class not matched
    // below defaults to water off.
    if(PRODUCT_HEATER.containsKey(classID)){
        return isPowerOff()
    }
    val c = PRODUCT_ALL[classID]?.shadowClassId
    when {
        c == Product.G56.classId ||
                c == Product.G55.classId ||
                c == Product.C66L.classId ||
                c == Product.C35.classId -> {
            return isPowerOff()
        }
        c == Product.OT.classId -> return isPowerOff()

        c == Product.GBoiler.classId || c == Product.Q85.classId || c == Product.Q55.classId -> {
            // Water state comes from checkBitQ85(17) alone, the counterpart of the 16 used by
            // isHeatOff.
            return !operationMode.checkBitQ85(17)
        }

        c == Product.G58.classId || c == Product.G68.classId -> {
            val status = if(TextUtils.isEmpty(operationStatus)) 0 else operationStatus.toIntOrNull(16) ?: 0
            // Statuses 0 and 2 mean water off; isHeatOff has the matching split for heating.
            return status == 0 || status == 2
        }

        else -> return true
    }
}
