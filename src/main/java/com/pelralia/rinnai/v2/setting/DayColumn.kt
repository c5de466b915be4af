/*
 * Draws one bar of a column chart as a view background: a rounded rectangle whose top rises with a
 * fraction, and a text label centred just above it. setHeightAndColor must run first, since draw
 * skips empty text; it picks the paint and caches the label measurements that draw uses.
 */
package com.pelralia.rinnai.v2.setting

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.pelralia.rinnai.furnace.R

class DayColumn(resource: Resources): Drawable() {

    private var heightPercent = 0f
        set(value) {
            field = value
        }

    private val cornerRadius = resource.getDimension(R.dimen.week_day_cost_corner)
    /**
     * Used both as the side inset of the bar and as the vertical gap between the label and the
     * bar.
     */
    private val paddingHorizontal = resource.getDimension(R.dimen.week_day_cost_padding)
    private val paint = Paint().apply {
        color = 0xFFE8F8F6.toInt()
        textSize = resource.getDimension(R.dimen.week_day_text_size)
        style = Paint.Style.FILL_AND_STROKE
    }
    private val paintSmall = Paint().apply {
        color = 0xFFE8F8F6.toInt()
        textSize = resource.getDimension(R.dimen.month_date_text_size)
        style = Paint.Style.FILL_AND_STROKE
    }

    private var textStr = ""
    private var textWidth = 0f
    private var textHeight = 0f

    fun setHeightAndColor(text: String, value: Float, color: Int) {
        heightPercent = value
        textStr = text
        // Longer labels use the smaller paint, but paint still gets the colour because draw always
        // fills the bar with it.
        if (text.length > 3) {
            paintSmall.color = color
            paint.color = color
            // Half the width is stored so that draw can centre the label by subtracting it from
            // the horizontal middle.
            textWidth = (paintSmall.measureText(textStr, 0, textStr.length)) / 2
            textHeight = paintSmall.fontMetrics.bottom - paintSmall.fontMetrics.top
        } else {
            paint.color = color
            textWidth = (paint.measureText(textStr, 0, textStr.length)) / 2
            textHeight = paint.fontMetrics.bottom - paint.fontMetrics.top
        }
    }

    override fun draw(canvas: Canvas) {
        if (textStr.isEmpty()) return
        // With height 200, textHeight 30, padding 10 and radius 8, verticalSpace is 152;
        // heightPercent 1 gives top 32, and 0 gives top 184, which leaves a bar two radii tall.
        val verticalSpace = bounds.height() - textHeight - paddingHorizontal - cornerRadius
        val top = textHeight + paddingHorizontal + verticalSpace * (1 - heightPercent) - cornerRadius
        val bottom = bounds.height().toFloat()
        canvas.drawRoundRect(paddingHorizontal, top, bounds.width() - paddingHorizontal, bottom, cornerRadius, cornerRadius, paint)

        val textsize = if (textStr.length > 3) paintSmall else paint
        // The baseline sits one padding above the bar top, so the label moves with the bar.
        canvas.drawText(textStr, bounds.width() / 2f - textWidth, top - paddingHorizontal, textsize)
    }

    override fun setAlpha(alpha: Int) {
        //nothing to do.
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        //nothing to do.
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.OPAQUE", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
