/*
 * Draws a square thermostat dial: a round colored band with a white centre, a fixed label at the
 * top, the temperature or two dashes with a °C sign, and two status icons. Callers change the
 * display through setStateOn or off; both store icon ids, colors and text in fields and call
 * invalidate. onMeasure sizes the view to a square that matches the given width and sets scale.
 * onDraw keeps the canvas in a field, then draws the ring, the label, the temperature and the
 * icons, so each later item is painted over the ring.
 */
package com.pelralia.rinnai.thermostat.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.pelralia.rinnai.R

class ThermostatTemRingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object

    /**
     * Measured side of the square in pixels; only onMeasure sets these, and height always equals
     * width.
     */
    private var _width = 0
    private var _height = 0
    /**
     * Ratio of the given width to the layout size (460 plus two shaderW margins, in dp); dp2px
     * multiplies by it so every fixed position grows or shrinks with the view. It stays 1 until
     * the first onMeasure.
     */
    private var scale = 1f
    /**
     * Set at the start of each onDraw so the private draw helpers can reach the current canvas.
     */
    private var canvas: Canvas? = null

    private val burningIcons = listOf(
        R.drawable.thermostat_keep_warm_on,
        R.drawable.thermostat_heat_on
    )
    private val heartIcons = listOf(
        R.drawable.thermostat_operation,
        R.drawable.thermostat_warning
    )

    /**
     * Each palette holds five colors, one for each gradient stop in drawRing: white inside, then
     * the main hue, a lighter tint, a translucent hue and a transparent edge.
     */
    private val purpleThermometeColor = intArrayOf(
        Color.WHITE, Color.parseColor("#F291A2"),
        Color.parseColor("#F9C7CC"), Color.parseColor("#77F291A2"),
        Color.parseColor("#00C1E15D")
    )
    private val orangeThermometeColor = intArrayOf(
        Color.WHITE, Color.parseColor("#FFBC8C"),
        Color.parseColor("#FFD2B3"), Color.parseColor("#77FFBC8C"),
        Color.parseColor("#00C1E15D")
    )
    private val yellowThermometeColor = intArrayOf(
        Color.WHITE, Color.parseColor("#FDD361"),
        Color.parseColor("#FCEDB1"), Color.parseColor("#77FDD361"),
        Color.parseColor("#00C1E15D")
    )
    private val greenThermometeColor = intArrayOf(
        Color.WHITE, Color.parseColor("#D8EF8D"),
        Color.parseColor("#EAF8B9"), Color.parseColor("#77D8EF8D"),
        Color.parseColor("#00C1E15D")
    )
    private val blueThermometeColor = intArrayOf(
        Color.WHITE, Color.parseColor("#6DADF2"),
        Color.parseColor("#BBDAFB"), Color.parseColor("#776DADF2"),
        Color.parseColor("#00C1E15D")
    )
    //温控器关闭色
    private val greyThermometeColor = intArrayOf(
        Color.WHITE, Color.parseColor("#F2F2F2"),
        Color.parseColor("#F7F7F7"), Color.parseColor("#33F2F2F2"),
        Color.parseColor("#00F2F2F2")
    )

    /**
     * List order fixes the colorIndex values 0 to 5; index 5 is the grey palette used whenever no
     * temperature is shown.
     */
    private val thermometeColors = listOf(
        purpleThermometeColor, orangeThermometeColor,
        yellowThermometeColor, greenThermometeColor,
        blueThermometeColor, greyThermometeColor
    )

    /**
     * Index 0 is a faint translucent grey for the no-reading state; index 1 is an opaque grey for
     * a shown value.
     */
    private val tempFontColors = listOf(
        Color.parseColor("#44B3B3B3"),
        Color.parseColor("#5B5B5B")
    )
    private val topFontColors = listOf(
        Color.parseColor("#44B3B3B3"),
        Color.parseColor("#808080")
    )
    private var burningIconResID = burningIcons[0]
    private var heartIconResID = heartIcons[0]
    private var ringColor = thermometeColors[5]
    private var tempFontColor = tempFontColors[0]
    private var topFontColor = topFontColors[0]
    /**
     * "--" also acts as a marker: drawThermomer draws two bars instead of text when temp equals
     * it.
     */
    private var temp = "--"
    /**
     * Margin in dp around the ring for the gradient; every content coordinate adds it once.
     */
    private val shaderW = 24

    /**
     * Icons always follow the flags. A null or empty temp shows the grey ring and faint "--"
     * whatever colorIndex is.
     */
    fun setStateOn(burning: Boolean, heart: Boolean,
                   temp: String?, colorIndex: Int) {
        burningIconResID = burningIcons[if (burning) 1 else 0]
        heartIconResID = heartIcons[if (heart) 1 else 0]
        if (temp.isNullOrEmpty()) {
            ringColor = thermometeColors[5]
            tempFontColor = tempFontColors[0]
            topFontColor = topFontColors[0]
            this.temp = "--"
        } else {
            this.temp = temp
            tempFontColor = tempFontColors[1]
            topFontColor = topFontColors[1]
            // colorIndex must be 0 to 5 here, or the list lookup throws; the empty-temp branch
            // never reads it.
            ringColor = thermometeColors[colorIndex]
        }
        invalidate()
    }

    /**
     * Same result as setStateOn(false, false, null, any index).
     */
    fun off() {
        burningIconResID = burningIcons[0]
        heartIconResID = heartIcons[0]
        ringColor = thermometeColors[5]
        tempFontColor = tempFontColors[0]
        topFontColor = topFontColors[0]
        temp = "--"
        invalidate()
    }

    /**
     * Example: density 2 and scale 1.063 give dp2px(28) = 28 × 1.063 × 2 ≈ 59.5 px.
     */
    private fun dp2px(dp: Int) = dp * scale * (resources
            .displayMetrics.density)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: density 2 and a 1080 px width spec give 508 × 2 = 1016, scale = 1080 / 1016 ≈
        // 1.063, then a 1080 × 1080 view.
        _width = ((460 + 2*shaderW) * (resources.displayMetrics.density)).toInt()
        scale = View.MeasureSpec.getSize(widthMeasureSpec) / _width.toFloat()
        _width = (_width * scale).toInt()
        _height = _width
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(_width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(_height, View.MeasureSpec.EXACTLY))
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(this.canvas)
        this.canvas = canvas
        drawRing()
        val topFont = Paint()
        topFont.reset()
        topFont.isAntiAlias = true
        topFont.color = topFontColor
        topFont.textSize = dp2px(28)
        this.canvas!!.drawText("当前室温", dp2px(174 + shaderW)
                , dp2px(86 + shaderW), topFont)
        drawThermomer()
        drawStateBitmap()
    }

    private fun drawRing() {
        val shaderPaint = Paint()
        shaderPaint.isAntiAlias = true
        // Centre and radius are half the width. Stops 0.9 to 1 place the colors in the outer tenth
        // of the radius; CLAMP fills everything inside 90% with the first stop, white.
        shaderPaint.shader = RadialGradient(width / 2f
                , width / 2f, width / 2f
                , ringColor, floatArrayOf(0.9f
                , 0.9f, 0.92f, 0.93f, 1f), Shader.TileMode.CLAMP)
        val f = RectF(0f, 0f, width.toFloat(), width.toFloat())
        // The paint keeps its default FILL style, so this full-sweep arc fills the whole disc with
        // the gradient: a white centre with a colored rim.
        this.canvas?.drawArc(f, 0f, 360f
                , false, shaderPaint)
    }

    private fun drawThermomer() {
        val font = Paint()
        font.isAntiAlias = true
        font.color = tempFontColor
        // A temp of "--" passed to setStateOn also takes this branch, but in the opaque colors.
        if (temp == "--") {
            font.strokeWidth = dp2px(12)
            val roundTop = dp2px(224 + shaderW)
            this.canvas?.drawLine(dp2px(173 + shaderW), roundTop,
                    dp2px(218 + shaderW), roundTop, font)
            this.canvas?.drawLine(dp2px(242 + shaderW), roundTop,
                    dp2px(287 + shaderW), roundTop, font)
            font.textSize = dp2px(68)
            this.canvas?.drawText("°C", dp2px(291 + shaderW),
                    dp2px(204 + shaderW), font)
        } else {
            font.textSize = dp2px(140)
            this.canvas?.drawText(temp, dp2px(148 + shaderW)
                    , dp2px(271 + shaderW), font)
            font.textSize = dp2px(68)
            this.canvas?.drawText("°C", dp2px(302 + shaderW),
                    dp2px(214 + shaderW), font)
        }
    }

    private fun drawStateBitmap() {
        val iconSize = dp2px(86).toInt()
        val burningBitmap = BitmapFactory.decodeResource(resources, burningIconResID)
        val heaterBitmap = BitmapFactory.decodeResource(resources, heartIconResID)
        // Both icons are fitted to an 86 dp box, then drawn side by side below the temperature.
        val lBitmap = scaleBitmap(burningBitmap, iconSize)
        val rBitmap = scaleBitmap(heaterBitmap, iconSize)
        this.canvas?.drawBitmap(lBitmap,
                dp2px(126 + shaderW), dp2px(340 + shaderW), null)
        this.canvas?.drawBitmap(rBitmap,
                dp2px(254 + shaderW), dp2px(340 + shaderW), null)
    }

    private fun scaleBitmap(origin: Bitmap, newWidth: Int): Bitmap {
        // The longer side becomes newWidth and the aspect ratio is kept: a 200 × 100 image with
        // newWidth 172 gives ratio 0.86, so the result is 172 × 86.
        val ratio = newWidth / origin.width.coerceAtLeast(origin.height)
                .toFloat()
        val matrix = Matrix()
        matrix.postScale(ratio, ratio)
        return Bitmap.createBitmap(origin, 0, 0
                , origin.width, origin.height, matrix, true)
    }
}
