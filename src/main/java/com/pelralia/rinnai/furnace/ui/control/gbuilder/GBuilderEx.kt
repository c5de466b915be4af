package com.pelralia.rinnai.furnace.ui.control.gbuilder

/**
 * G 系设备的扩展方法
 */

fun String?.checkBit(location: Int): Boolean {
    // Null counts as "0" and gives false. The hex value must fit an Int, or toInt throws.
    return (this ?: "0").toInt(16) and (1 shl location.toLocation()) != 0
}

fun String?.checkBitQ85(location: Int): Boolean {
    // Uses the raw bit position without toLocation remapping.
    return (this ?: "0").toInt(16) shr location and 1 == 1
}

/**
 * 协议里写的码位置和二进制位置转换 0,1,2 <--> 16,17,18
 */
fun Int.toLocation(): Int {
    // Other values pass through unchanged, e.g. 9 → 9 and 20 → 4.
    return if (this in 0..7) this + 16 else if (this in 16..23) this - 16 else this
}

fun String?.isOK(): Boolean? {
    return when (this) {
        "30" -> true
        "31" -> false
        else -> null
    }
}

// Two-argument forms, as most callers write them (checkBit(s, n), isOK(s)); same rules as the
// extensions above. @JvmName keeps them apart from the extensions' JVM signatures.
@JvmName("checkBitOf")
fun checkBit(s: String?, location: Int): Boolean = s.checkBit(location)

@JvmName("checkBitQ85Of")
fun checkBitQ85(s: String?, location: Int): Boolean = s.checkBitQ85(location)

@JvmName("isOKOf")
fun isOK(s: String?): Boolean? = s.isOK()
