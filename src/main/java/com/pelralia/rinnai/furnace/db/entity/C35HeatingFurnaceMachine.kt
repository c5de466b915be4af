/*
 * Holds one Room-keyed snapshot of a device's state as strings. Identity, sharing and error fields
 * are passed up to MacDevice, while the heating, hot-water and reservation fields stay here. Two
 * properties carry EpcAlias annotations, and each pairs a lower and an upper string code of size 4
 * with a default value. equals and hashCode are written by hand over every constructor property in
 * the same order, so two instances that are equal always hash alike.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.PrimaryKey

/**
 * The constructor forwards ten of its values to MacDevice. Only heatTempSetting and
 * heatingReservationMode are var, and both feed hashCode, so changing either after an instance is
 * used as a hash key moves its hash.
 */
data class C35HeatingFurnaceMachine(
    @PrimaryKey
    override val id: String,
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
    val power: String?,
    val waterPressure: String?,
    val hotWaterTempSetting: String?,
    var heatTempSetting: String?,
    val summerWinter: String?,
    val burningState: String?,
    val waterFlowState: String?,
    val heatingType: String?,
    val frozenState: String?,
    val ecoMode: String?,
    val rapidHeating: String?,
    val quickWater: String?,
    val outdoorMode: String?,

    @EpcAlias(
        combinedValues = [EpcCombined(
            values = [
                EpcCode(value = "tempSettinglower", type = EpcTye.EpcString, size = 4, defaultValue = "2300"),
                EpcCode(value = "tempSettingUpper", type = EpcTye.EpcString, size = 4, defaultValue = "3C00")
            ]
        )]
    )
    val hotWaterTempBound: String?,

    @EpcAlias(
        combinedValues = [EpcCombined(
            values = [
                EpcCode(value = "heatingTempSettingLower", type = EpcTye.EpcString, size = 4, defaultValue = "2300"),
                EpcCode(value = "heatingTempSettingUpper", type = EpcTye.EpcString, size = 4, defaultValue = "5500")
            ]
        )]
    )
    val heatingTempBound: String?,


    val heatingReservationSetting: String?,
    val heatingReservationTime: String?,
    var heatingReservationMode: String,
    val hpUnitWatching: String,

):MacDevice(id, classID, mac, online, errorCode, share, name, sharePerson, authCode, city){


    // Compares field by field and returns false at the first mismatch, so instances with different
    // ids are rejected after one check. Nullable String fields compare with !=, which treats two
    // nulls as equal and a null against a value as unequal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The type check also smart-casts other so its properties can be read here; an object of
        // any other class is unequal, even a MacDevice with the same id.
        if (other !is C35HeatingFurnaceMachine) return false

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
        if (power != other.power) return false
        if (waterPressure != other.waterPressure) return false
        if (hotWaterTempSetting != other.hotWaterTempSetting) return false
        if (heatTempSetting != other.heatTempSetting) return false
        if (summerWinter != other.summerWinter) return false
        if (burningState != other.burningState) return false
        if (waterFlowState != other.waterFlowState) return false
        if (heatingType != other.heatingType) return false
        if (frozenState != other.frozenState) return false
        if (ecoMode != other.ecoMode) return false
        if (rapidHeating != other.rapidHeating) return false
        if (quickWater != other.quickWater) return false
        if (outdoorMode != other.outdoorMode) return false
        if (hotWaterTempBound != other.hotWaterTempBound) return false
        if (heatingTempBound != other.heatingTempBound) return false
        if (heatingReservationSetting != other.heatingReservationSetting) return false
        if (heatingReservationTime != other.heatingReservationTime) return false
        if (heatingReservationMode != other.heatingReservationMode) return false
        if (hpUnitWatching != other.hpUnitWatching) return false

        // Reached only when every property checked above matched.
        return true
    }

    // Folds each property in the same order that equals checks them, multiplying the running value
    // by 31 before adding the next hash, and Int overflow wraps silently. For example, if id
    // hashes to 1 and mac to 2, the value after mac is 31 * 1 + 2 = 33.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + mac.hashCode()
        // The Boolean adds 1 for true and 0 for false.
        result = 31 * result + (if (share) 1 else 0)
        result = 31 * result + sharePerson.hashCode()
        result = 31 * result + classID.hashCode()
        result = 31 * result + online.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + authCode.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + errorType.hashCode()
        // A null field adds 0 here, the same as a string whose hash is 0, so the two collide in
        // the hash while equals still tells them apart.
        result = 31 * result + (power?.hashCode() ?: 0)
        result = 31 * result + (waterPressure?.hashCode() ?: 0)
        result = 31 * result + (hotWaterTempSetting?.hashCode() ?: 0)
        result = 31 * result + (heatTempSetting?.hashCode() ?: 0)
        result = 31 * result + (summerWinter?.hashCode() ?: 0)
        result = 31 * result + (burningState?.hashCode() ?: 0)
        result = 31 * result + (waterFlowState?.hashCode() ?: 0)
        result = 31 * result + (heatingType?.hashCode() ?: 0)
        result = 31 * result + (frozenState?.hashCode() ?: 0)
        result = 31 * result + (ecoMode?.hashCode() ?: 0)
        result = 31 * result + (rapidHeating?.hashCode() ?: 0)
        result = 31 * result + (quickWater?.hashCode() ?: 0)
        result = 31 * result + (outdoorMode?.hashCode() ?: 0)
        result = 31 * result + (hotWaterTempBound?.hashCode() ?: 0)
        result = 31 * result + (heatingTempBound?.hashCode() ?: 0)
        result = 31 * result + (heatingReservationSetting?.hashCode() ?: 0)
        result = 31 * result + (heatingReservationTime?.hashCode() ?: 0)
        // heatingReservationMode and hpUnitWatching are non-null, so they are hashed directly
        // without the null fallback.
        result = 31 * result + heatingReservationMode.hashCode()
        result = 31 * result + hpUnitWatching.hashCode()
        return result
    }

}
