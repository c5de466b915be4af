/*
 * Turns raw status codes and tenfold readings stored on a device into display text, and model
 * codes into image resource ids. Each mapper falls back to a placeholder for unlisted or
 * unparsable input.
 */
package com.pelralia.rinnai.commercial.entity

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.xingxing.uikit.util.fromJsonArray

/**
 * Null and unlisted codes show offline; here 01 means fault, whereas subSysState reads 01 as
 * running.
 */
fun operationModeName(mode: String?): String {
    return when (mode) {
        "00" -> "关机"
        "01" -> "故障"
        "02" -> "待机"
        "03" -> "运行中"
        else -> "离线"
    }
}


/**
 * 获取系统列表数据
 */
fun DeviceEntity?.getSysList(): List<SubSystemInfo> {
    val subSystemInfo = this!!.subSystemInfo
    return if (!subSystemInfo.isNullOrEmpty()) {
        subSystemInfo.fromJsonArray(SubSystemInfo::class.java)
    } else {
        ArrayList()
    }
}

/** The sub-systems as a property (own JVM name: its getter would clash with getSysList()). */
val DeviceEntity?.sysList: List<SubSystemInfo>
    @JvmName("sysList") get() = getSysList()

/**
 * 子系统状态
 */
fun subSysState(state: String?): String {
    return when (state) {
        "00" -> "关机"
        "01" -> "运行中"
        "02" -> "待机"
        "03" -> "故障"
        else -> "离线"
    }
}

/**
 * 循环泵是否打开
 */
fun DeviceEntity?.pumpState(group_: Int, pump: Int): String {
    // Groups other than 1 read group-2 fields; pump numbers other than 1 or 2 give an empty state.
    var state = when (group_) {
        1 -> {
            when (pump) {
                1 -> this?.circulationPumpStateGroup1_1
                2 -> this?.circulationPumpStateGroup1_2
                else -> ""
            }
        }
        else -> {
            when (pump) {
                1 -> this?.circulationPumpStateGroup2_1
                2 -> this?.circulationPumpStateGroup2_2
                else -> ""
            }

        }
    }
    // Only 01 and 00 are recognised; anything else shows a dash.
    return when (state) {
        "01" -> return "开"
        "00" -> return "关"
        else -> "-"
    }

}

fun String?.toNumberStr(moreThan110: Boolean = true): String {
    try {
        // If getTemp yields 452, this gives 45.2; any exception returns the placeholder.
        val r: Float = getTemp(this).toFloat() / 10
        return when {
            // Null always yields the placeholder; moreThan110 false skips the inclusive -20 to 110
            // bound.
            this != null && (!(r < -20 || r > 110) || !moreThan110) -> r.toString()
            else -> "- "
        }
    } catch (e: Exception) {
        return "- "
    }

}

fun String?.toNumberStr2(): String {
    try {
        val r: Float = getTemp(this).toFloat() / 10
        return when {
            // No null check or bypass flag here, and out-of-range values give a double dash.
            r < -20 || r > 110 -> "- -"
            else -> r.toString()
        }
    } catch (e: Exception) {
        return "- -"
    }

}

/**
 * 机型对应的图片资源 id
 */
fun operationTypeImage(operationType: String?): Int? {
    // Unlisted model codes and null give null.
    return when (operationType) {
        "RUS_B24U23BH" -> 2131231396
        "RUS_B24U53BH" -> 2131231397
        "RUS_B24W23BH" -> 2131231398
        "RUS_B24W53BH" -> 2131231399
        "RCS_DD1_170U_400D" -> 2131231392
        "RCS_DD1_170W_400D" -> 2131231393
        "RCS_DD2_170U_400D" -> 2131231394
        "RCS_DD2_170W_400D" -> 2131231395
        else -> null
    }
}
