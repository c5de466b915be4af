package com.pelralia.rinnai.furnace.bean

/**
 * Province and city, as V1/user/location answers them.
 */
data class Location(val province: String, val city: String)
