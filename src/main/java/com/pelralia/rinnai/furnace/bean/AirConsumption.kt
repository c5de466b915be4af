/*
 * Pairs a list of time strings with a list of air consumption strings.
 */
package com.pelralia.rinnai.furnace.bean

data class AirConsumption(
    val time: List<String>,
    val airConsumption: List<String>
)
