/*
 * A generic response wrapper with a success flag and optional data, message and code, each null by
 * default.
 */
package com.pelralia.rinnai.furnace.bean

class Bean<T>(val success: Boolean, val data: T? = null, val message: String? = null, val code: Int? = null)
