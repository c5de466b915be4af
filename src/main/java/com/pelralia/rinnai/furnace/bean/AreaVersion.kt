/*
 * Holds a single integer version number for area data.
 */
package com.pelralia.rinnai.furnace.bean

data class AreaVersion(val version: Int)
