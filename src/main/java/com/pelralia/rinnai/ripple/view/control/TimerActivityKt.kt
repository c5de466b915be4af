/*
 * Turns the 24 hourly on/off flags into the hex text sent to the device.
 */
package com.pelralia.rinnai.ripple.view.control

import java.util.ArrayList

/**
 * A space follows every second character, including the last pair: "010000" becomes "01 00 00 ".
 */
internal fun String.addBlank(): String {
    var str = ""
    for ((i, s) in this.withIndex()) {
        str += s
        if (i % 2 != 0) {
            //每2个字符后加一个空格
            str += " "
        }
    }

    return str

}

/**
 * 把24个小时的开关状态按字节倒序编成6位十六进制字符串
 */
internal fun List<Boolean>.toOxString(): String {
    // The hours are reordered as 16–23, 8–15, 0–7, so the list must hold at least 24 entries.
    val temp = ArrayList<Boolean>()
    for (i in 0..7) {
        temp.add(this[i + 16])
    }
    for (i in 8..15) {
        temp.add(this[i])
    }
    for (i in 16..23) {
        temp.add(this[i - 16])
    }
    val array = Array(6, { 0 })
    // Each group of four flags forms one nibble, with the first flag as bit 0. If only hour 0 is
    // on, it lands in temp[16], so array[4]=1, and reversal gives "010000".
    for (i in 0..5) {
        for (j in 0..3) {
            if (temp[4 * i + j]) {
                array[i] += 1.shl(j)
            }
        }
    }
    val array1 = array.reversed()
    var time = ""
    for (i in array1.indices) {
        val code: Char
        // Values 0–9 map to '0'–'9', and values 10–15 map to 'A'–'F'.
        if (array1[i] < 10) {
            code = (array1[i] + 0x30).toChar()
        } else {
            code = (array1[i] + 0x37).toChar()
        }
        time += code
    }
    return time
}
