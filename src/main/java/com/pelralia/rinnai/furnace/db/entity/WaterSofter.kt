/*
 * Holds one water softener's state as a MacDevice. The shared identity, sharing and status fields
 * go to the parent constructor, and the softener-specific readings stay here as string properties.
 * Six of those properties carry an EpcAlias annotation with a different name, plus a Room
 * ColumnInfo annotation. equals, hashCode and toString all walk the same twenty-one constructor
 * properties, so two instances built from identical values compare equal and hash alike.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

/**
 * The class has no Room Entity annotation of its own; id carries PrimaryKey, and id, mac, classID,
 * errorCode and online override members of MacDevice.
 */
class WaterSofter(
    @PrimaryKey
    override val id: String,
    override val mac: String,
    val share: Boolean,
    val sharePerson: String,
    val authCode: String,
    override val classID: String,
    val city: String,
    val name: String,
    override val errorCode: String,
    private val rssi: String,
    val operationMode: String,
    private val barCode: String?,
    @field:EpcAlias("burningState")
    @ColumnInfo
    val waterVelocity: String,
    @field:EpcAlias("firstFilterRemainingLife")
    @ColumnInfo
    val saltAlarm: String,
    @field:EpcAlias("secondFilterRatedFlow")
    @ColumnInfo
    val waterVolPeriodic: String,
    @field:EpcAlias("secondFilterTotalFlow")
    @ColumnInfo
    val customVolPeriodic: String,
    @field:EpcAlias("secondFilterTotalDay")
    @ColumnInfo
    val regenSIntervalSet: String,
    @field:EpcAlias("secondFilterRatedDay")
    @ColumnInfo
    val waterDayPeriodic: String,
    private val model: String,
    val turnOnHour: String,
    override val online: String,
) : MacDevice(
    id = id,
    classID = classID,
    mac = mac,
    online = online,
    errorCode = errorCode,
    share = share,
    name = name,
    sharePerson = sharePerson,
    authCode = authCode,
    city = city,
) {
    /**
     * Compares field by field in declaration order and returns false at the first mismatch. The
     * private rssi, barCode and model of other are readable here because Kotlin checks private
     * access per class, not per instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WaterSofter) return false

        if (id != other.id) return false
        if (mac != other.mac) return false
        if (share != other.share) return false
        if (sharePerson != other.sharePerson) return false
        if (authCode != other.authCode) return false
        if (classID != other.classID) return false
        if (city != other.city) return false
        if (name != other.name) return false
        if (errorCode != other.errorCode) return false
        if (rssi != other.rssi) return false
        if (operationMode != other.operationMode) return false
        if (barCode != other.barCode) return false
        if (waterVelocity != other.waterVelocity) return false
        if (saltAlarm != other.saltAlarm) return false
        if (waterVolPeriodic != other.waterVolPeriodic) return false
        if (customVolPeriodic != other.customVolPeriodic) return false
        if (regenSIntervalSet != other.regenSIntervalSet) return false
        if (waterDayPeriodic != other.waterDayPeriodic) return false
        if (model != other.model) return false
        if (turnOnHour != other.turnOnHour) return false
        if (online != other.online) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals with the multiply-by-31 step, so equal objects
     * get equal hashes. Overflow simply wraps the Int.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + mac.hashCode()
        // share adds 1 when true and 0 when false, so a running result of 7 becomes 31*7+1 = 218
        // for a shared device.
        result = 31 * result + (if (share) 1 else 0)
        result = 31 * result + sharePerson.hashCode()
        result = 31 * result + authCode.hashCode()
        result = 31 * result + classID.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + rssi.hashCode()
        result = 31 * result + operationMode.hashCode()
        // barCode is the only nullable field, and a null barCode adds 0.
        result = 31 * result + (barCode?.hashCode() ?: 0)
        result = 31 * result + waterVelocity.hashCode()
        result = 31 * result + saltAlarm.hashCode()
        result = 31 * result + waterVolPeriodic.hashCode()
        result = 31 * result + customVolPeriodic.hashCode()
        result = 31 * result + regenSIntervalSet.hashCode()
        result = 31 * result + waterDayPeriodic.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + turnOnHour.hashCode()
        result = 31 * result + online.hashCode()
        return result
    }

    override fun toString(): String {
        return "WaterSofter(id=$id, mac=$mac, share=$share, sharePerson=$sharePerson, authCode=$authCode, classID=$classID, city=$city, name=$name, errorCode=$errorCode, rssi=$rssi, operationMode=$operationMode, barCode=$barCode, waterVelocity=$waterVelocity, saltAlarm=$saltAlarm, waterVolPeriodic=$waterVolPeriodic, customVolPeriodic=$customVolPeriodic, regenSIntervalSet=$regenSIntervalSet, waterDayPeriodic=$waterDayPeriodic, model=$model, turnOnHour=$turnOnHour, online=$online)"
    }
}
