/*
 * Holds one shared ActivityStack, created on first access.
 */
@file:JvmName("ActivityStackKt")

package com.pelralia.xingxing.uikit

val activityStack: ActivityStack by lazy { ActivityStack() }
