package com.pelralia.rinnai.furnace.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Version of the cached fault-code list (V1/faultCode/version), table FaultVersion. FaultManager
 * downloads the list again when the server's version compares greater than the stored one.
 */
@Entity(tableName = "FaultVersion")
data class FaultVersion(
    @PrimaryKey
    var version: String = ""
)
