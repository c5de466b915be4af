/*
 * Holds the state of one water-heater device, keyed by id through Room's @PrimaryKey. It passes
 * the shared device fields up to MacDevice and keeps the heater-specific settings as string codes.
 * MacDevice keeps share, name, sharePerson, authCode and city private, so this class declares its
 * own properties of those names, and its methods read those. Most settings default to fixed codes,
 * but some, such as power and operationMode, have no default and must be passed in. The equals,
 * hashCode and toString overrides each walk the same constructor properties in the same order, so
 * equality, hashing and printing stay in step.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.PrimaryKey

/**
 * 燃气热水器20
 */
class HotWaterMachine20(
        @PrimaryKey
        override val id: String,//id
        override val mac: String,//设备MAC
        val share: Boolean = false,//分享的设备为true
        val sharePerson: String,//分享人的名称
        override val classID: String,//机型ID
        override val online: String = "0",//是否上线 0不在线  1在线
        val name:String = "",//设备昵称
        override val errorCode: String = "",//故障代码
        val authCode: String = "",//认证码
        val city: String = "",//城市
        override var errorType: String = "",//硬件产生的错误码
        var ecoMode: String? = "30",//ECOモード
        var energySavingMode: String,//ecm 節電モード設定  30=ＯＦＦ（節電ＯＦＦ）／31=ＯＮ（節電ＯＮ）
        var temporaryCycleInsulationSetting: String,//alt 一時保温設定  0=保温温度 標準／1=保温温度 高／FF=保温なし
        var cycleReservationSetting1: String?,//配信予約状態
        val cycleModeSetting: String,//cycleSetting :01=共通(1日ごと)／02=使用曜日別／0F=手動
        var power: String,//wsw 電源
        var pressurizationMode: String,//lwm 増圧モード設定
        val burningState: String,//flm 燃焼状態  0=停止中／1=燃焼中／2=運転待機中
        var operationMode: String,//hwh 動作モード設定
        var hotWaterTempSetting: String,//hws 湯温設定
        @EpcAlias(combinedValues = [
            EpcCombined(values = [
                EpcCode(value = "tempSettinglower", type = EpcTye.EpcString, size = 4, defaultValue = "2300"),
                EpcCode(value = "tempSettingUpper", type = EpcTye.EpcString, size = 4, defaultValue = "3C00")
            ])
        ])
        val hotWaterTempBound: String? = null,//湯温設定の下限と上限
        val frozenState: String? = "30",//동결상태:30=비동작／31=동작
        var bathWaterInjectionSetting: String? = "1E",//浴槽満水湯量 最小湯量から最大湯量
        var remainingWater: String? = "1E",//浴槽残湯量
        var hotWaterUseableSign: String? = "0",//dpm/0=お湯切れ予告OFF／1=お湯切れ予告ON
        var massageMode: String? = "30",//按摩模式
        var cycleReservationSetting: String? = "31",//comRes :30=OFF／31=ON 循環系統開關
        val hotWaterReservationTime: String? = "DB2236",//配信予約時間
        var hotWaterReservationMode: String? = "0001DB2236DB0076148863000000000000",//配信予約モード
        var temporaryCycleInsulationTime: String? = "5A0")//配信保温時間
    : MacDevice(id = id,
    classID = classID,
    mac = mac,
    online = online,
    errorCode = errorCode,
    share = share,
    name = name,
    sharePerson = sharePerson,
    authCode = authCode,
    city = city)
{
    // Two machines are equal only when every one of the thirty-one constructor properties matches.
    // The reference check comes first, then the method returns false at the first property that
    // differs. Many properties are var, so two instances that are equal now can stop being equal
    // after a setter call. A new constructor property must be added here, in hashCode and in
    // toString, or the three will disagree.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an is check rather than a class comparison, so any instance typed as
        // HotWaterMachine20 passes this step and is then compared field by field.
        if (other !is HotWaterMachine20) return false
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
        if (errorType != other.errorType) return false
        // From here on, several properties are nullable. Kotlin's != on them is null-safe, so two
        // nulls count as equal, and null against a value counts as different.
        if (ecoMode != other.ecoMode) return false
        if (energySavingMode != other.energySavingMode) return false
        if (temporaryCycleInsulationSetting != other.temporaryCycleInsulationSetting) return false
        if (cycleReservationSetting1 != other.cycleReservationSetting1) return false
        if (cycleModeSetting != other.cycleModeSetting) return false
        if (power != other.power) return false
        if (pressurizationMode != other.pressurizationMode) return false
        if (burningState != other.burningState) return false
        if (operationMode != other.operationMode) return false
        if (hotWaterTempSetting != other.hotWaterTempSetting) return false
        if (hotWaterTempBound != other.hotWaterTempBound) return false
        if (frozenState != other.frozenState) return false
        if (bathWaterInjectionSetting != other.bathWaterInjectionSetting) return false
        if (remainingWater != other.remainingWater) return false
        if (hotWaterUseableSign != other.hotWaterUseableSign) return false
        if (massageMode != other.massageMode) return false
        if (cycleReservationSetting != other.cycleReservationSetting) return false
        if (hotWaterReservationTime != other.hotWaterReservationTime) return false
        if (hotWaterReservationMode != other.hotWaterReservationMode) return false
        if (temporaryCycleInsulationTime != other.temporaryCycleInsulationTime) return false
        return true
    }

    // Folds the same thirty-one properties as equals into one Int. It starts from id's hash, and
    // for each next property it multiplies the running value by 31 and adds that property's hash;
    // Int overflow simply wraps. For example, with id "a" (hash 97) and mac "b" (hash 98), the
    // first steps give 31 * 97 + 98 = 3105, then share false gives 31 * 3105 + 0 = 96255. Because
    // var properties take part, an instance used as a hash key must not be changed afterwards, or
    // lookups will miss it.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + mac.hashCode()
        // A Boolean counts as 1 for true and 0 for false.
        result = 31 * result + (if (share) 1 else 0)
        result = 31 * result + sharePerson.hashCode()
        result = 31 * result + classID.hashCode()
        result = 31 * result + online.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + authCode.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + errorType.hashCode()
        // A null property adds 0, which keeps hashing in line with equals, where two nulls count
        // as equal.
        result = 31 * result + (ecoMode?.hashCode() ?: 0)
        result = 31 * result + energySavingMode.hashCode()
        result = 31 * result + temporaryCycleInsulationSetting.hashCode()
        result = 31 * result + (cycleReservationSetting1?.hashCode() ?: 0)
        result = 31 * result + cycleModeSetting.hashCode()
        result = 31 * result + power.hashCode()
        result = 31 * result + pressurizationMode.hashCode()
        result = 31 * result + burningState.hashCode()
        result = 31 * result + operationMode.hashCode()
        result = 31 * result + hotWaterTempSetting.hashCode()
        result = 31 * result + (hotWaterTempBound?.hashCode() ?: 0)
        result = 31 * result + (frozenState?.hashCode() ?: 0)
        result = 31 * result + (bathWaterInjectionSetting?.hashCode() ?: 0)
        result = 31 * result + (remainingWater?.hashCode() ?: 0)
        result = 31 * result + (hotWaterUseableSign?.hashCode() ?: 0)
        result = 31 * result + (massageMode?.hashCode() ?: 0)
        result = 31 * result + (cycleReservationSetting?.hashCode() ?: 0)
        result = 31 * result + (hotWaterReservationTime?.hashCode() ?: 0)
        result = 31 * result + (hotWaterReservationMode?.hashCode() ?: 0)
        result = 31 * result + (temporaryCycleInsulationTime?.hashCode() ?: 0)
        return result
    }

    // Prints the class name and then all thirty-one properties as name=value, in the same order as
    // equals and hashCode; a null property prints as null.
    override fun toString(): String {
        return "HotWaterMachine20(id=$id, mac=$mac, share=$share, sharePerson=$sharePerson, classID=$classID, online=$online, name=$name, errorCode=$errorCode, authCode=$authCode, city=$city, errorType=$errorType, ecoMode=$ecoMode, energySavingMode=$energySavingMode, temporaryCycleInsulationSetting=$temporaryCycleInsulationSetting, cycleReservationSetting1=$cycleReservationSetting1, cycleModeSetting=$cycleModeSetting, power=$power, pressurizationMode=$pressurizationMode, burningState=$burningState, operationMode=$operationMode, hotWaterTempSetting=$hotWaterTempSetting, hotWaterTempBound=$hotWaterTempBound, frozenState=$frozenState, bathWaterInjectionSetting=$bathWaterInjectionSetting, remainingWater=$remainingWater, hotWaterUseableSign=$hotWaterUseableSign, massageMode=$massageMode, cycleReservationSetting=$cycleReservationSetting, hotWaterReservationTime=$hotWaterReservationTime, hotWaterReservationMode=$hotWaterReservationMode, temporaryCycleInsulationTime=$temporaryCycleInsulationTime)"
    }

}
