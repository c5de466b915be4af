/*
 * Device display states; stateWithColor colours ERROR the same as OFF.
 */
package com.pelralia.rinnai.thermostat.ex

enum class StateDevice(private val code: Int) {
    ON(0), OFF(1), OFFLINE(2), ERROR(3);
}
