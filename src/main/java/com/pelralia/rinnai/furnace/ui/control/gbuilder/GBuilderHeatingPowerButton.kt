/*
 * Chooses the heating power button's five drawables. A view tagged "q85" gets the q85 set, and any
 * other tag or no tag gets the default set. Both sets go to DeviceControlPower's initBitmap in the
 * same order.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.DeviceControlPower

class GBuilderHeatingPowerButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : DeviceControlPower(context, attrs, defStyleAttr) {
    override fun make() {
        // 采暖按钮
        if (tag == "q85") {
            initBitmap(R.drawable.xz_btn_q85, R.drawable.xz_btn_unavailable_q85, R.drawable.xz_btn_background_q85,R.drawable.xz_btn_off_q85,R.drawable.xz_btn_empty_q85)
        } else {
            initBitmap(R.drawable.xz_btn,R.drawable.xz_btn_unavailable,R.drawable.xz_btn_background,R.drawable.xz_btn_off,R.drawable.xz_btn_empty)
        }

    }
}
