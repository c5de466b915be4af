/*
 * Replaces the circular rings of RoundShadowImageView with rounded-rectangle strokes, each inset
 * by offset and faded by the parent's getAlpha.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.pelralia.rinnai.furnace.ui.dip

class RoundRectShadowImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): RoundShadowImageView(context, attrs){

    private var round: Int = 0

    override fun drawProjectionOnce(canvas: Canvas, offset: Int) {
        val paint = Paint()
        paint.color = shadowColor
        paint.alpha = getAlpha(offset)
        paint.style = Paint.Style.STROKE
        // Unlike the parent's circles, this stroke ignores yMove, so every ring is inset equally
        // on all four sides.
        canvas.drawRoundRect(RectF((0 + offset).toFloat(), (0 + offset).toFloat(),(width - offset).toFloat(), (height - offset).toFloat()),dip(round).toFloat(),dip(round).toFloat(),paint)
    }
}
