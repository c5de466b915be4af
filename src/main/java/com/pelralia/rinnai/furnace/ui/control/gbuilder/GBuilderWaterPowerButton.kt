/*
 * Gives the power control its drawables in make(): a View tag equal to "q85" selects the "_inf"
 * set and any other tag the default set. Each set passes five drawables to initBitmap in the same
 * order.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.DeviceControlPower

class GBuilderWaterPowerButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0
): DeviceControlPower(context, attrs, defStyleAttr) {

    override fun make() {
        // tag is compared by equals, so only a tag that equals the string "q85" picks the
        // alternate set; a null tag picks the default.
        if (tag == "q85") {
            initBitmap(R.drawable.ic_builder_power_inf, R.drawable.ic_builder_power_bg_inf, R.drawable.ic_builder_power_on_inf, R.drawable.ic_builder_power_bg_on_inf, R.drawable.ic_builder_power_off_inf)
        } else {
            initBitmap(R.drawable.ic_builder_power, R.drawable.ic_builder_power_bg, R.drawable.ic_builder_power_on, R.drawable.ic_builder_power_bg_on, R.drawable.ic_builder_power_off)
        }
    }
}
