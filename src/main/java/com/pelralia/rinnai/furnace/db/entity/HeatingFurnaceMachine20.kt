/*
 * Holds one furnace device's full reported state as a data class, mostly as strings, and passes
 * the shared identity fields (id, mac, online, share data and so on) up to MacDevice. The two
 * overridden members make equality and hashing cover every constructor property, both shared and
 * furnace-specific. equals compares them one by one, and hashCode folds the same properties in the
 * same order into a 31-based running hash. The two must stay in step: a property added to the
 * constructor has to be added to both, or equal objects could hash differently.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.PrimaryKey

/**
 * Because many properties are var (operationMode, hotWaterTempSetting, operationStatus and
 * others), assigning one changes both equality and the hash code. An instance reassigned while
 * held as a key in a hashed set or map can then no longer be found there. The EpcAlias annotations
 * on the two bound fields each group two four-character entries with their own default strings.
 */
data class HeatingFurnaceMachine20(
    @PrimaryKey override val id: String,
    override val mac: String,
    val share: Boolean,
    val sharePerson: String,
    override val classID: String,
    override val online: String,
    val name: String,
    override val errorCode: String,
    val authCode: String,
    val city: String,
    override val errorType: String,
    /**
    42 运行停止设置
     */
    var operationMode: String,
    val burningState: String,
    /**
    50 暂定保温/循环水泵  0:关闭 1:暂定保温 2：循环水泵
     */
    var temporaryCycleInsulationSetting: String,
    val cycleModeSetting: String,
    @EpcAlias(
        combinedValues = [EpcCombined([
            EpcCode(value = "tempSettinglower", type = EpcTye.EpcString, defaultValue = "2300", size = 4),
            EpcCode(value = "tempSettingUpper", type = EpcTye.EpcString, defaultValue = "3C00", size = 4)
        ])]
    )
    val hotWaterTempBound: String?,
    @EpcAlias(
        combinedValues = [EpcCombined([
            EpcCode(value = "heatingTempSettingLower", type = EpcTye.EpcString, defaultValue = "2300", size = 4),
            EpcCode(value = "heatingTempSettingUpper", type = EpcTye.EpcString, defaultValue = "5500", size = 4)
        ])]
    )
    val heatingTempBound: String?,
    /**
    4B  洗浴温度设定 0x20-0x3c ↑下降->  0x20 0x21 0x22  ↓上升->0x3c 0x3B
     */
    var hotWaterTempSetting: String,
    /**
    4C 采暖温度设定  0x20-0x55 ↑下降->  0x20 0x21 0x22  ↓上升->0x55 0x54
     */
    var heatTempSetting: String,
    /**
         * 4D：快速制暖 1=开，0=关
         */
    var rapidHeatingSetting: String?,
    val waterPressure: String,
    val frozenState: String,
    var usuallyReservationSetting: String,
    var hotWaterReservationSetting: String?,


    var cycleReservationSetting: String?,
    var hotWaterReservationMode: String,
    var heatingReservationMode: String,
    /**
     * 运行状态
     * 0 =睡眠，1 =排气置换  ，2=准备点火， 3=点火中 ，4=暖房，5=热水，6=采暖联动待机,7=ECO，15=故障
     */
    var operationStatus: String,
    var autoAdjustTemperature: String,
    var autoAdjustTemperatureTopValue: String,
    var autoAdjustTemperatureBottomValue: String,
    val hpUnitWatching: String,
    /**
     * 自动调整功能时产生的一个温度值 （不是手动控制，是机器计算得到）
     */
    var autoAdjustTemperatureValue: String,

    val hotWaterReservationTime: String,
    val heatingReservationTime: String,
    val warmSpecial: String,
    /**
     * 是否有热水箱
     */
    val hasWaterTank: String
) : MacDevice(id, classID, mac, online, errorCode, share, name, sharePerson, authCode, city) {

    // Returns true only when every constructor property matches, checked in the same order
    // hashCode uses. The first mismatch returns false without checking the rest.
    override fun equals(other: Any?): Boolean {
        // Same reference short-circuits all the property checks.
        if (this === other) return true
        // Data classes are final, so this type check matches only this class. Null or any other
        // type returns false.
        if (other !is HeatingFurnaceMachine20) return false

        // Unique keys such as id and mac come first, so most unequal pairs are rejected after one
        // or two comparisons.
        if (id != other.id) return false
        if (mac != other.mac) return false
        // share is a plain Boolean, so this is a value comparison.
        if (share!= other.share) return false
        if (sharePerson != other.sharePerson) return false
        if (classID != other.classID) return false
        if (online != other.online) return false
        if (name != other.name) return false
        if (errorCode != other.errorCode) return false
        if (authCode != other.authCode) return false
        if (city != other.city) return false
        if (errorType != other.errorType) return false
        if (operationMode != other.operationMode) return false
        if (burningState != other.burningState) return false
        if (temporaryCycleInsulationSetting != other.temporaryCycleInsulationSetting) return false
        if (cycleModeSetting != other.cycleModeSetting) return false
        // Kotlin's != on nullable strings treats two nulls as equal, while a null and a non-null
        // value (even an empty string) differ. The same holds for the other nullable properties
        // below.
        if (hotWaterTempBound != other.hotWaterTempBound) return false
        if (heatingTempBound != other.heatingTempBound) return false
        if (hotWaterTempSetting != other.hotWaterTempSetting) return false
        if (heatTempSetting != other.heatTempSetting) return false
        if (rapidHeatingSetting != other.rapidHeatingSetting) return false
        if (waterPressure != other.waterPressure) return false
        if (frozenState != other.frozenState) return false
        if (usuallyReservationSetting != other.usuallyReservationSetting) return false
        if (hotWaterReservationSetting != other.hotWaterReservationSetting) return false
        if (cycleReservationSetting != other.cycleReservationSetting) return false
        if (hotWaterReservationMode != other.hotWaterReservationMode) return false
        if (heatingReservationMode != other.heatingReservationMode) return false
        if (operationStatus != other.operationStatus) return false
        if (autoAdjustTemperature != other.autoAdjustTemperature) return false
        if (autoAdjustTemperatureTopValue != other.autoAdjustTemperatureTopValue) return false
        if (autoAdjustTemperatureBottomValue != other.autoAdjustTemperatureBottomValue) return false
        if (hpUnitWatching != other.hpUnitWatching) return false
        if (autoAdjustTemperatureValue != other.autoAdjustTemperatureValue) return false
        if (hotWaterReservationTime != other.hotWaterReservationTime) return false
        if (heatingReservationTime != other.heatingReservationTime) return false
        if (warmSpecial != other.warmSpecial) return false
        if (hasWaterTank != other.hasWaterTank) return false

        // Reached only after all properties matched.
        return true
    }

    // Hashes exactly the properties equals compares, so equal instances always produce equal hash
    // codes.
    override fun hashCode(): Int {
        // Seeds the running hash with id. Each following line multiplies by 31 and adds the next
        // hash. For example, if id hashes to 1 and mac to 2, the result after the mac line is 31 *
        // 1 + 2 = 33. Int arithmetic wraps on overflow without error.
        var result = id.hashCode()
        result = 31 * result + mac.hashCode()
        // share contributes 1 for true and 0 for false rather than calling hashCode on the
        // Boolean.
        result = 31 * result + (if (share) 1 else 0)
        result = 31 * result + sharePerson.hashCode()
        result = 31 * result + classID.hashCode()
        result = 31 * result + online.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + authCode.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + errorType.hashCode()
        result = 31 * result + operationMode.hashCode()
        result = 31 * result + burningState.hashCode()
        result = 31 * result + temporaryCycleInsulationSetting.hashCode()
        result = 31 * result + cycleModeSetting.hashCode()
        // A null bound contributes 0, which matches equals treating two nulls as equal. Any
        // nullable property set to null on both instances therefore adds the same value.
        result = 31 * result + (hotWaterTempBound?.hashCode() ?: 0)
        result = 31 * result + (heatingTempBound?.hashCode() ?: 0)
        result = 31 * result + hotWaterTempSetting.hashCode()
        result = 31 * result + heatTempSetting.hashCode()
        result = 31 * result + (rapidHeatingSetting?.hashCode() ?: 0)
        result = 31 * result + waterPressure.hashCode()
        result = 31 * result + frozenState.hashCode()
        result = 31 * result + usuallyReservationSetting.hashCode()
        result = 31 * result + (hotWaterReservationSetting?.hashCode() ?: 0)
        result = 31 * result + (cycleReservationSetting?.hashCode() ?: 0)
        result = 31 * result + hotWaterReservationMode.hashCode()
        result = 31 * result + heatingReservationMode.hashCode()
        result = 31 * result + operationStatus.hashCode()
        result = 31 * result + autoAdjustTemperature.hashCode()
        result = 31 * result + autoAdjustTemperatureTopValue.hashCode()
        result = 31 * result + autoAdjustTemperatureBottomValue.hashCode()
        result = 31 * result + hpUnitWatching.hashCode()
        result = 31 * result + autoAdjustTemperatureValue.hashCode()
        result = 31 * result + hotWaterReservationTime.hashCode()
        result = 31 * result + heatingReservationTime.hashCode()
        result = 31 * result + warmSpecial.hashCode()
        result = 31 * result + hasWaterTank.hashCode()
        // The result depends on property order, so reordering these lines changes every stored
        // hash value while leaving equality unchanged.
        return result
    }


}
