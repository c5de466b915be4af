/*
 * Wraps a list of Area records in a single list field.
 */
package com.pelralia.rinnai.furnace.bean

data class AreaList(
    val list: List<Area>
)
