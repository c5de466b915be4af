/*
 * v is the control key sent in MqPusher's OnSend event and in its MQTT payload.
 */
package com.pelralia.rinnai.thermostat.ex

enum class ThermostatField(val v: String) {
    POWER("power"),
    TEMPSETTING("roomTempSetting")
}
