@file:JvmName("ServiceGetters")

package com.pelralia.rinnai.furnace.service

// Getter forms of the lazy services, for callers written against their Java getters.
fun getDeviceService(): Device = deviceService

fun getDevice(): Device = deviceService

fun getUser(): User = user
