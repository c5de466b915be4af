/*
 * A product type number and name, paired with a class id and its name.
 */
package com.pelralia.rinnai.furnace.bean

data class ClassType(
    val productType: Int,
    val productName: String,
    val classID: String,
    val classIDName: String
)
