/*
 * Carries a single avatar value as a string.
 */
package com.pelralia.rinnai.furnace.bean

data class Avatar(val avatar: String)
