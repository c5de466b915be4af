/*
 * Links each temperature colour band, and grey for no reading, to a rectangle drawable resource.
 */
package com.pelralia.rinnai.thermostat.ex

import com.pelralia.rinnai.furnace.R

/**
 * v is the drawable id that getTempState pairs with the matching RingState.
 */
enum class BgState(val v: Int) {
    PURPLE(R.drawable.shape_rect_dark_purple),
    ORANGE(R.drawable.shape_rect_dark_orange),
    YELLOW(R.drawable.shape_rect_yellow),
    GREEN(R.drawable.shape_rect_green),
    BLUE(R.drawable.shape_rect_dark_blue),
    GREY(R.drawable.shape_rect_blue_grey)
}
