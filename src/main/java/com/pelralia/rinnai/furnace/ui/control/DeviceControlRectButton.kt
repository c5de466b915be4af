/*
 * A rectangular variant of DeviceControlButton that sets a 73 by 40 image size in init.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.pelralia.rinnai.furnace.ui.dip

class DeviceControlRectButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0) :
        DeviceControlButton(context, attrs, defStyleAttr) {

    init {
        imgSizeHeight = dip(40)
        imgSizeWidth = dip(73)
    }

    /**
     * Draws the shadow as a rounded rectangle, and skips it while the state is SELECTED.
     */
    override fun drawShadow(canvas: Canvas, oval: RectF) {
        if (state != DeviceControlButton.State.SELECTED) {
            canvas.drawRoundRect(oval, 100f, 100f, paint)
        }
    }
}
