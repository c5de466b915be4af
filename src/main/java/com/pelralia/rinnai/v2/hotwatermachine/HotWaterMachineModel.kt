package com.pelralia.rinnai.v2.hotwatermachine

import java.util.Locale

import kotlin.math.floor

/**
 * Packs 24 flags per day into three bytes, flag j at bit j, as lowercase hex. Flags beyond whole
 * days are dropped. Example: 24 flags with only flags 0 and 9 set give "010200".
 */
fun fromTimeArray(timeArray: BooleanArray): String {
    val numDays = floor(timeArray.size.toFloat() / 24f).toInt()
    val stringBuilder = StringBuilder()
    for (i in 0 until numDays * 3) {
        var result = 0
        for (j in 0 until 8) {
            if (timeArray[i * 8 + j]) {
                result = result or (1 shl j)
            }
        }
        stringBuilder.append(result.toString(16).padStart(2, '0'))
    }
    return stringBuilder.toString().lowercase(Locale.ROOT)
}
/**
 * 解析时间字符串为布尔数组
 * @param timeStr 需要解析的时间字符串
 * @param format 解析格式
 *
 */
fun toTimeArray(timeStr: String, format: Int = 1): BooleanArray {
    if (format == 1) {
        return toReservationFlag1(timeStr).toBooleanArray()
    } else {
        return toReservationFlag2(timeStr).toBooleanArray()
    }
}
private fun toReservationFlag1(s: String): List<Boolean> {
    val result = mutableListOf<Boolean>()
    // Inverse of fromTimeArray: each two hex digits give eight flags, lowest bit first.
    val day = floor(s.length.toFloat() / 6.0f).toInt()
    for (i in 0 until 3 * day) {
        var j = 0
        val result1 = s.substring(2 * i, 2 * i + 2).toInt(16)
        while (j < 8) {
            result.add((1 shl j) and result1 != 0)
            j++
        }
    }
    return result
}

/*
* 将十六进制字符串按位从高(23)到低(0)解析为24个标志
* */
private fun toReservationFlag2(s: String): List<Boolean> {
    val result = mutableListOf<Boolean>()
    // The whole string is one number, read highest bit first. For example, "800001" gives true,
    // then 22 false, then true.
    val result1 = s.toInt(16)
    for (i in 23 downTo 0) {
        result.add((1 shl i) and result1 != 0)
    }
    return result
}
