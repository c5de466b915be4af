package com.pelralia.rinnai.furnace.service

/**
 * Pairs a total with per-entry consumption values, all as strings.
 */
data class EnergyConsumption(
        val total:String,
        val consumption:List<String>
)
