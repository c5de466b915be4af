/*
 * Draws a bar as two rounded rectangles: a full-width background and a fill whose width is percent
 * of the view width. setColor picks one of three colour pairs from two integers. Both setColor and
 * the percent setter invalidate, so onDraw repaints with the new state. isError reports whether
 * the last setColor chose the error pair.
 */
package com.pelralia.rinnai.ripple.view.weight

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ColorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    // a: background colour, b: fill colour
    enum class COLOR(val a: String, val b: String) {
        GOOD("#E2F1FF", "#82C7FF"), WARNING("#F2E6FF", "#BE82FF"), ERROR("#FFEBED", "#00000000")
    }

    private val paint: Paint = Paint()

    private var color: COLOR = COLOR.GOOD

    /**
     * The value is not clamped. 1 fills the full width, 0.5 fills half, and values outside 0..1
     * are drawn as given.
     */
    var percent: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    fun setColor(value1: Int, value2: Int) {
        // If either value is zero or negative, the result is ERROR. Its fill colour is fully
        // transparent, so only the background shows.
        color = if (value1 <= 0 || value2 <= 0) COLOR.ERROR
        else {
            // Otherwise the result is WARNING when value1 is in 1..15 or value2 is in 1..150. For
            // example, (20, 100) gives WARNING and (20, 200) gives GOOD.
            if ((value1 in 1..15) || (value2 in 1..150)) COLOR.WARNING
            else COLOR.GOOD
        }
        invalidate()
    }

    fun isError(): Boolean {
        return color == COLOR.ERROR
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Reset clears whatever paint state the previous draw left behind before the fill style is
        // applied.
        paint.reset()
        paint.style = Paint.Style.FILL

        paint.color = toColor(color.a)
        val backgroundRect = RectF(
            0f,
            0f,
            width.toFloat(),
            height.toFloat()
        )
        canvas?.drawRoundRect(backgroundRect, 10f, 10f, paint)

        paint.color = toColor(color.b)
        val fillRect = RectF(
            0f,
            0f,
            width * percent,
            height.toFloat()
        )
        canvas?.drawRoundRect(fillRect, 10f, 10f, paint)
    }

    private fun toColor(hex: String): Int {
        return Color.parseColor(hex)
    }

}
