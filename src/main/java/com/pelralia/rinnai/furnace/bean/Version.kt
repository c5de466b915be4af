/*
 * Holds a version's type, code and url, all as read-only strings.
 */
package com.pelralia.rinnai.furnace.bean

data class Version(
    val type: String,
    val code: String,
    val url: String
)
