/*
 * Holds one heat-pump device's state as hexadecimal or two-character code strings and passes the
 * shared device fields up to MacDevice, with id annotated as the Room primary key. Computed
 * properties turn the raw codes into values for callers: flags that accept "01" or "1", fan speed
 * and display bits split from one hex byte, and two-byte hex temperatures split into an integer
 * and a fraction byte. Many settings are var and can change in place. equals, hashCode and
 * toString all cover the same 33 properties, so any changed field makes an instance unequal to an
 * earlier copy.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.PrimaryKey

/**
 * 暖热泵 2.0 机
 * **/
class HeatPumperMachine20(@PrimaryKey override val id: String,
                          override val mac: String,
                          //共享机
                          val share: Boolean = false,
                          //添加共享机的用户
                          val sharePerson: String,
                          override val classID: String,
                          override val online: String = "0",
                          val name: String = "",
                          override val errorCode: String = "00",
                          val authCode: String = "",
                          val city: String = "",
                          /*
                          开关（即时） 00：关机
                                     01：开机
                           */
                          var power: String = "01",
                          //热水出水温度设定值,设备不需要有温度换算
                          var heatingTempSetting: String = "2C00",
                          val roomTemperature: String = "2C00",
                          override val errorType: String = "00",
                          var operationMode: String = "00",
                          var heatingReservationSetting: String? = "00",
                          //热水预约时间组合
                          var heatingReservationTime: String = "000000000000000000000000000000000000000000",
                          //控制命令 00：快速热水关，01：快速热水开，其它：没有此功能
                          var rapidHeating: String = "00",
                          //节能风扇
                          var fanState: String = "10",
                          //隔室类型，16进制数
                          val roomType: String = "",
                          //隔室控制器编号，16进制数
                          val controllerNumber: String = "",
                          //父隔室
                          val parentMac: String = "",
                          //防冻状态（需要增加）外出模式控制方式同防冻状态设置控制或上报
                          val frozenState: String = "00",
                          //防冻加热桩设置参数
                          val paraSet3: String = "00",
                          /**
                           * 热泵单元运行模式 2个字节：
                           * 00 表示：待机
                           * 01 表示：制冷
                           * 02 表示：制热
                           * 03 表示：自动
                           * **/
                          var hpUnitOperationMode: String? = null,
                          //热泵单元制冷出水温度设定值 0.1 ℃
                          var hpUnitColdTempSetting: String? = null,
                          //热泵单元制热设置温度
                          var hpUnitHotTempSetting: String? = null,
                          //热泵开关机 00：关机；01：开机
                          var hpUnitPower: String? = null,
                          //热水回水温度  0.1 ℃
                          val returnWaterTemp: String? = null,
                          /**
                           * //热水当前水温
                           * 0.1 ℃
                           */
                          val heatingOutletWaterTemp: String? = null,
                          /**
                           * //室外温度 (已处理带符号的，不用处理)
                           * 0.1 ℃
                           */
                          val outDoorTemperature: String? = null,
                          /**
                           * //热泵单元连接情况 bit0：发生通讯故障或该功能未开在则是 0，其他均为 1
                           * 00 是离线，01 是在线
                           * **/
                          val hpUnitConnect: String? = null,
                          //远程监测
                          var hpUnitWatching: String = "00") :
    MacDevice(id, classID, mac, online, errorCode, share, name, sharePerson, authCode, city) {

    // Accepts both the padded "01" and the bare "1". Any other value, including "00", counts as
    // off.
    val isPowerOn: Boolean
        get() = power == "01" || power == "1"

    // Always the exact opposite of isPowerOn, because it rejects the same two spellings.
    val isPowerOff: Boolean
        get() = power != "01" && power != "1"

    /**
    //低两位是风速
    11：低风
    10：中风
    01：高风
    00：自适应
     第5位是0显示风扇，第5位是1不显示风扇
     * **/
    val kFanState: Int
        get() {
            // Parses fanState as hex and keeps only the low two bits. For example, "13" is 19, and
            // 19 and 3 gives 3. The default "10" is 16 and gives 0. A string that is not hex
            // becomes 0 instead of throwing.
            return fanState.toIntOrNull(16).let {
                (it ?: 0) and 3
            }
        }

    // True when bit 4 (0x10) is clear. The default "10" has that bit set, so it gives false, while
    // "03" gives true. Kotlin's infix and binds tighter than ==, so the mask is applied before the
    // comparison. A string that is not hex counts as 0, which gives true.
    val kFanOn: Boolean
        get() {
            return fanState.toIntOrNull(16).let {
                (it ?: 0) and 0x10 == 0
            }
        }

    // Only "01" or "1" means reservation is on. A null heatingReservationSetting compares unequal
    // to both and gives false.
    val kReservationOn: Boolean
        get() = heatingReservationSetting == "01" || heatingReservationSetting == "1"

    // Builds the text by joining the two bytes' decimal values with a dot. The default "2C00"
    // gives "44.0". The fraction byte is printed as a plain number, so "2C05" gives "44.5" and
    // "2C0A" gives "44.10".
    val kRoomTemperature: String
        get() {
            var result = ""
            // Left-pads short values so substring(0, 4) cannot run past the end. An empty string
            // becomes "0000" and gives "0.0". Characters after the fourth are ignored, and non-hex
            // input makes toInt throw NumberFormatException.
            val temperature = roomTemperature.padStart(4, '0')
            //第一个字节为整数部分，第二个字节为小数部分
            result += temperature.substring(0, 2).toInt(16).toString()
            result += "."
            result += temperature.substring(2, 4).toInt(16).toString()
            return result
        }

    val kControllerNumber: Int
        get() {
            // Parses the whole string as hex, so "1A" gives 26. The default empty string, or any
            // non-hex text, throws NumberFormatException rather than returning a fallback.
            return controllerNumber.toInt(16)
        }

    // Returns the two bytes of heatingTempSetting as separate numbers, integer byte first. The
    // default "2C00" gives [44, 0]. Like kRoomTemperature, it pads to four characters and throws
    // on non-hex input.
    val kTemperature: IntArray
        get() = with(heatingTempSetting.padStart(4, '0')) {
            //输出第一个字节的10进制数和第二个字节的10进制数
            intArrayOf(substring(0, 2).toInt(16), substring(2, 4).toInt(16))
        }

    // A null or "00" connection code gives false. Only "01" or "1" gives true.
    val kHpUnitConnect: Boolean
        get() = hpUnitConnect == "01" || hpUnitConnect == "1"

    // Only "01" or "1" counts as rapid heating on. The field comment says other codes mean the
    // feature is absent, and those give false here as well.
    val kHasRapidHeating: Boolean
        get() = rapidHeating == "01" || rapidHeating == "1"

    // Equality compares every constructor property, including the mutable settings, so two records
    // for the same id and mac are unequal once any setting differs.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An is check rather than a class comparison, so an instance of a subclass can also
        // compare equal.
        if (other !is HeatPumperMachine20) return false

        if (id != other.id) return false
        if (mac != other.mac) return false
        if (share != other.share) return false
        if (sharePerson != other.sharePerson) return false
        if (classID != other.classID) return false
        if (online != other.online) return false
        if (name != other.name) return false
        if (errorCode != other.errorCode) return false
        if (authCode != other.authCode) return false
        if (city != other.city) return false
        if (power != other.power) return false
        if (heatingTempSetting != other.heatingTempSetting) return false
        if (roomTemperature != other.roomTemperature) return false
        if (errorType != other.errorType) return false
        if (operationMode != other.operationMode) return false
        if (heatingReservationSetting != other.heatingReservationSetting) return false
        if (heatingReservationTime != other.heatingReservationTime) return false
        if (rapidHeating != other.rapidHeating) return false
        if (fanState != other.fanState) return false
        if (roomType != other.roomType) return false
        if (controllerNumber != other.controllerNumber) return false
        if (parentMac != other.parentMac) return false
        if (frozenState != other.frozenState) return false
        if (paraSet3 != other.paraSet3) return false
        if (hpUnitOperationMode != other.hpUnitOperationMode) return false
        if (hpUnitColdTempSetting != other.hpUnitColdTempSetting) return false
        if (hpUnitHotTempSetting != other.hpUnitHotTempSetting) return false
        if (hpUnitPower != other.hpUnitPower) return false
        if (returnWaterTemp != other.returnWaterTemp) return false
        if (heatingOutletWaterTemp != other.heatingOutletWaterTemp) return false
        if (outDoorTemperature != other.outDoorTemperature) return false
        if (hpUnitConnect != other.hpUnitConnect) return false
        if (hpUnitWatching != other.hpUnitWatching) return false

        return true
    }

    // Combines the same properties that equals compares, in the same order, with the usual
    // multiply-by-31 step. This keeps equal objects hashing equally. Because var fields are
    // included, changing one after putting the object in a hash-based collection changes its hash,
    // and the collection can no longer find it.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + mac.hashCode()
        // A Boolean has no hashCode call in this pattern, so share is folded in as 1 or 0.
        result = 31 * result + (if (share) 1 else 0)
        result = 31 * result + sharePerson.hashCode()
        result = 31 * result + classID.hashCode()
        result = 31 * result + online.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + authCode.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + power.hashCode()
        result = 31 * result + heatingTempSetting.hashCode()
        result = 31 * result + roomTemperature.hashCode()
        result = 31 * result + errorType.hashCode()
        result = 31 * result + operationMode.hashCode()
        // Nullable properties add 0 when null, so null and a string with hash 0 affect the result
        // in the same way.
        result = 31 * result + (heatingReservationSetting?.hashCode() ?: 0)
        result = 31 * result + heatingReservationTime.hashCode()
        result = 31 * result + rapidHeating.hashCode()
        result = 31 * result + fanState.hashCode()
        result = 31 * result + roomType.hashCode()
        result = 31 * result + controllerNumber.hashCode()
        result = 31 * result + parentMac.hashCode()
        result = 31 * result + frozenState.hashCode()
        result = 31 * result + paraSet3.hashCode()
        result = 31 * result + (hpUnitOperationMode?.hashCode() ?: 0)
        result = 31 * result + (hpUnitColdTempSetting?.hashCode() ?: 0)
        result = 31 * result + (hpUnitHotTempSetting?.hashCode() ?: 0)
        result = 31 * result + (hpUnitPower?.hashCode() ?: 0)
        result = 31 * result + (returnWaterTemp?.hashCode() ?: 0)
        result = 31 * result + (heatingOutletWaterTemp?.hashCode() ?: 0)
        result = 31 * result + (outDoorTemperature?.hashCode() ?: 0)
        result = 31 * result + (hpUnitConnect?.hashCode() ?: 0)
        result = 31 * result + hpUnitWatching.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints all 33 properties in constructor order, the same set equals and hashCode use.
        // authCode is included as-is, so this text should be kept out of anything shared.
        return "HeatPumperMachine20(id=$id, mac=$mac, share=$share, sharePerson=$sharePerson, classID=$classID, online=$online, name=$name, errorCode=$errorCode, authCode=$authCode, city=$city, power=$power, heatingTempSetting=$heatingTempSetting, roomTemperature=$roomTemperature, errorType=$errorType, operationMode=$operationMode, heatingReservationSetting=$heatingReservationSetting, heatingReservationTime=$heatingReservationTime, rapidHeating=$rapidHeating, fanState=$fanState, roomType=$roomType, controllerNumber=$controllerNumber, parentMac=$parentMac, frozenState=$frozenState, paraSet3=$paraSet3, hpUnitOperationMode=$hpUnitOperationMode, hpUnitColdTempSetting=$hpUnitColdTempSetting, hpUnitHotTempSetting=$hpUnitHotTempSetting, hpUnitPower=$hpUnitPower, returnWaterTemp=$returnWaterTemp, heatingOutletWaterTemp=$heatingOutletWaterTemp, outDoorTemperature=$outDoorTemperature, hpUnitConnect=$hpUnitConnect, hpUnitWatching=$hpUnitWatching)"
    }
}
