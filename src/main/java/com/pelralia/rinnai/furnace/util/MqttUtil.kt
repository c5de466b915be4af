/*
 * Kotlin singleton offering setNewConnectIng, which takes a Boolean flag.
 */
package com.pelralia.rinnai.furnace.util

object MqttUtil {

    fun setNewConnectIng(newConnectIng: Boolean) {

    }
}
