/*
 * Holds one two-burner cooking device record as plain string values. Shared identity, status and
 * sharing values are passed up to MacDevice. Each side, prefixed l or r, keeps its own burning
 * state, timer, mode, error code, usage counters and fry temperature setting. equals, hashCode and
 * toString are written by hand over the same thirty constructor properties, private ones included,
 * so any property added later has to be added to all three.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.PrimaryKey

/**
 * Ten of the values are also handed to the MacDevice constructor, in that constructor's own order:
 * id, classID, mac, online, errorCode, share, name, sharePerson, authCode, city. This differs from
 * the order here, so a new or reordered parameter must be checked against both lists. errorType is
 * overridden but not passed up. showlimitTime is the only var, and it takes part in equality and
 * hashing.
 */
class CookerMachine(
    @PrimaryKey override val id: String,
    override val mac: String,
    val share: Boolean,
    val sharePerson: String,
    override val classID: String,
    override val online: String,
    val name: String,
    override val errorCode: String,//设备错误代码
    val authCode: String,
    val city: String,
    override val errorType: String,
    val lBurningState: String?,
    val lTimerInfo: String?,
    val lOperationMode: String?,
    val rBurningState: String?,
    val rTimerInfo: String?,
    val rOperationMode: String?,
    val buyTime: String?,
    val lifespanTime: String?,
    private val lTotalBurningTimes: String?,
    private val rTotalBurningTimes: String?,
    private val lTotalBurningTime: String?,
    private val rTotalBurningTime: String?,
    val lerrorCode: String,//本体控制器 左灶错误
    val rerrorCode: String,
    val lastUseTime: String?,
    var showlimitTime: String?,
    private val timeCell: String?,
    val lFryTempSetting: String?,
    val rFryTempSetting: String?
): MacDevice(id, classID, mac, online, errorCode, share, name, sharePerson, authCode, city) {
    /**
     * The class is final, so the `is` check admits only CookerMachine instances. Properties are
     * compared in declaration order and the first difference returns false. Kotlin `!=` on the
     * nullable strings treats two nulls as equal and null against "" as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CookerMachine) return false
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
        if (lBurningState != other.lBurningState) return false
        if (lTimerInfo != other.lTimerInfo) return false
        if (lOperationMode != other.lOperationMode) return false
        if (rBurningState != other.rBurningState) return false
        if (rTimerInfo != other.rTimerInfo) return false
        if (rOperationMode != other.rOperationMode) return false
        if (buyTime != other.buyTime) return false
        if (lifespanTime != other.lifespanTime) return false
        // These private counters and timeCell cannot be read from outside, but two records that
        // differ only in them are still unequal.
        if (lTotalBurningTimes != other.lTotalBurningTimes) return false
        if (rTotalBurningTimes != other.rTotalBurningTimes) return false
        if (lTotalBurningTime != other.lTotalBurningTime) return false
        if (rTotalBurningTime != other.rTotalBurningTime) return false
        if (lerrorCode != other.lerrorCode) return false
        if (rerrorCode != other.rerrorCode) return false
        if (lastUseTime != other.lastUseTime) return false
        if (showlimitTime != other.showlimitTime) return false
        if (timeCell != other.timeCell) return false
        if (lFryTempSetting != other.lFryTempSetting) return false
        if (rFryTempSetting != other.rFryTempSetting) return false
        return true
    }

    /**
     * Folds each property into the result with a multiplier of 31, starting from id's hash. After
     * mac the value is 31*h(id)+h(mac), and each later step repeats this. Int overflow wraps
     * silently, which is harmless for hashing.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + mac.hashCode()
        // share adds 1 when true and 0 when false.
        result = 31 * result + (if (share) 1 else 0)
        result = 31 * result + sharePerson.hashCode()
        result = 31 * result + classID.hashCode()
        result = 31 * result + online.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + authCode.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + errorType.hashCode()
        // A null property adds 0, the same as "" whose String hash is 0. So a null and an empty
        // value hash alike even though equals tells them apart.
        result = 31 * result + (lBurningState?.hashCode() ?: 0)
        result = 31 * result + (lTimerInfo?.hashCode() ?: 0)
        result = 31 * result + (lOperationMode?.hashCode() ?: 0)
        result = 31 * result + (rBurningState?.hashCode() ?: 0)
        result = 31 * result + (rTimerInfo?.hashCode() ?: 0)
        result = 31 * result + (rOperationMode?.hashCode() ?: 0)
        result = 31 * result + (buyTime?.hashCode() ?: 0)
        result = 31 * result + (lifespanTime?.hashCode() ?: 0)
        result = 31 * result + (lTotalBurningTimes?.hashCode() ?: 0)
        result = 31 * result + (rTotalBurningTimes?.hashCode() ?: 0)
        result = 31 * result + (lTotalBurningTime?.hashCode() ?: 0)
        result = 31 * result + (rTotalBurningTime?.hashCode() ?: 0)
        result = 31 * result + lerrorCode.hashCode()
        result = 31 * result + rerrorCode.hashCode()
        result = 31 * result + (lastUseTime?.hashCode() ?: 0)
        result = 31 * result + (showlimitTime?.hashCode() ?: 0)
        result = 31 * result + (timeCell?.hashCode() ?: 0)
        result = 31 * result + (lFryTempSetting?.hashCode() ?: 0)
        result = 31 * result + (rFryTempSetting?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints all thirty properties, authCode and the private counters included, with null values
     * shown as "null".
     */
    override fun toString(): String {
        return "CookerMachine(id=$id, mac=$mac, share=$share, sharePerson=$sharePerson, classID=$classID, online=$online, name=$name, errorCode=$errorCode, authCode=$authCode, city=$city, errorType=$errorType, lBurningState=$lBurningState, lTimerInfo=$lTimerInfo, lOperationMode=$lOperationMode, rBurningState=$rBurningState, rTimerInfo=$rTimerInfo, rOperationMode=$rOperationMode, buyTime=$buyTime, lifespanTime=$lifespanTime, lTotalBurningTimes=$lTotalBurningTimes, rTotalBurningTimes=$rTotalBurningTimes, lTotalBurningTime=$lTotalBurningTime, rTotalBurningTime=$rTotalBurningTime, lerrorCode=$lerrorCode, rerrorCode=$rerrorCode, lastUseTime=$lastUseTime, showlimitTime=$showlimitTime, timeCell=$timeCell, lFryTempSetting=$lFryTempSetting, rFryTempSetting=$rFryTempSetting)"
    }

}
