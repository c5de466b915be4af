/*
 * Ring colour bands indexed 0 to 5, paired one to one with BgState.
 */
package com.pelralia.rinnai.thermostat.ex

enum class RingState(val v: Int) {
    PURPLE(0),
    ORANGE(1),
    YELLOW(2),
    GREEN(3),
    BLUE(4),
    GREY(5)
}
