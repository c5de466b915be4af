package com.pelralia.rinnai.webview.heating

import java.util.Locale
import kotlin.math.floor

fun fromTimeArray(timeArray: BooleanArray): String {

    val row = floor(timeArray.size / 24f)
    val intArray = timeArray.map { if (it) 1 else 0 }.toIntArray()
    val reservationMode = intArray.joinToString("")

    return binaryStringToHexString(reservationMode).toUpperCase(Locale.ROOT)
}

/**
 * Each 8-bit chunk becomes two hex digits, so "0000000111111111" gives "01ff".
 */
fun binaryStringToHexString(binaryStr: String): String {

    return binaryStr.chunked(8).joinToString("") {
        Integer.toString(Integer.parseInt(it, 2), 16).padStart(2, '0')
    }


}


fun toTimeArray(timeStr: String): BooleanArray {

    val empty = toReservationFlag(timeStr)

    return empty.toBooleanArray()
}

private fun toReservationFlag(s: String): MutableList<Boolean> {

    var empty = mutableListOf<Boolean>()
    // Only whole 6-hex-digit groups (24 flags each) are read; any trailing digits are ignored.
    val length = floor(s.length / 6f).toInt()
    val loop = length * 3
    for (i in 0 until loop) {
        val substring = s.substring(i * 2, i * 2 + 2)
        val ret: Int = Integer.parseInt(substring, 16)
        // Bits expand most significant first, so "80" yields true followed by seven false.
        for (j in 7 downTo 0) {
            val check = (1 shl j) and ret
            empty.add(check != 0)
        }

    }
    return empty
}
