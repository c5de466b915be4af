/*
 * A pill-shaped halo button: its init runs after the parent's, replacing the square image size
 * with 140 by 56 dp and starting in the normal state. It outlines the halo with rounded rectangles
 * instead of ellipses.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet

import com.pelralia.rinnai.furnace.ui.dip

class DeviceControlOtButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DeviceControlButton(context, attrs, defStyleAttr) {

    init {
        imgSizeHeight = dip(56)
        imgSizeWidth = dip(140)
        state = State.NORMAL
    }

    override fun drawShadow(canvas: Canvas, oval: RectF) {
        canvas.drawRoundRect(oval, 100f, 100f, paint)
    }
}
