/*
 * Room entity holding one fault-code record per unique id, with product type, text and control
 * flag.
 */
package com.pelralia.rinnai.furnace.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class FaultCode(
        @PrimaryKey
        val id: String,
        val productType: Int,
        val content: String,
        val isControl: Boolean,
        val faultCode: String
)
