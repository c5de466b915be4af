/*
 * Extends the platform DatePicker and, after its normal drawing, paints two grey labels at fixed
 * pixel positions near the horizontal centre.
 */
package com.pelralia.rinnai.v2.wifi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.DatePicker

/**
 * 自定义日期选择器，在中间绘制“年”“月”文字
 */
class CustomDatePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DatePicker(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // A ViewGroup without a background skips onDraw unless this is cleared.
        setWillNotDraw(false)
        paint.textSize = 40f
        paint.color = Color.BLACK
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        year.toString()
        (month+1).toString()

        // Overrides the black colour set in init. The labels sit 20 px left of centre at y 100 and
        // y 160, whatever the picker's actual column layout is.
        paint.color = Color.GRAY
        canvas.drawText("年", width / 2f - 20, 100f, paint)
        canvas.drawText("月", width / 2f - 20, 160f, paint)
    }
}
