package com.pelralia.xingxing.uikit.v2

/**
 * Reads one day's hour slots (index = hour, true = on) as a turn-on and turn-off hour: the on hours
 * must form one run, which may wrap past midnight (e.g. 22..5 gives 22 to 6). No hour on gives
 * (-1, -1); every hour on has no turn-off hour and gives (0, -1); more than one run gives null.
 */
fun getTurnOnTurnOffTime(array: BooleanArray): Pair<Int, Int>? {
    if (array.none { it }) return Pair(-1, -1)
    if (array.all { it }) return Pair(0, -1)
    var on = -1
    var off = -1
    for (i in array.indices) {
        val previous = array[(i - 1 + array.size) % array.size]
        if (array[i] && !previous) {
            if (on != -1) return null
            on = i
        }
        if (!array[i] && previous) {
            if (off != -1) return null
            off = i
        }
    }
    return Pair(on, off)
}
