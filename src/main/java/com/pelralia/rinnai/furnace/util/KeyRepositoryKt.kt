/*
 * Builds a Preference bound to key, and the type of default fixes T.
 */
package com.pelralia.rinnai.furnace.util

fun <T> delegate(key: String, default: T): Preference<T> = Preference(key, default)
