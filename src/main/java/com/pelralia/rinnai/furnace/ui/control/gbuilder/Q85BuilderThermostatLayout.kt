package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.widget.Toast
import com.pelralia.rinnai.furnace.util.delay

/**
 * One flag shared by every Context, so a toast from any screen blocks others for three seconds.
 */
var isShowing = false

// 三秒内只显示一次提示
    fun Context.showSingleToast(msg: String) {

        if (!isShowing) {
            isShowing = true
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            delay(3000) {
                isShowing = false
            }
        }
    }

// 返回最小值和最大值
fun getRange(rangeTemperature: String?): List<String> {
    val range = arrayOf("00", "00")
    // The first two characters are the minimum and the next two the maximum, e.g. "3560" gives
    // ["35", "60"]. Null gives ["00", "00"], and fewer than four characters throws.
    if (rangeTemperature != null) {
        range[0] = rangeTemperature.substring(0, 2)
        range[1] = rangeTemperature.substring(2, 4)
    } else {
        return listOf("00","00")
    }
    return range.toList()
}
