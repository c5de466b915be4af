/*
 * Draws a fixed-size colored circle: a bitmap for the current color, ringed by a fading shadow in
 * a matching color. All six bitmaps are decoded and scaled once, at construction, so changing
 * color only picks a prebuilt bitmap and redraws. Setting color calls invalidate, and onDraw
 * paints the shadow rings first and then the bitmap over them, offset by shadowSize on both axes
 * so it sits inside the ring band.
 */
package com.pelralia.rinnai.ripple.view.control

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
import com.pelralia.xingxing.uikit.dip

class MachineColorCircleView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attributeSet, defStyleAttr) {

    /**
     * Side of the square each circle bitmap is scaled to; it must stay declared above the bitmap
     * fields, because their initializers read it during construction.
     */
    private var imgSize = dip(246)

    private val shadowSize = dip(8)

    /**
     * The image plus a shadowSize margin on each side, leaving room for the rings outside the
     * bitmap.
     */
    private val viewWidth = imgSize + 2 * shadowSize

    private val viewHeight = imgSize + 2 * shadowSize

    private val greenColor = android.graphics.Color.parseColor("#C1E15D")

    private val yellowColor = android.graphics.Color.parseColor("#FDD361")

    private val orangeColor = android.graphics.Color.parseColor("#FFBC8C")

    private val redColor = android.graphics.Color.parseColor("#F291A2")

    private val grayColor = android.graphics.Color.parseColor("#F2F2F2")

    private val blueColor = android.graphics.Color.parseColor("#6DADF2")

    private val paint = Paint()

    private val greenCircle = getBitmap(R.drawable.green_circle)

    private val yellowCircle = getBitmap(R.drawable.yellow_circle)

    private val orangeCircle = getBitmap(R.drawable.orange_circle)

    private val redCircle = getBitmap(R.drawable.red_circle)

    private val grayCircle = getBitmap(R.drawable.gray_circle)

    private val blueCircle = getBitmap(R.drawable.blue_circle)

    enum class Color {
        GREEN,
        YELLOW,
        ORANGE,
        RED,
        GRAY,
        BLUE
    }

    init {
        clearAnimation()
    }

    /**
     * Scales the decoded drawable, with filtering, to an imgSize square whatever its source
     * proportions, so every color draws at the same size.
     */
    private fun getBitmap(id: Int): Bitmap {
        val bitmap = BitmapFactory.decodeResource(resources, id)
        val matrix = Matrix()
        matrix.postScale(imgSize / bitmap.width.toFloat(), imgSize / bitmap.height.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    var color: Color = Color.YELLOW
        set(value) {
            field = value
            invalidate()
        }

    private fun getBitmap(): Bitmap {
        return when (color) {
            Color.GREEN -> greenCircle
            Color.GRAY -> grayCircle
            Color.ORANGE -> orangeCircle
            Color.RED -> redCircle
            Color.YELLOW -> yellowCircle
            Color.BLUE -> blueCircle
        }
    }

    /**
     * Ignores both measure specs and always reports the fixed size, so parent constraints cannot
     * resize the circle.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        drawShadow(canvas)
        paint.reset()
        val bitmap = getBitmap()
        canvas.drawBitmap(bitmap, shadowSize, shadowSize, paint)
    }

    // Draws concentric rings that fade outwards to form a shadow around the circle.
    private fun drawShadow(canvas: Canvas) {
        // If shadowSize were 8, layers is 9 and the loop runs for radius 0 through 8: the first
        // ring is inset 8 from the edge, on the bitmap's rim, at alpha 120, and the last reaches
        // the view edge at alpha 120 - 106 = 14.
        val layers = shadowSize + 1
        var radius = 0f
        while (radius < layers) {
            // Reset leaves stroke width at 0, which Android draws as a one-pixel hairline, so each
            // pass adds one thin ring.
            paint.reset()
            paint.color = getColorValue()
            paint.style = Paint.Style.STROKE
            paint.alpha = 120 - (120 * radius / layers).toInt()
            radius++
            val startXY = layers + 0f - radius
            val rectF = RectF(startXY, startXY, viewWidth - layers + radius, viewHeight - layers + radius)
            canvas.drawArc(rectF, 0f, 360f, false, paint)
        }
    }

    private fun getColorValue(): Int {
        return when (color) {
            Color.GREEN -> greenColor
            Color.GRAY -> grayColor
            Color.ORANGE -> orangeColor
            Color.RED -> redColor
            Color.YELLOW -> yellowColor
            Color.BLUE -> blueColor
        }
    }
}
