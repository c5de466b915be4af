/*
 * Text colours for each device state; off, offline and error default to greys.
 */
package com.pelralia.rinnai.thermostat.ex

data class StateColor(
    val on: String,
    val off: String = "#B3B3B3",
    val offline: String = "#DBDCDC",
    private val error: String = "#B3B3B3"
)
