/*
 * Sorts a room temperature into one of five colour bands, or grey when it is unknown, and returns
 * the matching ring and background styles together.
 */
package com.pelralia.rinnai.thermostat.ex

fun getTempState(temp: Int?): Pair<RingState, BgState> {
    return when {
        //1号档 紫
        temp in 26..Int.MAX_VALUE -> Pair(RingState.PURPLE, BgState.PURPLE)
        //2号档 橙色
        temp in 19..25 -> Pair(RingState.ORANGE, BgState.ORANGE)
        //3号档 黄
        temp in 13..18 -> Pair(RingState.YELLOW, BgState.YELLOW)
        //4号档 绿
        temp in 5..12 -> Pair(RingState.GREEN, BgState.GREEN)
        // A null temp matches none of the ranges above and lands here, while any value below 5,
        // such as 4 or -3, falls through to blue.
        temp == null -> Pair(RingState.GREY, BgState.GREY)
        //5号档 深蓝
        else -> Pair(RingState.BLUE, BgState.BLUE)
    }
}
