/*
 * Custom view that draws one of five circle images inside a soft ring of the matching color. All
 * five drawables are decoded and scaled once at construction. Setting color redraws, and onDraw
 * draws the ring first and then the image inset by the ring width. The view always takes a fixed
 * square size, whatever its parent asks.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.dip

class ColorCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Uses the nested Color enum, which shadows android.graphics.Color; the platform class is
     * therefore fully qualified below.
     */
    var color = Color.RED
        set(value) {
            field = value
            invalidate()
        }

    private var imgSize = dip(130)
    private val shadowSize = dip(8)

    /**
     * With dip(130) and dip(8) at 130 and 8 px, the square is 146 px.
     */
    private val width_ = imgSize + 2 * shadowSize
    private val height_ = imgSize + 2 * shadowSize

    private val greenColor = android.graphics.Color.parseColor("#C1E15D")
    private val yellowColor = android.graphics.Color.parseColor("#FDD361")
    private val orangeColor = android.graphics.Color.parseColor("#FFB38C")
    private val redColor = android.graphics.Color.parseColor("#F6AEB5")
    private val grayColor = android.graphics.Color.parseColor("#F2F2F2")

    private val paint = Paint()

    private val greenCircle = getBitmap(R.drawable.ic_oval_green)
    private val yellowCircle = getBitmap(R.drawable.ic_oval_yellow)
    private val orangeCircle = getBitmap(R.drawable.ic_oval_orange)
    private val redCircle = getBitmap(R.drawable.ic_oval_red)
    private val grayCircle = getBitmap(R.drawable.ic_oval_gray)

    enum class Color {
        GREEN, YELLOW, ORANGE, RED, GRAY
    }

    private fun getBitmap(resId: Int): Bitmap {
        val img = BitmapFactory.decodeResource(resources, resId)
        // Scales each side to imgSize, e.g. a 65 px wide image with imgSize 130 gets a factor of
        // 2.
        val widthScale = imgSize / img.width
        val heightScale = imgSize / img.height
        val matrix = Matrix()
        matrix.postScale(widthScale, heightScale)
        return Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
    }

    /**
     * Every enum value except RED is matched explicitly, so else covers only RED.
     */
    private fun getBitmap(): Bitmap {
        return when (color) {
            Color.GREEN -> greenCircle
            Color.YELLOW -> yellowCircle
            Color.ORANGE -> orangeCircle
            Color.GRAY -> grayCircle
            else -> redCircle
        }
    }

    init {
        clearAnimation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored; the size is always width_ by height_.
        setMeasuredDimension(width_.toInt(), height_.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        drawShadow(canvas)    // Draw shadow

        // Clears the stroke style, color and alpha left over from drawShadow before the image is
        // drawn.
        paint.reset()

        val img = getBitmap()

        canvas.drawBitmap(img, shadowSize, shadowSize, paint)
    }

    // Shadow rendering
    private fun drawShadow(canvas: Canvas) {

        // Ring count. With shadowSize 8 it is 9: alphas 120, 107, 94 and down to 14, and insets 8
        // down to 0, so each ring is 1 px further out and fainter.
        val allShadowSize = shadowSize + 1

        var i = 0.0f
        while (i < allShadowSize) {

            paint.reset()
            paint.color = getColorValue()
            paint.style = Paint.Style.STROKE
            val alpha = 120 - (120 * i / allShadowSize).toInt()
            paint.alpha = alpha
            i++

            val rect = RectF(0f + allShadowSize - i, 0f + allShadowSize - i, width_ - allShadowSize + i, height_ - allShadowSize + i)
            canvas.drawArc(rect, 0f, 360f, false, paint)
        }

    }

    private fun getColorValue() = when (color) {
        Color.GREEN -> greenColor
        Color.YELLOW -> yellowColor
        Color.ORANGE -> orangeColor
        Color.GRAY-> grayColor
        else -> redColor
    }
}
