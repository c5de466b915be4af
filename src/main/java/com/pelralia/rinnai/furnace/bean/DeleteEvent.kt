/*
 * An event that carries a single mac string.
 */
package com.pelralia.rinnai.furnace.bean

data class DeleteEvent(val mac: String)
