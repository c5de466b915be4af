/*
 * Judges a 24-hour array by the turn-on/turn-off pair from getTurnOnTurnOffTime; no pair, or -1 in
 * either slot, is an error.
 */
package com.pelralia.rinnai.v2.widget

import com.pelralia.xingxing.uikit.v2.getTurnOnTurnOffTime

class WaterDispenserTimeVertify : ITimeVetify<Pair<Int, Int>> {

    fun parseTimeArray(array: BooleanArray): Pair<Int, Int>? = getTurnOnTurnOffTime(array)

    fun hasError(result: Pair<Int, Int>?, array: BooleanArray) =
        result == null || result.first == -1 || result.second == -1

    /**
     * No pair means the on-hours are not contiguous; both -1 asks the user to set times; a single
     * -1 is an unsupported format.
     */
    fun getMessage(result: Pair<Int, Int>?, array: BooleanArray): String = when (result) {
        null -> "开机时间需要连续"
        else ->
            when {
                (result.first == -1 && result.second == -1) -> "请设定开关机时间"
                (result.first == -1 || result.second == -1) -> "不支持的格式"
                else -> ""
            }
    }
}
