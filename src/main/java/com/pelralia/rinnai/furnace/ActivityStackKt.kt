/*
 * Holds one shared ActivityStack, built on first use; Kotlin's lazy synchronizes that first build.
 */
@file:JvmName("ActivityStackKt")

package com.pelralia.rinnai.furnace

val activityStack: ActivityStack by lazy { ActivityStack() }
