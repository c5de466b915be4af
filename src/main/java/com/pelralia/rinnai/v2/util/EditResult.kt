/*
 * Holds an action code paired with an optional string result.
 */
package com.pelralia.rinnai.v2.util

data class EditResult(
    val action: Int,
    val result: String?
)
